package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * <p>说明：车辆列表</p>
 */

public interface AutoCarListContract {
	/**
	 * There are three requests. Each one answers through the View callbacks that share its name
	 * prefix.
	 */
	interface Presenter{
		/**
		 * 获取当前车辆信息
		 * @param url
		 * @param pars
		 */
		void getCurModel(String url, LinkedHashMap<String, String> pars);

		/**
		 * 获取车辆列表
		 * @param url
		 * @param pars
		 */
		void getMyCarList(String url, LinkedHashMap<String, String> pars);

		/**
		 * 删除车辆
		 * @param url
		 * @param pars
		 */
		void deleteCar(String url, LinkedHashMap<String, String> pars);
	}
	
	/**
	 * Success callbacks pass the raw result string, and failure callbacks pass only a message
	 * string.
	 */
	interface View{
		/**
		 * 获取当前车辆信息成功
		 * @param result
		 */
		void getCurModelSuccess(String result);
		/**
		 * 获取当前车辆信息失败
		 * @param error
		 */
		void getCurModelFailed(String error);
		/**
		 * 获取车辆列表成功
		 * @param result
		 */
		void getMyCarListSuccess(String result);
		/**
		 * 获取车辆列表失败
		 * @param error
		 */
		void getMyCarListFailed(String error);
		/**
		 * 删除车辆成功
		 * @param result
		 */
		void deleteCarSuccess(String result);
		/**
		 * 删除车辆失败
		 * @param error
		 */
		void deleteCarFailed(String error);
	}


}
