/*
 * Names of the bridge calls a page can make. ProxyJsInterface looks up getLogin, getCar,
 * getUserPhone, BackParent and setTitleBar by identical literals, so handlers must be registered
 * under exactly these strings.
 */
package cn.dravadex.app.control.proxyweb;

public class ProxyJsName
{
	//获取当前用户是否登录
	public static final String getLogin = "getLogin";
	
	//JavascriptBridge
	public static final String WebViewJavascriptBridge = "WebViewJavascriptBridge";
	
	//支付
	public static final String RequestPayment = "RequestPayment";
	
	//设置标题栏
	public static final String setTitleBar = "setTitleBar";
	
	//打开页面
	public static final String openPage = "openPage";
	
	//购物车
	public static final String getCar = "getCar";
	
	//后退
	public static final String BackParent = "BackParent";
	
	//购物下单
	public static final String getStoreData = "getStoreData";
	
	//获取用户电话
	public static final String getUserPhone = "getUserPhone";
	
	//支付完成请求接口
	public static final String yangche51AppPayReturn = "yangche51AppPayReturn";
}
