/*
 * First step of service order activation: the user enters or confirms a mobile number, agrees to
 * the service terms, and asks the server to send a verification code to that number.
 * SubmitClickListener4 checks the number and the agreement, shows the loading dialog and calls
 * sendVerifyCode. SendCodeCallback then opens the code-entry screen with the same number and
 * closes this one, or it shows the error. The callback's onAfter closes the dialog, and onDestroy
 * closes it too if the screen goes away first.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.view.View;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;

import java.util.HashMap;

/**
 *
 * 服务单激活验证手机
 */
public class ServiceOrderActiveCheckFirstActivity extends BaseActivity {

    ImageView backView;
    TextView titleView, rightView,protocolView;
    CheckBox checkBox;
    EditText phoneEdit;
    A_LoadingDialog dialog;

    ApiClient requester;

    /**
     * 向手机发送验证码
     */
    static void sendVerifyCode(ServiceOrderActiveCheckFirstActivity activity, String mobile) {
        HashMap<String, String> params = new HashMap<String, String>();
        // "0" marks a first send. The code-entry screen sends "1" when the user asks for the code
        // again.
        params.put("isRepost", "0");
        params.put("mobile", mobile);
        // The number is also handed to the callback. The next screen therefore gets the number the
        // code went to, even if the field is edited while the request runs.
        activity.requester.request(ApiUrls.SERVICE_ORDER_ACTIVATE_MOBILE, params, new SendCodeCallback(activity, mobile));
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_service_order_check_phone_first);

        dialog = new A_LoadingDialog(this);
        requester = new ApiClient(this);

        backView = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvHead);
        rightView = (TextView) findViewById(R.id.tvRight);
        protocolView = (TextView) findViewById(R.id.tvProtocl);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        checkBox = (CheckBox) findViewById(R.id.ckCheck);

        titleView.setText(getResources().getString(R.string.service_order_activie_title));

        backView.setOnClickListener(UiUtils.getBackClickListener(this));

        rightView.setText(getResources().getString(R.string.submit));

        String mobile = getIntent().getStringExtra("mobile");
        // A number passed in by the caller is only a prefill. The user can still change it before
        // submitting.
        if (!StringUtils.isEmpty(mobile))
        {
            phoneEdit.setText(mobile);
        }

        protocolView.setOnClickListener(new ProtocolClickListener2(this));

        rightView.setOnClickListener(new SubmitClickListener4(this));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Dismissing here keeps the dialog from outliving the window when the screen closes while
        // a request is still running.
        if (dialog != null)
            dialog.dismiss();
    }

    static class ProtocolClickListener2 implements View.OnClickListener {
        private final ServiceOrderActiveCheckFirstActivity activity;

        ProtocolClickListener2(ServiceOrderActiveCheckFirstActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, ServiceOrderProtocolActivity.class));
        }
    }

    /** Sends the code to a valid mobile number once the agreement is ticked. */
    static class SubmitClickListener4 implements View.OnClickListener {
        private final ServiceOrderActiveCheckFirstActivity activity;

        SubmitClickListener4(ServiceOrderActiveCheckFirstActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Trimmed so spaces around the number do not fail the isMobileNO check. The number is
            // checked before the agreement, so a bad number is reported first.
            String mobile = activity.phoneEdit.getText().toString().trim();
            if (!StringUtils.isMobileNO(mobile)) {
                UiUtils.showToast(activity, "请输入正确的手机号");
                return;
            }
            if (!activity.checkBox.isChecked()) {
                UiUtils.showToast(activity, "请先同意服务协议");
                return;
            }
            activity.dialog.show();
            sendVerifyCode(activity, mobile);
        }
    }

    /** The code was sent: the code screen, for the same number. */
    static class SendCodeCallback extends ApiClient.ApiClientCallback {
        private final ServiceOrderActiveCheckFirstActivity activity;
        private final String mobile;

        SendCodeCallback(ServiceOrderActiveCheckFirstActivity activity, String mobile) {
            this.activity = activity;
            this.mobile = mobile;
        }

        @Override
        public void onSuccess(Object data) {
            // This screen finishes after starting the next one, so going back from code entry
            // skips the number screen.
            activity.startActivity(new Intent(activity, ServiceOrderActiveCheckSecondActivity.class).putExtra("mobile", mobile));
            activity.finish();
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            // Falls back to a fixed send-failed text when the error has no message.
            UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "验证码发送失败"));
        }

        @Override
        public void onAfter() {
            activity.dialog.dismiss();
        }
    }
}
