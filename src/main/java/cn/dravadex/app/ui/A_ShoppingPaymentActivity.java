/*
 * Lets the user pay for an order that has just been submitted. onCreate reads the order details
 * from the intent, binds payItems to the adapter and calls runStep(0), which asks the server for
 * the payment options of a service order or a shopping order. Picking an option goes through
 * applyPayInfo, which fills payId, orderCode, payBankCode and, if needed, orderId, then calls
 * runStep(1) to create a payment order. When the payment screen returns, onActivityResult calls
 * runStep(2) to submit that payment order. Each server reply goes to its own callback object,
 * which holds this activity.
 */
package cn.dravadex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.PaymentAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.AppConfig;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.CheckoutData;
import cn.dravadex.app.entity.PayInfo;
import cn.dravadex.app.entity.PaymentSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单提交完成时支付
 */
public class A_ShoppingPaymentActivity extends BaseActivity {
	private ImageView backView;
	private TextView indexView, mineView;
	String warmTitle, warmContext, warmNote;
	ListView paymentList;
	CheckoutData checkoutData;
	PaymentSummary paymentSummary;
	PaymentAdapter paymentAdapter;
	A_LoadingView loadingView;
	LoadingDialog loadingDialog;
	private ApiClient requester;
	List payItems = new ArrayList();
	String orderId = "";
	String[] payOrderInfo = null;
	int payId = 0;
	private String payBankCode = ""; // 用户选择的银行
	private String orderCode = ""; // 订单号
	int serviceOrderId; // 服务订单ID
	boolean isServiceOrder = false;

	private AppApplication app;
	private int entryType = 0; // 0表示购物订单，1表示服务订单
	int orderType;

	/**
	 * Step 0 loads payment info, but only when orderType is 0; any other orderType makes step 0 do
	 * nothing. Step 1 needs the fields set by applyPayInfo. Every other step value falls through
	 * to the final submission.
	 */
	private void runStep(int step) {
		if (step == 0) {
			// 加载支付信息
			if (orderType == 0) {
				if (isServiceOrder) {
					// 查找服务订单的支付信息
					HashMap params = new HashMap();
					params.put("serviceOrderID", serviceOrderId + "");
					requester.a(ApiUrls.cp, params, new ServicePaymentInfoCallback(this));
				} else {
					// 查找单据信息
					HashMap params = new HashMap();
					params.put("orderId", orderId);
					requester.a(ApiUrls.cq, params, new OrderPaymentInfoCallback(this));
				}
			}
		} else if (step == 1) {
			// 通过接口创建支付单
			HashMap params = new HashMap();
			params.put("orderID", orderId);
			params.put("payId", payId + "");
			params.put("orderCode", orderCode);
			params.put("payBankCode", payBankCode);

			requester.a(ApiUrls.ct, params, new CreatePayOrderCallback(this));
		} else {
			// 创建服务端支付单据
			HashMap params = new HashMap();
			params.put("orderId", orderId);
			params.put("orderCode", orderCode);
			// payOrderInfo must be non-null and hold at least two entries by this point, or this
			// line throws.
			params.put("payOrderID", payOrderInfo[1]);

			requester.a(ApiUrls.cu, params, new PayOrderSubmitCallback(this));
		}
	}

	// 隐藏列表并显示错误信息，可点击重试
	void showError(String msg) {
		paymentList.setVisibility(View.GONE);
		PaymentRetryListener retryListener = new PaymentRetryListener(this);
		loadingView.a(msg, retryListener);
	}

	/**
	 * Entry point when a payment option is chosen. Repeated quick taps and a null item are dropped
	 * before any state changes.
	 */
	public final void applyPayInfo(PayInfo pay) {
		if (app.isDoubleClick())
			return;// 防止快速点击按钮
		if (pay == null)
			return;

		payId = pay.g();
		if (isServiceOrder) {
			// The order code comes from m() for service orders and from c() for shopping orders.
			orderCode = pay.m();
		} else {
			orderCode = pay.c();
		}
		// The orderId from the intent is kept. The pay item's b() value is used only when
		// StringUtils.b(orderId) is true.
		if (StringUtils.b(orderId)) {
			orderId = pay.b() + "";
		}
		payBankCode = pay.h();
		runStep(1);
	}

