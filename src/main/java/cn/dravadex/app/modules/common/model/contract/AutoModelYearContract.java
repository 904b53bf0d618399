package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 车型年款页面
 */
public interface AutoModelYearContract {
	/**
	 * There are three requests. The names getAutoModelYearList and getAutoModelYear differ only by
	 * the suffix, so make sure to wire the right callbacks.
	 */
	interface Presenter{
		/**
		 * 获取年款数据
		 * @param url
		 * @param pars
		 */
		void getAutoModelYearList(String url, LinkedHashMap<String, String> pars);
		/**
		 * 获取当前车型
		 * @param url
		 * @param pars
		 */
		void getCurrentCar(String url, LinkedHashMap<String, String> pars);
		/**
		 * 获取年款级车型
		 * @param url
		 * @param pars
		 */
		void getAutoModelYear(String url, LinkedHashMap<String, String> pars);
	}
	
	/**
	 * Each request has a Success and a Failed callback with its own prefix.
	 */
	interface View{
		/**
		 * 获取年款数据成功
		 * @param result
		 */
		void getAutoModelYearListSuccess(String result);
		/**
		 * 获取年款数据失败
		 * @param error
		 */
		void getAutoModelYearListFailed(String error);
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

		/**
		 * 获取年款级车型成功回调
		 */
		void getAutoModelYearSuccess(String result);
		/**
		 * 获取年款级车型失败回调
		 */
		void getAutoModelYearFailed(String error);
	}


}
