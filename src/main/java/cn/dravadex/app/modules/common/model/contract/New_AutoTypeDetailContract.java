package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 
 * <p>Description:车型详情请求</p>
 */
public interface New_AutoTypeDetailContract {
	/**
	 * getAutoRight answers through getAutosubRightSuccess or getAutosubRightFail. getAutoSub
	 * answers through getAutosubSuccess or getAutosubFail. saveCurrentCar answers through its own
	 * pair.
	 */
	interface Presenter{
		/**
		 * 获取车型右侧数据
		 * @param url
		 * @param pars
		 */
		void getAutoRight(String url, LinkedHashMap<String, String> pars);
		/**
		 * 获取子车型数据
		 * @param url
		 * @param pars
		 */
		void getAutoSub(String url, LinkedHashMap<String, String> pars);
		/**
		 * 保存当前车型
		 * @param url
		 * @param pars
		 */
		void saveCurrentCar(String url, LinkedHashMap<String, String> pars);
	}
	
	/**
	 * The "Autosub" spelling is part of these names.
	 */
	interface View{
		/**
		 * 车型详情数据展示成功
		 */
		void getAutosubSuccess(String result);
		/**
		 * 车型详情出错展示失败
		 */
		void getAutosubFail(String error);
		/**
		 * 车型详情数据展示成功
		 */
		void getAutosubRightSuccess(String result);
		/**
		 * 车型详情出错展示失败
		 */
		void getAutosubRightFail(String error);
		/**
		 * 车型保存成功
		 */
		void saveCurrentCarSuccess(String result);
		/**
		 * 车型保存失败
		 */
		void saveCurrentCarFail(String error);
	}


}
