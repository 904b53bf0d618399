/*
 * Opened by the send screen after a successful upload, it reads the share title, text and link
 * from the launching intent and offers sharing through ShareDialogBuilder. Sharing goes either
 * straight through the builder or through a dialog built once with the Tencent API instance. Back
 * and the second button each leave by starting another screen and finishing this one.
 */
package cn.dravadex.app.modules.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.ShareDialogBuilder;
import cn.dravadex.app.control.QqShareListener;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class A_DarenSendSuccessActivity extends BaseActivity implements OnClickListener {

	String shareContent;
	String shareTitle;
	String shareLink;
	@SuppressWarnings("unused")
	boolean isRiders;
	String shareArticleId;
	private com.tencent.tauth.Tencent tencentApi = null;
	private QqShareListener shareHelper = null;
	private Dialog shareDialog;

	public void initView() {
		// This Tencent instance is used only when the share dialog is built.
		tencentApi = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
		shareHelper = new QqShareListener(mContext);
		findViewById(R.id.ivBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens the write-ups list (mType 3) and closes this screen instead of
				// just returning.
				Intent intent=new Intent(mContext,A_DarenActivity.class);
				intent.putExtra("mType", 3);
				startActivity(intent);
				finish();
			}
		});
		isRiders = getIntent().getBooleanExtra("isRiders", false);

		shareContent = getIntent().getStringExtra("shareContent");
		shareTitle = getIntent().getStringExtra("shareTitle");
		shareLink = getIntent().getStringExtra("shareLink");
		shareArticleId = getIntent().getStringExtra("shareArticleId");
		TextView btnRiders = (TextView) findViewById(R.id.btn_riders_circle);
		// Starts a fresh send screen for another write-up and closes this one.
		btnRiders.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
    			Intent intent = new Intent(A_DarenSendSuccessActivity.this, A_DarenSendHeartActivity.class);
				startActivity(intent);
				finish();
			}
		});
		TextView titleName = (TextView) findViewById(R.id.title_name);

		// A missing link becomes an empty string before it reaches either share builder.
		if (shareLink == null) {
			shareLink = "";
		}
			btnRiders.setText("保养心得");
			titleName.setText("发布保养心得");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10104) {
			// Results for request 10104 are handed to the Tencent SDK together with shareHelper's
			// listener; other request codes are not handled here.
			com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.getListener());
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_shared:
			ShareDialogBuilder.share(this,1,shareTitle, shareContent, shareLink, "http://images.example/webresources/images/logo.png");
			break;
		case R.id.btn_more:
			// Built on first use and then reused, so later taps show the same dialog with the text
			// captured at that point.
			if (shareDialog == null) {
				shareDialog = ShareDialogBuilder.build((Activity) mContext, shareTitle, shareContent, shareLink, "http://images.example/webresources/images/logo.png", tencentApi);
			}
			shareDialog.show();
			break;
		default:
			break;
		}
	}

			@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riders_circel_send_record);
		initView();
	}
}
