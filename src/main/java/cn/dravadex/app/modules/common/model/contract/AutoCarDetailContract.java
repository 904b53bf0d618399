package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * <p>说明：车辆详情</p>
 */

public interface AutoCarDetailContract {
	/**
	 * There are three requests. Each one maps to a Success and a Failed callback of the same
	 * prefix in View.
	 */
	interface Presenter{
		/**
		 * 获取车辆详情信息
		 * @param url
		 * @param pars
		 */
		void getCarDetailInfo(String url, LinkedHashMap<String, String> pars);
		/**
		 * 获取车辆里程
		 * @param url
		 * @param pars
		 */
		void getCarMilleage(String url, LinkedHashMap<String, String> pars);
		/**
		 * 车辆信息修改
		 * @param url
		 * @param pars
		 */
		void updateCar(String url, LinkedHashMap<String, String> pars);
	}
	
	/**
	 * The "Milleage" spelling is part of the method names and must match exactly in
	 * implementations.
	 */
	interface View{
		/**
		 * 获取车辆详情信息成功
		 * @param result
		 */
		void getCarDetailInfoSuccess(String result);
		/**
		 * 获取车辆详情信息失败
		 * @param error
		 */
		void getCarDetailInfoFailed(String error);
		/**
		 * 获取车辆里程成功
		 * @param result
		 */
		void getCarMilleageSuccess(String result);
		/**
		 * 获取车辆里程信息失败
		 * @param error
		 */
		void getCarMilleageFailed(String error);
		/**
		 * 车辆信息修改成功
		 * @param result
		 */
		void updateCarSuccess(String result);
		/**
		 * 车辆信息修改失败
		 * @param error
		 */
		void updateCarFailed(String error);
	}


}
