/*
 * Cashier flow. initViews reads orderId and orderCode, taken from the launching URI's query or
 * from intent extras, and registers a receiver for "WXPay" broadcasts. onCreate then requests the
 * available pay companies. Picking one sets payType and requests pay info, and the reply starts
 * the SDK that matches that type. Each SDK reports back by a different route: onActivityResult,
 * PayResultReceiver, or a PayHandler message posted from a worker thread. Every success route
 * calls requestPaySuccess with payParams. The three request fields let the shared
 * MApiRequestHandler callbacks tell replies apart by identity. Every exit goes through
 * onBackPressed, which returns "payReturn" to the caller.
 */
package cn.dravadex.app.modules.order.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.Conf;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.PayChannelDialog;
import cn.dravadex.app.modules.order.model.PaymentItemEntity;

import com.alipay.sdk.app.PayTask;
import com.example.cmbsignnetpay.CmbSignPay;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台
 * 
 */
public class A_ShoppingPaymentActivity extends BaseActivity implements MApiRequestHandler{
    // 可支持的支付公司列表
    private List<PaymentItemEntity> payCompanies = new ArrayList<PaymentItemEntity>();
    /**
     * Created when the company list arrives; onDestroy and onResume read it.
     */
    private PayChannelDialog payChannelDialog;
    private String orderId = "";
    private String price = "";
    /**
     * Holds {payLink, payOrderID, payTn} from the pay reply. It is stored before an SDK starts so
     * that the result routes can send payOrderID.
     */
    private String[] payParams = null;// 当前支付订单相关信息
    /**
     * Set from the chosen company's payId; selects the launch branch in onRequestFinish.
     */
    int payType = 0;// 支付类型
    private String orderCode = "";
    private PayResultReceiver payResultReceiver;
    /**
     * Request code given to CmbSignPay, used in onActivityResult to recognise its result.
     */
    private final int requestCode = 1111;
    /**
     * Cleared by the first requestPay, so later channel taps send nothing while it stays false.
     */
    public boolean canPay = true;
    private MApiRequest payCompanyRequest;//可支持的支付公司列表请求
    private MApiRequest payRequest;//支付请求
    private MApiRequest paySuccessRequest;//支付成功请求

    /**
     * Set to -1 only after the pay-success request returns; onBackPressed turns that into
     * payReturn "1".
     */
    private int payResult = 0;
    
    /**
     * Many failure paths call onBackPressed, some of them one after another; this flag makes sure
     * the result is set and finish is called only once.
     */
    private boolean finished = false;//是否已经关闭了页面
    
    // 加载信息框
    private A_LoadingDialog progressDialog;

    /**
     * Receives the result posted by WxPayRunnable and runs on the main looper.
     */
    Handler handler = new PayHandler(this);
    
    //wx支付结果
    boolean waitingForWxPay = false;

