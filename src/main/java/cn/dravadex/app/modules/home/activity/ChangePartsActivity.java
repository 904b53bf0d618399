package cn.dravadex.app.modules.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.adapter.HeaderListAdapter;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.Part;
import cn.dravadex.app.modules.home.adapter.PartsListAdapter;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.net.ApiRequest;
import com.dravadex.supplier.net.ApiResponse;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists parts in a table placed in the header of a pull-to-refresh list. "车型" opens car selection.
 */
public class ChangePartsActivity extends BaseActivity implements View.OnClickListener,
		ApiCallback {

	//<editor-fold desc="field">
	public LayoutInflater layoutInflater;
	private ImageView backButton;
	private TextView rightButton;
	private TextView titleView;

	private PullToRefreshListView refreshListView;

	private HeaderListAdapter partsAdapter;
	private ListView listView;
	private A_LoadingView loadingView;
	private LinearLayoutForTable tableLayout;

	private Request partsRequest;
	List<Part> parts = new ArrayList<Part>();
	//</editor-fold>

	//<editor-fold desc="private method">

	/**
	 * 显示错误信息
	 *
	 * @param msg
	 * @param onClickListener
	 */
	private void showError(String msg, View.OnClickListener onClickListener) {
		// The table is hidden so only the error view with its retry action remains.
		tableLayout.setVisibility(View.GONE);
		if (onClickListener == null) {
			onClickListener = new EmptyRetryClickListener(this);
		}
		loadingView.showError(msg, onClickListener);
	}

	/**
	 * 显示配件
	 *
	 * @param list
	 */
	private void showParts(List<Part> list) {
		// An empty or missing list shows the error, but the adapter is still replaced below, so
		// the table is emptied too.
		if (StringUtils.isEmpty(list)) {
			showError("没有数据,请点击重试", null);
		} else {
			loadingView.setVisibility(View.GONE);
			tableLayout.setVisibility(View.VISIBLE);
		}
		PartsListAdapter adapter = new PartsListAdapter(context, list);
		tableLayout.setAdapter(adapter, 4, 0, true);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		layoutInflater = LayoutInflater.from(this);

		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		titleView=(TextView)findViewById(R.id.tvHead);
		titleView.setText("更换配件");
		rightButton = (TextView) findViewById(R.id.tvRight);
		rightButton.setText("车型");
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);

		refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		refreshListView.setOnRefreshListener(new RefreshListener(this));

		listView=refreshListView.getRefreshableView();
		listView.setDivider(null);
		partsAdapter = new HeaderListAdapter();

		// The loading view and table live inside this inflated header, not in list rows.
		View view=layoutInflater.inflate(R.layout.inc_project_list,null);

		loadingView= (A_LoadingView) view.findViewById(R.id.wgt_loading);
		tableLayout= (LinearLayoutForTable) view.findViewById(R.id.wgt_table);

		partsAdapter.addHeaderView(view,true);
		listView.setAdapter(partsAdapter);
		tableLayout.setOnItemClickLisntener(new ItemClickListener(this));
	}

	/**
	 * 接口：获取配件
	 */
	final void requestParts() {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("type",1+"");
		partsRequest = RequestFactory.create(context,
				"/maintenance/newgetshortcutproject_1_0.ashx", requestParams);
		getApiRequest().send(partsRequest, this);
	}
	//</editor-fold>

	//<editor-fold desc="implement method">

	@Override
	public void onRequestStart(ApiRequest request) {
		this.onRequestStart((Request)request);
	}

	@Override
	public void onRequestProgress(ApiRequest request, int currentLen, int totalLen) {
		this.onRequestProgress((Request)request,currentLen,totalLen);
	}

	@Override
	public void onRequestFailed(ApiRequest request, ApiResponse error) {
		this.onRequestFailed((Request)request,(Response)error);
	}

	public void onRequestStart(Request request) {
		if (request == partsRequest) {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.hide();
			}
		}
	}

	public void onRequestProgress(Request request, int currentLen, int totalLen) {

	}

	public void onRequestFailed(Request request, Response error) {
		if (request == partsRequest) {
			// Called on both failure and success of the parts request, before the views are
			// updated.
			UtilPullToRefresh.refreshComplete(refreshListView);
			showError(error.getError().getMessage()+",请点击重试", null);
		}
	}

	@Override
	public void onRequestSucceeded(ApiRequest request, ApiResponse response) {
		this.onRequestSucceeded((Request)request,(Response)response);
	}

	public void onRequestSucceeded(Request request, Response response) {
		JSONObject jsonObject;
		jsonObject = (JSONObject) response.getData();
		if (request == partsRequest) {
			UtilPullToRefresh.refreshComplete(refreshListView);
			// Results that arrive after the activity starts finishing are dropped.
			if (!((Activity) context).isFinishing()) {
				// Without "body", the previous parts are kept and shown again. If "body" is
				// present but fails to parse, the list is cleared and the "no data" error appears.
				if (jsonObject.has("body")) {
					parts.clear();
					try {
						parts.addAll(Part.parseList(jsonObject.getString("body")));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				showParts(parts);
			}
		}
	}

	//</editor-fold>

	//<editor-fold desc="override method">
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			this.finish();
			break;
		case R.id.tvRight:
			// 车型切换
			IntentUtils.startCarSelect(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_self_first_time);

		initViews();
		requestParts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IntentUtils.release();
	}
	//</editor-fold>
}
