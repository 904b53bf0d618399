/*
 * Lets the user set a payment password or change an existing one, and takes the mode from the
 * "IsPayPassword" intent extra. onCreate shows either the set-password layout or the
 * revise-password table and records the choice in isSetMode. Both checkInput and submitPassword
 * read isSetMode to decide which fields to use. checkInput marks each bad field with an error hint
 * and reports whether every field passed. submitPassword reads the fields again, encodes the
 * passwords and posts them to the server, with PaymentPasswordCallback handling the reply.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;

import java.util.HashMap;

public class A_MinePaymentPasswordActivity extends BaseActivity {
	private TextView titleView,sureView;
	private LinearLayout setPasswordLayout;
	private TableLayout revisePasswordTable;
	EditText setPasswordInput,confirmPasswordInput,formalPasswordInput,newPasswordInput,confirmNewPasswordInput;
	private int passwordMode;
	private ImageView backButton;
	LoadingDialog progressDialog;
	ApiClient httpClient;
	/**
	 * true means set mode (new password plus confirmation); false means revise mode (old, new and
	 * confirmation).
	 */
	boolean isSetMode = true;
	/**
	 * The trimmed plain values from the last submitPassword call; oldPassword is empty in set
	 * mode.
	 */
	String password,oldPassword;

	//校验输入，出错时在输入框上显示提示
	static boolean checkInput(A_MinePaymentPasswordActivity activity) {
		// Errors are counted across all fields instead of stopping at the first, so every bad
		// field shows its hint at once. Inputs are trimmed first, so a field of only spaces counts
		// as empty.
		int errorCount;
		if (activity.isSetMode) {
			String setPassword = activity.setPasswordInput.getText().toString().trim();
			String confirmPassword = activity.confirmPasswordInput.getText().toString().trim();
			if (setPassword.equals("")) {
				activity.setPasswordInput.setError(Html.fromHtml("<font color='red'>设置支付密码不能为空</font>"));
				errorCount = 1;
			}
			else if (setPassword.length() >= 6 && setPassword.length() <= 16) {
				errorCount = 0;
			}
			else {
				activity.setPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
				errorCount = 1;
			}
			if (confirmPassword.equals("")) {
				activity.confirmPasswordInput.setError(Html.fromHtml("<font color='red'>确认支付密码不能为空！</font>"));
				errorCount++;
			}
			else if (!setPassword.equals(confirmPassword)) {
				// The hint is chosen by the confirmation's own length: a mismatch of valid length
				// reports the mismatch, otherwise the length rule is shown.
				if (confirmPassword.length() >= 6 && confirmPassword.length() <= 16) {
					activity.confirmPasswordInput.setError(Html.fromHtml("<font color='red'>两次密码输入错误！</font>"));
					errorCount++;
				}
				else {
					activity.confirmPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
					errorCount++;
				}
			}
		}
		else {
			String formalPassword = activity.formalPasswordInput.getText().toString().trim();
			String newPassword = activity.newPasswordInput.getText().toString().trim();
			String confirmNewPassword = activity.confirmNewPasswordInput.getText().toString().trim();
			int formalLength = formalPassword.length();
			int newLength = newPassword.length();
			int confirmLength = confirmNewPassword.length();
			if (formalPassword.equals("")) {
				activity.formalPasswordInput.setError(Html.fromHtml("<font color='red'>请输入原密码！</font>"));
				errorCount = 1;
			}
			else if (formalLength >= 6 && formalLength <= 16) {
				errorCount = 0;
			}
			else {
				activity.formalPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
				errorCount = 1;
			}
			// The new password is checked only for emptiness and length; comparison with the
			// confirmation happens in the next block.
			if (newPassword.equals("")) {
				activity.newPasswordInput.setError(Html.fromHtml("<font color='red'>请输入新密码！</font>"));
				errorCount++;
			}
			else if (newLength < 6 || newLength > 16) {
				activity.newPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
				errorCount++;
			}
			if (confirmNewPassword.equals("")) {
				activity.confirmNewPasswordInput.setError(Html.fromHtml("<font color='red'>请输入确认密码！</font>"));
				errorCount++;
			}
			else if (confirmLength >= 6 && confirmLength <= 16) {
				if (!newPassword.equals(confirmNewPassword)) {
					activity.confirmNewPasswordInput.setError(Html.fromHtml("<font color='red'>新密码两次输入不一致！</font>"));
					errorCount++;
				}
			}
			else {
				activity.confirmNewPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
				errorCount++;
			}
		}
		// true only when no field added an error.
		return errorCount == 0;
	}

	/**
	 * Does no validation of its own; it reads the fields for the current mode, stores them in
	 * password and oldPassword, and sends both encoded.
	 */
	static void submitPassword(A_MinePaymentPasswordActivity activity) {
		if (activity.isSetMode) {
			activity.oldPassword = "";
			activity.password = activity.setPasswordInput.getText().toString().trim();
		}
		else {
			activity.oldPassword = activity.formalPasswordInput.getText().toString().trim();
			activity.password = activity.newPasswordInput.getText().toString().trim();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Both values go through StringUtils.encodePassword before they are put in the request.
		params.put("payPassword", StringUtils.encodePassword(activity.password));
		params.put("oldPayPassword", StringUtils.encodePassword(activity.oldPassword));
		activity.httpClient.request(ApiUrls.PAY_PASSWORD, params, new PaymentPasswordCallback(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_paymentpassword);
		httpClient = new ApiClient(this);
		progressDialog = new LoadingDialog(this);
		titleView = (TextView) this.findViewById(R.id.tvTitle);
		sureView = (TextView) this.findViewById(R.id.tvSure);
		setPasswordLayout = (LinearLayout) this.findViewById(R.id.llSetPaymentPassword);
		setPasswordInput = (EditText) this.findViewById(R.id.etSetPaymentPassword);
		confirmPasswordInput = (EditText) this.findViewById(R.id.etConfirmPassWord);
		revisePasswordTable = (TableLayout) this.findViewById(R.id.tlRevisePaymentPassword);
		formalPasswordInput = (EditText) this.findViewById(R.id.etFormalPassword);
		newPasswordInput = (EditText) this.findViewById(R.id.etNewPassword);
		confirmNewPasswordInput = (EditText) this.findViewById(R.id.etConfirmPassword);
		backButton = (ImageView) this.findViewById(R.id.ivBack);
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		// A missing extra gives 0 and so set mode; any non-zero value selects revise mode.
		passwordMode = getIntent().getIntExtra("IsPayPassword", 0);
		
		//0表示设置密码，1表示修改密码
		if (passwordMode == 0) {
			setPasswordLayout.setVisibility(View.VISIBLE);
			revisePasswordTable.setVisibility(View.GONE);
			isSetMode = true;
			titleView.setText("设置支付密码");
		}
		else {
			setPasswordLayout.setVisibility(View.GONE);
			revisePasswordTable.setVisibility(View.VISIBLE);
			isSetMode = false;
			titleView.setText("修改支付密码");
		}
		
		sureView.setOnClickListener(new PaymentPasswordSureClickListener(this, (byte) 0));
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog with the activity if it is still showing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
