/*
 * Shows the service protocol page, loaded from the API host, in a web view with JavaScript
 * enabled. A loading view is handed to the web view, and a back button closes the screen.
 */
package cn.dravadex.app.modules.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.web.YCWebView;

public class A_RegisterProtocolActivity extends BaseActivity {
	private YCWebView webView;
	private ImageView backButton;
	private A_LoadingView loadingView;
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		
		webView = (YCWebView) findViewById(R.id.webview);
		backButton = (ImageView) findViewById(R.id.ivBack);
		
		// The web view is given the loading view before any load starts.
		webView.setWgt_loading(loadingView);

		backButton.setOnClickListener(IntentUtils.getBackListener(this));
		WebSettings settings =	webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Any exception while building or loading the URL is caught and shown as a toast, so the
		// screen stays open.
		try {
			webView.loadUrl(URLConfig.URL_API_HOST + "/usercenter/serviceProtocol.aspx");
		} catch (Exception e) {
			showToast("服务协议解析错误");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_activity_register_protocol);
		initViews();
	}
}
