/*
 * Menu of login and payment password settings. initViews reads the login-password flag from the
 * session once: 1 labels the menu "修改", and any other value labels it "未设置". The label is computed
 * only during onCreate, so it is not refreshed when the user returns from a change. The payment
 * row and its icon open PS_PayManageActivity, and the login row and the menu text both open the
 * update-password screen with type 1.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PS_PassWordManageActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout loginPwdLayout;
	private RelativeLayout payPwdLayout;
	private TextView menuView;
	private ImageView backView;
	private ImageView payIcon;
	private int pwdStatus;
	
	private void initViews() {
		loginPwdLayout = (RelativeLayout) findViewById(R.id.rl_loginpassword);
		loginPwdLayout.setOnClickListener(this);
		payPwdLayout = (RelativeLayout) findViewById(R.id.rl_paypassword);
		payPwdLayout.setOnClickListener(this);
		// The value is read once here, so the label below reflects the session state at creation
		// only.
		pwdStatus = AppSession.getInstance().getLoginInfo().getIsLoginPwd();
		backView = (ImageView) findViewById(R.id.ivBack);
		menuView = (TextView) findViewById(R.id.tv_menu);
		menuView.setOnClickListener(this);
		payIcon = (ImageView) findViewById(R.id.iv_setpay);
		backView.setOnClickListener(this);
		payIcon.setOnClickListener(this);
		if (pwdStatus == 1) {
			menuView.setText("修改");
		} else {
			menuView.setText("未设置");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.ivBack:
				onBackPressed();
				break;
			// The row and its icon share one target so either can be tapped.
			case R.id.rl_paypassword:
			case R.id.iv_setpay:
				IntentUtils.toActivity(mContext, PS_PayManageActivity.class);
				break;
			case R.id.rl_loginpassword:
			// Type 1 selects the login password, as opposed to type 2, which PS_PayManageActivity
			// uses for the payment password.
			case R.id.tv_menu:
				IntentUtils.toUpdatePassword(this, 1);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ps_activity_manage_password);
		initViews();
	}
}
