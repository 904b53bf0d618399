/*
 * Callback contracts for the web bridge: a marker base type, four handler shapes that each match
 * one page call and return a string to the page, and a listener for results of calls into page
 * script.
 */
package cn.dravadex.app.control.proxyweb;

import org.json.JSONObject;

public class ProxyCallBack {
	
	 /**
	  * Empty marker type, so that handlers of different shapes can share one map and be told apart
	  * later with instanceof.
	  */
	 public interface BaseHandlerJsMethod{
	 }
	
	 //数据回调接口 
	 public interface HandlerNullParamsJsMethod extends BaseHandlerJsMethod { 
		 String handlerNullParamsData(); 
	 } 
	 
	 //数据回调接口 
	 public interface HandlerCommonJsMethod extends BaseHandlerJsMethod {
		 String handlerCommonData(String handlerName, JSONObject jSONObject, String callbackId,String webSign,String currentURL);
	 } 
	 
	 //数据回调接口
	 public interface HandlerTitleJsMethod extends BaseHandlerJsMethod {
		 String handlerTitleData(boolean isShow, String isReflesh, String isShowRightButton, String jsCallBackRefresh, String jsCallBackRightButton,String jsMenuArrs);
	 }
	 
	 //数据回调接口
	 public interface HandlerBackJsMethod extends BaseHandlerJsMethod {
		 String handlerBackData(String toBackTab, String needRefresh, String isSendOrder, String jsCallBackRefresh, String orderStatus,String jsCallBackBack);
	 }
	 
     //call back 接口
	 public interface JsCallBack{
		 void getResultData(String data);
	 }
}
