/*
 * Shows a read-only list of delivery items that the starting activity passes in the Serializable
 * extra "deliveryList". onCreate has to run initViews, then setupList, then loadDeliveryList,
 * because setupList uses the views found by initViews and creates the deliveryAdapter that
 * loadDeliveryList notifies. requestDeliveryItems is reached through the retry and pull-refresh
 * listeners, and its reply replaces the list from the "OrderItemInfo" array.
 */
package cn.dravadex.app.modules.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.DeliveryMethodAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.order.model.ProductListShowItemEntity;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 配送方式列表，数据由启动时传入的 deliveryList 提供
 */
public class A_ShoppingOrderDeliveryActivity extends BaseActivity implements MApiRequestHandler {
	private PullToRefreshListView refreshListView;

	private DeliveryMethodAdapter deliveryAdapter;
	private MergeAdapter headerAdapter;
	private ListView listView;
	private List<ProductListShowItemEntity> deliveryList = new ArrayList<ProductListShowItemEntity>();
	private ImageView backButton;
	private TextView titleView;
    private A_LoadingDialog loadingDialog;
    private A_LoadingView loadingView;
  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_shopping_checkout_delivery_method);
		initViews();
		setupList();

		loadDeliveryList();
	}
	
	/**
	 * 显示错误信息
	 * @param msg
	 */
	private void showError(String msg,OnClickListener listener) {
		// INVISIBLE hides the list behind the loading view's message; a null listener defaults to
		// one that repeats the network request.
		refreshListView.setVisibility(View.INVISIBLE);
		if(listener==null){
			listener =new DeliveryRetryListener(this);
		}
		loadingView.showNoData(msg, listener);
	}


	private void loadDeliveryList() {
		Intent intent = getIntent();
		deliveryList.clear();
		Serializable _deliveryList = intent.getSerializableExtra("deliveryList");
		// Only the container is checked to be a List; its elements are cast to
		// ProductListShowItemEntity unchecked. A missing extra leaves the list empty, and the
		// adapter is still notified.
		if(_deliveryList != null && _deliveryList instanceof List<?>){
			List<ProductListShowItemEntity> items = (List<ProductListShowItemEntity>) _deliveryList;
			if(!StringUtils.isEmptyList(items))
				deliveryList.addAll(items);
		}
		deliveryAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvHead);
		backButton = (ImageView) findViewById(R.id.ivBack);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lvProductList);
		// Both pull directions are disabled on this screen.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(false);
		loadingView=(A_LoadingView) this.findViewById(R.id.wgt_loading);
		loadingDialog=new A_LoadingDialog(this); 
	}
	
	private void setupList() {
		titleView.setText("配送方式");
		backButton.setOnClickListener(IntentUtils.getBackListener(this));

		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		// A transparent selector removes the pressed highlight from rows.
		listView.setSelector(R.color.full_transparent);

		// 获取innerAdapter数据
		headerAdapter = new MergeAdapter();
		deliveryAdapter = new DeliveryMethodAdapter(this, R.layout.a_activity_shopping_checkout_delivery_method_item, deliveryList);
		headerAdapter.addAdapter(deliveryAdapter);
		listView.setAdapter(headerAdapter);

		refreshListView.setOnRefreshListener(new DeliveryRefreshListener(this));
	}

	final void requestDeliveryItems() {
		// The request carries no arguments, passed as a null String array.
		MApiRequest deliveryRequest = MApiHelper.mapiPostArgs(mContext, "/shopping/CheckOut/ItemList_2_0.ashx", (String[])null);
		mapiService().exec(deliveryRequest, this);
	}

	@Override
	public void onRequestProgress(MApiRequest request, int count, int total) {

		
	}

	/**
	 * Shows the spinner when the loading view is visible;
	 * otherwise it shows the dialog unless the activity is finishing.
	 */
	@Override
	public void onRequestStart(MApiRequest req) {
		if(loadingView.getVisibility()==View.VISIBLE){
			loadingView.showLoading();
		}else if(!isFinishing()){
			if(loadingDialog!=null)
			loadingDialog.show();
		}
	}

	/**
	 * The dialog is dismissed whether or not an error is shown.
	 */
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		if(loadingView.getVisibility()==View.VISIBLE){
			this.showError(response.message().content(),null);
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onRequestFinish(MApiRequest request,MApiResponse response) {
		// The dialog is dismissed, and the list shown in place of the loading view, before the
		// reply is read.
		loadingDialog.dismiss();
		JSONObject jsonObject = (JSONObject) response.result();
		refreshListView.setVisibility(View.VISIBLE); 
        loadingView.setVisibility(View.GONE);
		
		List<ProductListShowItemEntity> items = ProductListShowItemEntity.getDeliveryList(jsonObject.optJSONArray("OrderItemInfo"));
		// Clearing before adding replaces the list, so a reply with no items in OrderItemInfo
		// leaves it empty.
		deliveryList.clear();
		if(!StringUtils.isEmptyList(items))
			deliveryList.addAll(items);
		deliveryAdapter.notifyDataSetChanged();
	}


	/** 加载失败后点击重新请求配送清单 */
	static class DeliveryRetryListener implements OnClickListener {
		private final A_ShoppingOrderDeliveryActivity activity;

		DeliveryRetryListener(A_ShoppingOrderDeliveryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.requestDeliveryItems();
		}
	}

	/** 下拉刷新重新请求配送清单 */
	static class DeliveryRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final A_ShoppingOrderDeliveryActivity activity;

		DeliveryRefreshListener(A_ShoppingOrderDeliveryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.requestDeliveryItems();
		}
	}
}
