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
import cn.dravadex.app.adapter.OrderPackageAdapter;
import cn.dravadex.app.base.api.request.RequestFactory;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.OrderPackage;
import cn.dravadex.app.entity.OrderPackageItem;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.util.PullRefreshHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.network.ApiRequest;
import com.dravadex.supplier.network.ApiResponse;
import com.dravadex.supplier.network.http.ApiCallback;
import com.dravadex.supplier.network.http.Request;
import com.dravadex.supplier.network.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单物流信息
 */
public class A_ShoppingOrderLogisticsActivity extends BaseActivity implements OnClickListener, ApiCallback{
	private ImageView backButton;
	private TextView titleView;
	private A_LoadingView loadingView;
	private LinearLayout contentLayout;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private List<Integer> layoutIds;
	
	private int orderId;
	
	private OrderPackage orderPackage = null;

	private OrderPackageAdapter packageAdapter;
	private List<OrderPackageItem> packageItems = new ArrayList<OrderPackageItem>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_shoppingorder_logistics);
		initViews();
		loadOrderPackage();
	}
	
	private void initViews(){
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing, and 0 is still sent to the server.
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
		
		packageAdapter = new OrderPackageAdapter(context, packageItems, layoutIds);
		listView.setDivider(null);
		listView.setAdapter(packageAdapter);
	}
	
	/**
	 * 加载订单物流信息
	 */
	final void loadOrderPackage(){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("orderId", String.valueOf(orderId));
		Request packageRequest = RequestFactory.create(context, "/usercenter/order_2/getorderpackage_1_0.ashx", data);
		getRequestService().exec(packageRequest, this);
	}

	@Override
	public void onRequestProgress(ApiRequest request, int count, int total) {
		this.onProgress((Request)request, count, total);
	}

	@Override
	public void onRequestStart(ApiRequest request) {
		this.onRequestError((Request)request);
	}

	@Override
	public void onRequestFailure(ApiRequest request, ApiResponse response) {
		this.onRequestFailed((Request)request, (Response)response);
	}

	@Override
	public void onRequestFinish(ApiRequest request, ApiResponse response) {
		this.onPackageLoaded((Request)request, (Response)response);
	}

	public void onProgress(Request request, int count, int total) {
		
	}

	/**
	 * Reached through onRequestStart. It only refreshes the spinner if the loading view is already
	 * visible.
	 */
	public void onRequestError(Request request) {
		if(loadingView.getVisibility()==View.VISIBLE){
			loadingView.showLoading();
		}	
	}

	/**
	 * Hides both the loading view and the content, so only the toast reports the failure. The pull
	 * refresh is finished first so the header does not stay spinning.
	 */
	public void onRequestFailed(Request request, Response response) {
		PullRefreshHelper.finishRefresh(refreshListView);
		loadingView.setVisibility(View.GONE); 
		contentLayout.setVisibility(View.GONE);
		showToast(response.getError().getMessage());
	}

	/**
	 * orderPackage keeps its value between loads. An empty body or a JSONException leaves the
	 * previously parsed package in place.
	 */
	public void onPackageLoaded(Request request, Response response) {
		PullRefreshHelper.finishRefresh(refreshListView);
		loadingView.setVisibility(View.GONE); 
		contentLayout.setVisibility(View.VISIBLE);
		JSONObject jsonObject = (JSONObject) response.getResult();
		String data = jsonObject.optString("body");
		try {
			if(!StringUtils.isEmpty(data)){
				orderPackage = OrderPackage.parse(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<OrderPackageItem> _packageItems = null;
		if(orderPackage != null){
			_packageItems = orderPackage.getItems();
		}
		// Both branches clear the list, because the adapter holds this same list instance and must
		// only show the current items.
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
}
