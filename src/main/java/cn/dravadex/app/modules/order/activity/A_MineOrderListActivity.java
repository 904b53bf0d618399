/*
 * Lists the signed-in user's orders in a pull-to-refresh list with three tabs: all, unpaid and
 * awaiting comment. When there is nothing to show, it swaps in a sign-in prompt, an empty message
 * or a block of ads. Every request runs through mapiService() with the activity as handler, and
 * the callbacks tell replies apart by comparing the request object with the fields that hold the
 * latest request of each kind. Tab clicks, resume and the list's refresh listener set orderStatus
 * and pageIndex before loadOrderList sends them, and each reply's page totals decide whether
 * scrolling can load more. Row actions open confirm dialogs whose listeners post the order's id,
 * while onActivityResult sets needRefresh so that onResume can skip one reload.
 */
package cn.dravadex.app.modules.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.adapter.OrderListAdapter;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.adapter.HomeAdImageEntity;
import cn.dravadex.app.modules.order.model.MineOrderEntity;
import cn.dravadex.app.modules.order.model.MineOrderItemNewEntity;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class A_MineOrderListActivity extends BaseActivity implements
		View.OnClickListener, MApiRequestHandler {
	private A_LoadingDialog loadingDialog;
	private LinearLayout unLoadingLayout;
	private TextView gotoLoadButton;
	private LinearLayout orderAdLayout;
	private LinearLayout adContainer;
	private RelativeLayout switchLayout;
	private LinearLayout emptyLayout;
	private TextView noOrderText;
	/**
	 * Each request field holds only the most recent request of its kind, so a reply to an older
	 * request of the same kind matches no field and is ignored by the callbacks.
	 */
	private MApiRequest allOrderRequest;
	private MApiRequest adRequest;
	/**
	 * These three are package-private so the nested confirm listeners can store the request that
	 * send returns.
	 */
	MApiRequest deleteRequest;
	MApiRequest addToCartRequest;
	MApiRequest cancelRequest;
	private ImageView backButton;
	private TextView titleText;
	/**
	 * Read from the intent extra "isBack". It decides whether the back arrow is shown and whether
	 * back finishes this screen or calls app.JumpByTagName.
	 */
	private boolean isBack;
	private ImageLoader2 imageLoader;
	// / 全局
	private TextView allOrderTab;
	private TextView unPayTab;
	private TextView unCommentTab;

	private TextView allOrderLine;
	private TextView unPayLine;
	private TextView unCommentLine;

	private A_Badge unPayBadge;
	private A_Badge unCommentBadge;

	private A_LoadingView loadingView;

	private PullToRefreshListView orderListView;
	private ListView listView;
	// 全局
	private MineOrderEntity orderListData = null;
	/**
	 * Not cleared when a reply has no body, so the badges then keep the last counts received.
	 */
	private int[] badgeCounts;
	private OrderListAdapter orderAdapter;
	private int totalCount;
	/**
	 * "0" means all orders, "1" unpaid and "2" awaiting comment. The same value goes to the server
	 * and picks the empty-view text.
	 */
	private String orderStatus = "0";
	/**
	 * Handed to the adapter at creation and afterwards only cleared and appended in place, each
	 * time followed by a notify call. The confirm listeners also index it by row position.
	 */
	private List<MineOrderItemNewEntity> orderList = new ArrayList<MineOrderItemNewEntity>();
	/**
	 * Holds only the items of the latest list reply, and is null when that reply had none or
	 * failed to parse.
	 */
	private List<MineOrderItemNewEntity> pageOrders = null;

	/**
	 * One-based page number. It is package-private because RefreshListener moves it, and
	 * onRequestFailed steps it back after a failed later page.
	 */
	int pageIndex = 1;
	/**
	 * Overwritten by each reply's page.pSize and used only to decide whether all orders are
	 * loaded. It is never sent with a request.
	 */
	private int pageSize = 10;

	// 是否已加载全部数据
	protected boolean allLoaded = false;
	// 是否刷新
	boolean needRefresh = true;
	/**
	 * True when the last page 1 of the all-orders tab came back empty. It selects ads over the
	 * plain empty view.
	 */
	private boolean noOrders = false;

	/**
	 * Parses the string under "body" as a second JSON object and passes its "autos" string to the
	 * shopping-order screen. An empty body opens nothing, and a parse failure is only printed.
	 */
	private void addAutos(JSONObject json) {
		String body = json.optString("body");

		if (!StringUtils.isEmpty(body)) {
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json.optString("body"));

				UIHelper.showShoppingOrderActivity(this, jsonObject.optString("autos"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Expects the counts unpaid then awaiting comment first (MineOrderEntity's order). A shorter
	 * array leaves both badges as they are.
	 */
	public void setBadgeCounts(int[] badgeCounts) {
		if (badgeCounts == null || badgeCounts.length < 2) {
			return;
		}

		unPayBadge.setNumber(badgeCounts[0]);
		unCommentBadge.setNumber(badgeCounts[1]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_order_list);
		initViews();
	}

	/**
	 * Only finds and wires views here. The first order request is sent from onResume.
	 */
	private void initViews() {
		loadingDialog = new A_LoadingDialog(this);
		backButton = (ImageView) findViewById(R.id.ivBack);
		titleText = (TextView) findViewById(R.id.tvHead);

		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		/**
		 * 标识未加载界面
		 */
		unLoadingLayout = (LinearLayout) findViewById(R.id.llUnLoading);
		/**
		 * 标识加载完成界面，未加载完成就隐藏，加载完成显示
		 */
		switchLayout = (RelativeLayout) findViewById(R.id.rl_switch);

		gotoLoadButton = (TextView) findViewById(R.id.tv_gotoLoad);
		emptyLayout = (LinearLayout) findViewById(R.id.llEmptyGo);
		noOrderText = (TextView) findViewById(R.id.tvNoOrder);
		gotoLoadButton.setOnClickListener(new GotoLoadClickListener(this));

		orderAdLayout = (LinearLayout) findViewById(R.id.ll_orderlist_ad);
		adContainer = (LinearLayout) findViewById(R.id.ll_ad);
		imageLoader = new ImageLoader2(
				mContext,
				NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
						R.drawable.def_bg));

		allOrderTab = (TextView) findViewById(R.id.tvAllOrder);
		unPayTab = (TextView) findViewById(R.id.tvUnPay);
		unCommentTab = (TextView) findViewById(R.id.tvUnComment);

		allOrderLine = (TextView) findViewById(R.id.tvAllOrderLine);
		unPayLine = (TextView) findViewById(R.id.tvUnPayLine);
		unCommentLine = (TextView) findViewById(R.id.tvUnCommentLine);

		unPayBadge = (A_Badge) findViewById(R.id.wgt_badge_rdUnPay);
		unCommentBadge = (A_Badge) findViewById(R.id.wgt_badge_rdUnComment);

		allOrderTab.setOnClickListener(this);
		unPayTab.setOnClickListener(this);
		unCommentTab.setOnClickListener(this);

		// 加载界面
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);

		// 订单列表
		orderListView = (PullToRefreshListView) findViewById(R.id.lvPullOrder);
		// Pull-up loading is off and scroll loading is on, so reaching the end of the list, not a
		// drag, asks RefreshListener for the next page.
		orderListView.setPullLoadEnabled(false);
		orderListView.setScrollLoadEnabled(true);
		orderListView.setOnRefreshListener(new RefreshListener(this));
		listView = orderListView.getRefreshableView();
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(true);

		// The back arrow was hidden above. It is shown again only when the caller passed isBack.
		isBack = getIntent().getBooleanExtra("isBack", false);

		if (isBack) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this);
		} else {
			backButton.setVisibility(View.GONE);
		}

		titleText.setText("订单管理");

		orderAdapter = new OrderListAdapter(this, orderList,
				R.layout.a_activity_mine_order_item_new);
		listView.setAdapter(orderAdapter);
	}

	/**
	 * Sends the current tab and page. The server's pSize in the reply sets how many orders a page
	 * holds, and the reply reaches onRequestFinish or onRequestFailed matched by allOrderRequest.
	 */
	final void loadOrderList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderStatus", orderStatus);
		params.put("pageIndex", String.valueOf(pageIndex));
		allOrderRequest = MApiHelper.mapiPostMap(mContext,
				"/usercenter/order_2/getorderlist_1_0.ashx", params);
		mapiService().exec(allOrderRequest, this);
	}

	/**
	 * Asks for a fixed image list. It is called only when page 1 comes back empty and noOrders is
	 * set.
	 */
	private void loadAdList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sID", String.valueOf(100898));
		adRequest = MApiHelper.mapiPostMap(mContext, "/system/proimglist_1_0.ashx", params);
		mapiService().exec(adRequest, this);
	}

	/**
	 * pos indexes orderList, and the order at that position is read when the dialog is confirmed,
	 * not when it opens.
	 */
	public void showRebuyConfirm(int pos) {
		mCustomAlertDialog.setMessage("是否再次购买");
		mCustomAlertDialog
				.setRightButton("确定", new RebuyConfirmListener(this, pos));
		mCustomAlertDialog.show();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// When signed in with the list not yet shown, the empty, ad and sign-in views give way to
		// the loading view. This runs before the switch for every click, including the back arrow.
		if (AppSession.getInstance().isLogin && !(orderListView.getVisibility() == View.VISIBLE)) {
			unLoadingLayout.setVisibility(View.GONE);
			orderAdLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tvAllOrder:
			allOrderTab.setTextColor(getResources().getColor(
					R.color.content_checked));
			unPayTab.setTextColor(getResources().getColor(
					R.color.content_color));
			unCommentTab.setTextColor(getResources().getColor(
					R.color.content_color));
			allOrderLine.setVisibility(View.VISIBLE);
			unPayLine.setVisibility(View.GONE);
			unCommentLine.setVisibility(View.GONE);
			// Each tab case highlights its tab, sets orderStatus and resets paging. Old rows stay
			// in orderList until the new tab's page 1 returns items. When signed out, only the
			// highlight and status change, and the next signed-in resume loads that status.
			orderStatus = "0";
			pageIndex = 1;
			totalCount = 0;
			if (AppSession.getInstance().isLogin) {
				// Starts the list's pull-down refresh, which goes through RefreshListener and
				// requests page 1 of the new status.
				orderListView.doPullRefreshing(true, 500);
			}
			break;
		case R.id.tvUnPay:
			allOrderTab.setTextColor(getResources().getColor(
					R.color.content_color));
			unPayTab.setTextColor(getResources().getColor(
					R.color.content_checked));
			unCommentTab.setTextColor(getResources().getColor(
					R.color.content_color));
			allOrderLine.setVisibility(View.GONE);
			unPayLine.setVisibility(View.VISIBLE);
			unCommentLine.setVisibility(View.GONE);
			orderStatus = "1";
			pageIndex = 1;
			totalCount = 0;
			if (AppSession.getInstance().isLogin) {
				orderListView.doPullRefreshing(true, 500);
			}
			break;
		case R.id.tvUnComment:
			allOrderTab.setTextColor(getResources().getColor(
					R.color.content_color));
			unPayTab.setTextColor(getResources().getColor(
					R.color.content_color));
			unCommentTab.setTextColor(getResources().getColor(
					R.color.content_checked));
			allOrderLine.setVisibility(View.GONE);
			unPayLine.setVisibility(View.GONE);
			unCommentLine.setVisibility(View.VISIBLE);
			orderStatus = "2";
			pageIndex = 1;
			totalCount = 0;
			if (AppSession.getInstance().isLogin) {
				orderListView.doPullRefreshing(true, 500);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When signed out, the sign-in prompt replaces the list and needRefresh is set, so the
		// first resume after signing in reloads.
		if (AppSession.getInstance().isLogin) {
			if (needRefresh) {
				orderAdLayout.setVisibility(View.GONE);
				unLoadingLayout.setVisibility(View.GONE);
				switchLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);

				// If the list has never been shown, or was hidden by an empty, ad or error view,
				// the load goes out directly behind the loading view. Otherwise the visible list
				// pulls to refresh.
				if (!(orderListView.getVisibility() == View.VISIBLE)) {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.showLoading();
					loadOrderList();
				} else {
					orderListView.doPullRefreshing(true, 500);
				}
			} else {
				// A false needRefresh, set by onActivityResult, skips exactly one reload and is
				// then re-armed.
				needRefresh = true;
			}
		} else {
			loadingView.setVisibility(View.GONE);
			orderListView.setVisibility(View.INVISIBLE);
			orderAdLayout.setVisibility(View.GONE);
			unLoadingLayout.setVisibility(View.VISIBLE);
			switchLayout.setVisibility(View.GONE);
			needRefresh = true;
		}

	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// List requests get no dialog here. They rely on the loading view or the list's own
		// refresh header.
		if (request == adRequest) {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.showLoading();
			}
		} else if (request == deleteRequest ||request == addToCartRequest||request == cancelRequest){
			loadingDialog.show();
		}
	}
	
	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {

	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		JSONObject json = (JSONObject) response.result();
		if (request == allOrderRequest) {
			// Ends the header or footer animation whatever the reply holds, so the list never
			// stays stuck refreshing.
			UtilPullToRefresh.refreshComplete(orderListView);
			// Cleared first so that a reply without a usable body cannot reuse the previous page's
			// data.
			orderListData = null;
			pageOrders = null;
			if (json.has("body")) {
				try {
					orderListData = MineOrderEntity.parse(json.getString("body"));
					// If "page" is missing, getJSONObject throws after orderListData is already
					// set. The parsed items are then still used, with whatever count and size the
					// entity held.
					orderListData.settCount(json.getJSONObject("page").optInt("tCount"));
					orderListData.setPageSize(json.getJSONObject("page").optInt("pSize"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// If the response has no body or fails to parse, orderListData and pageOrders stay
			// null and the page is treated as empty.
			if (orderListData != null) {
				pageOrders = orderListData.getItems();
				totalCount = orderListData.gettCount();
				pageSize = orderListData.getPageSize();

				badgeCounts = orderListData.getTabCount();
			}

			// Runs on every list reply, so a reply without data shows the last badge counts again.
			setBadgeCounts(badgeCounts);

			// 刷新后没有订单数据显示广告
			if ("0".equals(orderStatus) && pageIndex == 1) {
				// noOrders changes only on page 1 of the all-orders tab. On the other two tabs an empty page
				// still shows ads if the last all-orders load was empty, and the plain empty view
				// otherwise.
				if (StringUtils.isEmptyList(pageOrders)) {
					noOrders = true;
				} else {
					noOrders = false;
				}
			}

			if (pageOrders != null && pageOrders.size() > 0) {
				if (pageIndex == 1) {
					// Page 1 replaces the list rather than appending, so a refresh or tab switch
					// does not duplicate rows.
					orderList.clear();
				}
				orderList.addAll(pageOrders);

				if (pageIndex == 1) {
					// Page 1 invalidates the adapter because the whole data set was replaced.
					// Later pages only appended rows, so a change notice is enough.
					orderAdapter.notifyDataSetInvalidated();
				} else {
					orderAdapter.notifyDataSetChanged();
				}

				// allLoaded is true once every order is loaded, so the list is given its
				// negation. With pageSize 10 and totalCount 25, page 2 gives 20 < 25 and more can
				// load. Page 3 gives 30 >= 25 and loading stops.
				if ((pageIndex * pageSize) >= totalCount) {
					allLoaded = true;
				} else {
					allLoaded = false;
				}

				orderListView.setHasMoreData(!allLoaded);

				// With items in hand, the list becomes the only visible content view.
				loadingView.setVisibility(View.GONE);
				orderAdLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				orderListView.setVisibility(View.VISIBLE);
				
			} else if (pageIndex > 1) {
				// A later page with no items ends paging and keeps the loaded list.
				allLoaded = true;
				orderListView.setHasMoreData(false);
			} else {
				/**
				 * 订单为空请求广告
				 */
				if (noOrders) {
					// The loading view stays up here and the ad reply hides it. onRequestStart
					// shows its spinner while the ads load.
					emptyLayout.setVisibility(View.GONE);
					loadAdList();
				} else {
					//显示空界面
					loadingView.setVisibility(View.INVISIBLE);
					orderListView.setVisibility(View.INVISIBLE);
					
					// The message follows orderStatus, and any value other than "1" or "2" uses
					// the all-orders text.
					noOrderText.setText(orderStatus.equals("1") ? "您还暂无待付款订单哦"
							: (orderStatus.equals("2") ? "您还暂无待评价订单哦"
									: "您还暂无订单哦"));
					emptyLayout.setVisibility(View.VISIBLE);
					orderAdLayout.setVisibility(View.GONE);
				}
			}
		} else if (request == adRequest) {
			loadingView.setVisibility(View.GONE);
			orderListView.setVisibility(View.INVISIBLE);
			orderAdLayout.setVisibility(View.VISIBLE);
			// Emptied first so that repeated ad loads do not stack rows.
			adContainer.removeAllViews();
			try {
				// 数据处理
				List<HomeAdImageEntity> infoList = HomeAdImageEntity.parseList(json.getString("body"));
				if (!StringUtils.isEmptyList(infoList)) {
					LayoutInflater inflater = LayoutInflater.from(mContext);
					for (int i = 0; i < infoList.size(); i++) {
						HomeAdImageEntity info = infoList.get(i);
						View v = inflater.inflate(
								R.layout.a_activity_mine_order_list_ad, null);
						ImageView iv = (ImageView) v
								.findViewById(R.id.iv_ad);
						TextView tvTittle = (TextView) v
								.findViewById(R.id.tv_ad_tittle);
						TextView tvContext = (TextView) v
								.findViewById(R.id.tv_ad_context);
						View vLine = (View) v.findViewById(R.id.v_line);

						// The last row hides its divider line.
						if (i == infoList.size() - 1) {
							vLine.setVisibility(View.GONE);
						}

						// 数据绑定
						imageLoader.displayImage(info.getImgUrl(), iv);
						// imgText is split on "|". For "A|B|C" the title is A and the text is B,
						// with C dropped. With no bar the whole string becomes the title and the
						// text is empty.
						String[] tContext = info.getImgText().split("\\|");
						tvTittle.setText(tContext[0]);
						tvContext.setText(tContext.length > 1 ? tContext[1] : "");

						v.setOnClickListener(new AdClickListener(this,info));
						adContainer.addView(v);
					}
				} else {
					// An empty ad list leaves the screen blank, since the loading view is gone and
					// the list is invisible.
					orderAdLayout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(request == deleteRequest){
			loadingDialog.dismiss();
			showToast("刪除订单成功");
			// After a delete or cancel the list reloads from page 1 through a pull refresh, so the
			// changed order's row is updated.
			orderListView.doPullRefreshing(true, 500);
		}else if(request == addToCartRequest){
			loadingDialog.dismiss();
			addAutos(json);
		}else if(request == cancelRequest){
			loadingDialog.dismiss();
			showToast("取消订单成功");
			orderListView.doPullRefreshing(true, 500);
		}

	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		if (request == allOrderRequest) {
			UtilPullToRefresh.refreshComplete(orderListView);
			// Stepping back means the next scroll asks for the same failed page again. Page 1
			// stays at 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
			// On a first load the error fills the screen with a retry action. Once the list is
			// shown, the error appears only as a toast.
			if (loadingView.getVisibility() == View.VISIBLE) {
				showLoadError(response.message().content(), null);
			} else {
				showToast(response.message().content());
			}
		} else if (request == adRequest) {
			// A failed ad request just hides the ad block.
			orderAdLayout.setVisibility(View.GONE);
		}else if(request == deleteRequest||request == addToCartRequest||request == cancelRequest){
			loadingDialog.dismiss();
			showToast(response.message().content());
		}
	}

	/**
	 * With no listener given, the retry reloads the current status and page. The list is set to
	 * GONE, which onResume and onClick also treat as not shown.
	 */
	public void showLoadError(String errorText, View.OnClickListener listener) {
		orderListView.setVisibility(View.GONE);
		if (listener == null) {
			listener = new EmptyRetryListener(this);
		}
		loadingView.showNoData(errorText, listener);
	}

	@Override
	public void onBackPressed() {
		if (isBack) {
			finish();
		} else {
			app.JumpByTagName(this);
		}
	}

	/**
	 * With request code 4 and RESULT_OK, payReturn "1" forces a reload and "0" skips it, while any
	 * other value leaves needRefresh unchanged. Otherwise, RESULT_OK or request code 3 forces a
	 * reload. For example, a cancelled result for code 3 reloads, but a cancelled result for code
	 * 4 skips the next resume reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK
				&& requestCode == 4) {
			if (data != null) {
				String payResult = data.getStringExtra("payReturn");
				if (!StringUtils.isEmpty(payResult)) {
					if ("0".equals(payResult) || "1".equals(payResult)) {
						if ("1".equals(payResult)) {
							needRefresh = true;
						} else {
							needRefresh = false;
						}
					}
				}
			}
		} else if (resultCode == Activity.RESULT_OK
				|| requestCode == 3) {
			needRefresh = true;
		} else {
			needRefresh = false;
		}
	}

	public void showDeleteConfirm(int pos) {
		mCustomAlertDialog.setMessage("是否删除该订单？");
		mCustomAlertDialog.setRightButton("删除",
				new DeleteConfirmListener(this, pos));
		mCustomAlertDialog.show();
	}

	public void showCancelConfirm(int pos) {
		mCustomAlertDialog.setMessage("是否取消该订单？");
		mCustomAlertDialog.setRightButton("确定",
				new CancelConfirmListener(this, pos));
		mCustomAlertDialog.show();
	}

	/**
	 * Opens the login screen. The resume that follows a successful sign-in loads the orders.
	 */
	static class GotoLoadClickListener implements View.OnClickListener {
		private final A_MineOrderListActivity activity;

		GotoLoadClickListener(A_MineOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			UIHelper.showLogin(activity);
		}
	}

	/** Pulling down reloads page 1; scrolling to the end loads the next page while there is one. */
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final A_MineOrderListActivity activity;

		RefreshListener(A_MineOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Keeps orderStatus and restarts at page 1. The reply handler then clears orderList.
			activity.pageIndex = 1;
			activity.loadOrderList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// When every order is already loaded, the footer closes without sending a request.
			if (activity.allLoaded) {
				refreshView.onRefreshComplete();
			} else {
				// Incremented before the request is sent. onRequestFailed undoes this if the page
				// fails.
				activity.pageIndex++;
				activity.loadOrderList();
			}
		}
	}

	static class EmptyRetryListener implements View.OnClickListener {
		private final A_MineOrderListActivity activity;

		EmptyRetryListener(A_MineOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Retries with the current orderStatus and pageIndex.
			activity.loadingView.showLoading();
			activity.loadOrderList();
		}
	}

	/** Opens the ad's page. */
	static class AdClickListener implements View.OnClickListener {
		private final A_MineOrderListActivity activity;
		private final HomeAdImageEntity info;

		AdClickListener(A_MineOrderListActivity activity, HomeAdImageEntity info) {
			this.activity = activity;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// Opens the ad's link, titled with the part of imgText before the first "|".
			UIHelper.showAdDetail(activity, info.getImgHref(), info.getImgText().split("\\|")[0]);
		}
	}

	/** The order at pos, confirmed by the dialog's right button, goes to the server as orderId. */
	abstract static class OrderConfirmListener implements View.OnClickListener {
		final A_MineOrderListActivity activity;
		private final int pos;

		OrderConfirmListener(A_MineOrderListActivity activity, int pos) {
			this.activity = activity;
			this.pos = pos;
		}

		/**
		 * Closes the dialog, then posts the order id read from orderList at this moment. If the
		 * list changed while the dialog was open, pos picks whatever order is now at that
		 * position. Callers keep the returned request so the finish and fail callbacks can match
		 * it.
		 */
		MApiRequest send(String url) {
			activity.mCustomAlertDialog.dismiss();
			MApiRequest request = MApiHelper.mapiPostArgs(activity.mContext, url, "orderId",
					String.valueOf(activity.orderList.get(pos).getOrderId()));
			activity.mapiService().exec(request, activity);
			return request;
		}
	}

	static class CancelConfirmListener extends OrderConfirmListener {
		CancelConfirmListener(A_MineOrderListActivity activity, int pos) {
			super(activity, pos);
		}

		@Override
		public void onClick(View v) {
			activity.cancelRequest = send("/usercenter/order_2/submitcancelorder_1_0.ashx");
		}
	}

	static class DeleteConfirmListener extends OrderConfirmListener {
		DeleteConfirmListener(A_MineOrderListActivity activity, int pos) {
			super(activity, pos);
		}

		@Override
		public void onClick(View v) {
			activity.deleteRequest = send("/usercenter/order/deleteorderlist_1_0.ashx");
		}
	}

	static class RebuyConfirmListener extends OrderConfirmListener {
		RebuyConfirmListener(A_MineOrderListActivity activity, int pos) {
			super(activity, pos);
		}

		@Override
		public void onClick(View v) {
			activity.addToCartRequest = send("/usercenter/order_2/rebuy_4_0.ashx");
		}
	}
}
