/*
 * Builds and fronts one web view for an activity. The constructor creates the handler bridge,
 * attaches a headless fragment with this object as its lifecycle listener, and picks SystemWebView
 * or TXWebView, passing both the same bridge. Callers then call initWebView, register handlers by
 * name and load pages. Handlers land in the shared bridge, while navigation and lifecycle calls
 * are forwarded to the wrapper.
 */
package cn.dravadex.app.control.proxyweb;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.dravadex.app.control.proxyweb.ProxyCallBack.HandlerBackJsMethod;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.HandlerCommonJsMethod;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.HandlerNullParamsJsMethod;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.HandlerTitleJsMethod;
import cn.dravadex.app.control.proxyweb.ProxyCallBack.JsCallBack;
import cn.dravadex.app.control.proxyweb.util.ProxyNoneUiFragment;
import cn.dravadex.app.control.proxyweb.util.ProxyNoneUiFragment.LifecycleListener;
import cn.dravadex.app.control.proxyweb.webview.SystemWebView;
import cn.dravadex.app.control.proxyweb.webview.TXWebView;

public class ProxyWebFactory implements LifecycleListener
{
	/**
	 * Contract that each wrapper implements; the factory only forwards to it, so behaviour
	 * specific to each engine lives in the implementations.
	 */
	public interface ProxyWeb
	{
		View getWebView();
		
		void initWebSetting();

		String registerJsInterface();

		String loadUrl(String url);

		boolean canGoBack();

		void goBack();

		void onDestroy();

		void onResume();

		void onPause();
		
		void reloadWebView();
		
		void callJSMethod(JsCallBack CallBackMethod, String jsCallback, String... params);
		
		void setLoadingView(ProxyLoading mLoading);
	}

	private final String TAG = this.getClass().getSimpleName();
	
	private final ProxyJSBridge mProxyJSBridge;
	
	private final ProxyWeb mProxyWeb;

	private final Context mContext;
	
	private ProxyLoading mLoading;
	
	public ProxyWebFactory(boolean useSystemWebView, Activity context)
	{
		mContext = context;
		
		mProxyJSBridge = new ProxyJSBridge();
		
		initLifecycle(context);
		
		if (useSystemWebView)
		{
			mProxyWeb = new SystemWebView(mContext, mProxyJSBridge);
		}
		else
		{
			mProxyWeb = new TXWebView(mContext, mProxyJSBridge);
		}
	}
	
	private void initLifecycle(Activity context)
	{
		ProxyNoneUiFragment mLifecycleFragment = new ProxyNoneUiFragment();

		mLifecycleFragment.setLifecycleListener(this);
		
		// commitAllowingStateLoss lets the fragment be added even after the activity has saved its
		// state, where a plain commit would throw.
		context.getFragmentManager().beginTransaction().add(mLifecycleFragment, ProxyNoneUiFragment.class.getName()).commitAllowingStateLoss();
	}
	
	public void initWebView() {
		
		mProxyWeb.initWebSetting();

		mProxyWeb.registerJsInterface();
	}
	
	//普通js对象 请求一个返回data的调用
	public void registerHandler(String handlerName, HandlerNullParamsJsMethod mHandlerMethod){

		// All three typed overloads feed the same map, so names must be unique across them. The
		// page-side call decides which interface type is accepted.
		if(mProxyJSBridge != null){
			
			mProxyJSBridge.registerBridge(handlerName, mHandlerMethod);
		}
	}
	
	//普通js对象 请求一个返回data的调用
	public void registerCommonHandler(String handlerName, HandlerCommonJsMethod mHandlerMethod){

		// Common handlers live in their own map, so a name here can exist alongside a typed
		// handler of the same name.
		if(mProxyJSBridge != null){
			
			mProxyJSBridge.registerCommonBridge(handlerName, mHandlerMethod);
		}
	}

	//普通js对象 设置titlebar的调用
	public void registerHandler(String handlerName, HandlerTitleJsMethod mHandlerMethod){
		
		if(mProxyJSBridge != null){
			
			mProxyJSBridge.registerBridge(handlerName, mHandlerMethod);
		}
	}
	
	//普通js对象 返回一个data
	public void registerHandler(String handlerName, HandlerBackJsMethod mHandlerMethod){
		
		if(mProxyJSBridge != null){
			
			mProxyJSBridge.registerBridge(handlerName, mHandlerMethod);
		}
	}
	
	public View getWebView() {
		
		return mProxyWeb == null?null:mProxyWeb.getWebView();
	}

	public boolean canGoBack() {
		
		return mProxyWeb == null?false:mProxyWeb.canGoBack();
	}

	public void goBack() {

		// Checking first makes goBack do nothing when there is no history to return to.
		if (canGoBack()){
			
			mProxyWeb.goBack();
		}
	}

	public void loadUrl(String url) {
		
		if(mProxyWeb != null){
			
			mProxyWeb.loadUrl(url);
		}
	}
	
	public void reloadWebView(){
		
		if(mProxyWeb != null){
			
			mProxyWeb.reloadWebView();
		}
	}
	
	public void callJSMethod(JsCallBack callBackMethod, String jsCallback, String... params){
		
		if(mProxyWeb != null){
			
			mProxyWeb.callJSMethod(callBackMethod, jsCallback, params);
		}
	}
	
	public String getWebSign(){
		
		// Null until the page has called the common bridge with a non-null sign; after that, the
		// most recent such sign.
		return mProxyJSBridge == null?null:mProxyJSBridge.currentWebSign;
	}
	
	public void clearCommonJsCallBack(){
		
		if(mProxyJSBridge != null){
			
			mProxyJSBridge.clearCommonJsMethodMap();
		}
	}
	
	public void clearJsCallBack(){
		
		if(mProxyJSBridge != null){
			
			mProxyJSBridge.clearJsMethodMap();
		}
	}
	
	public void onStart(){
	}

	public void onResume(){

		mProxyWeb.onResume();
	}

	public void onPause(){

		mProxyWeb.onPause();
	}

	public void onStop(){
	}

	public void onDestroy(){

		mProxyWeb.onDestroy();
	}
	
	public void setLoadingDialog(ProxyLoading mLoading) {
		
		this.mLoading = mLoading;
		
		// The indicator is passed straight to the wrapper, and a later call replaces it there as
		// well.
		mProxyWeb.setLoadingView(this.mLoading);
	}
	
	public void clear(){
		
		// Empties both maps, the same as calling clearJsCallBack and clearCommonJsCallBack.
		// Lookups find nothing until handlers are registered again.
		mProxyJSBridge.clearJsMethodMap();
		
		mProxyJSBridge.clearCommonJsMethodMap();
	}
}
