package cn.dravadex.app.modules.common.model.contract;

import java.util.LinkedHashMap;

/**
 * 
 * <p>Description:注册</p>
 */
public interface New_RegisterContract {
	/**
	 * getRegisterCode answers through getregisterCodeSuccess or getregisterCodeFail. register
	 * answers through registerSuccess or registerFail.
	 */
	interface Presenter{
		/**
		 * 获取注册验证码
		 * @param url
		 * @param pars
		 */
		void getRegisterCode(String url, LinkedHashMap<String, String> pars);
		
		/**
		 * 注册
		 * @param url
		 * @param pars
		 */
		void register(String url, LinkedHashMap<String, String> pars);
	}
	
	/**
	 * Both failure callbacks carry a numeric error code before the message. The lowercase r in
	 * getregisterCode must be matched exactly.
	 */
	interface View{
		/**
		 * 验证码获取成功回调
		 */
		void getregisterCodeSuccess(String result);
		/**
		 * 注册成功回调
		 */
		void registerSuccess(String result);
		 /**
		 * 验证码获取失败回调
		 */
		void getregisterCodeFail(int errorCode, String error);
		 /**
		 * 注册失败回调
		 */
		void registerFail(int errorCode, String error);
	}


}
