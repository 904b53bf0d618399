/*
 * Password recovery screen where the user asks for a verification code by phone or email. onCreate
 * binds the views and sets listeners for switching mode, going back and requesting the code.
 * requestVerifyCode posts the activity's mobile and email fields to the find-password endpoint,
 * with FindPasswdCallback handling the reply. It relies on httpClient, which onCreate creates. A
 * later screen started with request code 1 can close this one by returning RESULT_OK.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;

import java.util.HashMap;

/**
 * 忘记密码
 * 
 */
public class A_UserFindPasswdActivity extends BaseActivity {
	
	private ImageView backButton;
	private TextView titleView;
	TextView rightTextView;
	TextView tipView;
	EditText phoneEditText;
	Button getCodeButton;
	
	InputMethodManager inputMethodManager;
	LoadingDialog loadingDialog;
	ApiClient httpClient;
	
	/**
	 * Both start empty, so every request sends both keys, with the unused one as an empty string.
	 */
	String mobile = "";
	String email = "";
	/**
	 * findType stays 0 from this initializer in the code shown, so the right-hand label first
	 * offers the email mode.
	 */
	int findType = 0;//0：手机，1：邮箱
	
	// 提交手机号或邮箱，请求找回密码
	static void requestVerifyCode(A_UserFindPasswdActivity activity) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", activity.mobile);
		params.put("email", activity.email);
		activity.httpClient.post(ApiUrls.FIND_PASSWORD_URL, params, new FindPasswdCallback(activity));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a successful result from request 1 up to this screen's own caller and closes, so
		// the whole recovery chain unwinds.
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.a_activity_user_findpasswd);
		
		httpClient = new ApiClient(this);
		loadingDialog = new LoadingDialog(this);
		backButton = (ImageView) findViewById(R.id.ivBack);
		titleView = (TextView) findViewById(R.id.tvHead);
		rightTextView = (TextView) findViewById(R.id.tvRight);
		tipView = (TextView) findViewById(R.id.tvTip);
		phoneEditText = (EditText) findViewById(R.id.etBoundPhoneNumber);
		getCodeButton = (Button) findViewById(R.id.bnGetPhoneValidateCode);
		
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		titleView.setText("忘记密码");
		// The right-hand label names the other recovery mode, not the current one.
		if (findType == 0) {
			rightTextView.setText("邮箱找回");
		} else if (findType == 1) {
			rightTextView.setText("手机找回");
		}
		
		rightTextView.setOnClickListener(new SwitchModeClickListener(this));
		backButton.setOnClickListener(UiUtils.getBackClickListener(this));
		getCodeButton.setOnClickListener(new GetCodeClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
}
