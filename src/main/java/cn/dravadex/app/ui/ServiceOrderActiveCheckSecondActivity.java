/*
 * Second step of activation: the user types the code sent to the mobile number from the intent,
 * and may ask for it again once a 60-second countdown has run out. The countdown is a single
 * Runnable on the activity's Handler; it reposts itself each second and updates the resend link. A
 * resend posts the number with isRepost "1" and restarts the countdown on success. Submitting
 * posts the trimmed code, the number, the action and the user id, and on success returns RESULT_OK
 * to the caller and closes.
 */
package cn.dravadex.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;

import java.util.HashMap;

/**
 *
 * 服务单激活验证码
 */
public class ServiceOrderActiveCheckSecondActivity extends BaseActivity implements View.OnClickListener {

    ImageView backView;
    TextView titleView, rightView, phoneTipView, receiveTipView, resendView;
    EditText codeEdit;
    A_LoadingDialog dialog;

    ApiClient requester;
    /**
     * Starts as "0" and becomes "1" on the first resend. It stays "1" for the rest of the screen's
     * life.
     */
    String repostFlag;
    String mobile;

    Handler handler = new Handler();
    /**
     * Seconds left before the code can be resent. Only CountdownRunnable and ResendCallback write
     * it.
     */
    int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_service_order_check_phone_second);

        dialog = new A_LoadingDialog(this);
        requester = new ApiClient(this);

        backView = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvHead);
        rightView = (TextView) findViewById(R.id.tvRight);
        codeEdit = (EditText) findViewById(R.id.etVCode);
        phoneTipView = (TextView) findViewById(R.id.tvPhoneTip);
        receiveTipView = (TextView) findViewById(R.id.tvReceiveTip);
        resendView = (TextView) findViewById(R.id.tvRepost);

        titleView.setText(getResources().getString(R.string.service_order_activie_title));

        backView.setOnClickListener(UiUtils.getBackClickListener(this));

        rightView.setText(getResources().getString(R.string.submit));

        mobile = getIntent().getStringExtra("mobile");
        repostFlag = "0";

        phoneTipView.setText("验证码已发送到" + mobile);
        phoneTipView.setVisibility(View.VISIBLE);

        // The first tick comes one second after creation. The tip below shows the starting value,
        // 60.
        handler.postDelayed(countdownRunnable, 1000);
        resendView.setText("未收到验证码？重新发送");
        receiveTipView.setText("验证码大概需要" + countdownSeconds + "秒发送至您的手机");

        resendView.setOnClickListener(this);

        rightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tvRepost://重新发送
                repostFlag = "1";

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("isRepost", repostFlag);
                params.put("mobile", mobile);

                // ResendCallback restarts the countdown only when the server accepts the resend.
                // On failure, the link keeps its current state.
                requester.request(ApiUrls.SERVICE_ORDER_ACTIVATE_VCODE, params, new ResendCallback(this));

                break;

            case R.id.tvRight://激活
                String vcode = codeEdit.getText().toString();
                // An empty or spaces-only code stops here with a toast, and nothing is sent.
                if (StringUtils.isEmpty(vcode.trim())) {
                    UiUtils.showToast(this, "请输入收到的验证码");
                    return;
                }

                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("vCode", vcode.trim());
                params2.put("mobile", mobile);
                params2.put("action", "activate");

                AppApplication app = (AppApplication) getApplication();
                // A signed-out user is sent with user id "0".
                if (app.isLogin())
                    params2.put("userId", app.getLoginUserId() + "");
                else
                    params2.put("userId", "0");

                requester.request(ApiUrls.SERVICE_ORDER_ACTIVATE_VCODE, params2, new ActivateCallback(this));

                break;

            default:
                break;
        }
    }

    /**
     * 倒计时
     */
    Runnable countdownRunnable = new CountdownRunnable(this);

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Removes the pending tick so the Runnable does not touch views after the screen is
        // destroyed.
        handler.removeCallbacks(countdownRunnable);

        if (dialog != null)
            dialog.dismiss();
    }

    /** A new code is on its way: the countdown starts again. */
    static class ResendCallback extends ApiClient.ApiClientCallback {
        private final ServiceOrderActiveCheckSecondActivity activity;

        ResendCallback(ServiceOrderActiveCheckSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            UiUtils.showToast(activity, "验证码已重新发送");
            activity.countdownSeconds = 60;
            // Removing the pending tick before posting keeps a single chain. Otherwise two chains
            // would each take a second off every second.
            activity.handler.removeCallbacks(activity.countdownRunnable);
            activity.handler.postDelayed(activity.countdownRunnable, 1000);
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "验证码发送失败"));
        }
    }

    /** The code was right: activated. A wrong one shows the server's message and stays. */
    static class ActivateCallback extends ApiClient.ApiClientCallback {
        private final ServiceOrderActiveCheckSecondActivity activity;

        ActivateCallback(ServiceOrderActiveCheckSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            UiUtils.showToast(activity, "激活成功");
            // RESULT_OK tells a caller that started this screen for a result that activation
            // succeeded.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "激活失败"));
        }
    }

    /** Counts down each second; at 0 the code may be sent again. */
    static class CountdownRunnable implements Runnable {
        private final ServiceOrderActiveCheckSecondActivity activity;

        CountdownRunnable(ServiceOrderActiveCheckSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Decrements before testing. Starting at 60, the 59th tick shows 1 second left; the
            // 60th reaches 0, enables the link and stops reposting.
            activity.countdownSeconds--;
            if (activity.countdownSeconds > 0) {
                activity.resendView.setEnabled(false);
                activity.resendView.setText(activity.countdownSeconds + "秒后可重新发送");
                activity.handler.postDelayed(this, 1000);
            } else {
                activity.resendView.setEnabled(true);
                activity.resendView.setText("未收到验证码？重新发送");
            }
        }
    }
}
