/*
 * Final registration step: the user enters a password, can toggle its visibility, and submits it.
 * The request carries the phone number from the intent's "phone" extra and the current auto model
 * as JSON. onCreate wires the views and listeners. onClick validates the trimmed length, encodes
 * the password with StringUtils.encryptPassword, posts to REGISTER_SET_PASSWORD and leaves the
 * reply to PasswordSubmitCallback2.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;

import java.util.HashMap;

import org.json.JSONException;

/**
 * @Description: 设置密码页面（设置密码并且提交）
 */
public class A_NewRegisterPassWordActivity extends BaseActivity implements View.OnClickListener{

	ImageView backView;
	EditText passwordEdit;
	TextView headView;
	TextView submitView;
	ToggleButton showPasswordToggle;
	LoadingDialog loadingDialog;
	ApiClient apiClient;
	AppApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a_activity_new_register_password);
		
		// 找到页面上的View对象
		backView = (ImageView) findViewById(R.id.ivBack);
		headView = (TextView) findViewById(R.id.tvHead);
		passwordEdit = (EditText) findViewById(R.id.etPass);
		showPasswordToggle = (ToggleButton) findViewById(R.id.tbPass);
		showPasswordToggle.setOnCheckedChangeListener(new PasswordVisibilityListener(A_NewRegisterPassWordActivity.this));
		apiClient = new ApiClient(A_NewRegisterPassWordActivity.this);
		loadingDialog = new LoadingDialog(A_NewRegisterPassWordActivity.this);

		submitView = (TextView) findViewById(R.id.tvSubmit);
		
		app = (AppApplication) getApplication();
		
		backView.setOnClickListener(UiUtils.getBackListener(this));
		
		// 设置标题
		headView.setText("注册");
		submitView.setOnClickListener(this);
	}

	// 点击 完成
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.tvSubmit:
			// 判断密码合法性
			String password = passwordEdit.getText().toString();
			
			// A password of only whitespace counts as empty.
			if(StringUtils.isEmpty(password.trim())){
				passwordEdit.requestFocus();
				passwordEdit.setError(Html.fromHtml("<font color='red'>请输入密码</font>"));
				return;
			}
			
			// The trimmed length must be 6 to 16 inclusive. For example, "  abc12  " trims to 5
			// characters and is rejected.
			if(!(password.trim().length() >= 6 && password.trim().length() <= 16)){
				passwordEdit.requestFocus();
				passwordEdit.setError(Html.fromHtml("<font color='red'>密码输入有误，密码为6-16位数字、字母或符号</font>"));
				return;
			}
			
			// autoModel stays the empty string when there is no current model or when JSON
			// encoding throws; the exception is only printed.
			String autoModel = "";
			if(app.getCurrentAutoModel() != null){
				try {
					autoModel = AutoModelCodec.toJson(app.getCurrentAutoModel().getAutoModel());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// 参数
			HashMap params = new HashMap();
			// The trimmed password is the one encoded, so leading and trailing spaces are never
			// sent.
			params.put("pwd", StringUtils.encryptPassword(password.trim()));
			params.put("mobile", this.getIntent().getStringExtra("phone"));
			params.put("autoModel", autoModel);
			
			// 提交
			apiClient.request(ApiUrls.REGISTER_SET_PASSWORD, params, new PasswordSubmitCallback2(A_NewRegisterPassWordActivity.this));
			
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog is dismissed so it does not outlive the activity's window.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
}
