/*
 * Shows the shipment tracking entries of one order, identified by the int extra "orderId" (0 when
 * absent). loadOrderPackage posts that id. onRequestFinish parses the reply body into
 * orderPackage, copies its logistic list into packageItems, which is the list the adapter was
 * built on, and notifies the adapter. A pull-down repeats the request, and a failure hides the
 * content and shows a toast.
 */
package cn.dravadex.app.modules.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.order.adapter.ShoppingOrderLogisticAdapter;
import cn.dravadex.app.modules.order.model.ShoppingOrderLogisticEntity;
import cn.dravadex.app.modules.order.model.ShoppingOrderLogisticItemEntity;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.util.PullRefreshHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单物流信息
 */
public class A_ShoppingOrderLogisticsActivity extends BaseActivity implements OnClickListener, MApiRequestHandler{
	private ImageView backButton;
	private TextView titleView;
	private A_LoadingView loadingView;
	private LinearLayout contentLayout;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private List<Integer> layoutIds;
	
	private int orderId;
	
	private ShoppingOrderLogisticEntity orderPackage = null;

	private ShoppingOrderLogisticAdapter packageAdapter;
	private List<ShoppingOrderLogisticItemEntity> packageItems = new ArrayList<ShoppingOrderLogisticItemEntity>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_shoppingorder_logistics);
		initViews();
		loadOrderPackage();
	}
	
	private void initViews(){
		Intent intent = getIntent();
		orderId = intent.getIntExtra("orderId", 0);

		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvHead);
		titleView.setText("查看物流");
		loadingView=(A_LoadingView) this.findViewById(R.id.wgt_loading);
		contentLayout=(LinearLayout) this.findViewById(R.id.ll_Content);
		refreshListView = ((PullToRefreshListView) findViewById(R.id.mPullToRefreshListView));
		refreshListView.setOnRefreshListener(new PackageRefreshListener(this));
		listView = refreshListView.getRefreshableView();

		// 列表项使用的两种布局
		layoutIds = new ArrayList<Integer>();
		layoutIds.add(R.layout.activity_shopping_order_item_a);
		layoutIds.add(R.layout.activity_shopping_order_item_b);
		
		packageAdapter = new ShoppingOrderLogisticAdapter(mContext, packageItems, layoutIds);
		listView.setDivider(null);
		listView.setAdapter(packageAdapter);
	}
	
	/**
	 * 加载订单物流信息
	 */
	final void loadOrderPackage(){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("orderId", String.valueOf(orderId));
		MApiRequest packageRequest = MApiHelper.mapiPostMap(mContext, "/usercenter/order_2/getorderpackage_1_0.ashx", data);
		mapiService().exec(packageRequest, this);
	}

	@Override
	public void onRequestProgress(MApiRequest request, int count, int total) {
		
	}

	/**
	 * It only refreshes the spinner if the loading view is already visible.
	 */
	@Override
	public void onRequestStart(MApiRequest request) {
		if(loadingView.getVisibility()==View.VISIBLE){
			loadingView.showLoading();
		}	
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		PullRefreshHelper.finishRefresh(refreshListView);
		// A failure hides the whole content area, also after a pull refresh, so an earlier list
		// stays hidden until a later request succeeds.
		loadingView.setVisibility(View.GONE); 
		contentLayout.setVisibility(View.GONE);
		showToast(response.message().content());
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		PullRefreshHelper.finishRefresh(refreshListView);
		loadingView.setVisibility(View.GONE); 
		// The content is shown before parsing, so a reply without packages shows an empty list
		// rather than an error.
		contentLayout.setVisibility(View.VISIBLE);
		JSONObject jsonObject = (JSONObject) response.result();
		String data = jsonObject.optString("body");
		try {
			// orderPackage is replaced only when the body is non-empty and parses; otherwise the
			// value from an earlier reply stays. Example: a first load gives 3 entries and a
			// refresh returns an empty body, so the same 3 entries are copied back into the list.
			if(!StringUtils.isEmpty(data)){
				orderPackage = ShoppingOrderLogisticEntity.parse(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<ShoppingOrderLogisticItemEntity> _packageItems = null;
		if(orderPackage != null){
			_packageItems = orderPackage.getLogisticList();
		}
		// Both branches clear the list first, so entries are never appended twice.
		if(!StringUtils.isEmptyList(_packageItems)){
			packageItems.clear();
			packageItems.addAll(_packageItems);
		} else {
			packageItems.clear();
		}
		packageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/** A pull reloads the packages. */
	static class PackageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final A_ShoppingOrderLogisticsActivity activity;

		PackageRefreshListener(A_ShoppingOrderLogisticsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.loadOrderPackage();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}
}
