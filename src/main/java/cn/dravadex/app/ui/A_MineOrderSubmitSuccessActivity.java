/*
 * Shows the result screen after an order is submitted or paid, or after a recharge, and fills its
 * text from a CheckoutData object held in payment. That object comes from the "paymentResult"
 * bundle in one of three ways: directly under "payment"; under "payResult" when a non-zero source
 * is given; or fetched from the server by order id, after which OrderPaymentQueryCallback stores
 * it and calls updateView. updateView reads the shared payment and source fields, so both must be
 * set before it runs. The hardware back key is swallowed, so leaving goes through the click
 * listeners, and each of them finishes the activity.
 */
package cn.dravadex.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.entity.CheckoutData;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 订单提交成功界面
 */
public class A_MineOrderSubmitSuccessActivity extends BaseActivity {
	private TextView finishView,homeView,headTitleView,orderTagView,paymentInfoView,orderListView,shopCartInfoView;
	private LinearLayout warmTipLayout;
	private TextView warmTitleView,warmContextView,warmNoteView;
	private Button shoppingCartButton;
	/**
	 * Only picks the header title in onCreate; it does not change what updateView shows.
	 */
	private boolean isPayFinish;
	/**
	 * Stays null until one of the three sources fills it; updateView treats null as nothing to
	 * show and hides the order views.
	 */
	CheckoutData payment;
	/**
	 * Read from the bundle only when it has no "payment" object; 0 shows the order details, any
	 * other value shows only the recharge amount.
	 */
	private int source = 0;  //默认值为订单提交来源

