/*
 * Single-request contract in which Presenter.loadData leads to View.loadDataSuccess or
 * loadDataFail, spelled Fail rather than the Failed used by similar contracts.
 */
package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 
 * <p>Description:车系品牌</p>
 */
public interface New_AutoBrandContract {
	interface Presenter{
		/**
		 * 加载品牌数据
		 * @param url
		 * @param pars
		 */
		void loadData(String url,LinkedHashMap<String, String> pars);
	}
	
	interface View{
		/**
		 * 数据加载成功回调
		 */
		void loadDataSuccess(String result);
		 /**
		 * 数据加载失败回调
		 */
		void loadDataFail(String error);
	}
}
