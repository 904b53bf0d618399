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
import cn.dravadex.app.adapter.HeaderListAdapter;
import cn.dravadex.app.base.api.request.RequestFactory;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.OrderItem2;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.network.ApiRequest;
import com.dravadex.supplier.network.ApiResponse;
import com.dravadex.supplier.network.http.ApiCallback;
import com.dravadex.supplier.network.http.Request;
import com.dravadex.supplier.network.http.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 配送方式列表，数据由启动时传入的 deliveryList 提供
 */
public class A_ShoppingOrderDeliveryActivity extends BaseActivity implements ApiCallback {
	private PullToRefreshListView refreshListView;

	private DeliveryMethodAdapter deliveryAdapter;
	private HeaderListAdapter headerAdapter;
	private ListView listView;
	private List<OrderItem2> deliveryList = new ArrayList<OrderItem2>();
	private ImageView backButton;
	private TextView titleView;
    private LoadingDialog loadingDialog;
    private A_LoadingView loadingView;
  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_shopping_checkout_delivery_method);
		initViews();
		// Must run before loadDeliveryList, because that method calls notifyDataSetChanged on
		// deliveryAdapter.
		setupList();

		// The list comes only from the intent, so no request is sent on start.
		loadDeliveryList();
	}
	
	/**
	 * 显示错误信息
	 * @param msg
	 */
	private void showError(String msg,OnClickListener listener) {
		refreshListView.setVisibility(View.INVISIBLE);
		if(listener==null){
			listener =new DeliveryRetryListener(this);
		}
		loadingView.showError(msg, listener);
	}


	/**
	 * Reads the "deliveryList" extra. The cast is unchecked, so the elements are assumed to be
	 * OrderItem2. Clearing first means a repeated call does not duplicate items. An extra that is
	 * absent or not a List leaves the list empty.
	 */
	private void loadDeliveryList() {
		Intent intent = getIntent();
		deliveryList.clear();
		Serializable _deliveryList = intent.getSerializableExtra("deliveryList");
		if(_deliveryList != null && _deliveryList instanceof List<?>){
			List<OrderItem2> items = (List<OrderItem2>) _deliveryList;
			if(!StringUtils.isEmptyList(items))
				deliveryList.addAll(items);
		}
		deliveryAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvHead);
		backButton = (ImageView) findViewById(R.id.ivBack);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lvProductList);
		// Both pull gestures are off, so this list cannot be refreshed by the user.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(false);
		loadingView=(A_LoadingView) this.findViewById(R.id.wgt_loading);
		loadingDialog=new LoadingDialog(this); 
	}
	
	private void setupList() {
		titleView.setText("配送方式");
		backButton.setOnClickListener(new BackClickListener(this));

		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(R.color.full_transparent);

		// 获取innerAdapter数据
		headerAdapter = new HeaderListAdapter();
		deliveryAdapter = new DeliveryMethodAdapter(this, R.layout.a_activity_shopping_checkout_delivery_method_item, deliveryList);
		headerAdapter.setInnerAdapter(deliveryAdapter);
		listView.setAdapter(headerAdapter);

		refreshListView.setOnRefreshListener(new DeliveryRefreshListener(this));
	}

	/**
	 * Sends the request with no arguments.
	 */
	final void requestDeliveryItems() {
		Request deliveryRequest = RequestFactory.createWithArgs(context, "/shopping/ CheckOut/ItemList_2_0.ashx", (String[])null);
		getRequestService().exec(deliveryRequest, this);
	}

	@Override
	public void onRequestProgress(ApiRequest req, int pos, int total) {
		onProgress((Request)req, pos, total);
		
	}

	@Override
	public void onRequestStart(ApiRequest req) {
		onRequestError((Request)req);
		
	}

	@Override
	public void onRequestFailure(ApiRequest req, ApiResponse res) {
		onRequestSuccess((Request)req, (Response)res);
		
	}

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse res) {
		onDataLoaded((Request)req, (Response)res);
		
	}

	public void onProgress(Request request, int count, int total) {

		
	}

	/**
	 * Reached through onRequestStart. It shows the spinner when the loading view is visible;
	 * otherwise it shows the dialog unless the activity is finishing.
	 */
	public void onRequestError(Request req) {
		if(loadingView.getVisibility()==View.VISIBLE){
			loadingView.showLoading();
		}else if(!isFinishing()){
			if(loadingDialog!=null)
			loadingDialog.show();
		}
	}

	/**
	 * Reached through onRequestFailure. The dialog is dismissed whether or not an error is shown.
	 */
	public void onRequestSuccess(Request request, Response response) {
		if(loadingView.getVisibility()==View.VISIBLE){
			this.showError(response.getError().getMessage(),null);
		}
		loadingDialog.dismiss();
	}

	/**
	 * Shows the list and hides the loading view before parsing the "OrderItemInfo" array.
	 */
	public void onDataLoaded(Request request,Response response) {
		loadingDialog.dismiss();
		JSONObject jsonObject = (JSONObject) response.getResult();
		refreshListView.setVisibility(View.VISIBLE); 
        loadingView.setVisibility(View.GONE);
		
		deliveryList = OrderItem2.parseList(jsonObject.optJSONArray("OrderItemInfo"));
		deliveryAdapter.notifyDataSetChanged();
	}

}
