package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

public interface AutoBrandContract {
	/**
	 * There are two requests, and each has its own pair of View callbacks.
	 */
	interface Presenter{
		/**
		 * 根据选择的顶级品牌id加载一级品牌
		 * @param url
		 * @param pars
		 */
		void loadData(String url,LinkedHashMap<String, String> pars);

		/**
		 * 加载车型主要品牌信息
		 * @param url
		 * @param pars
		 */
		void loadModelMainData(String url, LinkedHashMap<String, String> pars);
	}
	
	/**
	 * loadData answers through loadDataSuccess or loadDataFailed. loadModelMainData answers
	 * through the loadModelMainData pair.
	 */
	interface View{
		/**
		 * 数据加载成功回调
		 */
		void loadDataSuccess(String result);
		 /**
		 * 数据加载失败回调
		 */
		void loadDataFailed(String error);

		/**
		 * 车型主要信息加载成功
		 */
		void loadModelMainDataSuccess(String result);

		/**
		 * 车型信息加载失败回调
		 */
		void loadModelMainDataFailed(String error);
	}
}
