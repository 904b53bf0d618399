/*
 * Pays a service order. It loads the order's pay information from the server, lets the user offset
 * the amount with points and with account balance, takes an optional typed amount and the pay
 * password, and submits the payment. payOrder(1) only fetches pay information through
 * requestPayInit; PayInitCallback fills the screen and stores the parsed order. payOrder(2)
 * submits the payment and relies on that stored order. PayCallback either goes straight to the
 * result screen or, when something is left to pay, runs an Alipay payment on a background thread,
 * confirms it with the server and then opens the result screen. needRefresh carries an unfinished
 * Alipay attempt over to the next onResume, which fetches the pay information again.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.view.MotionEvent;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import org.json.JSONObject;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.entity.ServiceOrder;

import java.util.HashMap;

/**
 *
 * 服务单支付(新)
 */
public class ServiceOrderPayNewActivity extends BaseActivity implements View.OnClickListener{

    private TextView backView, titleView;
    TextView serviceNameView, serviceAddressView, serviceMobileView, orderCodeView, orderTimeView,
            useScoreView, payAmountView,pwdHintView,payAmtView;
    EditText priceEdit, pwdEdit,cashEdit;
    ToggleButton useScoreToggle, payAmountToggle;
    private Button payButton;
    LinearLayout discountLayout,inputCashLayout;
    ScrollView contentScroll;
    View useScoreLayout, payAmountLayout, useScoreDivider;

    A_LoadingDialog dialog;
    A_LoadingView loadingView;
    private ApiClient requester;

    /**
     * Sent as RequestAction with every pay information request. Nothing in this class changes it.
     */
    String requestAction = "PayInit";

    AppApplication app;

    /**
     * Set by markNeedRefresh after an unfinished Alipay payment. onResume clears it and reloads.
     */
    boolean needRefresh = false;
    private RelativeLayout cashRow;
    protected InputMethodManager inputMethodManager;
    private String sourceActivity;
    private String serviceId;
    private int serviceOrderId;

    /**
     * Flags of 0 or 1, set from the two toggles and sent as text with both kinds of request.
     */
    int useScore = 0, useAccount = 0;

    /**
     * Filled from the password field in onClick just before payOrder(2) sends it encrypted.
     */
    String payWord = "";

    /**
     * The amount sent as ServiceTotalAmt. It starts as the intent's value and becomes the server's
     * total after each pay information load. It takes the typed amount when the user presses pay
     * with the price field filled.
     */
    String payAmount;

    /**
     * 获取订单支付信息
     */
    final void requestPayInit() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("serviceId", serviceId);
        params.put("serviceOrderId", serviceOrderId + "");
        params.put("isUseScore", useScore + "");
        params.put("isUseAccount", useAccount + "");
        // When the intent carried no amount, concatenation sends the text "null" here.
        params.put("ServiceTotalAmt", payAmount + "");
        params.put("RequestAction", requestAction);

