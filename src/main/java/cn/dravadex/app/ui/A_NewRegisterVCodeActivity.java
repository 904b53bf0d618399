/*
 * Second step of registration: it shows that a verification code was sent to the number from the
 * "phone" extra, starts a delayed countdown task, and sends either the typed code or a resend
 * request through ApiClient. onCreate wires the views and listeners and posts countdownRunnable
 * one second later on handler. onClick builds the request parameters and passes the reply to
 * VCodeCallback or RepostCallback. When a screen started with request code 4 returns RESULT_OK,
 * this screen also returns RESULT_OK and closes.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;

import java.util.HashMap;

public class A_NewRegisterVCodeActivity extends BaseActivity implements View.OnClickListener {
	
	TextView headTextView, receiveTipView, repostButton, nextButton;

	ImageView backButton;
	
	/**
	 * The handler is created with the activity on the main thread, so runnables posted to it, such
	 * as countdownRunnable, run on the UI thread.
	 */
	Handler handler = new Handler();
	
	EditText vCodeEdit;

	LoadingDialog loadingDialog;
	
	int countdownSeconds = 60;
	
	TextView phoneTipView;
	
	Runnable countdownRunnable = new VCodeCountdownRunnable(this);

	ApiClient apiClient;
	
	String phone;
	
	String repostFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_new_register_vcode);
		apiClient = new ApiClient(this);
		loadingDialog = new LoadingDialog(this);
		nextButton = (TextView) findViewById(R.id.tvNext);
		backButton = (ImageView) findViewById(R.id.ivBack);
		headTextView = (TextView) findViewById(R.id.tvHead);
		vCodeEdit = (EditText) findViewById(R.id.etVCode);
		phoneTipView=(TextView)findViewById(R.id.tvPhoneTip);
		receiveTipView=(TextView)findViewById(R.id.tvReceiveTip);
		repostButton=(TextView)findViewById(R.id.tvRepost);
		
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		headTextView.setText("注册");
		
		phone=this.getIntent().getStringExtra("phone");
		
		// This stays "0" until the resend link is tapped; from then on every resend sends
		// isRepost=1.
		repostFlag="0";
		phoneTipView.setText("验证码已发送到" + phone);
		phoneTipView.setVisibility(View.VISIBLE);
		// Only this first post is made here, one second after creation; the runnable itself
		// decides on any later ticks.
		handler.postDelayed(countdownRunnable, 1000);
		repostButton.setText("未收到验证码？重新发送");
		receiveTipView.setText("验证码大概需要" + countdownSeconds + "秒发送至您的手机");
		
		nextButton.setOnClickListener(this);
		repostButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case 4:   
				if(resultCode == RESULT_OK)
				{
					// Passes the success back to the screen that started this one; case 4 then
					// falls into default, which only breaks.
					setResult(RESULT_OK);
					this.finish();
				}
			default:
				break;
		}
	}

	/*
	 * 点击事件处理
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvNext:
				// 提交验证码到服务器验证
				String vCode=vCodeEdit.getText().toString();
				// Whitespace-only input counts as empty, and the trimmed code is the value that
				// gets sent.
				if(StringUtils.isEmpty(vCode.trim())){
					UiUtils.showToast(this, "请输入收到的验证码");
					return;
				}
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("vCode", vCode.trim());
				params.put("mobile",phone);
				
				AppApplication app=(AppApplication)this.getApplication();
				if(app.isLoggedIn()){
					// 已登录时带上用户编号
					params.put("userId", app.getUserId() + "");
				}else{
					// Guests send userId "0"; a logged-in user with id 42 sends "42".
					params.put("userId", "0");
				}
				
				apiClient.request(ApiUrls.verifyCodeUrl, params, new VCodeCallback(this));
				break;
			case R.id.tvRepost:
				repostFlag="1";
				
				// 重新发送验证码
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("isRepost", repostFlag);
				params1.put("mobile",phone);
				
				apiClient.request(ApiUrls.resendCodeUrl, params1, new RepostCallback(this));
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismissing here keeps the dialog from outliving the activity's window.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}
}
