/*
 * Lists the user's orders one page at a time under three tabs: all, unpaid and awaiting comment.
 * orderStatus and pageIndex together choose what loadOrders asks the server for. Switching tabs
 * resets paging and starts the list's pull refresh. Results for request codes 4 and 2 (when
 * successful) and 1 (any result) clear the list and reload it. updateBadges puts the unpaid and
 * uncommented counts on the two tab badges.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.OrderListAdapter2;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.SegmentedRadioGroup;
import cn.dravadex.app.entity.OrderBadgeInfo;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineOrderListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioButton unPayRadio, unCommentRadio, allOrderRadio;
	private ImageView backButton;
	private SegmentedRadioGroup segmentGroup;
	List orders = new ArrayList();
	List pendingOrders = null;
	private ApiClient requester;
	OrderListAdapter2 orderAdapter;
	// orderStatuts 0:全部，1：未支付，2：待评论
	String orderStatus = "0";
	// 第一项的偏移量
	int itemOffset;
	// 拉动列表
	PullToRefreshListView refreshList;
	// A_LoadingView
	A_LoadingView loadingView;
	private ListView listView;
	A_Badge unPayBadge, unCommentBadge;
	// 加载的是第几页
	int pageIndex = 1;
	protected boolean hasLoaded = false;
	OrderBadgeInfo listInfo;
	int[] badgeCounts;
	int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_mine_order_list);
			refreshList = (PullToRefreshListView) findViewById(R.id.lvPullOrder);
			requester = new ApiClient(this);
			backButton = (ImageView) findViewById(R.id.ivBack);
			segmentGroup = (SegmentedRadioGroup) findViewById(R.id.segment_text);
			unPayRadio = (RadioButton) findViewById(R.id.rdUnPay);
			unCommentRadio = (RadioButton) findViewById(R.id.rdUnComment);
			allOrderRadio = (RadioButton) findViewById(R.id.rdAllOrder);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			// 小红点
			unPayBadge = (A_Badge) findViewById(R.id.wgt_badge_rdUnPay);
			unCommentBadge = (A_Badge) findViewById(R.id.wgt_badge_rdUnComment);
			// Pulling up to load is off; more pages load by scrolling instead.
			refreshList.setPullLoadEnabled(false);
			refreshList.setScrollLoadEnabled(true);
			refreshList.setOnRefreshListener(new OrderListRefreshListener(this));

			listView = (ListView) refreshList.getRefreshableView();
			// 获取到activity参数
			String activityName = getIntent().getStringExtra("activity");
			// Opened from HomeActivity, the screen starts on the awaiting-comment tab. These
			// radios are checked before the listener below is attached, so onCheckedChanged does
			// not fire for them; loadOrders does the first fetch.
			if (activityName.equals("HomeActivity")) {
				unCommentRadio.setChecked(true);
				orderStatus = "2";
			} else {
				// 其他，全部订单
				allOrderRadio.setChecked(true);
			}

			backButton.setOnClickListener(new OrderListBackListener(this));
			segmentGroup.setOnCheckedChangeListener(this);
			// 适配器初始化
			List layoutIds = new ArrayList();
			layoutIds.add(R.layout.a_activity_mine_order_item_first);
			layoutIds.add(R.layout.a_activity_mine_order_item_second);
			layoutIds.add(R.layout.a_activity_mine_order_item_third);
			orderAdapter = new OrderListAdapter2(this, orders, layoutIds);
			listView.setAdapter(orderAdapter);
			loadOrders();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For codes 4 and 2 the list reloads only on RESULT_OK.
		if (requestCode == 4 || requestCode == 2) {
			if (resultCode == RESULT_OK) {
				if(orders!=null)
					orders.clear();
				loadingView.setVisibility(View.VISIBLE);
				refreshList.setVisibility(View.INVISIBLE);
				loadOrders();
			}
		} else if (requestCode == 1) {
			if(orders!=null)
				orders.clear();
			loadingView.setVisibility(View.VISIBLE);
			refreshList.setVisibility(View.INVISIBLE);
			loadOrders();
		}
	}

	// 点击返回键触发该方法
	@Override
	public void onBackPressed() {
		// Back always returns to the "tag3" tab and closes this screen.
		UiUtils.backToTab(this, "tag3");
		finish();
	}

	/* 刚创建列表和切换radio时调用 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab sets its status, goes back to page 1 and offset 0, and starts the list refresh
		// after 500 ms.
		switch (checkedId) {
		case R.id.rdAllOrder:
			// 请求全部订单
			orderStatus = "0";
			pageIndex = 1;
			itemOffset = 0;
			allOrderRadio.setFocusable(true);
			unCommentRadio.setChecked(false);
			unPayRadio.setChecked(false);
			refreshList.doPullRefreshing(true, 500L);
			break;

		case R.id.rdUnPay:
			// 请求未支付的订单
			allOrderRadio.setChecked(false);
			unCommentRadio.setChecked(false);
			orderStatus = "1";
			pageIndex = 1;
			itemOffset = 0;
			refreshList.doPullRefreshing(true, 500L);
			break;

		case R.id.rdUnComment:
			// 请求待评价的订单
			allOrderRadio.setChecked(false);
			unPayRadio.setChecked(false);
			orderStatus = "2";
			pageIndex = 1;
			itemOffset = 0;
			refreshList.doPullRefreshing(true, 500L);
			break;
		}
	}

	/**
	 * Sends the current tab status and page number; the callback gets this activity.
	 */
	void loadOrders() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderStatus", orderStatus);
		params.put("pageIndex", String.valueOf(pageIndex));
		requester.request(ApiUrls.GET_ORDER_LIST, params, new OrderListLoadCallback(this));
	}

	// 设置图标上的数量
	void updateBadges(int[] counts) {
		// Counts are used only when exactly two are given: index 0 for unpaid, index 1 for
		// uncommented. Anything else is ignored.
		if (counts != null && counts.length == 2) {
			unPayBadge.d_ImageViewBadgeByCount(counts[0]);
			unCommentBadge.d_ImageViewBadgeByCount(counts[1]);
		}
	}
	
	public final void showLoadError(String message) {
		refreshList.setVisibility(View.GONE);
		loadingView.showError(message, new OrderListRetryListener(this));
	}

}
