/*
 * Starts registration. At step 1 the entered phone number is sent to the registration endpoint,
 * and RegisterCallback receives the reply along with that number. When the intent's "activity"
 * extra equals "LoginActivity" (ignoring case), the page opens at step 2 instead, with a
 * profile-completion title, a coupon tip and a hidden back arrow. A child page that returns
 * RESULT_OK under request code 0x4 closes this page, which passes RESULT_OK on to its own caller.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 注册用户界面，第1步输入手机号进行验证；从登录页进入时直接为第2步（完善资料）
 */
public class A_NewRegisterActivity extends BaseActivity implements View.OnClickListener {

	ImageView backView;
	/**
	 * 1 -表示填写手机号， 2- 表示完善用户信息
	 */
	int step = 1;
	LoadingDialog loadingDialog;
	private ApiClient apiClient;	// 接口客户端
	EditText phoneEdit;
	TextView nextView;
	TextView headView;
	TextView protocolView;
	TextView tipsView;
	/**
	 * 调用注册的来源页面，如 LoginActivity
	 */
	String fromActivity;	

	List items = new ArrayList();
	boolean isActive = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_new_register);

		loadingDialog = new LoadingDialog(A_NewRegisterActivity.this);
		apiClient = new ApiClient(A_NewRegisterActivity.this);
						
		nextView = (TextView) findViewById(R.id.tvNext);
		backView = (ImageView) findViewById(R.id.ivBack);
		headView = (TextView) findViewById(R.id.tvHead);
		protocolView = (TextView) findViewById(R.id.tvProtocl);
		tipsView = (TextView) findViewById(R.id.tvTips);
		phoneEdit = (EditText) findViewById(R.id.etPhone);

		this.fromActivity = getIntent().getStringExtra("activity");
		

		backView.setOnClickListener(UiUtils.getBackListener(this));
		// A missing, empty or different "activity" extra keeps the page at step 1.
		if (StringUtils.isEmpty(fromActivity) || !fromActivity.equalsIgnoreCase("LoginActivity")) {
			// 设置标题
			step = 1;	// 第一步
			headView.setText("注册");
		} else {
			// 设置标题
			headView.setText("完善资料");
			tipsView.setText("首次验证成功，即送50元优惠券！");
			backView.setVisibility(View.GONE);
			step = 2;	// 直接为第二步
		}
		
		// 两个监听
		nextView.setOnClickListener(this);
		protocolView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// At step 2 the system back key does nothing, which together with the hidden back arrow
		// keeps the user on this page.
		if (step == 2) {
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 下一步按钮
		case R.id.tvNext:
			// Only emptiness after trimming is checked here; the number's format is left to the
			// server reply.
			if(StringUtils.isEmpty(phoneEdit.getText().toString().trim())){
				phoneEdit.requestFocus();
				phoneEdit.setError(Html.fromHtml("<font color='red'>请输入手机号码<font>"));
			}else{
				String phone = phoneEdit.getText().toString().trim();
				HashMap params = new HashMap();
				params.put("isRepost", "0");		// 0表示非重复发送
				params.put("mobile", phone);
				apiClient.request(ApiUrls.REGISTER_MOBILE, params, new RegisterCallback(A_NewRegisterActivity.this, phone));
			}
			break;
		// 点注册协议
		case R.id.tvProtocl:
			startActivity(new Intent(A_NewRegisterActivity.this, A_RegisterProtocolActivity.class));
			break;
		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// 子页面返回成功时关闭本页
		if(requestCode == 0x00000004 && resultCode == RESULT_OK){
			// The page finishes with RESULT_OK so the page that opened it can also react to the
			// completed registration.
			setResult(RESULT_OK);
			finish();
		}
	}
}
