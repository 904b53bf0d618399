/*
 * Exposes methods that page script can call. Each one looks up a handler by name in the shared
 * bridge at call time and returns that handler's string. The fixed calls such as getLogin,
 * BackParent and setTitleBar read the typed map and need a handler of the matching interface. The
 * generic WebViewJavascriptBridge reads the common map, records the page sign and parses its JSON
 * argument first. When no suitable handler is found, the page gets an empty string.
 */
package cn.dravadex.app.control.proxyweb;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.BaseHandlerJsMethod;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.HandlerBackJsMethod;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.HandlerCommonJsMethod;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.HandlerNullParamsJsMethod;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.HandlerTitleJsMethod;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyJsInterface
{
	private static final String TAG = ProxyJsInterface.class.getSimpleName();
	
	private final ProxyJSBridge mProxyJSBridge;
	
	private Context mContext;
	
	public ProxyJsInterface(Context context,ProxyJSBridge mProxyJSBridge)
	{
		mContext = context;
		
		this.mProxyJSBridge = mProxyJSBridge;
	}
	
	@JavascriptInterface
	public String getLogin() {
		
		Thread.currentThread().getStackTrace()[1].getMethodName();
		
		// The lookup runs on every call, so handlers registered or cleared after this object is
		// built take effect at once.
		BaseHandlerJsMethod mHandlerMethod = mProxyJSBridge.getJsMethodMap().get("getLogin");
		
		// The type check means a handler of another shape under this name, such as a
		// HandlerTitleJsMethod registered as "getLogin", yields "" instead of a
		// ClassCastException.
		if(mHandlerMethod != null && mHandlerMethod instanceof HandlerNullParamsJsMethod){
			
			return ((HandlerNullParamsJsMethod) mHandlerMethod).handlerNullParamsData();
			
		}else{
			
			return "";
		}
	}
	
	@JavascriptInterface
	public String getCar() {
		
		BaseHandlerJsMethod mHandlerMethod = mProxyJSBridge.getJsMethodMap().get("getCar");
		
		if(mHandlerMethod != null && mHandlerMethod instanceof HandlerNullParamsJsMethod){
			
			return ((HandlerNullParamsJsMethod) mHandlerMethod).handlerNullParamsData();
			
		}else{
			
			return "";
		}
	}
	
	@JavascriptInterface
	public String getUserPhone() {
		
		BaseHandlerJsMethod mHandlerMethod = mProxyJSBridge.getJsMethodMap().get("getUserPhone");
		
		if(mHandlerMethod != null && mHandlerMethod instanceof HandlerNullParamsJsMethod){
			
			return ((HandlerNullParamsJsMethod) mHandlerMethod).handlerNullParamsData();
			
		}else{
			
			return "";
		}
	}
	
	@JavascriptInterface
	public String WebViewJavascriptBridge(String handlerName, String jsonParam,String jsCallBack,String webSign,String currentURL) {

		// A null sign keeps the previously stored one. The sign is stored before the lookup, so it
		// is kept even when no handler matches.
		if(webSign != null){
			
			mProxyJSBridge.currentWebSign = webSign;
		}
		
		// The lookup key goes through StringUtils.getString, but the handler receives the raw
		// handlerName.
		BaseHandlerJsMethod mHandlerMethod = mProxyJSBridge.getCommonJsMethodMap().get(StringUtils.getString(handlerName));
		
		if(mHandlerMethod != null && mHandlerMethod instanceof HandlerCommonJsMethod){

			/*
			getLogin | 登录
			getStoreData |请求Android端购物或者下单
			openPage | 打开新页面
			getUserPhone | 获取用户电话
			yangche51AppPayReturn | 支付完成请求接口
			*/
			
			if(jsonParam == null || jsonParam.isEmpty()){
				
				// Null or empty input becomes an empty object, so a call with jsonParam "" reaches
				// the handler with {} instead of failing to parse.
				jsonParam = "{}";
			}

			JSONObject jSONObject = null;
			
			try {
				jSONObject = NBSJSONObjectInstrumentation.init(jsonParam);
			} catch (JSONException e) {
				
				// On malformed JSON the error is only printed and jSONObject stays null, so the
				// handler must accept a null object.
				e.printStackTrace();
			}
			
			return ((HandlerCommonJsMethod) mHandlerMethod).handlerCommonData(handlerName, jSONObject, jsCallBack, webSign, currentURL);
			
		}else{
			
			return "";
		}
	}
	
	@JavascriptInterface
	public String BackParent(String toBackTab,String needRefresh,String isSendOrder,String jsCallBackRefresh,String orderStatus,String jsCallBackBack) {
		
		BaseHandlerJsMethod mHandlerMethod = mProxyJSBridge.getJsMethodMap().get("BackParent");
		
		// Only a HandlerBackJsMethod registered as "BackParent" is used, and its six strings are
		// passed through unchanged.
		if(mHandlerMethod != null && mHandlerMethod instanceof HandlerBackJsMethod){
			
			return ((HandlerBackJsMethod) mHandlerMethod).handlerBackData(toBackTab, needRefresh, isSendOrder, jsCallBackRefresh, orderStatus, jsCallBackBack);
			
		}else{
			
			return "";
		}
	}
	
	@JavascriptInterface
	public String setTitleBar(boolean isShow, String isReflesh, String isShowRightButton, String jsCallBackRefresh, String jsCallBackRightButton,String jsMenuArrs) {
		
		BaseHandlerJsMethod mHandlerMethod = mProxyJSBridge.getJsMethodMap().get("setTitleBar");
		
		if(mHandlerMethod != null && mHandlerMethod instanceof HandlerTitleJsMethod){
			
			return ((HandlerTitleJsMethod) mHandlerMethod).handlerTitleData(isShow, isReflesh, isShowRightButton, jsCallBackRefresh, jsCallBackRightButton, jsMenuArrs);
			
		}else{
			
			return "";
		}
	}
}
