/*
 * Shows one after-sales sheet and its service records, loaded by the order id and after-sales id
 * from the launching intent. The click listeners are bound to this activity. A request-code-1
 * result either sends the chosen station as a maintenance record or, if the app attribute "rmaID"
 * is set, clears it and confirms the record was added. A request-code-2 result reloads the sheet.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ServiceRecordAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.RmaSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineOrderRmasheetDetailActivity extends BaseActivity {
	private ImageView backButton;
	TextView sheetCodeView, stationNameView, explainView;
	private ScrollListView serviceList;
	RelativeLayout stationLayout;
	Button addRecordButton;
	TextView commentStationView;
	ServiceRecordAdapter serviceAdapter;
	AppApplication app;
	/**
	 * Holds the station id from the last request-code-1 result, or 0 if the extra was absent.
	 */
	int stationId = 0;
	private ApiClient requester;
	A_LoadingView loadingView;
	LoadingDialog progressDialog;
	List services = new ArrayList();
	boolean firstLoad = true;
	RmaSheet rmaSheet = new RmaSheet();
	String orderId, rmaSheetId;
	AlertDialog dialog;
	ScrollView scrollView;
	/**
	 * Built when the activity object is created, so it holds this activity from the start.
	 */
	View.OnClickListener clickListener = new RmasheetClickListener(this);
	int stationScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_mine_order_rmasheet_detail);
			requester = new ApiClient(this);
			progressDialog = new LoadingDialog(this);
			scrollView = (ScrollView) findViewById(R.id.scroll);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			backButton = (ImageView) findViewById(R.id.ivBack);
			sheetCodeView = (TextView) findViewById(R.id.tvrmaSheetCode);
			stationLayout = (RelativeLayout) findViewById(R.id.rlServiceStation);
			stationNameView = (TextView) findViewById(R.id.tvStationNmae);
			serviceList = (ScrollListView) findViewById(R.id.slvServiceProjects);
			addRecordButton = (Button) findViewById(R.id.btnAddMaintainRecords);
			commentStationView = (TextView) findViewById(R.id.tvCommentStation);
			app = (AppApplication) getApplication();
			explainView = (TextView) findViewById(R.id.tvExplain);
			serviceAdapter = new ServiceRecordAdapter(this, services);
			serviceList.setAdapter(serviceAdapter);
			// 获取订单号和售后单号
			orderId = getIntent().getStringExtra("orderId");
			rmaSheetId = getIntent().getStringExtra("rmaSheetId");
			// 监听器
			backButton.setOnClickListener(new RmasheetBackListener(this));
			stationLayout.setOnClickListener(new RmasheetStationClickListener(this));
			commentStationView.setOnClickListener(new RmasheetCommentClickListener(this));
			addRecordButton.setOnClickListener(new RmasheetAddRecordListener(this));
			loadRmaSheet();
		}
	}

	/**
	 * 根据rmaSheetId，加载售后工单数据.
	 */
	void loadRmaSheet() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("rmaSheetId", rmaSheetId);
		requester.request(ApiUrls.GET_RMA_SHEET_DETAIL, params, new RmasheetLoadCallback(this));
	}

	void showLoadError(String message) {
		scrollView.setVisibility(View.GONE);
		loadingView.showError(message, new RmasheetRetryListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("requestCode", requestCode + ":" + resultCode);

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// With "rmaID" unset, the returned station is posted as a new record. With it set,
				// the attribute is cleared, the add button is hidden and success is shown.
				if (app.getAttribute("rmaID") == null) {
					stationId = data.getIntExtra("stationId", 0);
					addMaintainRecord(stationId);
				} else {
					app.putAttribute("rmaID", null);
					addRecordButton.setVisibility(View.GONE);
					UiUtils.showToast(A_MineOrderRmasheetDetailActivity.this,
							"添加保养记录成功！");
				}
			}
		} else if (requestCode == 2) {
			// Code 2 reloads the sheet whatever the result code.
			loadRmaSheet();
		}
	}

	/**
	 * 添加自己的保养记录
	 * 
	 * @param serviceId
	 *            特约服务站的id
	 */
	void addMaintainRecord(int serviceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("rmaSheetId", rmaSheetId);
		params.put("serviceId", String.valueOf(serviceId));
		// Uses the same station-update endpoint as the station comment screen, with this sheet's
		// order and after-sales ids.
		requester.request(ApiUrls.UPDATE_SERVICE_STATION, params, new RmasheetAddRecordCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null)
			progressDialog.dismiss();
	}

}
