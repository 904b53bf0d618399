/*
 * Shows one tab of the signed-in user's order list, filtered by the "orderStatus" argument, and
 * pages through it with a pull-to-refresh list. It also runs re-buy, delete and cancel for single
 * orders. Each request is built here as a signed URL and handed to OrderListPresenter, which
 * answers through the OrderListContract.View callbacks further down. Those callbacks switch
 * between the list, a loading view, an empty-tab panel, an ad panel and a login prompt. Fetching
 * is gated by reloadIfLogin and the needLoad flag, which are driven by LazyFragment's loadData, a
 * "MineOderList" broadcast and results from other screens. Paging state lives in pageIndex and
 * noMoreData, and the rows live in orderItems, which the adapter reads directly.
 */
package cn.dravadex.app.modules.order.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.LazyFragment;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.EntryLeaveDialog;
import cn.dravadex.app.modules.common.adapter.HomeAdImageEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.order.adapter.MineOrderListAdapter;
import cn.dravadex.app.modules.order.activity.A_MineOrderListActivity;
import cn.dravadex.app.modules.order.model.MineOrderEntity;
import cn.dravadex.app.modules.order.model.MineOrderItemNewEntity;
import cn.dravadex.app.modules.order.model.contarct.OrderListContract;
import cn.dravadex.app.modules.order.model.contarct.presenter.OrderListPresenter;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineOrderListFragment extends LazyFragment implements View.OnClickListener, OrderListContract.View, MApiRequestHandler {

	private MApiRequest listRequest, adRequest;
	private A_MineOrderListActivity activity;
	private RefreshReceiver refreshReceiver;
	private BitmapManager bitmapManager;
	private OrderListPresenter presenter;
	//车辆不同弹层
	private EntryLeaveDialog carDifferDialog;
	private A_LoadingView loadingView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private MineOrderEntity orderEntity;
	/**
	 * Tab badge counts from the last response that parsed; a response without a body leaves the
	 * previous array in place, and it stays null until one parses.
	 */
	private int[] tabCounts;
	private MineOrderListAdapter adapter;
	//总共记录数
	private int totalCount;
	private A_LoadingDialog loadingDialog;
	private LinearLayout unloadingLayout;
	private TextView gotoLoadText;	
	/**
	 * True means the next reloadIfLogin fetches; reloadIfLogin clears it before fetching, so
	 * repeated loadData calls while signed in do not refetch.
	 */
	private boolean needLoad = true;
	private LinearLayout orderListAdLayout,adLayout;
	private BitmapManager adBitmapManager;
	private boolean isEmptyOrder = false;
	private LinearLayout emptyGoLayout;
	private TextView noOrderText;

	public void handleRequestFailed(MApiRequest request, MApiResponse response) {

	}

	public void handleRequestFinish(MApiRequest request, MApiResponse response) {

	}

	public void handleRequestProgress(MApiRequest request, int current, int total) {
	
	}

	public void handleRequestStart(MApiRequest request) {

	}

	
	/**
	 * The mapi callbacks hand on to the handle* methods above, which do nothing: the list's
	 * requests go through OrderListPresenter.
	 */
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		handleRequestFailed(request, response);
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		handleRequestFinish(request, response);
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
		handleRequestProgress(request, current, total);
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		handleRequestStart(request);
	}
	
	private MApiRequest cancelRequest;
	private MApiRequest deleteRequest;
	private MApiRequest reBuyRequest;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_mine_order_list_fragment, container, false);
		// Must be read before any requestOrderList, since it is the filter sent with every list
		// request.
		orderStatus = getStringParam("orderStatus");

		bitmapManager = new BitmapManager(getActivity(),
				NBSBitmapFactoryInstrumentation.decodeResource(getActivity().getResources(),
						R.drawable.def_bg));
		// The cast ties this fragment to A_MineOrderListActivity, whose mCustomAlertDialog,
		// setBadgeCounts and showToast are used throughout.
		activity = (A_MineOrderListActivity) getActivity();
		loadingDialog = new A_LoadingDialog(getActivity());
		unloadingLayout = (LinearLayout) view
				.findViewById(R.id.llUnLoading);
		gotoLoadText = (TextView) view.findViewById(R.id.tv_gotoLoad);
		emptyGoLayout = (LinearLayout) view.findViewById(R.id.llEmptyGo);
		noOrderText = (TextView) view.findViewById(R.id.tvNoOrder);
		gotoLoadText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Set before showing login so that the next reloadIfLogin after signing in fetches
				// the list instead of doing nothing.
				needLoad = true;
				UIHelper.showLogin(getActivity(),MineOrderListFragment.this);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		orderListAdLayout = (LinearLayout)view.findViewById(R.id.ll_orderlist_ad);
		adLayout = (LinearLayout)view.findViewById(R.id.ll_ad);
		adBitmapManager = new BitmapManager(getActivity(), NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.def_bg));
		loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lvPullOrder);
		// Loading more comes from scrolling to the end rather than from a pull-up gesture.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Back to page 1 so loadDataSuccess clears orderItems and replaces them
						// instead of appending.
						pageIndex = 1;
						requestOrderList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						System.out.println(noMoreData);
						// No further page is requested once the last page is known; the increment
						// is undone by loadDataFailed if the request fails.
						if (!noMoreData) {
							pageIndex++;
							requestOrderList();
						}
					}
				});
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(true);
		// The adapter is given orderItems itself, so loadDataSuccess only mutates that list and
		// notifies; reassigning the field would detach it from the adapter.
		adapter = new MineOrderListAdapter(activity,this,orderItems, R.layout.a_activity_mine_order_item_new);
		listView.setAdapter(adapter);
		// onCreateView can run again for the same fragment instance, so a receiver left from an
		// earlier view is unregistered before a new one is registered.
		if (refreshReceiver != null)
			getActivity().unregisterReceiver(refreshReceiver);
		refreshReceiver = new RefreshReceiver();
		// the app's own broadcast: not exported (required from API 33 when the target is 34)
		if (Build.VERSION.SDK_INT >= 33)
			getActivity().registerReceiver(refreshReceiver, new IntentFilter("MineOderList"), Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(refreshReceiver,
				new IntentFilter("MineOderList"));

		// requestOrderList, requestAd and the three dialogs call presenter, so they depend on
		// onCreateView having run first.
		presenter = new OrderListPresenter(this);
		return view;
	}

	/**
	 * Signed in: fetches only when needLoad is set, hiding the ad, login and empty panels first.
	 * Signed out: shows the login prompt and sets needLoad so the list loads after signing in.
	 */
	private void reloadIfLogin() {
		if(AppSession.getInstance().isLogin){
			if(needLoad){
				needLoad = false;
				orderListAdLayout.setVisibility(View.GONE);
				unloadingLayout.setVisibility(View.GONE);
				emptyGoLayout.setVisibility(View.GONE);
				// A visible list refreshes through its pull-down header after 500 ms; otherwise
				// the loading view is shown and the request goes out directly.
				if(refreshListView.getVisibility() == View.VISIBLE){
					refreshListView.doPullRefreshing(true, 500);
				}else{
					loadingView.setVisibility(View.VISIBLE);
					loadingView.showLoading();
					requestOrderList();
				}
			}
		}else{
			loadingView.setVisibility(View.GONE);
			orderListAdLayout.setVisibility(View.GONE);
			unloadingLayout.setVisibility(View.VISIBLE);
			needLoad = true;
		}
		
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without needRefresh default to false and are ignored.
			boolean needRefresh = intent.getBooleanExtra("needRefresh", false);
			if (needRefresh) {
				needLoad = true;
				reloadIfLogin();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// For requestCode 4, only a payReturn of "0" or "1" is acted on:
		// "1" forces a reload, and "0" only re-checks the login state without fetching.
		if (resultCode == Activity.RESULT_OK &&requestCode==4) {
			if (data != null) {
				String re_pay = data.getStringExtra("payReturn");
				if (!StringUtils.isEmpty(re_pay) && "0".equals(re_pay)
						|| "1".equals(re_pay)) {
					if ("1".equals(re_pay)) {
						needLoad = true;
					} else {
						needLoad = false;
					}
					reloadIfLogin();
				}
			}
		}else if (resultCode == Activity.RESULT_OK &&requestCode==2) {
			needLoad = true;
			reloadIfLogin();
		}else if (resultCode == Activity.RESULT_OK &&requestCode==2) {
			needLoad = true;
			reloadIfLogin();
		}else if (requestCode==3) {
			reloadIfLogin();
		}
		
	}

	@Override
	public void loadData() {
		reloadIfLogin();
	}

	/**
	 * 获取订单列表
	 */
	private void requestOrderList() {
		
		// The same ordered params are serialized into the signed URL and passed to the presenter,
		// e.g. {"orderStatus":"0","pageIndex":"2"} for the second page of the full list.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderStatus", orderStatus);
		params.put("pageIndex", String.valueOf(pageIndex));
		String url = MApiHelper.buildSignedUrl(getContext(),
				"/usercenter/order_2/getorderlist_2_0.ashx", new Gson().toJson(params));
		presenter.loadData(url, params);
	}

	private void requestAd() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sID", String.valueOf(100898));
		// Only refreshes the spinner if the loading view is already up; loadADSuccess hides it
		// again.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
		String url = MApiHelper.buildSignedUrl(
				getContext(),
				"/system/proimglist_1_0.ashx", new Gson().toJson(params));
		 presenter.loadAD(url, params);
	}
	
	/**
	 * 再次购买
	 * @param orderId
	 */
	public void showRebuyDialog(final int orderId){
		// Reuses the host activity's single alert dialog, so message and button are set on every
		// call to bind them to this orderId; the reply arrives in ReBuyOrderSuccess or
		// ReBuyOrderFailed, both of which dismiss loadingDialog.
		activity.mCustomAlertDialog.setMessage("是否再次购买");
		activity.mCustomAlertDialog.setRightButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				activity.mCustomAlertDialog.dismiss();
				
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("orderId", String.valueOf(orderId));
				loadingDialog.show();
				String url = MApiHelper.buildSignedUrl(getContext(),
						"/usercenter/order_2/rebuy_4_0.ashx", new Gson().toJson(params));
				presenter.ReBuyOrder(url, params);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		activity.mCustomAlertDialog.show();
	}
	private void jumpToShoppingOrder (JSONObject data) {
		
		// The "body" value is a JSON string, not an object; an empty body does nothing, and
		// malformed JSON is only logged.
		if (!StringUtils.isEmpty(data.optString("body"))) {
			try {
				JSONObject extraObj =  NBSJSONObjectInstrumentation.init(data.optString("body"));
				UIHelper.showShoppingOrderActivity(activity, extraObj.optString("autos"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 删除订单
	 * @param orderId
	 */
	public void showDeleteDialog(final int orderId){
		((A_MineOrderListActivity)this.getActivity()).mCustomAlertDialog.setMessage("是否删除该订单？");
		// The reply arrives in DeleteOrderSuccess, which reloads from page 1, or in
		// DeleteOrderFailed, which shows the server message.
		activity.mCustomAlertDialog.setRightButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				activity.mCustomAlertDialog.dismiss();

				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("orderId", String.valueOf(orderId));
				loadingDialog.show();
				String url = MApiHelper.buildSignedUrl(getContext(),
						"/usercenter/order/deleteorderlist_1_0.ashx", new Gson().toJson(params));
				presenter.DeleteOrder(url, params);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		activity.mCustomAlertDialog.show();
	}
	
	/**
	 * 是否取消订单
	 * @param orderId
	 */
	public void showCancelDialog(final int orderId){
		activity.mCustomAlertDialog.setMessage("是否取消该订单？");
		// The reply arrives in CancelOrderSuccess, which reloads from page 1, or in
		// CancelOrderFailed.
		activity.mCustomAlertDialog.setRightButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				activity.mCustomAlertDialog.dismiss();
				
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("orderId", String.valueOf(orderId));
				loadingDialog.show();
				String url = MApiHelper.buildSignedUrl(getContext(),
						"/usercenter/order_2/submitcancelorder_1_0.ashx", new Gson().toJson(params));
				presenter.CancelOrder(url, params);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		activity.mCustomAlertDialog.show();
	}


	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Signed in with the list hidden: swaps the login, ad and empty panels for the loading
		// view.
		if (AppSession.getInstance().isLogin&&refreshListView.getVisibility()!=View.VISIBLE) {
			unloadingLayout.setVisibility(View.GONE);
			orderListAdLayout.setVisibility(View.GONE);
			emptyGoLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		switch (v.getId()) {
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	

	/**
	 * 无数据显示
	 * 
	 * @param msg
	 * @param listener
	 */
	public void showNoData(String msg, View.OnClickListener listener) {
		// Hides the list and shows the message in the loading view; a null listener becomes a
		// retry that requests the current pageIndex again.
		refreshListView.setVisibility(View.GONE);
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					requestOrderList();
					NBSEventTraceEngine.onClickEventExit();
				}
			};
		}
		loadingView.showNoData(msg, listener);
	}

	/**
	 * One-based page number, advanced before a scroll load and rolled back when that load fails.
	 */
	private int pageIndex = 1;
	/**
	 * Starts at 10 and is replaced by the server's "pSize" once a page parses.
	 */
	private int pageSize = 10;
	/**
	 * true 已加载全部数据 false 还有更多数据
	 */
	protected boolean noMoreData = false;
	/**
	 * Rows of the most recently parsed page only; null when the response had no usable body.
	 */
	private List<MineOrderItemNewEntity> items;
	/**
	 * "0" is the full list; "1", "2", "8" and "9" select their own empty-tab messages in
	 * loadDataSuccess.
	 */
	private String orderStatus = "0";
	private List<MineOrderItemNewEntity> orderItems = new ArrayList<MineOrderItemNewEntity>();

	private void showCarDiffer(Context context, JSONArray autoParams,
			int autoModelSubId, int year, String cityName, int marketId,
			String autoImg, String autoFullName, int p, int t,
			String marketName, String upkeepProjectName, String changedCity,
			String projectInfo) {
		    // Only one car-differ dialog is kept in carDifferDialog, so any previous one is
		    // dismissed first; onDestroy dismisses the last.
		    if(carDifferDialog!=null){
		    	carDifferDialog.dismiss();
		    }
			 carDifferDialog = UIHelper.showCarDifferDialog(
					context, autoParams, autoModelSubId, year, cityName,
					marketId, autoImg, autoFullName, p, t, marketName,
					upkeepProjectName, changedCity, projectInfo, bitmapManager);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(carDifferDialog!=null)
			carDifferDialog.dismiss();
		
		// Undoes the registration made in onCreateView on the activity.
		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void loadDataSuccess(String result) {
		// Stops the refresh header and footer first, whatever the outcome of parsing.
		UtilPullToRefresh.refreshComplete(refreshListView);
		JSONObject jobj;
		try {
			jobj = NBSJSONObjectInstrumentation.init(result);
			// Cleared so that data from an earlier response cannot be used for this one.
			orderEntity = null;
			items = null;
			if (jobj.has("body")) {
				try {
					orderEntity = MineOrderEntity.parse(jobj
							.getString("body"));
					orderEntity.settCount(jobj.getJSONObject("page")
							.optInt("tCount"));
					orderEntity.setPageSize(jobj.getJSONObject("page").optInt(
							"pSize"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// If the response has no body or parsing fails, orderEntity and items stay null and the
			// page is treated as empty.
			if (orderEntity != null) {
				items = orderEntity.getItems();
				totalCount = orderEntity.gettCount();
				pageSize = orderEntity.getPageSize();
				tabCounts = orderEntity.getTabCount();
			}

			activity.setBadgeCounts(tabCounts);

			
            // isEmptyOrder is only updated from page 1 of the full list (status "0"). Other tabs keep the
            // last value seen there, and it decides below whether an empty tab shows ads or the
            // empty-tab message.
            if("0".equals(orderStatus) && pageIndex == 1){
            	if(StringUtils.isEmptyList(items)){
            		isEmptyOrder = true;
            	}else{
            		isEmptyOrder = false;
            	}
			}
			
			// Non-empty page: page 1 replaces orderItems and invalidates the adapter; later pages
			// append and only notify a change.
			if (items != null && items.size() > 0) {
				if (pageIndex == 1) {
					orderItems.clear();
				}
				orderItems.addAll(items);
				if (pageIndex == 1) {
					adapter.notifyDataSetInvalidated();
				} else {
					adapter.notifyDataSetChanged();
				}

				// Worked example: with pageSize 10 and totalCount 25, page 2 gives 20 < 25, so
				// more data remains; page 3 gives 30 >= 25, which sets noMoreData and stops scroll
				// loading.
				boolean hasNext;
				// 如果调用过抓取到最后一页的接口
				if (pageIndex * pageSize >= totalCount) {
					hasNext = false;
					noMoreData = true;
				} else {
					hasNext = true;
					noMoreData = false;
				}
				refreshListView.setHasMoreData(hasNext);
				loadingView.setVisibility(View.GONE);
				orderListAdLayout.setVisibility(View.GONE);
				emptyGoLayout.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
			}else{
				// Empty page while the full list is known to be empty: clears rows on page 1 and
				// fetches ads in place of the empty message.
				if(isEmptyOrder){
	            	if(pageIndex == 1){
	                	orderItems.clear();
	                	adapter.notifyDataSetChanged();
	                }
	            	emptyGoLayout.setVisibility(View.GONE);
	            	//加载广告数据
	        	    requestAd();
	            }else if(pageIndex > 1){
	            	noMoreData = true;
	            	refreshListView.setHasMoreData(false);
	            }else{
	                // Empty first page of a tab: clears rows and shows the empty panel with a
	                // message chosen by orderStatus, falling back to the general one.
	                loadingView.setVisibility(View.INVISIBLE);
					orderItems.clear();
					adapter.notifyDataSetChanged();
	            	noOrderText.setText(orderStatus.equals("1") ? "您还暂无待付款订单哦"
							: orderStatus.equals("2") ? "您还暂无待评价订单哦"
									: orderStatus.equals("8") ? "您还暂无待发货订单哦"
											: orderStatus.equals("9") ? "您还暂无待收货订单哦"
													: "您还暂无订单哦");
	    			emptyGoLayout.setVisibility(View.VISIBLE);
	    			orderListAdLayout.setVisibility(View.GONE);
	            }			
			}
		} catch (Exception e) {
			// Catches anything else thrown above, such as a result that is not JSON, and shows a
			// generic toast.
			e.printStackTrace();
			Toast.makeText(getContext(), R.string.handler_data_fail, Toast.LENGTH_SHORT).show();
		}

		refreshListView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void loadDataFailed(String errorMessage) {
		UtilPullToRefresh.refreshComplete(refreshListView);
		// Undoes the increment from onPullUpToRefresh so the next scroll retries the same page;
		// page 1 stays 1.
		if (pageIndex > 1) {
			pageIndex--;
		}
		// If the loading view is still up, the error and a retry go into it; otherwise a toast
		// leaves the rows already shown in place.
		if (loadingView.getVisibility() == View.VISIBLE) {
			showNoData(errorMessage, null);
		} else {
			activity.showToast(errorMessage);
		}
		
		refreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadADSuccess(String result) {
		loadingView.setVisibility(View.GONE);
		refreshListView.setVisibility(View.INVISIBLE);
		orderListAdLayout.setVisibility(View.VISIBLE);
		JSONObject jobj;
		try {
			jobj = NBSJSONObjectInstrumentation.init(result);
			// Cleared first so repeated ad loads do not stack rows.
			adLayout.removeAllViews();
			try {
				List<HomeAdImageEntity> adList = HomeAdImageEntity.parseList(jobj.getString("body"));
				if (!StringUtils.isEmptyList(adList)) {	
					LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
					for(int i=0;i<adList.size();i++){
						final HomeAdImageEntity adEntity = adList.get(i);
						View v = layoutInflater.inflate(R.layout.a_activity_mine_order_list_ad, null);
						ImageView adImage = (ImageView)v.findViewById(R.id.iv_ad);
						TextView adTitle = (TextView)v.findViewById(R.id.tv_ad_tittle);
						TextView adContext = (TextView)v.findViewById(R.id.tv_ad_context);
						View adLine = v.findViewById(R.id.v_line);
						// The last ad row hides its divider line.
						if(i == adList.size()-1){
							adLine.setVisibility(View.GONE);
						}
						adBitmapManager.loadBitmap(adEntity.getImgUrl(), adImage);
						// The image text is split on '|': "A|B" puts "A" in the title and "B" in
						// the text, and "A" alone leaves the text empty.
						String[] title = adEntity.getImgText().split("\\|");
						adTitle.setText(title[0]);
						adContext.setText(title.length > 1 ? title[1] : "");
						v.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								NBSEventTraceEngine.onClickEventEnter(view, this);
								UIHelper.onUriAction(adEntity.getImgHref(), adEntity.getImgText(),(AppApplication) getActivity().getApplication(),getActivity());
								NBSEventTraceEngine.onClickEventExit();
							}
						});
						adLayout.addView(v);
					}
				}else{
					// No ads: the ad panel is hidden again.
					orderListAdLayout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), R.string.handler_data_fail, Toast.LENGTH_SHORT).show();
		}
		refreshListView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void loadADFailed(String errorMessage) {
		orderListAdLayout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void ReBuyOrderSuccess(String result) {
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		JSONObject jobj;
		try {
			jobj = NBSJSONObjectInstrumentation.init(result);
			JSONObject bodyJObj = jobj.optJSONObject("body");
			if(bodyJObj!=null){
				// A destination of 0 goes to the shopping cart; any other value uses data.autoInfo
				// to pick the next screen. A missing autoInfo ends in the catch below with a
				// toast.
				if(bodyJObj.optInt("destination")==0){
					UIHelper.showShoppingcartActivity(getActivity());
				}else{
					JSONObject dataJson = bodyJObj.optJSONObject("data");
					if(dataJson!=null){
						JSONObject autoInfoJson = dataJson.optJSONObject("autoInfo");
						
						JSONArray autoParamArray = autoInfoJson.optJSONArray("autoParams");
						int autoModelSubId = autoInfoJson.optInt("autoModelSubId");
						int year = autoInfoJson.optInt("year");
						String autoFullName = autoInfoJson.optString("autoFullName");
						String brandName = "";
						String seriesName = "";
						String modelName = "";
						// Only a name of exactly four space-separated parts fills brand, series
						// and model, e.g. "A B C D" gives A, B and C; any other count leaves all
						// three empty.
						String[] autoFullNameArr = autoFullName.split(" ");
				        if (autoFullNameArr != null && autoFullNameArr.length == 4) {
				        	brandName = autoFullNameArr[0];
				        	seriesName = autoFullNameArr[1];
				        	modelName = autoFullNameArr[2];
				        }
						String autoImg = autoInfoJson.optString("autoImage");
						String cityCode = "";
						String projectInfo = dataJson.optString("projectInfo");
						CurrentAutoModel currentModel = AppSession.getInstance().getCurrentAutoModel(getActivity());
	                    // With a current car model (sub-id and year both nonzero), a match jumps
	                    // straight to maintenance with projectInfo and a mismatch opens the
	                    // car-differ dialog.
	                    if (currentModel.getAutoModel().getAutoModelSubId() != 0 && currentModel.getAutoModel().getYear() != 0) {
	                        if (currentModel.getAutoModel().getAutoModelSubId() == autoModelSubId && currentModel.getAutoModel().getYear() == year) {
	                        	UIHelper.JumpSelfMaintainceWithProjectInfo(getActivity(), projectInfo);
	                        }else{
	                        	showCarDiffer(getActivity(), autoParamArray, autoModelSubId, year, cityCode, 0, autoImg, autoFullName, 0,
		                        		0, brandName, seriesName, modelName, projectInfo);
	                        }
	                    }else{
	                    	//当前没有车型，直接保存车参数并进入保养
	                    	UIHelper.saveCarAndJumpMaintain(getActivity(), autoParamArray, autoModelSubId, year, projectInfo);
	                    }
	 
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), R.string.handler_data_fail, Toast.LENGTH_SHORT).show();
		}
		refreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void ReBuyOrderFailed(String errorMessage) {
		loadingDialog.dismiss();
		activity.showToast(errorMessage);
		refreshListView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void DeleteOrderSuccess(String result) {
		loadingDialog.dismiss();
		activity.showToast("刪除订单成功");
		// Reloads from page 1 through the pull-down header so the deleted order drops out of the
		// list.
		refreshListView.doPullRefreshing(true, 500);
		refreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void DeleteOrderFailed(String errorMessage) {
		loadingDialog.dismiss();
		activity.showToast(errorMessage);
		refreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void CancelOrderSuccess(String result) {
		loadingDialog.dismiss();
		activity.showToast("取消订单成功");
		// Reloads from page 1 so the cancelled order shows its new state.
		refreshListView.doPullRefreshing(true, 500);
		refreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void CancelOrderFailed(String errorMessage) {
		loadingDialog.dismiss();
		activity.showToast(errorMessage);
		refreshListView.setVisibility(View.VISIBLE);
	}

}