	/**
	 * 获得onActivityResult的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 100 expects result 10, which submits the payment, or 11, which shows a
		// cancel toast; other results are ignored. Any other request code is read as a
		// "pay_result" extra of success, fail or cancel, compared ignoring case.
		if (requestCode == 100) {
			if (resultCode == 10) {
				runStep(2);
			} else if (resultCode == 11) {
				UiUtils.c((Context) this, "用户取消支付（支付失败）");
			}
		} else {
			// 客户端接收
			if (data != null && data.getExtras() != null
					&& data.getExtras().get("pay_result") != null) {
				String pay_result = data.getExtras().getString("pay_result");
				if (StringUtils.b(pay_result))
					return;

				if (pay_result.equalsIgnoreCase("success")) {
					Map pay_data = new HashMap();
					// The amount comes from the first pay item, with "元" and the fullwidth yen
					// sign removed, so "￥120.00元" becomes "120.00". payItems must not be empty
					// here.
					pay_data.put("orderAmount", ((PayInfo) payItems.get(0))
							.d().replace("元", "").replace("\uffe5", ""));
					com.tendcloud.tenddata.TCAgent.onEvent(A_ShoppingPaymentActivity.this,
							"PostOrderOnlineSuccess", "购物到订单到结算（网银已支付）",
							pay_data);
					// The extra CPA event is sent only when AppConfig.b is set.
					if (AppConfig.b) {
						com.tendcloud.appcpa.TalkingDataAppCpa.onCustEvent2();
					}

					runStep(2);
				} else if (pay_result.equalsIgnoreCase("fail")) {
					UiUtils.c((Context) this, "支付失败！");

				} else if (pay_result.equalsIgnoreCase("cancel")) {
					UiUtils.c((Context) this, "用户取消了支付");

				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Skips all setup if the activity is already finishing, so no request is sent.
		if (!this.isFinishing()) {
			setContentView(R.layout.a_activity_shopping_payment);

			requester = new ApiClient(A_ShoppingPaymentActivity.this);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(false);

			Intent intent = getIntent();
			orderId = intent.getStringExtra("orderId");
			// orderType defaults to 0, so payment info loads unless the intent sets another type.
			orderType = intent.getIntExtra("type", 0);
			warmTitle = intent.getStringExtra("warmTitle");
			warmContext = intent.getStringExtra("warmContext");
			warmNote = intent.getStringExtra("warmNote");
			backView = (ImageView) findViewById(R.id.ivBack);
			indexView = (TextView) findViewById(R.id.tvIndex);
			mineView = (TextView) findViewById(R.id.tvMine);
			paymentList = (ListView) findViewById(R.id.lvPaymentList);
			backView.setOnClickListener(UiUtils.l(A_ShoppingPaymentActivity.this));

			// entryType defaults to 1 here. 1 labels the index link "服务预约", 0 labels it "购物订单",
			// and any other value hides it.
			entryType = getIntent().getIntExtra("entryType", 1);
			isServiceOrder = getIntent().getBooleanExtra("isServiceOrder",
					false);
			serviceOrderId = getIntent().getIntExtra("serviceOrderID", 0);

			if (entryType == 1) {
				indexView.setText("服务预约");
			} else if (entryType == 0) {
				indexView.setText("购物订单");
			} else {
				indexView.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);
			}

			indexView.setOnClickListener(new PaymentIndexClickListener(this));

			mineView.setOnClickListener(new PaymentMineClickListener(this));

			app = (AppApplication) getApplication();

			// The three row layouts are handed to the adapter in this order.
			List template = new ArrayList();
			template.add(R.layout.a_activity_shopping_payment_item_first);
			template.add(R.layout.a_activity_shopping_payment_item_second);
			template.add(R.layout.a_activity_shopping_payment_item_third);
			paymentAdapter = new PaymentAdapter(A_ShoppingPaymentActivity.this,
					payItems, template);
			paymentList.setAdapter(paymentAdapter);

			// Must run last: requester, loadingView and the adapter must already exist when
			// replies arrive.
			runStep(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses the dialog so it does not outlive the activity's window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the back key, so this activity's own navigation replaces the default
		// back handling. Other keys keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// For an entryType other than 0 or 1, the first block picks the navigation: UiUtils.c for
		// service orders, UiUtils.j otherwise. finish() below then also runs. For 0 or 1, only the
		// second block acts.
		if (entryType != 0 && entryType != 1 && isServiceOrder) {
			UiUtils.c((Context) A_ShoppingPaymentActivity.this);
		} else if (entryType != 0 && entryType != 1) {
			UiUtils.j(this);
		}

		if (entryType == 1) {
			UiUtils.c((Context) A_ShoppingPaymentActivity.this);
		} else if (entryType == 0) {
			UiUtils.j(this);
		} else
            finish();

		// Returning true consumes the back key, so the default back handling never runs.
		return true;
	}

	/**
	 * Built when the activity is constructed, so it holds this activity from the start.
	 */
	Handler handler = new PaymentHandler(this);
}
