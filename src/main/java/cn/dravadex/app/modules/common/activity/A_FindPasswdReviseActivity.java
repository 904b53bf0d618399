/*
 * Second step of password recovery: it reads the mode and account from the intent, starts a 60
 * second countdown on the resend button, and lets the user enter the received code and a new
 * password twice. Two requests are tracked by identity: codeRequest from ResendCodeClickListener
 * and resetRequest from SubmitClickListener. onRequestStart and onRequestFinish compare the
 * incoming request against these fields to pick an action. A finished resend restarts the
 * countdown, a finished reset opens the success screen, and a RESULT_OK returned under request
 * code 1 closes this screen too. The countdown runs on its own thread and posts each step through
 * handler, which was created with the activity on the main thread.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingDialog;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

public class A_FindPasswdReviseActivity extends BaseActivity implements
		MApiRequestHandler {
	private ImageView backButton;
	private TextView tipText;
	EditText verifyCodeInput;
	Button resendButton;
	private Button submitButton;
	EditText confirmPasswordInput;
	EditText newPasswordInput;
	/**
	 * Filled from the intent. The first step puts the typed account in one of these and an empty
	 * string in the other, and both are sent unchanged with every request.
	 */
	String mobile = "";
	String email = "";
	String newPasswordValue = "";
	InputMethodManager inputMethodManager;
	String confirmPasswordValue = "";
	AppApplication app;
	int findType;
	private A_LoadingDialog loadingDialog;
	MApiRequest codeRequest;
	MApiRequest resetRequest;
	/**
	 * Trimmed values from the last submit tap. They stay set even when validation rejects the tap.
	 */
	String pendingCode;
	/**
	 * Mirrors the seconds left in the countdown, from 60 down to 0.
	 */
	int retryCount;
	Handler handler = new Handler();
	/**
	 * Set in onDestroy and read by the countdown thread each second. volatile makes the write
	 * visible to that thread, so it stops within one tick.
	 */
	volatile boolean destroyed = false;

	private void initViews() {
		loadingDialog = new A_LoadingDialog(this);
		backButton = (ImageView) findViewById(R.id.ivBack);
		tipText = (TextView) findViewById(R.id.tvVerifyCodeTip);
		verifyCodeInput = (EditText) findViewById(R.id.etVerifyCode);
		resendButton = (Button) findViewById(R.id.btnResendVerifyCode);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		confirmPasswordInput = (EditText) findViewById(R.id.etConfirmPassword);
		newPasswordInput = (EditText) findViewById(R.id.etNewPassword);
	}

	private void readIntentAndSetup() {
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		email = intent.getStringExtra("email");
		// A missing extra gives 0, the SMS mode.
		findType = getIntent().getIntExtra("findType", 0);
		if (findType == 0)// 0.短信找回
			tipText.setText("短信验证码");
		else
			tipText.setText("邮箱验证码");
		app = (AppApplication) getApplication();
		backButton.setOnClickListener(IntentUtils.finishListener(this));
		resendButton.setOnClickListener(new ResendCodeClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * No request is sent here. It only starts a SendCodeRunnable thread that counts the resend
	 * button down.
	 */
	private void sendVerifyCodeAsync() {
		new Thread(new SendCodeRunnable(this)).start();
	}

	/** 请求开始的时候，需要加载加载框 */
	@Override
	public void onRequestStart(MApiRequest request) {
		// Only this screen's own two requests raise the dialog, and not once the activity is
		// finishing.
		if ((request == codeRequest || request == resetRequest)
				&& !isFinishing() && loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int bytesReceived,
			int totalBytes) {
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		loadingDialog.dismiss();
		showToast(response.message().content());
	}

	// 请求成功
	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// Requests are matched by reference to the fields set when they were executed. A request
		// that is neither is ignored, and its dialog is left as it is.
		if (request == codeRequest) {
			loadingDialog.dismiss();
			// A successful resend starts a fresh 60 second countdown, which disables the button
			// again.
			sendVerifyCodeAsync();
		} else if (request == resetRequest) {
			loadingDialog.dismiss();
			IntentUtils.toFindPasswdSuccess(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK under request code 1 is forwarded with setResult so the previous screen can
		// close as well; other results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is already finishing, no layout, views, listeners or countdown are set
		// up.
		if (this.isFinishing()) {
		} else {
			setContentView(R.layout.a_activity_user_verifypassword);
			this.initViews();
			readIntentAndSetup();
			sendVerifyCodeAsync();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
		// The countdown thread checks this flag before each step and ends instead of posting to a
		// dead screen.
		destroyed = true;
	}

	/** Asks again for a code to the same phone or email. */
	static class ResendCodeClickListener implements View.OnClickListener {
		private final A_FindPasswdReviseActivity activity;

		ResendCodeClickListener(A_FindPasswdReviseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", activity.mobile);
			params.put("email", activity.email);
			activity.codeRequest = MApiHelper.mapiPostMap(activity, "/usercenter/forgetpwd/postcode_1_0.ashx", params);
			// The resend button is enabled only at countdown 0, its last step. That old thread
			// ends a second later, while a successful resend starts the next one.
			activity.mapiService().exec(activity.codeRequest, activity);
		}
	}

	/** Checks the code and the new password typed twice, then sends the reset. */
	static class SubmitClickListener implements View.OnClickListener {
		private final A_FindPasswdReviseActivity activity;

		SubmitClickListener(A_FindPasswdReviseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.pendingCode = activity.verifyCodeInput.getText().toString().trim();
			activity.newPasswordValue = activity.newPasswordInput.getText().toString().trim();
			activity.confirmPasswordValue = activity.confirmPasswordInput.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty code, empty new password,
			// then a mismatch. An empty confirmation with a filled password fails the mismatch
			// check.
			if (StringUtils.isEmpty(activity.pendingCode)) {
				activity.showToast("请输入验证码");
			} else if (StringUtils.isEmpty(activity.newPasswordValue)) {
				activity.showToast("请输入新密码");
			} else if (!activity.newPasswordValue.equals(activity.confirmPasswordValue)) {
				activity.showToast("两次输入的密码不一致");
			} else {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("mobile", activity.mobile);
				params.put("email", activity.email);
				params.put("validCode", activity.pendingCode);
				// The password goes out as StringUtils.toMD5 of the trimmed input, not as the
				// typed text.
				params.put("newPassword", StringUtils.toMD5(activity.newPasswordValue));
				activity.resetRequest = MApiHelper.mapiPostMap(activity, "/usercenter/forgetpwd/setnewpassword_1_0.ashx", params);
				activity.mapiService().exec(activity.resetRequest, activity);
			}
		}
	}

	/** Counts the resend button down from 60 seconds, updating it on the main thread. */
	static class SendCodeRunnable implements Runnable {
		private final A_FindPasswdReviseActivity activity;

		SendCodeRunnable(A_FindPasswdReviseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs 61 steps, 60 down to 0, about a second apart, and stops early once destroyed is
			// set.
			for (int i = 60; i >= 0 && !activity.destroyed; i--) {
				activity.retryCount = i;
				// A final copy of i is needed for the posted Runnable.
				final int left = i;
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						// For example, at left 42 the button is disabled and reads 重新发送(42); at 0
						// it is enabled and reads 重新发送.
						activity.resendButton.setEnabled(left == 0);
						activity.resendButton.setText(left == 0 ? "重新发送" : "重新发送(" + left + ")");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt ends the countdown where it stands, leaving the button as last
					// posted.
					return;
				}
			}
		}
	}
}
