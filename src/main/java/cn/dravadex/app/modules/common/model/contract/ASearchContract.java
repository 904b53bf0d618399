package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 
 * <p>Description:搜索页面协议</p>
 */
public interface ASearchContract {
	/**
	 * pars is a LinkedHashMap, so parameters keep the order they were added.
	 */
	interface Presenter{
		/**
		 * 加载搜索数据
		 * @param url base URL
		 * @param pars 参数
		 */
		void loadData(String url,LinkedHashMap<String, String> pars);
	}
	
	/**
	 * Both callbacks pass raw strings, and parsing is left to the implementer.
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
	}
	
}
