package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 
 * <p>Description:保存车型前确认车型</p>
 */
public interface AutoModelConfirmContract {
	/**
	 * There is a single request, answered through getCurrentCarSuccess or getCurrentCarFailed.
	 */
	interface Presenter{
		/**
		 * 获取当前车型
		 * @param url
		 * @param pars
		 */
		void getCurrentCar(String url, LinkedHashMap<String, String> pars);
	}
	
	/**
	 * Both callbacks pass raw strings, and no error code is given on failure.
	 */
	interface View{
		/**
		 * 获取当前车型成功
		 * @param result
		 */
		void getCurrentCarSuccess(String result);
		/**
		 * 获取当前车型失败
		 * @param error
		 */
		void getCurrentCarFailed(String error);
	}


}
