package cn.dravadex.app.modules.common.activity;

import cn.dravadex.app.control.web.YCWebView;

/**
 * Back on the web page: a page that left for a native screen which may change what it shows
 * (isRefresh: login, register, car, home) is loaded again with the client's info brought up to date.
 */
class ResumeRunnable implements Runnable {
	private final A_AdActivity activity;

	ResumeRunnable(A_AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		YCWebView webView = activity.webView;
		if (webView.isRefresh) {
			webView.isRefresh = false;
			webView.UpdateInfo();
			webView.reload();
		}
	}
}
