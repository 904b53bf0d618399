package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.LoadingDialog;

import com.dravadex.supplier.net.ApiRequest;
import com.dravadex.supplier.net.ApiResponse;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

/**
 * Takes the verification code and a new password. mobile, email and findType come from the intent,
 * and a code is sent as soon as the screen opens.
 */
public class A_FindPasswdReviseActivity extends BaseActivity implements
		ApiCallback {
	private ImageView backButton;
	private TextView tipText;
	EditText verifyCodeInput;
	Button resendButton;
	private Button submitButton;
	EditText confirmPasswordInput;
	EditText newPasswordInput;
	String mobile = "";
	String email = "";
	String newPasswordValue = "";
	InputMethodManager inputMethodManager;
	String confirmPasswordValue = "";
	AppApplication app;
	int findType;
	private LoadingDialog loadingDialog;
	/**
	 * Callbacks are matched to codeRequest or resetRequest by reference, not by content.
	 */
	Request codeRequest;
	Request resetRequest;
	String pendingCode;
	int retryCount;
	Handler handler = new Handler();
	/**
	 * Set to true only in onDestroy.
	 */
	boolean destroyed = false;

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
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
		// getStringExtra returns null for a missing extra, which replaces the "" default.
		mobile = intent.getStringExtra("mobile");
		email = intent.getStringExtra("email");
		findType = getIntent().getIntExtra("findType", 0);
		// Only 0 means SMS; every other value is treated as email.
		if (findType == 0)// 0.短信找回
			tipText.setText("短信验证码");
		else
			tipText.setText("邮箱验证码");
		app = (AppApplication) getApplication();
		backButton.setOnClickListener(IntentUtils.finishListener(this));
		resendButton.setOnClickListener(new ResendCodeClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	private void sendVerifyCodeAsync() {
		// Each call starts a new thread, so sending runs off the main thread.
		new Thread(new SendCodeRunnable(this)).start();
	}

	// 请求开始
	@Override
	public void onStart(ApiRequest request) {
		onRequestEnd((Request) request);
	}

	// 请求过程中
	@Override
	public void onProgress(ApiRequest request, int bytesReceived, int totalBytes) {
		onRequestProgress((Request) request, bytesReceived, totalBytes);
	}

	// 请求失败
	@Override
	public void onFailure(ApiRequest request, ApiResponse response) {
		onRequestFailed((Request) request, (Response) response);
	}

	/** 请求开始的时候，需要加载加载框 */
	public void onRequestEnd(Request request) {
		// The dialog is shown only for the two tracked requests. Other requests that reach this
		// callback show nothing.
		if ((request == codeRequest || request == resetRequest)
				&& !isFinishing() && loadingDialog != null) {
			loadingDialog.show();
		}
	}

	public void onRequestProgress(Request request, int bytesReceived,
			int totalBytes) {
	}

	public void onRequestFailed(Request request, Response response) {
		// A failure of any request dismisses the dialog.
		loadingDialog.dismiss();
		showToast(response.getError().getMessage());
	}

	// 请求成功
	@Override
	public void onSuccess(ApiRequest request, ApiResponse response) {
		onRequestSuccess((Request) request, (Response) response);
	}

	public void onRequestSuccess(Request request, Response response) {
		// When the code request succeeds, the background send step starts again. When the reset
		// request succeeds, the success screen opens. Any other success is ignored.
		if (request == codeRequest) {
			loadingDialog.dismiss();
			sendVerifyCodeAsync();
		} else if (request == resetRequest) {
			loadingDialog.dismiss();
			IntentUtils.toFindPasswdSuccess(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// RESULT_OK is passed up without a data intent so the earlier screens close too.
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
		// When the activity is already finishing, no layout is set and nothing is sent.
		if (this.isFinishing()) {
		} else {
			setContentView(R.layout.a_activity_user_verifypassword);
			this.initViews();
			readIntentAndSetup();
			// Setup runs before sending so the views and the intent values are in place.
			sendVerifyCodeAsync();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
		destroyed = true;
	}
}
