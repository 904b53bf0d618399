/*
 * Shows the result of a service order payment. It asks the server for the order given by
 * serviceOrderId in the intent, then shows the order's code, whether it is paid, its service name
 * and its total. It offers three exits: home, the user's service order list, and back, and each
 * one finishes this screen. The finish button and the system back key share onBackPressed, which
 * calls UiUtils.goBack before finishing.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.view.View;
import com.google.gson.Gson;
import cn.dravadex.app.entity.ServiceOrder;
import cn.dravadex.app.common.StringUtils;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;

import java.util.HashMap;

public class ServiceOrderPayNewSecondActivity extends BaseActivity{

    TextView codeStringView, tipView,remarkView,codeView;
    private TextView indexView,mineView;
    A_LoadingDialog dialog;
    ApiClient requester;
    private int serviceOrderId;
    private Button finishButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_service_order_pay_new_second);

        codeStringView = (TextView) findViewById(R.id.tvCodeString);
        indexView = (TextView) findViewById(R.id.tvIndex);
        mineView = (TextView) findViewById(R.id.tvMine);
        tipView = (TextView) findViewById(R.id.tvTip);
        dialog = new A_LoadingDialog(this);
        requester = new ApiClient(this);
        remarkView = (TextView) findViewById(R.id.tvRemark);
        codeView = (TextView) findViewById(R.id.tvCode);
        finishButton = (Button) findViewById(R.id.btnFinish);

        indexView.setOnClickListener(new IndexClickListener(this));
        mineView.setOnClickListener(new MineClickListener(this));

        // A missing extra gives 0, which is still sent to the server.
        serviceOrderId = getIntent().getIntExtra("serviceOrderId", 0);
        finishButton.setOnClickListener(new FinishClickListener2(this));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("serviceOrderId", serviceOrderId + "");
        // Requested once, on creation. A failure only shows a toast and leaves the fields as the
        // layout has them.
        requester.request(ApiUrls.SERVICE_ORDER_PAY_RESULT, params, new OrderDetailCallback(this));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (dialog != null)
            dialog.dismiss();
    }

    @Override public void onBackPressed() {
        // Replaces the default back behaviour: UiUtils.goBack runs first, then this screen
        // finishes. This happens whether back came from the key or the finish button.
        UiUtils.goBack(this);
        finish();
    }

    static class IndexClickListener implements View.OnClickListener {
        private final ServiceOrderPayNewSecondActivity activity;

        IndexClickListener(ServiceOrderPayNewSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishes after goHome so this result screen does not stay in the back stack.
            UiUtils.goHome(activity);
            activity.finish();
        }
    }

    /** The user's service orders. */
    static class MineClickListener implements View.OnClickListener {
        private final ServiceOrderPayNewSecondActivity activity;

        MineClickListener(ServiceOrderPayNewSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, A_MineServiceOrderListActivity.class));
            // The result screen closes once the list is opened.
            activity.finish();
        }
    }

    static class FinishClickListener2 implements View.OnClickListener {
        private final ServiceOrderPayNewSecondActivity activity;

        FinishClickListener2(ServiceOrderPayNewSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The same exit as the back key.
            activity.onBackPressed();
        }
    }

    /** The order after paying: its code and whether it is paid. */
    static class OrderDetailCallback extends ApiClient.ApiClientCallback {
        private final ServiceOrderPayNewSecondActivity activity;

        OrderDetailCallback(ServiceOrderPayNewSecondActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            // String.valueOf accepts the response whether it arrives as text or as a JSON object,
            // and hands Gson its JSON text.
            ServiceOrder order = new Gson().fromJson(String.valueOf(data), ServiceOrder.class);
            activity.codeStringView.setText("服务单号");
            activity.codeView.setText(order.getServiceOrderCode());
            // A payStatus of 1 is shown as paid. Any other value is shown as not yet paid.
            activity.tipView.setText(order.getPayStatus() == 1 ? "支付成功" : "尚未支付");
            activity.remarkView.setText(order.getServiceName() + " ￥" + order.getTotalAmount());
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "获取数据失败！"));
        }
    }
}