    /**
     * 显示支持的支付公司列表框
     * @param payCompanys
     */
    private void showPayChannelDialog(List<PaymentItemEntity> payCompanys) {
        payChannelDialog = new PayChannelDialog(mContext, payCompanys,
                // 点击支持的支付公司的事件监听
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // With no companies to choose from, a tap closes the cashier instead of
                        // indexing into an empty list.
                        if (payCompanies == null || payCompanies.size() == 0) {
                            onBackPressed();
                            return;
                        }

                        // The position indexes the same list that was passed to the dialog.
                        PaymentItemEntity payCompany = payCompanies.get(position);
                        payType = payCompany.getPayId();

                        requestPay();
                    }
                });
        payChannelDialog.show();
    }
    /**
     * 请求标记支付成功
     *
     * @param params 支付信息，第二项为支付单号
     */
    private void requestPaySuccess(String[] params) {
        // With null params nothing is posted and the page stays open.
        if(params != null){
            HashMap<String, Object> htParamMap = new HashMap<String, Object>();
            htParamMap.put("orderId", orderId);
            htParamMap.put("orderCode", orderCode);
            // params[1] is the payOrderID taken from the pay reply.
            htParamMap.put("payOrderID", params[1]);
            paySuccessRequest = MApiHelper.mapiPostMap(mContext,"/payment/paysuccess_1_0.ashx", htParamMap);
            mapiService().exec(paySuccessRequest, this);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        progressDialog=new A_LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog while a request is running.
        progressDialog.setCancelable(false);

        payResultReceiver = new PayResultReceiver();
        // From API 33 the flag is passed so the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(payResultReceiver, new IntentFilter("WXPay"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(payResultReceiver, new IntentFilter("WXPay"));

        // 读取传递过来的数据
        Intent intent = getIntent();
        // A launch URI takes priority over extras. In that case price is left empty, so the result
        // page gets "".
        Uri data = intent.getData();
        if (data != null) {
            orderId = data.getQueryParameter("orderId");
            orderCode = data.getQueryParameter("orderCode");
            price = "";
        } else {
            orderId = intent.getStringExtra("orderId");
            orderCode = intent.getStringExtra("orderCode");
            price = intent.getStringExtra("price");
        }
    }

    /**
     * 获取支持支付的公司列表
     */
    private void requestPayCompanies() {
        HashMap<String, Object> htParamMap = new HashMap<String, Object>();
        htParamMap.put("orderId", orderId);
        // Sends "1" or "2" depending on IntentUtils.isInstalled.
        htParamMap.put("IsInstalled", IntentUtils.isInstalled(getApplicationContext()) ? "1" : "2");
        payCompanyRequest = MApiHelper.mapiPostMap(mContext,"/payment/getpaycompany_5_0.ashx", htParamMap);
        mapiService().exec(payCompanyRequest, this);
    }

    /**
     * 请求获取支付流水号
     */
    final void requestPay() {
        if(canPay){
            canPay = false;
            HashMap<String, Object> htParamMap = new HashMap<String, Object>();
            htParamMap.put("payId", payType+"");
            htParamMap.put("orderID", orderId);
            htParamMap.put("orderCode", orderCode);
            payRequest = MApiHelper.mapiPostMap(mContext,"/payment/pay_1_0.ashx",htParamMap);
            mapiService().exec(payRequest, this);
        }
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        //支持支付的公司列表
        if(request == payCompanyRequest || request == payRequest || request == paySuccessRequest){
            if (!isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int total, int current) {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse rsp) {
        //支持支付的公司列表
        if(request == payCompanyRequest || request == payRequest || request == paySuccessRequest){
            progressDialog.dismiss();
            showToast(rsp.message().content());
            onBackPressed();
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse rsp) {
        JSONObject jsonResult = (JSONObject) rsp.result();

        //支持支付的公司列表
        if (request == payCompanyRequest) {
            progressDialog.dismiss();

            // 显示数据
            if (!StringUtils.isEmpty(jsonResult.optString("body"))) {
                payCompanies.clear();
                try {
                    payCompanies.addAll(PaymentItemEntity.parseList(jsonResult.optString("body")));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPayChannelDialog(payCompanies);
            } else {
                showToast("加载数据失败");
                onBackPressed();
            }
            //当前支付订单
        } else if(request == payRequest){
            // 停止加载
            progressDialog.dismiss();
            if (!(StringUtils.isEmpty(jsonResult.optString("body")))) {
                // Starts as an empty object, so an unparsable body yields empty strings in params
                // instead of an exception.
                JSONObject objPayInfo = new JSONObject();
                try {
                    objPayInfo = NBSJSONObjectInstrumentation.init(jsonResult.optString("body"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String[] params = {objPayInfo.optString("payLink"), objPayInfo.optString("payOrderID"),objPayInfo.optString("payTn")};
                if (params == null) {
                    return;
                }

                //判断支付方式
                if(payType == 8){
                    // This branch passes params[2], the payTn value, to the pay plugin together
                    // with Conf.UNIONPAY_MODE.
                    payParams = params;
                    IntentUtils.startPayPlugin(this, params[2], Conf.UNIONPAY_MODE);
                } else if(payType == 13){
                    String link = objPayInfo.optString("payLink");
                    // payV2 is called on a new thread, and its result returns to the main thread
                    // through handler.
                    Runnable payRunnable = new WxPayRunnable(this,link,params);
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if(payType == 14){//微信支付
                    payParams = params;
                    // For this type, params[0] (payLink) carries a JSON text holding the WeChat
                    // request fields.
                    String prepayId = payParams[0];

                    if (StringUtils.isEmpty(prepayId)) {
                        showToast("支付异常");
                        onBackPressed();
                    } else {
                        try {
                            JSONObject json = NBSJSONObjectInstrumentation.init(prepayId);

                            // All seven fields must be non-empty. If any one is missing, a toast
                            // is shown and the page stays open so another channel can be tried.
                            if (StringUtils.isEmpty(json.optString("appid")) ||
                                    StringUtils.isEmpty(json.optString("partnerid")) ||
                                    StringUtils.isEmpty(json.optString("prepayid")) ||
                                    StringUtils.isEmpty(json.optString("package")) ||
                                    StringUtils.isEmpty(json.optString("noncestr")) ||
                                    StringUtils.isEmpty(json.optString("timestamp")) ||
                                    StringUtils.isEmpty(json.optString("sign")) ){
                                showToast("该订单无法支付，请重新下单");
                            } else {

                                PayReq req = new PayReq();
                                req.appId			= json.optString("appid");
                                req.partnerId		= json.optString("partnerid");
                                req.prepayId		= json.optString("prepayid");
                                req.packageValue	= json.optString("package");
                                req.nonceStr		= json.optString("noncestr");
                                req.timeStamp		= json.optString("timestamp");
                                req.sign			= json.optString("sign");

                                IntentUtils.sendPayReq(req, getApplicationContext());
                                // Set only after the request has been handed off; onResume relies
                                // on it.
                                waitingForWxPay = true;
                            }
                        } catch (Exception e) {
                            showToast("支付异常");
                            onBackPressed();
                        }
                    }
                } else if(payType == 22){
                    payParams = params;
                    // The result comes back to onActivityResult under requestCode.
                    CmbSignPay.startPay((Activity) mContext, requestCode, params[0]);
                }
            } else {
                showToast("支付异常");
                onBackPressed();
            }
        } else if(request == paySuccessRequest){
            if(progressDialog != null)
                progressDialog.dismiss();

            // Marks success, so the closing onBackPressed returns payReturn "1".
            payResult = -1;
            IntentUtils.openPayResult(mContext, orderCode,price,true);
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 支付返回处理
        if(requestCode == this.requestCode){
            if(data != null && data.getBooleanExtra("isSuccess", false)) {
                showToast("支付成功");
                //请求标记支付成功
                requestPaySuccess(payParams);
            }else {
                showToast("支付失败");
                onBackPressed();
            }
        } else if (data == null || data.getExtras() == null) {
            showToast("支付失败");
            onBackPressed();
        } else if (data.getExtras().get("pay_result") != null){
            String strResult = data.getExtras().getString("pay_result");
            if (!StringUtils.isEmpty(strResult)) {
                // 支付成功，请求标记支付成功
                if (strResult.equalsIgnoreCase("success")) {
                    //请求标记支付成功
                    requestPaySuccess(payParams);
                }
                // 支付失败
                else if (strResult.equalsIgnoreCase("fail")) {
                    onBackPressed();
                }
                // 用户取消
                else if (strResult.equalsIgnoreCase("cancel")) {
                    onBackPressed();
                }
            }
        } else {
            showToast("支付失败");
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if(!finished){
            finished = true;
            Intent intent = new Intent();
            // payResult is -1 only after pay success, so the caller sees "1"; every other exit
            // gives "0".
            intent.putExtra("payReturn", payResult == -1 ? "1" : "0");
            setResult(RESULT_OK, intent);

            finish(); 
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_activity_shopping_payment);
        // Makes the content frame's background transparent.
        final FrameLayout xcontainer = (FrameLayout)this.findViewById((android.R.id.content));
        xcontainer.setBackgroundResource(R.color.full_transparent);
        
        // initViews must run first so that orderId is set before requestPayCompanies posts it.
        initViews();
        requestPayCompanies();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null)
            progressDialog.dismiss();

        if(payChannelDialog != null)
            payChannelDialog.dismiss();

        // Pairs with the registration made in initViews.
        unregisterReceiver(payResultReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Back from WeChat with no success broadcast yet: if the channel dialog is not showing,
        // the cashier closes.
        if(waitingForWxPay){
            if(!isFinishing() && !payChannelDialog.isShowing())
                onBackPressed();
        }
    }

    /**
     * 微信支付结果广播接收者
     * 
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Dismissed before any branch runs, so no path leaves the dialog up.
            progressDialog.dismiss();

            //WX支付完成返回
            int code = intent.getIntExtra("errCode", -3);

            switch (code) {
            case 0:
                // Cleared so that onResume does not close the page while the pay-success request
                // is running.
                waitingForWxPay = false;

                showToast("支付成功");
                // 请求标记支付成功
                requestPaySuccess(payParams);
                break;
            case -2:
                showToast("您取消了支付");
                onBackPressed();
                break;
            default:
                onBackPressed();
                break;
            }
        }
    }

    /**
     * 支付宝支付（payType 13）：在子线程用支付链接调起支付，结果连同支付信息交给 handler。
     */
    static class WxPayRunnable implements Runnable {
        private final A_ShoppingPaymentActivity activity;
        private final String link;
        private final String[] params;

        WxPayRunnable(A_ShoppingPaymentActivity activity, String link, String[] params) {
            this.activity = activity;
            this.link = link;
            this.params = params;
        }

        @Override
        public void run() {
            // The second argument is true. The returned map is read for "resultStatus" in
            // PayHandler.
            Map<String, String> result = new PayTask(activity).payV2(link, true);
            // Stored before the message is posted, so handleMessage reads the params of this
            // payment.
            activity.payParams = params;
            activity.handler.sendMessage(activity.handler.obtainMessage(0, result));
        }
    }

    /**
     * 支付宝支付结果：resultStatus 为 9000 时请求标记支付成功，否则提示并关闭收银台。
     */
    static class PayHandler extends Handler {
        private final A_ShoppingPaymentActivity activity;

        PayHandler(A_ShoppingPaymentActivity activity) {
            // Bound to the main looper, so handleMessage can touch views and start requests even
            // though the message is sent from the worker thread.
            super(android.os.Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the map returned by payV2. A missing status is neither "9000" nor "6001"
            // and shows "支付失败".
            String status = ((Map<String, String>) msg.obj).get("resultStatus");
            if ("9000".equals(status)) {
                activity.showToast("支付成功");
                activity.requestPaySuccess(activity.payParams);
            } else {
                activity.showToast("6001".equals(status) ? "您取消了支付" : "支付失败");
                activity.onBackPressed();
            }
        }
    }
}
