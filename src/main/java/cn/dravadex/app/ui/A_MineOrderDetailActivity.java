/*
 * Shows one order's details in a list, fetched from the server by the order id in the launching
 * intent. The adapter gets nine item layouts. callService, openComment and cancelOrder pass the
 * current order id on. Cancelling starts another screen with request code 4. A successful cancel
 * returns RESULT_OK to this screen's own caller and closes it, while a successful request-code-2
 * result reloads the details.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.OrderDetailAdapter2;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineOrderDetailActivity extends BaseActivity {
	private ImageView backButton;
	TextView commentView;
	ListView detailList;
	List items = new ArrayList();
	private ApiClient requester;
	OrderDetailAdapter2 detailAdapter;
	String orderId = "0";
	A_LoadingView loadingView;
	LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_mine_order_detail);
			progressDialog = new LoadingDialog(this);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			requester = new ApiClient(this);
			detailList = (ListView) findViewById(R.id.lvMyOrderDetail);
			backButton = (ImageView) findViewById(R.id.ivBack);
			commentView = (TextView) findViewById(R.id.tvComment);
			// getStringExtra returns null when the extra is absent, replacing the "0" default.
			orderId = getIntent().getStringExtra("orderId");
			// 适配器
			List<Integer> layoutIds = new ArrayList<Integer>();
			layoutIds.add(R.layout.a_activity_mine_order_detail_item_first);
			layoutIds.add(R.layout.a_activity_mine_order_detail_item_second);
			layoutIds.add(R.layout.a_activity_mine_order_detail_item_third);
			layoutIds.add(R.layout.a_activity_mine_order_detail_item_fourth);
			layoutIds.add(R.layout.a_activity_mine_order_detail_item_fifth);
			layoutIds.add(R.layout.a_activity_mine_order_detail_item_sixth);
			layoutIds.add(R.layout.a_activity_shopping_checkout_fourth);
			layoutIds.add(R.layout.a_activity_shopping_checkout_fifth);
			layoutIds.add(R.layout.a_activity_mine_order_detail_item_eigth);
			detailAdapter = new OrderDetailAdapter2(this, items, layoutIds);

			detailList.setAdapter(detailAdapter);

			backButton.setOnClickListener(UiUtils.backListener(this));
			loadOrderDetail();
		}
	}
	
	/**
	 * 加载订单详情页
	 */
	void loadOrderDetail(){
		// 访问订单详细Url
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		requester.request(ApiUrls.GET_ORDER_DETAIL, params, new OrderDetailLoadCallback(this));
	}

	void showLoadError(String message) {
		detailList.setVisibility(View.GONE);
		loadingView.showError(message, new OrderDetailRetryListener(this));
	}

	public final void callService() {
		// String.valueOf turns a null orderId into the text "null".
		UiUtils.callService(this, new StringBuilder(String.valueOf(orderId)).toString());
	}

	public final void openComment(int commentType) {
		UiUtils.openComment(this, new StringBuilder(String.valueOf(orderId)).toString(), new StringBuilder(String.valueOf(commentType)).toString());
	}

	public final void cancelOrder() {
		Intent intent = new Intent(A_MineOrderDetailActivity.this,
				A_MineOrderCancleActivity.class);
		String orderId = this.orderId + "";
		intent.putExtra("orderId", orderId);
		// The result comes back to onActivityResult under request code 4.
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				// Passes the successful cancel on to whichever screen started this one for a
				// result.
				this.setResult(RESULT_OK);
				finish();
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			loadOrderDetail();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null)
			progressDialog.dismiss();
	}

}
