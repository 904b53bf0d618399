package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * <p>说明：修改车型参数</p>
 */

public interface UpdateAutoParamContract {
	/**
	 * Two requests: one for a single parameter and one for the options within that parameter.
	 */
	interface Presenter{
		/**
		 * 获取当前车型参数的单个属性
		 * @param url
		 * @param pars
		 */
		void getSingleAutoParam(String url, LinkedHashMap<String, String> pars);

		/**
		 * 获取当前车型参数的单个属性中的具体选项
		 * @param url
		 * @param pars
		 */
		void getAutoParamOptions(String url, LinkedHashMap<String, String> pars);
	}
	
	/**
	 * getSingleAutoParam answers through the getSingleAutoParam pair and getAutoParamOptions
	 * through the getAutoParamOptions pair. Failures give only a message.
	 */
	interface View{
		/**
		 * 获取单个车型参数成功
		 * @param result
		 */
		void getSingleAutoParamSuccess(String result);
		/**
		 * 获取单个车型参数失败
		 * @param error
		 */
		void getSingleAutoParamFailed(String error);
		/**
		 * 获取车型参数选项成功
		 * @param result
		 */
		void getAutoParamOptionsSuccess(String result);
		/**
		 * 获取车型参数选项失败
		 * @param error
		 */
		void getAutoParamOptionsFailed(String error);
	}


}
