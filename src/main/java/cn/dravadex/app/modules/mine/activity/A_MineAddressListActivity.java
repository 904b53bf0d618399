/*
 * Lists the signed-in user's addresses and lets the user add, delete or make one default, or
 * choose one to hand back to the calling screen. All server calls go to one address endpoint:
 * loading uses OperateType 1, setDefaultAddress uses 2 and deleteAddress uses 4, and the last two
 * reload the list when they finish. The handler callbacks compare the finished request by identity
 * against the three request fields to decide which loading UI to update. Parsed entries replace
 * the contents of addressList, which the adapter shares, so notifyDataSetChanged redraws the list.
 * Going back runs onBackPressed, which picks the address to return through returnAddress.
 */
package cn.dravadex.app.modules.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.entity.AddressEntity;
import cn.dravadex.app.modules.mine.adapter.AddressListAdapter;

import com.lee.pullrefresh.util.PullRefreshHelper;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.Protocol;
import com.dravadex.supplier.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表
 */
public class A_MineAddressListActivity extends BaseActivity implements View.OnClickListener,MApiRequestHandler {
	/**
	 * Each call replaces its field, so callbacks of an earlier request of the same kind no longer
	 * match and are ignored.
	 */
	MApiRequest loadRequest;
	MApiRequest refreshRequest;
	MApiRequest deleteRequest;
	
	private A_LoadingView loadingView;	
	private A_LoadingDialog loadingDialog;//加载对话框
	private ImageView ivBack;	
	private TextView tvHead;
	private LinearLayout llNoAddress;//没有服务联系人
	private TextView tvAdd;
	private LinearLayout llAdd;//有添加联系人
	private TextView tvAddContact;
	private PullToRefreshListView pullListView;//下拉刷新列表
	private ListView listView;
	private AddressListAdapter adapter;

	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled in place rather
	 * than reassigned.
	 */
	private List<AddressEntity> addressList = new ArrayList<AddressEntity>();
	/**
	 * Sent as "0" whenever it is empty.
	 */
	private String userId = "";
	/**
	 * Stays -1 when the caller passed no "deliveryId" extra. It is also handed to the adapter.
	 */
	private int deliveryId = -1;

	/**
	 * Set after a successful delete and not cleared anywhere in this class; onBackPressed uses it
	 * to prefer the default entry over the passed one.
	 */
	public boolean deleted = false;

