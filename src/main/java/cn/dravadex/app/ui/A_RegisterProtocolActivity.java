/*
 * Shows the registration service agreement page in a YCWebView. The loading view is attached, zoom
 * controls and JavaScript are turned on, and the back button closes the screen.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.YCWebView;

public class A_RegisterProtocolActivity extends BaseActivity {

	private YCWebView webView;
	
	private A_LoadingView loadingView;
	
	private ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_register_protocol);
		
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		webView = (YCWebView) findViewById(R.id.webview);
		backButton = (ImageView) findViewById(R.id.ivBack);
		
		webView.setLoadingView(loadingView);
		
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Any exception thrown while starting the load is reported as a toast, and the screen
		// stays open.
		try{
			// 页面
			webView.loadUrl(ApiUrls.protocolUrl);
		}catch(Exception e){
			UiUtils.showToast(this, "服务协议解析错误");
		}
	}
}
