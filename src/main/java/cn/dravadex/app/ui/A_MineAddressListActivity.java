/*
 * Shows the signed-in user's delivery addresses in a list and can hand one address back to the
 * screen that opened it. onCreate reads the "deliveryId" and "type" extras, wires the views, gives
 * the adapter the addresses list, then calls loadAddressList, which posts the user id to the
 * address-list endpoint. showLoadError hides the content and shows the message with a retry
 * listener. returnSelectedAddress sends an address back as the result. Results from a child screen
 * opened with request code 1 either reload the list or close this screen.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.AddressListAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.DeliveryAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineAddressListActivity extends BaseActivity {
	A_LoadingView loadingView;
	LinearLayout contentLayout;
	private ImageView backButton;
	TextView addButton;
	TextView emptyView;
	private ListView listView;
	List addresses;
	AddressListAdapter adapter;

	private ApiClient requestHelper;
	/**
	 * Filled from the application in onCreate and sent as "userid" with each list request.
	 */
	private String userId = "";
	/**
	 * Stays -1 when the caller passes no "deliveryId" extra; the value is only handed to the
	 * adapter.
	 */
	private int deliveryId = -1;
	/**
	 * Defaults to 1 when the caller passes no "type" extra; like deliveryId, it is only handed to
	 * the adapter.
	 */
	int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after the base setup, no layout is set and no
		// request is sent.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.a_activity_mine_address);
		requestHelper = new ApiClient(this);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		contentLayout = (LinearLayout) findViewById(R.id.llContent);
		backButton = (ImageView) findViewById(R.id.ivBack);
		addButton = (TextView) findViewById(R.id.tvAdd);
		emptyView = (TextView) findViewById(R.id.tvNoAddress);
		listView = (ListView) findViewById(R.id.lvAddressList);
		deliveryId = getIntent().getIntExtra("deliveryId", -1);
		userId = ((AppApplication) getApplication()).getUserId();
		type = getIntent().getIntExtra("type", 1);
		// Created before the adapter is built, because the adapter takes this list in its
		// constructor.
		addresses = new ArrayList();
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		addButton.setOnClickListener(new AddAddressClickListener(this));
		adapter = new AddressListAdapter(this, addresses, deliveryId, type);
		listView.setAdapter(adapter);
		// The first load runs as soon as the views and adapter are ready, so the list is requested
		// on every fresh open.
		loadAddressList();
	}

	final void loadAddressList() {
		// Only "userid" is sent; the whole list comes back in one request, with no paging
		// parameter.
		HashMap params = new HashMap();
		params.put("userid", userId);
		requestHelper.request(ApiUrls.ADDRESS_LIST, params,
				new AddressListCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled. RESULT_OK reloads the list; result 1 passes the
		// child's data on to this screen's caller as RESULT_OK and closes, whatever the list
		// holds.
		if (requestCode == 1) {
			// Logs the result code as a string, for example "-1" for RESULT_OK.
			Log.i("resultCode", new StringBuilder(String.valueOf(resultCode))
					.toString());
			if (resultCode == RESULT_OK) {
				loadAddressList();
			} else if (resultCode == 1) {
				if ((this.addresses != null)
						&& (this.addresses.size() != 0)) {
					setResult(RESULT_OK, data);
					finish();
				} else {
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	}

	public final void showLoadError(String message) {
		// GONE removes the content from the layout, so the loading view's error state takes the
		// whole area.
		contentLayout.setVisibility(View.GONE);
		AddressRetryListener addressRetryListener = new AddressRetryListener(
				this);
		loadingView.showError(message, addressRetryListener);
	}

	/**
	 * The address goes back as a Serializable under "address", with RESULT_OK.
	 */
	public final void returnSelectedAddress(DeliveryAddress address) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("address", address);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
