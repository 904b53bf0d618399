/*
 * Lets the user activate a service order. It shows the mobile number from the intent with its
 * middle digits masked, links to the service agreement, and sends the activation request once the
 * agreement box is ticked. ActiveClickListener shows the loading dialog and calls requestActivate.
 * ActiveCallback then reports the outcome, finishes the screen on success and hides the dialog
 * afterwards. The listeners and callback hold the activity and reach its fields directly, so
 * onCreate must set those fields before any click can arrive.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.view.View;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;

/**
 * 服务单激活
 */
public class ServiceOrderActiveActivity extends BaseActivity {
    ImageView backView;
    TextView titleView, rightView, mobileView,protocolView;
    CheckBox checkBox;

    A_LoadingDialog dialog;

    ApiClient requester;

    /**
     * 请求激活服务单
     */
    static void requestActivate(ServiceOrderActiveActivity activity) {
        // The request carries no parameters. The loading dialog shown before this call is closed
        // by ActiveCallback.onAfter.
        activity.requester.request(ApiUrls.SERVICE_ORDER_ACTIVATE, null, new ActiveCallback(activity));
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_service_order_active);
        dialog = new A_LoadingDialog(this);
        requester = new ApiClient(this);

        backView = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvHead);
        rightView = (TextView) findViewById(R.id.tvRight);
        mobileView = (TextView) findViewById(R.id.tvMobile);
        protocolView = (TextView) findViewById(R.id.tvProtocl);
        checkBox = (CheckBox) findViewById(R.id.ckCheck);

        titleView.setText(getResources().getString(R.string.service_order_activie_title));

        backView.setOnClickListener(UiUtils.getBackClickListener(this));

        String mobile = getIntent().getStringExtra("mobile");
        // Masks characters 4 to 7: 12345678901 becomes 123****8901. A missing or empty extra, or a
        // number of 7 characters or fewer, leaves the layout's text in place.
        if (!StringUtils.isEmpty(mobile) && mobile.length() > 7)
            mobileView.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));

        rightView.setText(getResources().getString(R.string.active));

        protocolView.setOnClickListener(new ProtocolClickListener(this));

        rightView.setOnClickListener(new ActiveClickListener(this));
    }

    static class ProtocolClickListener implements View.OnClickListener {
        private final ServiceOrderActiveActivity activity;

        ProtocolClickListener(ServiceOrderActiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, ServiceOrderProtocolActivity.class));
        }
    }

    /** Activates once the agreement is ticked. */
    static class ActiveClickListener implements View.OnClickListener {
        private final ServiceOrderActiveActivity activity;

        ActiveClickListener(ServiceOrderActiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The agreement must be ticked before any dialog or request. If it is not, only a
            // toast is shown.
            if (!activity.checkBox.isChecked()) {
                UiUtils.showToast(activity, "请先同意服务协议");
                return;
            }
            activity.dialog.show();
            requestActivate(activity);
        }
    }

    static class ActiveCallback extends ApiClient.ApiClientCallback {
        private final ServiceOrderActiveActivity activity;

        ActiveCallback(ServiceOrderActiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            UiUtils.showToast(activity, "激活成功");
            activity.finish();
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            // Uses the error's own message when it has one, and a fixed activation-failed text
            // otherwise.
            UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "激活失败"));
        }

        @Override
        public void onAfter() {
            // Closes the dialog that ActiveClickListener opened.
            activity.dialog.dismiss();
        }
    }
}
