package cn.dravadex.app.ui;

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
import cn.dravadex.app.adapter.OrderListAdapter;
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

/**
 * Paged order list with three filters, badge counts and the user's balance header.
 */
public class A_MineServiceOrderListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private AppApplication app;
	private ApiClient apiClient;
	List orders = new ArrayList();
	int currentFilter = 0;
	int pageIndex = 1;
	boolean loading = false;
	A_LoadingView loadingView;
	private SegmentedRadioGroup segment;
	private ImageView backButton;
	OrderListAdapter orderAdapter;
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
	 * Reads pageIndex from the field, so callers must reset it (and clear orders) before starting
	 * over from the first page.
	 */
	private void loadOrders(int currentFilter) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderStatus", String.valueOf(currentFilter));
		params.put("pageIndex", String.valueOf(pageIndex));
		apiClient.request(ApiUrls.SERVICE_ORDER_LIST, params,
				new OrdersCallback(this));
	}

	/**
	 * Only a pair is used: counts[0] for unpaid and counts[1] for uncommented. A null array or any
	 * other length leaves the badges unchanged.
	 */
	static void updateBadges(A_MineServiceOrderListActivity activity, int[] counts) {
		if (counts != null && counts.length == 2) {
			activity.unpayBadge.setBadgeText(String.valueOf(counts[0]));
			activity.uncommentBadge.setBadgeText(String.valueOf(counts[1]));
		}
	}
	
	public final void showError(String msg){
		listView.setVisibility(View.GONE);
		OrdersRetryListener orderListener = new OrdersRetryListener(this);
		loadingView.showRetry(msg,orderListener);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			//刷新页面
			if (requestCode == 1) {
				loadingView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				// A successful result from request code 1 restarts paging at page 1 with the
				// current filter.
				pageIndex = 1;
				orders.clear();
				loadOrders(currentFilter);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		// The filter values are 0 for all orders, 1 for unpaid and 2 for uncommented. pageIndex is
		// not reset here.
		switch (id) {
		case R.id.rdAllOrder:
			currentFilter = 0;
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
			
			// The figures are shown only when a car model exists and the "activity" extra names
			// A_MineActivity. Otherwise they show zero.
			if(app.getCarModel() != null && getIntent().getStringExtra("activity").equals(A_MineActivity.class.getSimpleName())){
				balance = app.getCarModel().getBalance();
				cashBack = app.getCarModel().getCashBack();
				score = app.getCarModel().getScore();
			}else {
				balance = 0.0;
				cashBack = 0.0;
				score = 0;
			}
			
			// Doubles are concatenated as-is, e.g. 12.5 and 0.0 give "余额：￥12.5（返现余额：￥0.0）".
			balanceText.setText("余额：￥" + balance + "（返现余额：￥" + cashBack + "）");
			scoreText.setText("积分：" + score);
			orderAdapter = new OrderListAdapter(this, orders);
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
			// Switches to tab "tag3" before closing, instead of doing the default back handling.
			UiUtils.selectTab(A_MineServiceOrderListActivity.this,"tag3");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