	/**
	 * True when the book is opened to manage it (no deliveryId passed), false when a screen such as
	 * checkout opens it to pick an address.
	 */
	public boolean isManageMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_address);
		// The views and adapter must exist before loadAddresses, because its callbacks update
		// them.
		initView();
		loadAddresses();
	}
	
	private void initView(){
		loadingDialog = new A_LoadingDialog(this);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		
		userId = AppSession.getInstance().getLoginInfo().getUserID();
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvHead = (TextView) findViewById(R.id.tvHead);
		tvHead.setText("联系人信息");

		//添加联系人相关的
		llAdd = (LinearLayout) findViewById(R.id.ll_add);
		tvAddContact = (TextView) findViewById(R.id.tv_add_contact);
		tvAddContact.setOnClickListener(this);
		
		llNoAddress = (LinearLayout) findViewById(R.id.ll_noaddress);
		tvAdd = (TextView) findViewById(R.id.tv_add);
		tvAdd.setOnClickListener(this);
		deliveryId = getIntent().getIntExtra("deliveryId", -1);
		isManageMode = deliveryId == -1;

		pullListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		pullListView.setOnRefreshListener(new RefreshListener(this));
		listView = (ListView) pullListView.getRefreshableView();
		// Items are separated by 8dp gaps of the content background colour.
		listView.setDivider(getResources().getDrawable(R.color.content_bgcolor));
		listView.setDividerHeight(DensityUtil.dip2px(mContext, 8.0F));
		adapter = new AddressListAdapter(this, addressList, deliveryId);
		listView.setAdapter(adapter);
	}

	/**
	 * Used for the first load, pull-to-refresh, retry after an error, and after an edit, delete or
	 * default change.
	 */
	final void loadAddresses() {
		loadRequest = MApiHelper.mapiPost(mContext, URLConfig.URL_API_HOST
				+ "/shopping/Address/AddressInfo_2_0.ashx",
				Protocol.HTTP,
				new String[] { "userid",
						StringUtils.isEmpty(userId) ? "0" : userId,
						"OperateType", "1" });
		mapiService().exec(loadRequest, this);
	}
	
	/**
	 * The delete request is sent only after the user confirms with the right-hand button.
	 */
	public void showDeleteConfirm(final int addressId){
		mCustomAlertDialog.setMessage("确定删除联系人");
		mCustomAlertDialog.setRightButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomAlertDialog.dismiss();
				deleteAddress(addressId);
			}
		});
		mCustomAlertDialog.show();
	}
	
	/**
	 * A null address is allowed and is put into the "address" extra as null, so the caller must
	 * handle that case.
	 */
	public void returnAddress(AddressEntity address){
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("address", address);
		i.putExtras(b);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// The inline loading view is used only while it is still showing, which means the first
		// load or a retry. Once the list is visible, a pull relies on the pull-to-refresh header
		// instead.
		if (request == loadRequest) {
			if (loadingView.getVisibility() == View.VISIBLE)
				loadingView.showLoading();
		} else if (request == deleteRequest || request == refreshRequest) {
			if (isFinishing())
				return;
			if (loadingDialog != null) {
				loadingDialog.show();
			}
		}
	}
	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
	}
	
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		// The refresh animation is stopped first. The error goes to the full-screen view if that
		// view is still showing; otherwise it is a toast and the current list stays.
		if (request == loadRequest) {
			PullRefreshHelper.onRefreshComplete(pullListView);
			if (loadingView.getVisibility() == View.VISIBLE)
				showError(response.message().content(),null);
			else
				showToast(response.message().content());
				
		} else if (request == refreshRequest || request == deleteRequest) {
			loadingDialog.dismiss();
			showToast(response.message().content());
		}
	}
	
	/**
	 * With no listener given, tapping the error view retries the load.
	 */
	public void showError(String error, View.OnClickListener listener) {
		if (listener == null)
			listener = new DismissClickListener(this);	
		
		loadingView.showNoData(error, listener);
		
	}

	public void parseAddressList(JSONObject json) throws JSONException {
		// Stays null when body or UserLists is empty, e.g. a body of "{}", which clears the list
		// and shows the empty state.
		List<AddressEntity> list = null;
		if (!StringUtils.isEmpty(json.optString("body"))) {
			JSONObject body = NBSJSONObjectInstrumentation.init(json.optString("body"));
			if (body != null && !StringUtils.isEmpty(body.optString("UserLists"))) {
				list = AddressEntity.parseList(body.optString("UserLists"));
			}
		}
			// Clearing first makes each reload replace the entries rather than add to them.
			addressList.clear();
		if (!StringUtils.isEmptyList(list))
			addressList.addAll(list);
		
		// Shows either the no-address prompt or the add-contact bar, never both.
		if (addressList != null && addressList.size()>0) {
			llNoAddress.setVisibility(View.GONE);
			llAdd.setVisibility(View.VISIBLE);
		} else {
			llNoAddress.setVisibility(View.VISIBLE);
			llAdd.setVisibility(View.GONE);
		}
		
			// After the first successful parse the loading view stays hidden, so later load errors
			// appear as toasts.
			loadingView.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
	

	}

	public void deleteAddress(int id) {
		deleteRequest =MApiHelper.mapiPost(mContext, URLConfig.URL_API_HOST + "/shopping/Address/AddressInfo_2_0.ashx", Protocol.HTTP,
						new String[]{"userid",
								StringUtils.isEmpty(userId) ? "0" : userId,
								"DeliveryId", String.valueOf(id),
								"OperateType", "4"});
		mapiService().exec(deleteRequest, this);
	}

	/**
	 * Makes the address the user's default; the list reloads when the server has it.
	 */
	public void setDefaultAddress(int id) {
		refreshRequest = MApiHelper.mapiPost(mContext, URLConfig.URL_API_HOST + "/shopping/Address/AddressInfo_2_0.ashx", Protocol.HTTP,
						new String[]{"userid",
								StringUtils.isEmpty(userId) ? "0" : userId,
								"DeliveryId", String.valueOf(id),
								"OperateType", "2"});
		mapiService().exec(refreshRequest, this);
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// The refresh animation stops before parsing, so it stops even when parsing fails.
		if (request == loadRequest) {
			PullRefreshHelper.onRefreshComplete(pullListView);
			// Parse errors are logged and reported like a failed load; the pull animation has already been stopped.
			try {
				this.parseAddressList((JSONObject) response.result());
			} catch (JSONException e) {
				e.printStackTrace();
				if (loadingView.getVisibility() == View.VISIBLE)
					showError("数据解析失败", null);
				else
					showToast("数据解析失败");
			}
		} else if (request == refreshRequest) {
			loadingDialog.dismiss();
			loadAddresses();
		} else if (request == deleteRequest) {
			loadingDialog.dismiss();
			deleted = true;
			loadAddresses();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK comes back from a saved edit, so the list is fetched
		// again.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				loadAddresses();
			}
		}
	};

	@Override
	public void onBackPressed() {
		boolean b = false;
		// With no usable deliveryId (-1 or 0), the entry marked default is returned, or null if
		// none is marked. When several are marked, the last one wins.
		if (deliveryId<=0) {
			int addr=-1;
			for (int i = 0; i < addressList.size(); i++) {
				if (addressList.get(i).getIsDefault() == 1) {
					addr = i;
					b = true;
				}				
			}
			if (b) {
				returnAddress(addressList.get(addr));
			} else {
				returnAddress(null);
			}
		} else {
			if(!StringUtils.isEmptyList(addressList)){
				// canConfirm stays true only when the passed deliveryId is not in the list, e.g.
				// after that entry was deleted; the default entry or null is then returned.
				boolean canConfirm=true;
				for(int i=0;i<addressList.size();i++){
					if(addressList.get(i).getDeliveryId() == deliveryId){
						canConfirm=false;
					}
				}
				if(canConfirm){
					int addr = -1;
					boolean isDefaule = false;
					for (int i = 0; i < addressList.size(); i++) {
						if (addressList.get(i).getIsDefault() == 1) {
							addr = i;
							isDefaule = true;
						}					
					}
					if (isDefaule) {
						returnAddress(addressList.get(addr));
					} else {
						returnAddress(null);
					}
				}else{
					int index = -1;
					boolean hasConfirmed=false;
					for (int i = 0; i < addressList.size(); i++) {
						if(addressList.get(i).getDeliveryId() == deliveryId){
							index =i;
						}
					}
					// Example: ids [3,7], default 7, deliveryId 3. The result is entry 3, or entry
					// 7 if a delete has happened. If the default is entry 3 itself, entry 3 is
					// returned.
					for (int i = 0; i < addressList.size(); i++) {
						if(addressList.get(i).getIsDefault() == 1){
							if(addressList.get(i).getDeliveryId() != deliveryId){
								if (deleted) {
									returnAddress(addressList.get(i));
								}else{
									returnAddress(addressList.get(index));
								}
							}else{
								returnAddress(addressList.get(i));
							}
							hasConfirmed = true;
						}
					}
					// With no default entry at all, the passed entry is returned.
					if (!hasConfirmed) {
						returnAddress(addressList.get(index));
					}
				}
				
			}else{
				returnAddress(null);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {	
		case R.id.ivBack:
			onBackPressed();
			break;
		// Both add buttons open the editor with type 0, meaning a new entry.
		case R.id.tv_add_contact:case R.id.tv_add:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			IntentUtils.toAddressEdit(this,bundle);
			break;
		}
	}

	/** A pull on the list reloads it. */
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final A_MineAddressListActivity activity;

		RefreshListener(A_MineAddressListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.loadAddresses();
		}
	}

	/** A tap on the error view loads the list again. */
	static class DismissClickListener implements View.OnClickListener {
		private final A_MineAddressListActivity activity;

		DismissClickListener(A_MineAddressListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Switches the view from the error message back to its spinner before reloading, so
			// onRequestStart finds it visible and keeps the loading display.
			activity.loadingView.showLoading();
			activity.loadAddresses();
		}
	}
}
