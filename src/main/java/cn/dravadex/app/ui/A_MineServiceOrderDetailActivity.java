/*
 * Shows one service order: the merchant's name and scores, its order items, and an action button.
 * Items can expand to show their child items. onCreate reads the ids from the Intent and calls
 * loadDetail. DetailCallback2 then fills the views and refills the items list that
 * OrderDetailAdapter shares, and the first item's operation status decides the button.
 * loadChildItems fetches an item's children. ChildItemsCallback stores them on the matching item
 * and calls toggleChildItems, which inserts or removes them directly after that item. For payment,
 * ActionClickListener calls requestPayInfo, and PayInfoCallback starts the payment screen with
 * request code 1. A result with isChange reloads the order and sets changed, which the back key
 * passes on to the caller as RESULT_OK.
 */
package cn.dravadex.app.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONObject;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.common.UIHelper;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.OrderDetailAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.entity.ServiceOrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineServiceOrderDetailActivity extends BaseActivity {
	private ImageView backButton;
	private ListView orderListView;
	
	private int scorePayApplyId;

	/**
	 * This is one flat list for the adapter. Expanded child items sit right after their parent, so
	 * the positions of later items move when a parent expands or collapses.
	 */
	List<ServiceOrderItem> items = new ArrayList<ServiceOrderItem>();
	A_LoadingView loadingView;
	private ApiClient apiClient;
	A_LoadingDialog loadingDialog;
	OrderDetailAdapter adapter;
	TextView serviceStarText;
	TextView techStarText;
	TextView environmentStarText;
	TextView stationIdText;
	ImageView stationPhoto;
	RatingBar starBar;
	ImageLoader3 adPopup;
	/**
	 * Set when a screen started with request code 1 reports isChange. onKeyDown turns it into
	 * RESULT_OK for whichever screen opened this one.
	 */
	boolean changed = false;
	Button actionButton;
	public int serviceOrderId;
	int serviceId;
	RelativeLayout contentLayout;
	/**
	 * updateActionButton hides the button for statuses -1 and 2 only when this is 1. This file
	 * itself leaves it at 0.
	 */
	int mode = 0;
	
	int operationType = 0;
	
	private ImageView mapButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing when super.onCreate returns, no views are built and
		// no request is made.
		if(!isFinishing()){
			setContentView(R.layout.a_activity_mine_serviceorder_detail);
			contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
			apiClient = new ApiClient(this);
			loadingDialog = new A_LoadingDialog(A_MineServiceOrderDetailActivity.this);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			Drawable adImage = this.getResources().getDrawable(
					R.drawable.default_ad_image);
			adPopup = ImageLoader3.getInstance(this);

			serviceStarText = (TextView) findViewById(R.id.tvServiceStar);
			techStarText = (TextView) findViewById(R.id.tvTechStar);
			environmentStarText = (TextView) findViewById(R.id.tvEnvironmentStar);
			stationIdText = (TextView) findViewById(R.id.tv_stationId);
			stationPhoto = (ImageView) findViewById(R.id.ivStationPhoto);
			starBar = (RatingBar) findViewById(R.id.rbStar);
			orderListView = (ListView) findViewById(R.id.lvOrderDetail);
			backButton = (ImageView) findViewById(R.id.ivBack);
			mapButton = (ImageView) findViewById(R.id.tvMap);
			actionButton = (Button) findViewById(R.id.btn);
			// These click handlers read serviceId when clicked. By then DetailCallback2 may have
			// replaced the Intent's value with the server's.
			findViewById(R.id.in_top).setOnClickListener(new TopClickListener(this));
			mapButton.setOnClickListener(new MapClickListener(this));
			Intent intent = getIntent();
			// Missing extras default to 0 and are still sent to the server as "0".
			serviceOrderId = intent.getIntExtra("serviceOrderId", 0);
			operationType = intent.getIntExtra("operationType", 0);
			scorePayApplyId = intent.getIntExtra("scorePayApplyId", 0);
			serviceId = intent.getIntExtra("serviceId", 0);
			Log.v("data", serviceOrderId + "," + operationType + ","
					+ scorePayApplyId + "," + serviceId);
			backButton.setOnClickListener(new BackClickListener3(this));
			adapter = new OrderDetailAdapter(A_MineServiceOrderDetailActivity.this,items);

			orderListView.setAdapter(adapter);
			
			orderListView.setDividerHeight(0);
			
			loadDetail();
		}
	}
	
	/**
	 * Sends all three ids. It is called from onCreate, from the retry view and after a child
	 * screen reports a change, and each reply replaces the whole item list.
	 */
	final void loadDetail(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("serviceOrderId", String.valueOf(serviceOrderId));
		params.put("scorePayApplyId", String.valueOf(scorePayApplyId));
		params.put("serviceId", String.valueOf(serviceId));
		apiClient.request(ApiUrls.SERVICE_ORDER_DETAIL,params,
				new DetailCallback2(this));
	}

	/**
	 * Hides the content and shows the no-data view. Its retry listener calls loadDetail again.
	 */
	static void showLoadError(A_MineServiceOrderDetailActivity activity, String msg){
		activity.contentLayout.setVisibility(View.GONE);
		DetailRetryListener retryListener = new DetailRetryListener(activity);
		activity.loadingView.showNoData(msg, retryListener);
	}

	/**
	 * The item id travels under the key serviceOrderId. ChildItemsCallback matches the reply by
	 * its own "id" field, not by this argument, so the server has to echo the item id.
	 */
	public final void loadChildItems(int orderItemId){
		HashMap<String, String> params2 = new HashMap<String, String>();
		params2.put("serviceOrderId", String.valueOf(orderItemId));
		apiClient.request(ApiUrls.SERVICE_ORDER_CHILD_ITEMS,params2,
				new ChildItemsCallback(this));
		 
	}
	
	/**
	 * Does nothing when the item has no child items, and the adapter is not notified in that case.
	 * Example with pos 2 and 3 children: expanding inserts them at 3, 4 and 5. Collapsing removes
	 * indices 5, 4 and 3 in that order, counting down so that each removal leaves the lower
	 * indices unchanged. Collapsing relies on the child list having the same size as when it was
	 * expanded.
	 */
	public final void toggleChildItems(int pos,ServiceOrderItem item){
		List<ServiceOrderItem> childItems =item.getChildItems();
		if(childItems != null && childItems.size()>0){
			if(!item.isExpanded()){//展开
				items.get(pos).setExpanded(true);
				items.addAll(pos+1, childItems);
			}else{
				items.get(pos).setExpanded(false);
				for(int i=pos+childItems.size();i>pos;i--){
					items.remove(i);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Statuses -1 and 2 offer to book again unless mode is 1. Statuses 1 and 4 offer payment, and
	 * 3 hides the button. Any other status leaves the button's visibility and text as they were,
	 * but still attaches a new listener.
	 */
	public final void updateActionButton(ServiceOrderItem item){
		int operationStatus = item.getOperationStatus();
		switch(operationStatus){
		case -1:
			if(mode == 1){
				actionButton.setVisibility(View.GONE);
				// Returning here skips the listener below, so any listener attached earlier stays
				// on the hidden button.
				return;
			}else{
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("您已取消服务，点击可重新下单");
			}
			break;
		case 1:
			actionButton.setText("已完成服务，立刻付款");
			break;
		case 2:
			if(mode == 1){
				actionButton.setVisibility(View.GONE);
			}else{
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("您已完成服务，点击可再次预约");
			}
			break;
		case 3:
			actionButton.setVisibility(View.GONE);
			break;
		case 4:
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText("已支付部分金额  立即完成支付");
			break;
		}
		// Each call replaces the listener with one bound to this item. Its status is checked again
		// when the button is clicked.
		actionButton.setOnClickListener(new ActionClickListener(this,item)); 
	}

	public final void requestPayInfo(int serverOrderId)
	{
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("serviceOrderId",String.valueOf(serverOrderId));
		apiClient.request(ApiUrls.SERVICE_ORDER_PAY_INFO,params,
				new PayInfoCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the code PayInfoCallback uses to open the payment screen. Only a
		// RESULT_OK reply whose isChange is true reloads the order.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (data.getBooleanExtra("isChange", false)) {
					changed = true;
					loadDetail();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key and the back arrow both end here. RESULT_OK is passed only after a reported
		// change, which makes the list screen reload.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (changed)
				setResult(Activity.RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/** The merchant's page. */
	static class TopClickListener implements View.OnClickListener {
		private final A_MineServiceOrderDetailActivity activity;

		TopClickListener(A_MineServiceOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			UiUtils.openMerchantDetail(activity, activity.serviceId);
		}
	}

	/** The merchant on the map. */
	static class MapClickListener implements View.OnClickListener {
		private final A_MineServiceOrderDetailActivity activity;

		MapClickListener(A_MineServiceOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			UIHelper.showServiceMapActivity(activity, activity.serviceId);
		}
	}

	static class BackClickListener3 implements View.OnClickListener {
		private final A_MineServiceOrderDetailActivity activity;

		BackClickListener3(A_MineServiceOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Routes through onKeyDown so the back arrow gets the same changed-result handling as
			// the hardware key.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** The order: the merchant's scores, its items (the first one's state sets the button). */
	static class DetailCallback2 extends ApiClient.ApiClientCallback {
		private final A_MineServiceOrderDetailActivity activity;

		DetailCallback2(A_MineServiceOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			// Replaces the Intent's serviceId. The merchant, map, rebook and payment actions all
			// read this field afterwards.
			activity.serviceId = body.optInt("serviceId");
			activity.stationIdText.setText(body.optString("serviceName"));
			activity.serviceStarText.setText(body.optString("serviceStar"));
			activity.techStarText.setText(body.optString("techStar"));
			activity.environmentStarText.setText(body.optString("environmentStar"));
			// optDouble gives 0 when serviceStar is missing or not a number, which leaves the bar
			// empty.
			activity.starBar.setRating((float) body.optDouble("serviceStar", 0));
			List<ServiceOrderItem> items = new Gson().fromJson(body.optString("items"), new TypeToken<List<ServiceOrderItem>>() {
			}.getType());
			// The list is cleared and refilled in place because the adapter holds this same list
			// object. The reload also throws away any expanded child rows.
			activity.items.clear();
			activity.items.addAll(items);
			activity.adapter.notifyDataSetChanged();
			// Only the first item decides the button. An empty list leaves the button as the
			// previous load set it.
			if (!items.isEmpty())
				activity.updateActionButton(items.get(0));
			activity.loadingView.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			showLoadError(activity, StringUtils.defaultIfEmpty(error.getMessage(), "获取数据失败！"));
		}
	}

	static class DetailRetryListener implements View.OnClickListener {
		private final A_MineServiceOrderDetailActivity activity;

		DetailRetryListener(A_MineServiceOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadingView.showLoading();
			activity.loadDetail();
		}
	}

	/** An item's child items, kept on the item for toggleChildItems. */
	static class ChildItemsCallback extends ApiClient.ApiClientCallback {
		private final A_MineServiceOrderDetailActivity activity;

		ChildItemsCallback(A_MineServiceOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			List<ServiceOrderItem> children = new Gson().fromJson(body.optString("items"), new TypeToken<List<ServiceOrderItem>>() {
			}.getType());
			// The scan starts at index 0 and stops at the first item whose id matches. A reply
			// that matches no item is ignored.
			for (int i = 0; i < activity.items.size(); i++) {
				if (activity.items.get(i).getId() == body.optInt("id")) {
					activity.items.get(i).setChildItems(children);
					activity.toggleChildItems(i, activity.items.get(i));
					return;
				}
			}
		}
	}

	/** The button: a cancelled or served order is booked again; one to pay opens the payment. */
	static class ActionClickListener implements View.OnClickListener {
		private final A_MineServiceOrderDetailActivity activity;
		private final ServiceOrderItem item;

		ActionClickListener(A_MineServiceOrderDetailActivity activity, ServiceOrderItem item) {
			this.activity = activity;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Statuses 1 and 4 fetch the remaining amount before paying. Every other status opens
			// the selection page for this merchant.
			if (item.getOperationStatus() == 1 || item.getOperationStatus() == 4)
				activity.requestPayInfo(activity.serviceOrderId);
			else
				UiUtils.openSelectPage(activity, activity.serviceId, 0, "", 2);
		}
	}

	/** What is left to pay: the payment screen for it. */
	static class PayInfoCallback extends ApiClient.ApiClientCallback {
		private final A_MineServiceOrderDetailActivity activity;

		PayInfoCallback(A_MineServiceOrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			Intent intent = new Intent(activity, ServiceOrderPayNewActivity.class);
			// serviceId is sent as a String while serviceOrderId goes as an int, so the payment
			// screen must read each one with the matching type.
			intent.putExtra("serviceId", String.valueOf(activity.serviceId));
			intent.putExtra("serviceOrderId", activity.serviceOrderId);
			// optString gives "" when the reply has no "remain" field.
			intent.putExtra("payAmount", body.optString("remain"));
			activity.startActivityForResult(intent, 1);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "获取数据失败！"));
		}
	}
}
