/*
 * The Presenter issues login and merge requests, and the View gets raw result strings back. Only
 * login failure also passes an integer error code with the message.
 */
package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

public interface LoginContract {
	interface Presenter{
		void login(String url, LinkedHashMap<String, String> pars);
		void mergeAuto(String url, LinkedHashMap<String, String> pars);
	}
	
	interface View{
		/**
		* 登录成功
		*/
		void loginSuccess(String result);
		 /**
		 * 登录失败
		 * @param error
		 */
		void loginFailed(int errorCode, String error);
		/**
		* 车辆合并成功
		*/
		void mergeAutoSuccess(String result);
		 /**
		 * 车辆合并失败
		 * @param error
		 */
		void mergeAutoFailed(String error);
		
	}


}
