package cn.dravadex.app.modules.common.activity;

import cn.dravadex.app.control.web.WebViewJavascriptBridge;

/**
 * The page's answer to "ycBridge_navigationBarHidden": "1" or "true" hides the title bar.
 */
class NavigationBarHiddenHandler implements WebViewJavascriptBridge.WVJBResponseCallback {
	private final A_AdActivity activity;

	NavigationBarHiddenHandler(A_AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String data) {
		activity.setTitleBarVisible(!("1".equals(data) || "true".equals(data)));
	}
}