        requester.request(ApiUrls.SERVICE_ORDER_PAY_INIT, params, new PayInitCallback(this));
    }

    /**
     * 支付，action为1时只获取支付信息
     */

    final void payOrder(int action) {

        // Action 1 ignores the password and the stored order. Any other value pays and reads
        // serviceOrder, so it may only run after a pay information load has succeeded.
        if(action == 1) {
            requestPayInit();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("serviceId", serviceOrder.getServiceId() + "");
            // The password is encrypted with StringUtils.encrypt before it is put into the
            // request.
            params.put("payWord", StringUtils.encrypt(payWord));
            params.put("serviceOrderId", serviceOrder.getServiceOrderId() + "");
            params.put("isUseScore", useScore + "");
            params.put("isUseAccount", useAccount + "");
            params.put("ServiceTotalAmt", payAmount);

            requester.request(ApiUrls.SERVICE_ORDER_PAY, params, new PayCallback(this));
        }
    }

    /**
     * 隐藏内容并显示加载失败提示，点击可重试
     */
    static void showLoadFailure(ServiceOrderPayNewActivity activity, String message) {
        // The content is hidden so that only the loading view's message and its retry action
        // remain.
        activity.contentScroll.setVisibility(View.GONE);
        RetryClickListener retryListener = new RetryClickListener(activity);
        activity.loadingView.showNoData(message, retryListener);
    }

    /**
     * 返回本页时重新获取支付信息
     */
    static void markNeedRefresh(ServiceOrderPayNewActivity activity) {
        // Only sets the flag. The reload happens in the next onResume, after the user comes back
        // to this screen.
        activity.needRefresh = true;
    }

    ServiceOrder serviceOrder;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the activity is already finishing when super.onCreate returns, no views, listeners or
        // requests are set up.
        if (isFinishing()) {
            return;
        }
        super.setContentView(R.layout.activity_service_order_pay_new);

        // Keeps the keyboard from opening on its own when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog = new A_LoadingDialog(this);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        contentScroll = (ScrollView) findViewById(R.id.llAll);
        payAmtView = (TextView) findViewById(R.id.tvPayAmt);
        serviceMobileView = (TextView) findViewById(R.id.tvServiceMobile);
        requester = new ApiClient(this);
        app = (AppApplication) this.getApplication();

        backView = (TextView) findViewById(R.id.tvBack);

        titleView = (TextView) findViewById(R.id.tvHead);
        serviceNameView = (TextView) findViewById(R.id.tvServiceName);
        serviceAddressView = (TextView) findViewById(R.id.tvServiceAddress);
        orderCodeView = (TextView) findViewById(R.id.tvServiceOrderCode);
        orderTimeView = (TextView) findViewById(R.id.tvServiceOrderTime);
        priceEdit = ((EditText) findViewById(R.id.etServicePrice));

        useScoreView = (TextView) findViewById(R.id.tvUseScore);
        useScoreToggle = (ToggleButton) findViewById(R.id.tbUseScore);

        payAmountView = (TextView) findViewById(R.id.tvPayAmount);
        payAmountLayout = (LinearLayout) findViewById(R.id.llPayAmount);
        payAmountToggle = (ToggleButton) findViewById(R.id.tbPayAmount);

        pwdEdit = (EditText) findViewById(R.id.etPwd);
        payButton = (Button) findViewById(R.id.btnPay);

        useScoreLayout = (LinearLayout) findViewById(R.id.llUseScore);
        useScoreDivider = (View) findViewById(R.id.vUseScore);

        discountLayout = (LinearLayout) findViewById(R.id.llDiscount);
        pwdHintView = (TextView) findViewById(R.id.tvHitPaypwd);
        cashEdit = (EditText) findViewById(R.id.etServiceCash);
        cashRow = (RelativeLayout) findViewById(R.id.rlServiceCash);
        inputCashLayout = (LinearLayout) findViewById(R.id.llInputCash);

        // CashClickListener uses this manager to raise the keyboard for the cash field.
        inputMethodManager = (InputMethodManager) cashEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        sourceActivity = getIntent().getStringExtra("activity");

        serviceId = getIntent().getStringExtra("serviceId");
        serviceOrderId = getIntent().getIntExtra("serviceOrderId", 0);
        payAmount = getIntent().getStringExtra("payAmount");

        // Callers from New_ServiceShopActivity pass its simple class name as "activity" and get
        // the scan-to-pay title. Any other value, or none, gets the plain pay title.
        if (sourceActivity != null && sourceActivity.equals(New_ServiceShopActivity.class.getSimpleName()))
            titleView.setText("扫码支付");
        else
            titleView.setText("支付");

        backView.setOnClickListener(UiUtils.getBackClickListener(this));
        priceEdit.setOnTouchListener(new AmountTouchListener(this));
        cashRow.setOnClickListener(new CashClickListener(this));
        useScoreToggle.setOnClickListener(new UseScoreClickListener(this));
        payAmountToggle.setOnClickListener(new PayAmountClickListener(this));
        payButton.setOnClickListener(new PayClickListener(this));

        // The first pay information load. The content stays behind the loading view until
        // PayInitCallback shows it.
        payOrder(1);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSure:
                //验证密码
                payWord = pwdEdit.getText().toString();
                // Rejects both an empty field and the literal hint text.
                if (StringUtils.isEmpty(payWord) || payWord.equals("输入支付密码")) {
                    UiUtils.showToast(this, "请输入支付密码");
                    return;
                }
                payOrder(2);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open cash panel and is consumed there. Only when the panel is
        // hidden does back leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && inputCashLayout.isShown()) {
            inputCashLayout.setVisibility(View.GONE);
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before reloading, so one unfinished payment triggers exactly one reload.
        if (needRefresh) {
            needRefresh = false;
            payOrder(1);
        }
    }

    static class RetryClickListener implements View.OnClickListener {
        private final ServiceOrderPayNewActivity activity;

        RetryClickListener(ServiceOrderPayNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Shows the loading state again while the retried request runs.
            activity.loadingView.showLoading();
            activity.payOrder(1);
        }
    }

    /** Touching the amount closes the cash panel's keyboard. */
    static class AmountTouchListener implements View.OnTouchListener {
        private final ServiceOrderPayNewActivity activity;

        AmountTouchListener(ServiceOrderPayNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            activity.inputCashLayout.setVisibility(View.GONE);
            // Returning false leaves the touch to the price field, so it still takes focus and
            // places the cursor.
            return false;
        }
    }

    /** The cash row opens the panel to type the amount. */
    static class CashClickListener implements View.OnClickListener {
        private final ServiceOrderPayNewActivity activity;

        CashClickListener(ServiceOrderPayNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.inputCashLayout.setVisibility(View.VISIBLE);
            activity.cashEdit.requestFocus();
            activity.inputMethodManager.showSoftInput(activity.cashEdit, 0);
        }
    }

    /** Points toward the amount: asks the pay info again. */
    static class UseScoreClickListener implements View.OnClickListener {
        private final ServiceOrderPayNewActivity activity;

        UseScoreClickListener(ServiceOrderPayNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The toggle's new state goes out with a fresh pay information load, so the amounts
            // shown follow it. That load also resets payAmount and the price field to the server's
            // total.
            activity.useScore = activity.useScoreToggle.isChecked() ? 1 : 0;
            activity.payOrder(1);
        }
    }

    /** The balance toward the amount: asks the pay info again. */
    static class PayAmountClickListener implements View.OnClickListener {
        private final ServiceOrderPayNewActivity activity;

        PayAmountClickListener(ServiceOrderPayNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Works like the points toggle, for the balance flag.
            activity.useAccount = activity.payAmountToggle.isChecked() ? 1 : 0;
            activity.payOrder(1);
        }
    }

    /** Pays the typed amount (else the order's) with the pay password (onClick of btnSure). */
    static class PayClickListener implements View.OnClickListener {
        private final ServiceOrderPayNewActivity activity;

        PayClickListener(ServiceOrderPayNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String amount = activity.priceEdit.getText().toString().trim();
            // The amount is trimmed first. An empty price field keeps the last amount.
            if (!StringUtils.isEmpty(amount))
                activity.payAmount = amount;
            // Routes through onClick with the btnSure view, so the password check and payOrder(2)
            // run from one place.
            activity.onClick(activity.findViewById(R.id.btnSure));
        }
    }

    /** The order to pay: merchant, code, time, amount, and what points and balance take off. */
    static class PayInitCallback extends ApiClient.ApiClientCallback {
        private final ServiceOrderPayNewActivity activity;

        PayInitCallback(ServiceOrderPayNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            JSONObject body = (JSONObject) data;
            // Gson maps the response's JSON text onto ServiceOrder. PayCallback and showResult
            // read this object later.
            activity.serviceOrder = new Gson().fromJson(body.toString(), ServiceOrder.class);
            activity.serviceNameView.setText(activity.serviceOrder.getServiceName());
            activity.serviceAddressView.setText(activity.serviceOrder.getServiceAddress());
            activity.serviceMobileView.setText(activity.serviceOrder.getServiceMobile());
            activity.orderCodeView.setText(activity.serviceOrder.getServiceOrderCode());
            activity.orderTimeView.setText(activity.serviceOrder.getOrderTime());
            activity.payAmount = String.valueOf(activity.serviceOrder.getTotalAmount());
            activity.priceEdit.setText(activity.payAmount);
            // Any amount missing from the response is shown as 0.0, through optDouble's default.
            activity.useScoreView.setText("积分抵扣：￥" + body.optDouble("scoreAmount", 0));
            activity.payAmountView.setText("余额支付：￥" + body.optDouble("accountAmount", 0));
            activity.payAmtView.setText("还需支付：￥" + body.optDouble("remain", 0));
            activity.loadingView.setVisibility(View.GONE);
            activity.contentScroll.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            // Falls back to a fixed load-failed message and offers a retry.
            showLoadFailure(activity, StringUtils.defaultIfEmpty(error.getMessage(), "获取数据失败！"));
        }
    }

    /**
     * What points and balance don't cover is paid through Alipay (its link from the server); the
     * order is paid once Alipay answers "9000" and the server has the pay number; then the result page.
     */
    static class PayCallback extends ApiClient.ApiClientCallback {
        private final ServiceOrderPayNewActivity activity;

        PayCallback(ServiceOrderPayNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            final JSONObject body = (JSONObject) data;
            // When nothing is left to pay (remain missing, zero or negative), the code goes
            // straight to the result screen.
            if (body.optDouble("remain", 0) <= 0) {
                showResult(activity);
                return;
            }
            // PayTask.payV2 blocks until Alipay returns, so it runs on a new thread. The outcome
            // is handled back on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only resultStatus is read from the map Alipay returns.
                    final String status = new PayTask(activity).payV2(body.optString("payLink"), true).get("resultStatus");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!"9000".equals(status)) {
                                UiUtils.showToast(activity, "支付未完成");
                                // Any status other than 9000 counts as not paid. The pay
                                // information is fetched again when the screen next resumes.
                                markNeedRefresh(activity);
                                return;
                            }
                            HashMap<String, String> params = new HashMap<String, String>();
                            // The server is asked to confirm the payment with the order id and the
                            // payOrderID from the pay response.
                            params.put("serviceOrderId", activity.serviceOrder.getServiceOrderId() + "");
                            params.put("payOrderID", body.optString("payOrderID"));
                            activity.requester.request(ApiUrls.SERVICE_ORDER_PAY_RESULT, params, new ApiClient.ApiClientCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    showResult(activity);
                                }
                            });
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "支付失败"));
        }

        static void showResult(ServiceOrderPayNewActivity activity) {
            activity.startActivity(new Intent(activity, ServiceOrderPayNewSecondActivity.class)
                    .putExtra("serviceOrderId", activity.serviceOrder.getServiceOrderId()));
            // Finishes so that this pay screen is not left beneath the result screen.
            activity.finish();
        }
    }
}
