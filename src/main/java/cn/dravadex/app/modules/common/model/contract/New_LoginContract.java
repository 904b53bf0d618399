package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 
 * <p>Description:登录</p>
 */
public interface New_LoginContract {
	/**
	 * There are three requests, and each has a Success and a Fail callback in View.
	 */
	interface Presenter{
		/**
		 * 登录
		 * @param url
		 * @param pars
		 */
		void login(String url, LinkedHashMap<String, String> pars);
		
		/**
		 * 获取登录验证码
		 * @param url
		 * @param pars
		 */
		void getLoginCode(String url, LinkedHashMap<String, String> pars);
		
		/**
		 * 合并车辆
		 * @param url
		 * @param pars
		 */
		void mergeAuto(String url, LinkedHashMap<String, String> pars);
	}
	
	/**
	 * Failures end in Fail and pass only a message. LoginContract's loginFailed, by contrast, also
	 * takes an error code.
	 */
	interface View{
		/**
		* 登录成功
		*/
		void loginSuccess(String result);
		 /**
		 * 登录失败
		 * @param error
		 */
		void loginFail(String error);
		
		/**
		* 车辆合并成功
		*/
		void mergeAutoSuccess(String result);
		 /**
		 * 车辆合并失败
		 * @param error
		 */
		void mergeAutoFail(String error);
		
		/**
		* 登录验证码获取成功
		*/
		void getLoginCodeSuccess(String result);
		 /**
		 * 登录验证码获取失败
		 * @param error
		 */
		void getLoginCodeFail(String error);
		
	}


}
