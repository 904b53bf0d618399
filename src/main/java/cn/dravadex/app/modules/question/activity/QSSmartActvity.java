/*
 * Shows one of two server pages in a JavaScript-enabled WebView, chosen by the int extra "key".
 * Value 0 shows the points page with the user ID as a query parameter, value 1 shows the
 * operations-rules page, and any other value leaves both the title and the WebView untouched. The
 * next button starts the ask-question flow and records the "qs_asknum" analytics event.
 */
package cn.dravadex.app.modules.question.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

public class QSSmartActvity extends BaseActivity implements OnClickListener {

	private ImageView backButton;
	private TextView nextButton;
	private TextView titleView;
	private WebView webView;
	private int type;
	private int userId;

	private void initViews() {
		// A missing extra defaults to 0, which shows the points page.
		type = this.getIntent().getIntExtra("key", 0);
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.tv_next);
		nextButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		// Must be set before loadPage, which puts it into the points URL.
		userId = StringUtils.toInt(AppSession.getInstance().getLoginInfo().getUserID());
		titleView = (TextView) findViewById(R.id.tv_title);
		// Runs last because it needs both titleView and userId.
		loadPage();
	}

	private void loadPage() {
		if (type == 0) {
			// 我的积分
			titleView.setText("我的积分");
			String jifenUrl = URLConfig.URL_API_HOST
					+ "/Expert/MyScore_1_0.html?UserId=" + userId;
			webView.loadUrl(jifenUrl);
		} else if (type == 1) {
			// 车问运营规范
			titleView.setText("车问运营规范");
			String url = URLConfig.URL_API_HOST + "/Expert/Operation_1_0.html";
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			// 返回按钮
			onBackPressed();
			break;
		case R.id.tv_next:
			IntentUtils.startAskQuestion(this);
			// The analytics event is recorded after the ask screen has been started.
			MobclickAgent.onEvent(mContext, "qs_asknum");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_qs_smart);
		initViews();
	}

}
