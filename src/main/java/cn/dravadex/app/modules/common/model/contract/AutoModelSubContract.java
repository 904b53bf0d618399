/*
 * Pairs a Presenter that requests data from a URL with query parameters and a View that receives
 * the raw result or error string.
 */
package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 某个车系的相关车型列表
 */
public interface AutoModelSubContract {
	interface Presenter{
		/**
		 * 请求数据
		 * @param url
		 * @param pars
		 */
		void loadData(String url, LinkedHashMap<String, String> pars);
	}
	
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
