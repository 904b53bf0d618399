package cn.dravadex.app.ui;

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
     * Sent as RequestAction on every init request; this class never changes it.
     */
    String requestAction = "PayInit";

    AppApplication app;

    boolean needRefresh = false;
    private RelativeLayout cashRow;
    protected InputMethodManager inputMethodManager;
    private String sourceActivity;
    private String serviceId;
    private int serviceOrderId;

    /**
     * 0/1 flags sent as the strings isUseScore and isUseAccount.
     */
    int useScore = 0, useAccount = 0;

    String payWord = "";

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
        params.put("ServiceTotalAmt", payAmount + "");
        params.put("RequestAction", requestAction);

        requester.request(ApiUrls.SERVICE_ORDER_PAY_INIT, params, new PayInitCallback(this));
    }

    /**
     * 支付，action为1时只获取支付信息
     */

    final void payOrder(int action) {

        if(action == 1) {
            requestPayInit();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("serviceId", serviceOrder.getServiceId() + "");
            // The password is sent encrypted; payWord itself keeps the plain text.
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
        activity.contentScroll.setVisibility(View.GONE);
        RetryClickListener retryListener = new RetryClickListener(activity);
        activity.loadingView.showError(message, retryListener);
    }

    /**
     * 返回本页时重新获取支付信息
     */
    static void markNeedRefresh(ServiceOrderPayNewActivity activity) {
        activity.needRefresh = true;
    }

    ServiceOrder serviceOrder;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the activity is already finishing after super.onCreate, skip the views and the
        // request.
        if (isFinishing()) {
            return;
        }
        super.setContentView(R.layout.activity_service_order_pay_new);

        // Keeps the keyboard closed on entry so the amount fields are not focused at once.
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

        inputMethodManager = (InputMethodManager) cashEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        sourceActivity = getIntent().getStringExtra("activity");

        serviceId = getIntent().getStringExtra("serviceId");
        serviceOrderId = getIntent().getIntExtra("serviceOrderId", 0);
        // If the intent has no amount, init sends the text "null" as ServiceTotalAmt.
        payAmount = getIntent().getStringExtra("payAmount");

        // Shows "扫码支付" only when launched with the simple name of A_ServiceShopActivity as
        // "activity".
        if (sourceActivity != null && sourceActivity.equals(A_ServiceShopActivity.class.getSimpleName()))
            titleView.setText("扫码支付");
        else
            titleView.setText("支付");

        backView.setOnClickListener(UiUtils.getBackClickListener(this));
        priceEdit.setOnTouchListener(new AmountTouchListener(this));
        cashRow.setOnClickListener(new CashClickListener(this));
        useScoreToggle.setOnClickListener(new UseScoreClickListener(this));
        payAmountToggle.setOnClickListener(new PayAmountClickListener(this));
        payButton.setOnClickListener(new PayClickListener(this));

        // The first load fetches pay info only; nothing is paid yet.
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
                // Treats the placeholder text as empty input, in case the hint was stored as the
                // field's text.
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
        // Back first closes an open cash-input panel; only the next press leaves the page.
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
        if (needRefresh) {
            // Cleared before the request so a later resume does not fetch again unless marked
            // anew.
            needRefresh = false;
            payOrder(1);
        }
    }
}
