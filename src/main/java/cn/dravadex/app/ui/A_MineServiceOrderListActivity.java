/*
 * Pages through the user's service orders, filtered by status: 0 for all, 1 for unpaid and 2 for
 * uncommented, chosen on a segmented radio group. The screen also shows unpaid and uncommented
 * badges and a balance and score header. loadOrders sends the filter and pageIndex. OrdersCallback
 * replaces the list on page 1 or appends to it on later pages, then updates totalPages, the badges
 * and the "more data" flag. requestSeq numbers each request so that only the newest reply changes
 * state. RefreshListener3 drives both pull-down refresh and scroll paging. Tapping an order opens
 * its detail with request code 1, and an OK result reloads from page 1.
 */
package cn.dravadex.app.ui;

import android.widget.AdapterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import org.json.JSONObject;
import cn.dravadex.app.entity.ServiceOrder;
import cn.dravadex.app.common.StringUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.mine.activity.A_MineActivity;
import cn.dravadex.app.adapter.ServiceOrderListAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.SegmentedRadioGroup;
import cn.dravadex.app.entity.OrderStats;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineServiceOrderListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private AppApplication app;
	private ApiClient apiClient;
	/**
	 * Holds ServiceOrder objects and is shared with orderAdapter. It is always cleared or extended
	 * in place, never replaced.
	 */
	List orders = new ArrayList();
	int currentFilter = 0;
	int pageIndex = 1;
	/**
	 * Stops scroll paging from starting a second load. Only the onAfter of the newest request
	 * clears it.
	 */
	boolean loading = false;
	/**
	 * Each OrdersCallback constructor increments this. Example: page 1 of filter 0 gets seq 1,
	 * then a filter change sends seq 2. When reply 1 arrives it sees 2 and is dropped, so an old
	 * filter's data never lands in the list.
	 */
	int requestSeq;
	A_LoadingView loadingView;
	private SegmentedRadioGroup segment;
	private ImageView backButton;
	ServiceOrderListAdapter orderAdapter;
	PullToRefreshListView listView;
	private ListView innerListView;
	int totalPages;
	int pageSize;
	A_Badge unpayBadge;
	A_Badge uncommentBadge;
	int[] badgeCounts;
	TextView balanceText;
	TextView scoreText;
	double balance;
	double cashBack;
	int score;
	OrderStats orderStats;

	/**
	 * The parameter shadows the field of the same name. Every caller passes currentFilter.
	 */
	private void loadOrders(int currentFilter) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderStatus", String.valueOf(currentFilter));
		params.put("pageIndex", String.valueOf(pageIndex));
		apiClient.request(ApiUrls.SERVICE_ORDER_LIST, params,
				new OrdersCallback(this));
	}

	/**
	 * Expects exactly two counts, unpaid first and uncommented second. A null array or any other
	 * length leaves both badges unchanged.
	 */
	static void updateBadges(A_MineServiceOrderListActivity activity, int[] counts) {
		if (counts != null && counts.length == 2) {
			activity.unpayBadge.setNumber(String.valueOf(counts[0]));
			activity.uncommentBadge.setNumber(String.valueOf(counts[1]));
		}
	}
	
	public final void showError(String msg){
		listView.setVisibility(View.GONE);
		OrdersRetryListener orderListener = new OrdersRetryListener(this);
		loadingView.showNoData(msg,orderListener);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			//刷新页面
			if (requestCode == 1) {
				loadingView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				pageIndex = 1;
				orders.clear();
				loadOrders(currentFilter);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		switch (id) {
		case R.id.rdAllOrder:
			currentFilter = 0;
			// Starts the pull-down refresh after 500 ms. Its listener resets to page 1 and loads
			// with the filter set just above.
			listView.doPullRefreshing(true, 500l);
			break;
		case R.id.rdUnPay:
			currentFilter = 1;
			listView.doPullRefreshing(true, 500l);
			break;
		case R.id.rdUnComment:
			currentFilter = 2;
			listView.doPullRefreshing(true, 500l);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!isFinishing()){
			setContentView(R.layout.a_activity_mine_serviceorder_list);
			apiClient = new ApiClient(this);
			listView = (PullToRefreshListView) this.findViewById(R.id.lvPullService);
			app = (AppApplication) this.getApplication();
			balanceText = (TextView) findViewById(R.id.tvCash);
			scoreText = (TextView) findViewById(R.id.tvScore);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			backButton = (ImageView) findViewById(R.id.ivBack);
			segment = (SegmentedRadioGroup) findViewById(R.id.segment_text);
			unpayBadge = (A_Badge) findViewById(R.id.wgt_badge_rdUnPay);
			uncommentBadge = (A_Badge) findViewById(R.id.wgt_badge_rdUnComment);
			//初始化listview
			listView.setPullLoadEnabled(false);
			listView.setScrollLoadEnabled(true);
			listView.setOnRefreshListener(new RefreshListener3(this));
			innerListView = (ListView) listView.getRefreshableView();
			innerListView.setCacheColorHint(android.R.color.transparent);
			innerListView.setSelector(android.R.color.transparent);
			
			// The figures are shown only when a user is logged in and the "activity" extra names
			// A_MineActivity. Otherwise they show zero.
			if(app.getCarModel() != null && A_MineActivity.class.getSimpleName().equals(getIntent().getStringExtra("activity"))){
				balance = app.getCarModel().getBalance();
				cashBack = app.getCarModel().getCashBack();
				score = app.getCarModel().getScore();
			}else {
				balance = 0.0;
				cashBack = 0.0;
				score = 0;
			}
			
			// The doubles are joined as written by Java, so a balance of 12.5 shows as "12.5" and
			// the zero fallback shows as "0.0".
			balanceText.setText("余额：￥" + balance + "（返现余额：￥" + cashBack + "）");
			scoreText.setText("积分：" + score);
			orderAdapter = new ServiceOrderListAdapter(this, orders);
			innerListView.setAdapter(orderAdapter);
			segment.setOnCheckedChangeListener(this);
			backButton.setOnClickListener( new ListBackClickListener(this));
			innerListView.setOnItemClickListener(new OrderItemClickListener(this));
			//读取订单列表
			loadOrders(currentFilter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UiUtils.selectTab(A_MineServiceOrderListActivity.this,"tag3");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A page of the user's orders of the filter, and the unpaid and uncommented counts. */
	static class OrdersCallback extends ApiClient.ApiClientCallback {
		private final A_MineServiceOrderListActivity activity;
		private final int seq;

		OrdersCallback(A_MineServiceOrderListActivity activity) {
			this.activity = activity;
			// Taken when the callback is built, just before the request goes out, so the newest
			// request always holds the highest number.
			this.seq = ++activity.requestSeq;
		}

		@Override
		public void onSuccess(Object data) {
			if (seq != activity.requestSeq)
				return;
			JSONObject body = (JSONObject) data;
			List<ServiceOrder> page = new Gson().fromJson(body.optString("orders"), new TypeToken<List<ServiceOrder>>() {
			}.getType());
			// OrderStats is read from the whole reply body. It supplies the page count and both
			// badge counts.
			activity.orderStats = new Gson().fromJson(body.toString(), OrderStats.class);
			if (activity.pageIndex == 1)
				activity.orders.clear();
			activity.orders.addAll(page);
			activity.totalPages = activity.orderStats.getPageCount();
			activity.badgeCounts = new int[] { activity.orderStats.getUnPayCount(), activity.orderStats.getUnCommentCount() };
			updateBadges(activity, activity.badgeCounts);
			activity.orderAdapter.notifyDataSetChanged();
			// Example: on page 2 of 3 more data is flagged, and on page 3 it is not, which ends
			// scroll loading.
			activity.listView.setHasMoreData(activity.pageIndex < activity.totalPages);
			activity.loadingView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			if (seq != activity.requestSeq)
				return;
			activity.showError(StringUtils.defaultIfEmpty(error.getMessage(), "获取数据失败！"));
		}

		@Override
		public void onAfter() {
			if (seq != activity.requestSeq)
				return;
			// A stale reply leaves these alone, so the newer request still in flight keeps its
			// loading state.
			activity.loading = false;
			activity.listView.onRefreshComplete();
		}
	}

	static class OrdersRetryListener implements View.OnClickListener {
		private final A_MineServiceOrderListActivity activity;

		OrdersRetryListener(A_MineServiceOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadingView.showLoading();
			// Orders are not cleared here. The page 1 reply clears the list before it adds the new
			// orders.
			activity.pageIndex = 1;
			activity.loadOrders(activity.currentFilter);
		}
	}

	/** Pull down: the first page again; scrolling to the end: the next page, while there is one. */
	static class RefreshListener3 implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final A_MineServiceOrderListActivity activity;

		RefreshListener3(A_MineServiceOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.pageIndex = 1;
			activity.loading = true;
			activity.loadOrders(activity.currentFilter);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// When a load is already running, or the last page is shown, no request is sent.
			// Completing the refresh still stops the footer's progress.
			if (activity.loading || activity.pageIndex >= activity.totalPages) {
				refreshView.onRefreshComplete();
				return;
			}
			activity.pageIndex++;
			activity.loading = true;
			activity.loadOrders(activity.currentFilter);
		}
	}

	/** Back, like the back key: the Mine tab. */
	static class ListBackClickListener implements View.OnClickListener {
		private final A_MineServiceOrderListActivity activity;

		ListBackClickListener(A_MineServiceOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** An order opens its detail; a change there (result OK) reloads the list. */
	static class OrderItemClickListener implements AdapterView.OnItemClickListener {
		private final A_MineServiceOrderListActivity activity;

		OrderItemClickListener(A_MineServiceOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ServiceOrder order = (ServiceOrder) activity.orders.get(position);
			Intent intent = new Intent(activity, A_MineServiceOrderDetailActivity.class);
			intent.putExtra("serviceOrderId", order.getServiceOrderId());
			intent.putExtra("serviceId", order.getServiceId());
			// The order's status is passed under the key operationType.
			intent.putExtra("operationType", order.getOperationStatus());
			activity.startActivityForResult(intent, 1);
		}
	}
}
