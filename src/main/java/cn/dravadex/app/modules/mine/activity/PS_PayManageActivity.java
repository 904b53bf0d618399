/*
 * Payment password settings: a toggle for whether the payment password is on, plus a row to revise
 * it. Both are shown as on only when the "set" flag and the "enabled" flag are both 1. The flags
 * start from the session, but a launching Uri can override them and save them back, and
 * onNewIntent replaces them from Intent extras. Turning the toggle on leads to the update-password
 * screen with type 2, and turning it off opens PS_ClosePwdActivity under code 100, whose RESULT_OK
 * clears the enabled flag.
 */
package cn.dravadex.app.modules.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.mine.model.UserEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 支付设置
 */
public class PS_PayManageActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout revisePwdLayout;
    private ToggleButton toggleButton;
    private ImageView backView;
    // 是否默认设置支付密码 1为是 0为否
    private int isPayPwd, isEnabledPayPwd;
    private Intent intent;
    private View dividerView;

    private void initViews() {
        // When nobody is logged in, the views are never looked up and updateToggle is not reached;
        // the screen just toasts and backs out.
        if (!AppSession.getInstance().isLogin) {
            showToast("请先登录");
            onBackPressed();
        } else {
            revisePwdLayout = (RelativeLayout) findViewById(R.id.rlRevisePwd);
            revisePwdLayout.setOnClickListener(this);
            backView = (ImageView) findViewById(R.id.ivBack);
            backView.setOnClickListener(this);
            toggleButton = (ToggleButton) findViewById(R.id.toggle_bnt);
            toggleButton.setOnClickListener(this);
            dividerView = findViewById(R.id.line_h);
            isPayPwd = AppSession.getInstance().getLoginInfo().getIsPayPassword();
            isEnabledPayPwd = AppSession.getInstance().getLoginInfo().getIsEnabledPayPwd();

            // When the screen is opened through a Uri, switchSelect 1 sets both flags to 1 and any
            // other value sets both to 0. The mobile is replaced only when "userMoblie" is
            // non-empty, and the result is saved to the session via saveLoginInfo.
            Uri uri = getIntent().getData();
            if (uri != null) {
                String phoneCode = uri.getQueryParameter("userMoblie");
                int selectbut = StringUtils.toInt(uri.getQueryParameter("switchSelect"));
                if (selectbut == 1) {
                    isPayPwd = 1;
                    isEnabledPayPwd = 1;
                } else {
                    isPayPwd = 0;
                    isEnabledPayPwd = 0;
                }
                UserEntity userInfo = AppSession.getInstance().getLoginInfo();
                if (!StringUtils.isEmpty(phoneCode)) {
                    userInfo.setMobile(phoneCode);
                }
                userInfo.setIsPayPassword(isPayPwd);
                userInfo.setIsEnabledPayPwd(isEnabledPayPwd);
                AppSession.getInstance().saveLoginInfo(mContext, userInfo);
            }
            updateToggle();
        }
    }

    /**
     * 更新UI
     */
    private void updateToggle() {
        // Both flags must be 1: isPayPwd 1 with isEnabledPayPwd 0 hides the revise row and its
        // divider and unchecks the toggle.
        if (isPayPwd == 1 && isEnabledPayPwd == 1) {
            dividerView.setVisibility(View.VISIBLE);
            revisePwdLayout.setVisibility(View.VISIBLE);
            toggleButton.setChecked(true);
        } else {
            revisePwdLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            toggleButton.setChecked(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.intent = getIntent();
        // Missing extras default to 0, so an Intent without them shows the toggle off. The session
        // is not updated here.
        isPayPwd = this.intent.getIntExtra("IsPayPassword", 0);
        isEnabledPayPwd = this.intent.getIntExtra("IsEnabledPayPwd", 0);
        updateToggle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 100 is the PS_ClosePwdActivity request. Only the enabled flag is cleared, and
        // isPayPwd stays as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            isEnabledPayPwd = 0;
            updateToggle();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.toggle_bnt:
                // 未开通支付密码
                if (isPayPwd == 0 || isEnabledPayPwd == 0) {
                    toggleButton.setChecked(false);
                    IntentUtils.toUpdatePassword(this, 2);
                } else {
                    toggleButton.setChecked(true);
                    intent = new Intent(mContext, PS_ClosePwdActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.rlRevisePwd:
                // The revise row opens the same type 2 password screen as turning the toggle on.
                IntentUtils.toUpdatePassword(this, 2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_avtivity_pay_password);
        initViews();
    }

}
