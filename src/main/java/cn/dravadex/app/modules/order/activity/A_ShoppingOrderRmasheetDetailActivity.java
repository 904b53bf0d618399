/*
 * Shows the service details of one order as an expandable list. onCreate binds the views, attaches
 * the adapter to an empty backing list, and then posts the order id to the order-detail-service
 * endpoint. Replies arrive through the MApiRequestHandler callbacks, which use the full-screen
 * loading view while it is still visible and the loading dialog otherwise. On success, the
 * "autoList" array replaces the list contents and every group is expanded. Group clicks are
 * swallowed so the groups stay open. On failure, the list is hidden and the loading view offers a
 * retry that sends the same request again.
 */
package cn.dravadex.app.modules.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.order.adapter.ShoppingOrderRmasheetAdapter;
import cn.dravadex.app.modules.order.model.ShoppingOrderRmasheetEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class A_ShoppingOrderRmasheetDetailActivity extends BaseActivity implements OnClickListener,MApiRequestHandler {

	private ImageView backButton;
	private TextView titleView;
	private ExpandableListView listView;
	private ShoppingOrderRmasheetAdapter adapter;
	private A_LoadingDialog loadingDialog; 
	private A_LoadingView loadingView;
	/**
	 * Read again from the intent extra on every load, including retries; it is 0 when the extra is
	 * missing.
	 */
	private int orderId;
	/**
	 * The same list instance is handed to the adapter in initList and is refilled in place on each
	 * response, never reassigned.
	 */
	private List<ShoppingOrderRmasheetEntity> items;
	
	/**
	 * 错误重试监听
	 */
	private class ErrorRetryListener implements OnClickListener {

		public ErrorRetryListener() {

		}

		@Override
		public void onClick(View v) {
			// Retrying calls loadOrderDetail again, which rebuilds the request from the intent.
			loadOrderDetail();
		}
	}

	/**
	 * 显示错误消息
	 * @param msg
	 * @param listener 为null则使用默认错误重试监听
	 */
	private void showErrorMessage(String msg, OnClickListener listener) {
		
		// Hides the list so only the loading view's error state is visible.
		listView.setVisibility(View.INVISIBLE);
		
		if (listener == null) {
			listener = new ErrorRetryListener();
		}

		loadingView.showNoData(msg, listener);
	}
	
	/**
	 * 初始化View
	 */
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvHead);
		listView = (ExpandableListView) findViewById(R.id.elv_rmasheet);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		
		loadingDialog = new A_LoadingDialog(this);
	}
	
	/**
	 * 初始化数据列表
	 */
	private void initList(){
		 titleView.setText("服务详情");
		 items = new ArrayList<ShoppingOrderRmasheetEntity>();
		 // Passing null removes the default expand and collapse indicator from each group row.
		 listView.setGroupIndicator(null);
		 adapter = new ShoppingOrderRmasheetAdapter(mContext,
		 		R.layout.activity_shoppingorder_rmasheet_parent,
		 		R.layout.activity_shoppingorder_rmasheet_child, listView, items);
		 listView.setAdapter(adapter);
		 listView.setDivider(null);
		 listView.setSelector(R.color.full_transparent);
		 // Its listener consumes every group click (see onGroupClick).
		 listView.setOnGroupClickListener(new GroupClickListener());
	}
	
	/**
	 * 加载订单详情
	 */
	final void loadOrderDetail() {
		
		Intent intent = getIntent();
		orderId = intent.getIntExtra("orderId", 0);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The id is sent as a string, so a missing extra is posted as "0".
		params.put("orderId", orderId+"");
		MApiRequest request = MApiHelper.mapiPostMap(mContext,"/usercenter/order_2/getorderdetailservice_1_0.ashx", params);

		mapiService().exec(request, this);
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// 订单详情
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
		// 其他
		else {
			if (!isFinishing() && loadingDialog != null) {
				loadingDialog.show();
			}
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request , int current, int total) {

	}

	@Override
	public void onRequestFailed(MApiRequest request , MApiResponse rsp) {
		
		// 订单详情
		if(loadingView.getVisibility() == View.VISIBLE){
			// The error view is used only while the loading view is still up. The dialog is
			// dismissed in both cases.
			showErrorMessage(rsp.message().content(), null);
		}

		loadingDialog.dismiss();
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse rsp) {

		// Assumes the result is a JSONObject that contains a "body" object.
		JSONObject jsonResult = (JSONObject) rsp.result();
		// 订单详情
		loadingDialog.dismiss();
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		JSONObject body = jsonResult.optJSONObject("body");
		// Clearing first makes a reload replace the rows instead of appending to them.
		items.clear();
		items.addAll(ShoppingOrderRmasheetEntity.parseList(body.optJSONArray("autoList")));
		adapter.notifyDataSetChanged();
		// Runs after notifyDataSetChanged so that getGroupCount reflects the new rows. For
		// example, 3 parsed entries expand groups 0, 1 and 2.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * ExpandableViewList点击事件
	 * 
	 */
	private class GroupClickListener implements OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true marks the click as handled, so the list never runs its default
			// collapse or expand on a group tap.
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// Records the click with the NBS instrumentation before it is dispatched.
		NBSEventTrace.onClickEvent(v);

		switch (v.getId()) {
			case R.id.ivBack:
				onBackPressed();
			break;
			default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingorder_rmasheet);

		// initViews must run first because initList uses titleView and listView. The load runs
		// last so that items and the adapter exist when a response arrives.
		initViews();
		initList();

		loadOrderDetail();
	}
}
