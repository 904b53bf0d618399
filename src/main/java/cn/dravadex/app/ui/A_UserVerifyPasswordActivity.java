/*
 * Second step of password recovery, where the user enters the received code and a new password.
 * onCreate reads mobile, email and findType from the intent, labels the code field as SMS or
 * email, sets the resend and submit listeners, and starts a countdown thread. onDestroy dismisses
 * the dialog and sets finished to true. A child screen returning RESULT_OK for request 1 makes
 * this screen pass RESULT_OK up and close.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;

public class A_UserVerifyPasswordActivity extends BaseActivity{
	private ImageView backButton;
	private TextView verifyCodeTipView;
	EditText verifyCodeEdit;
	Button resendButton;
	private Button submitButton;
	EditText confirmPasswordEdit;
	EditText newPasswordEdit;

	InputMethodManager inputMethodManager;

	AppApplication app;

	/**
	 * 0 means the code was sent by SMS; any other value is labelled as an email code.
	 */
	int findType;
	String verifyCode;
	
	int countdown;

	LoadingDialog loadingDialog;
	ApiClient httpClient;
	String mobile = "";
	String email = "";
	String pendingVerifyCode = "";
	String pendingNewPassword = "";
	/**
	 * Created during construction on the main thread, so work posted to it runs on the UI thread.
	 */
	Handler handler = new Handler();
	boolean finished = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Avoids building the UI when the activity is already finishing.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.a_activity_user_verifypassword);
		
		loadingDialog = new LoadingDialog(this);
		
		httpClient = new ApiClient(this);

		backButton = (ImageView) findViewById(R.id.ivBack);
		verifyCodeTipView = (TextView) findViewById(R.id.tvVerifyCodeTip);
		verifyCodeEdit = (EditText) findViewById(R.id.etVerifyCode);
		resendButton = (Button) findViewById(R.id.btnResendVerifyCode);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		confirmPasswordEdit = (EditText) findViewById(R.id.etConfirmPassword);
		newPasswordEdit = (EditText) findViewById(R.id.etNewPassword);
		
		Intent it = getIntent();
		// getStringExtra returns null for a missing extra, which overwrites the empty-string
		// defaults.
		mobile = it.getStringExtra("mobile");
		email = it.getStringExtra("email");
		
		findType = this.getIntent().getIntExtra("findType", 0);
		if (findType == 0)
			verifyCodeTipView.setText("短信验证码");
		else
			verifyCodeTipView.setText("邮箱验证码");
		
		app = (AppApplication) getApplication();

		backButton.setOnClickListener(UiUtils.getBackClickListener(this));
		resendButton.setOnClickListener(new ResendCodeClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener3(this));

		startCountdown();
	}
	
	/**
	 * 倒计时显示
	 */
	final void startCountdown() {
		// Each call starts a new background thread.
		new Thread(new CountdownRunnable2(this)).start();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (loadingDialog != null)
			loadingDialog.dismiss();
		
		// Set after the dialog is dismissed; marks that this activity has been destroyed.
		finished = true;
	}
}
