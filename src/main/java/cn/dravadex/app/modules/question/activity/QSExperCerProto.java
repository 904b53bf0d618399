/*
 * Shows the expert application agreement, loaded from the API host, in a WebView with JavaScript
 * enabled and form-data saving off. The agree button opens QSExpertApply and closes this screen.
 * The launching Intent can hide that button by passing isShowButton false, in which case it gets
 * no click listener. The next control instead opens the ask-question screen, logs an analytics
 * event, and closes.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.IntentUtils;

public class QSExperCerProto extends BaseActivity implements OnClickListener {
	private ImageView backButton;
	private Button agreeButton;
	private TextView nextText;
	private WebView webView;
	
	private void initViews() {
		// Defaults to true, so the agree button is shown unless the caller explicitly passes
		// false.
		boolean isShowButton=getIntent().getBooleanExtra("isShowButton", true);
		agreeButton = (Button) findViewById(R.id.tv_agree);
		if(!isShowButton){
			agreeButton.setVisibility(View.GONE);
		}else{
			agreeButton.setOnClickListener(this);
		}
		
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		nextText = (TextView) findViewById(R.id.tv_next);
		nextText.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		
		String agreementUrl=URLConfig.URL_API_HOST+"/Expert/Agreement_1_0.html";
		WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(agreementUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tv_next:
			IntentUtils.startAskQuestion(this);
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "qs_asknum");
			finish();
			break;
		case R.id.tv_agree:
			startActivity(new Intent(mContext, QSExpertApply.class));
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_qs_expert_apply_protocal);
		initViews();
	}
	
}
