/*
 * Shows one product's details in a web view, with a bottom bar for adding it to the cart, asking
 * for an arrival notice or supplying missing parameters. onCreate binds the views, then initViews
 * builds the detail page URL from the item id, serialized car model and user id, and loads it.
 * requestItemDetail then asks the API for the same item, with DetailCallback handling the reply.
 * After any RESULT_OK from a started screen both steps run again with hasReturned set, which
 * changes how the back key behaves.
 */
package cn.dravadex.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.YCWebView;

import java.util.HashMap;

import org.json.JSONException;

import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;

/**
 * 商品详细
 */
public class A_MartProductDetailActivity extends BaseActivity {
	AppApplication app;
	private ImageView backImage;
	private TextView titleText;//标题
	TextView chargeText;
	private RelativeLayout addCartLayout;// 底部加入购物车层
	Button addButton;
	Button noAddButton;
	Button notifyButton;
	Button noSellButton;
	Button needParamButton;
	YCWebView webView;
	int itemId;
	private String itemName;
	ApiClient requestClient;
	LoadingDialog loadingDialog;
	private RelativeLayout cartLayout;
	A_Badge cartBadge;
	private A_LoadingView loadingView;

	/**
	 * Once true, the back key leaves the screen instead of walking web history.
	 */
	boolean hasReturned = false;

	/**
	 * Reads the item id and name from the Intent on each call, so running it again after a result
	 * keeps the same item; autoModelId stays 0 when no car model is chosen.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		webView.setLoadingView(loadingView);

		// 购物车
		cartLayout.setOnClickListener(new DetailCartClickListener(this));

		itemId = getIntent().getIntExtra("itemID", 0);
		itemName = getIntent().getStringExtra("itemName");
		int autoModelId = 0;
		if (app.getCarInfo() != null && app.getCarInfo().getAutoModel() != null)
			autoModelId = app.getCarInfo().getAutoModel().getId();

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setTitleView(titleText, "IntroductionHandle.aspx", "商品详细", "商品介绍");

		try {
			// Without a car model the page is not loaded; throwing JSONException sends this case
			// to the same toast as a serialization failure.
			if (app.getCarInfo() == null || app.getCarInfo().getAutoModel() == null)
				throw new JSONException("auto model not selected");
			// The template's $1, $2 and $3 are replaced by item id, car model JSON and user id;
			// e.g. item 42 puts "42" where $1 was.
			String url = ApiUrls.PRODUCT_DETAIL_PAGE
					.replace("$1",itemId + "")
					.replace("$2",
							AutoModelCodec.toJson(app.getCarInfo()
									.getAutoModel()))
					.replace("$3", app.getUserId() + "");
			Log.v("url", url);
			webView.loadUrl(url);

		} catch (JSONException e) {
			e.printStackTrace();
			UiUtils.showToast(this, "未选择车型或车型解析错误");
		}
		backImage.setOnClickListener(new DetailBackClickListener(this));
		chargeText.setOnClickListener(new ChargeClickListener(this, autoModelId));
		// 显示或隐藏底部栏
		if (getIntent().getBooleanExtra("showBottom", true))
			addCartLayout.setVisibility(View.VISIBLE);
		else
			addCartLayout.setVisibility(View.GONE);
		// 加入购物车
		addButton.setOnClickListener(new AddCartClickListener(this));

		// 缺货通知
		notifyButton.setOnClickListener(new DetailNotifyClickListener(this));
		// 需要补充参数
		needParamButton.setOnClickListener(new NeedParamClickListener(this));
	}// end initViews

	private void requestItemDetail() {
		HashMap reqMap = new HashMap();
		// When no car model is set, the request goes out with only itemID.
		try {
			if (app.getCarInfo() == null || app.getCarInfo().getAutoModel() == null)
				throw new JSONException("auto model not selected");
			reqMap.put("autoModel",
					AutoModelCodec.toJson(app.getCarInfo().getAutoModel()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reqMap.put("itemID", itemId + "");
		requestClient.request(ApiUrls.PRODUCT_DETAIL, reqMap,new DetailCallback(this));
	}

	// 加入购物车请求
	final void addToCart() {
		// Adds one unit of the current item; for item 42 the items JSON is
		// [{"itemId":42,"itemCount":1}], sent with the stored cart string and the car model.
		HashMap reqMap = new HashMap();
		String items = "[{\"itemId\":" + itemId + ",\"itemCount\":1}]";
		try {
			reqMap.put("autoModel",
					AutoModelCodec.toJson(app.getCarInfo().getAutoModel()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reqMap.put("shoppingCartString", app.getShoppingCartString());
		reqMap.put("items", items);
		requestClient.request(ApiUrls.ADD_TO_CART, reqMap, new AddCartCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, whatever the request code, reloads both the page and the item data.
		if (resultCode == RESULT_OK) {
			hasReturned = true;
			initViews();
			// 刷新商品详细
			requestItemDetail();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_mart_product_detail);

			cartBadge = (A_Badge) findViewById(R.id.wgt_badge);
			cartLayout = (RelativeLayout) findViewById(R.id.rlShoppingCart);
			loadingDialog = new LoadingDialog(this);
			requestClient = new ApiClient(this);
			app = (AppApplication) getApplication();
			backImage = (ImageView) findViewById(R.id.ivBack);
			chargeText = (TextView) findViewById(R.id.tvCharge);
			titleText = (TextView) findViewById(R.id.tvTitle);
			webView = (YCWebView) findViewById(R.id.webview);
			addCartLayout = (RelativeLayout) findViewById(R.id.rlAddCart);
			addButton = (Button) findViewById(R.id.btnAdd);
			noAddButton = (Button) findViewById(R.id.btnNoAdd);
			notifyButton = (Button) findViewById(R.id.btnNotify);
			noSellButton = (Button) findViewById(R.id.btnNoSell);
			needParamButton = (Button) findViewById(R.id.btnNeedParam);

			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);

			initViews();

			requestItemDetail();

		}// end if
	}// end onCreate

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back walks web history until a result has come back; otherwise it sets result code 1 and
		// finishes. In both cases it returns false without calling super.onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack() && !hasReturned) {
				webView.goBack();// 返回前一个页面
			} else {
				setResult(1);
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// app stays null only when onCreate skipped setup because the activity was finishing, so
		// the badge is updated only after setup.
		if (app != null) {
			cartBadge.setNumber(app.getCartCount());
		}
	}

}
