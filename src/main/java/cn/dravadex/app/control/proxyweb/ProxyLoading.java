/*
 * Loading-indicator contract handed to the web view wrapper through setLoadingDialog.
 */
package cn.dravadex.app.control.proxyweb;

public interface ProxyLoading{
	
	 void showLoading(String message,boolean pFocusable);
	 
	 void hideLoading();
}
