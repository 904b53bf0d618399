/*
 * One Presenter request, whose outcome reaches the View either as the raw response string or as an
 * error message through loadDataFail.
 */
package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 
 * <p>Description:请求车型</p>
 */
public interface New_AutoModelContract {
	interface Presenter{
		/**
		 * 加载车型数据
		 * @param url
		 * @param pars
		 */
		void loadData(String url, LinkedHashMap<String, String> pars);
	}
	
	interface View{
		/**
		 * 车型数据加载成功
		 */
		void loadDataSuccess(String result);
		/**
		 * 车型数据加载失败
		 */
		void loadDataFail(String error);

	}


}