	/**
	 * Rebuilds every payment-dependent view from payment and source, so it can be called again
	 * whenever payment is replaced.
	 */
	final void updateView(){
		//警醒温馨提示
		if (payment != null){
			// An empty warm title hides the whole tip block, even when the context and note have
			// text.
			if (StringUtils.isEmpty(payment.getWarmTitle())) {
				warmTipLayout.setVisibility(View.GONE);
			} else {
				warmTipLayout.setVisibility(View.VISIBLE);
				warmTitleView.setText(payment.getWarmTitle());
				warmContextView.setText(payment.getWarmContext());
				warmNoteView.setText(payment.getWarmNote());
			}
			orderTagView.setVisibility(View.VISIBLE);
			paymentInfoView.setVisibility(View.VISIBLE);
			orderTagView.setText(payment.getOrderTag());
			if(source == 0){
				//订单提交来源
				String content = "订单号：" + payment.getOrderId() + "\n" +
						"总金额：" + payment.getTotalAmount();
				// Order id and total are always listed; paid, payable and pay-type lines are added
				// only when their values are non-empty, so the payable line may be missing.
				if (!StringUtils.isEmpty(payment.getPaidAmount())) 
					content += "\n" + "已付金额：" + payment.getPaidAmount();
				if (!StringUtils.isEmpty(payment.getPayableAmount())) 
					content += "\n" + "应付金额：" + payment.getPayableAmount();
				if (!StringUtils.isEmpty(payment.getPayType())) 
					content += "\n" + "支付方式：" + payment.getPayType();
				SpannableStringBuilder spb = new SpannableStringBuilder(content);
				if(content.indexOf("应付金额：") >= 0){
					//有应付金额限制显示颜色   否则不用限制颜色
					int indexStart = content.indexOf("应付金额：") + 5;  //从应付金额：后面开始限制颜色   start位置
					int indexEnd = 0; //end位置
					// The pay-type line always comes after the payable line when both exist, so
					// its label marks where the amount ends; without it the colour runs to the end
					// of the text.
					if(content.indexOf("支付方式：") >= 0)
						indexEnd = content.indexOf("支付方式：");  //到支付方式：前面结束限制颜色   end位置
					else
						indexEnd = content.length();
					ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(233, 70, 67));
					spb.setSpan(span, indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				paymentInfoView.setText(spb);
			}else {
				// The recharge path shows only the recharge amount, with no order id or totals.
				paymentInfoView.setText("充值金额：" + payment.getRechargeAmount());
			}
			if (payment.getShopCartCount() > 0){
				shopCartInfoView.setVisibility(View.VISIBLE);
				String cartText = "购物车还有" + payment.getShopCartCount() + "件商品";
				int cartCount = payment.getShopCartCount();
				SpannableStringBuilder spb = new SpannableStringBuilder(cartText);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(168, 29, 33));
				// "购物车还有" is 5 characters, so the number starts at index 5; a count of 12 colours
				// indexes 5 to 7, which is exactly "12".
				spb.setSpan(span, 5, String.valueOf(cartCount).length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				shopCartInfoView.setText(spb);
				shoppingCartButton.setVisibility(View.VISIBLE);
				// Each call sets a fresh listener, replacing any earlier one.
				shoppingCartButton.setOnClickListener(new SubmitSuccessCartClickListener(this));
			}else {
				shopCartInfoView.setVisibility(View.GONE);
				shoppingCartButton.setVisibility(View.GONE);
			}
		} else {
			// The warm tip block is not touched here and keeps whatever visibility it had.
			orderTagView.setVisibility(View.GONE);
			paymentInfoView.setVisibility(View.GONE);
			shopCartInfoView.setVisibility(View.GONE);
			shoppingCartButton.setVisibility(View.GONE);
		}
	}
	
	A_LoadingDialog progressDialog;
	private ApiClient httpClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before the layout is set if the activity is already finishing, so no views are
		// looked up.
		if(isFinishing()) return;
		setContentView(R.layout.a_activity_mine_order_submit_success);
        headTitleView = (TextView)findViewById(R.id.tvHead);
        finishView = (TextView) this.findViewById(R.id.tvFinish);
        httpClient = new ApiClient(this);
        
		progressDialog = new A_LoadingDialog(this);
		homeView = (TextView) this.findViewById(R.id.tvHome);
		orderTagView = (TextView) this.findViewById(R.id.tvOrderTag);
		orderListView = (TextView) this.findViewById(R.id.tvOrderList);
		paymentInfoView = (TextView) this.findViewById(R.id.tvPaymentInfo);
		shopCartInfoView = (TextView) this.findViewById(R.id.tvShopCartInfo);
		shoppingCartButton = (Button) this.findViewById(R.id.btnShoppingCart);
		warmTipLayout = (LinearLayout) this.findViewById(R.id.llWarmTip);
		warmTitleView = (TextView) this.findViewById(R.id.tvWarmTitle);
		warmContextView = (TextView) this.findViewById(R.id.tvWarmContext);
		warmNoteView = (TextView) this.findViewById(R.id.tvWarmNote);
		
		isPayFinish = getIntent().getBooleanExtra("isPayFinish", false);
		
		if (isPayFinish) {
			headTitleView.setText("支付成功");
		}
		else {
			headTitleView.setText("提交成功");
		}
		
        finishView.setOnClickListener(new SubmitSuccessFinishClickListener(this));
        
        //返回首页按钮事件
        homeView.setOnClickListener(new SubmitSuccessHomeClickListener(this));
        
        //订单列表按钮事件
        orderListView.setOnClickListener(new SubmitSuccessOrderListClickListener(this));
        
		// With no bundle, nothing is filled in and the views keep their layout defaults.
		Bundle b = getIntent().getBundleExtra("paymentResult");
		if (b != null) {
			payment = (CheckoutData)b.getSerializable("payment");
			if(payment != null) {
				updateView();
			} else {
				// A missing or zero order id sends no request, so the screen stays unfilled.
				int orderId = b.getInt("orderId", 0);
				source = b.getInt("source", 0);
				if(source == 0) {
					if(orderId > 0){
						HashMap<String, String> params = new HashMap<String, String>();
        				// Reads the same order id again from the intent rather than reusing
        				// orderId.
        				int orderNo = getIntent().getBundleExtra("paymentResult").getInt("orderId", 0);
						params.put("orderId", String.valueOf(orderNo));
						httpClient.request(ApiUrls.ORDER_QUERY, params, new OrderPaymentQueryCallback(this));
					}
				}
				else {
					// If "payResult" is also missing, payment is null and updateView hides the
					// order views.
					payment = (CheckoutData) b.getSerializable("payResult");
					updateView();
				}
			}
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog along with the activity if it is still showing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	//屏蔽物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returning true consumes the back key, so it never reaches the default handling
				// that would close the screen.
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/** The order's summary as the server has it. */
	static class OrderPaymentQueryCallback extends ApiClient.ApiClientCallback {
		private final A_MineOrderSubmitSuccessActivity activity;

		OrderPaymentQueryCallback(A_MineOrderSubmitSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			// Replaces payment with the parsed server reply; source is still 0 here, because the
			// request is only made on that path.
			activity.payment = new Gson().fromJson(data.toString(), CheckoutData.class);
			activity.updateView();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// Shows the error's own message, or a fixed fallback when that message is empty.
			UiUtils.showToast(activity, StringUtils.isEmpty(error.getMessage()) ? "获取订单信息失败！" : error.getMessage());
		}
	}

	static class SubmitSuccessFinishClickListener implements View.OnClickListener {
		private final A_MineOrderSubmitSuccessActivity activity;

		SubmitSuccessFinishClickListener(A_MineOrderSubmitSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class SubmitSuccessHomeClickListener implements View.OnClickListener {
		private final A_MineOrderSubmitSuccessActivity activity;

		SubmitSuccessHomeClickListener(A_MineOrderSubmitSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the home screen first, then finishes so this screen is not left under it.
			UiUtils.goHome(activity);
			activity.finish();
		}
	}

	static class SubmitSuccessOrderListClickListener implements View.OnClickListener {
		private final A_MineOrderSubmitSuccessActivity activity;

		SubmitSuccessOrderListClickListener(A_MineOrderSubmitSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			UIHelper.showMineOrderListActivity(activity);
			activity.finish();
		}
	}

	static class SubmitSuccessCartClickListener implements View.OnClickListener {
		private final A_MineOrderSubmitSuccessActivity activity;

		SubmitSuccessCartClickListener(A_MineOrderSubmitSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			UIHelper.showShoppingcartActivity(activity);
			activity.finish();
		}
	}
}
