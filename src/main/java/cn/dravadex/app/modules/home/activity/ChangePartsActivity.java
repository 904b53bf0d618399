/*
 * Shows the parts-replacement shortcut projects as a table inside a pull-to-refresh list. The
 * loading view and the table are inflated as one view and added to a MergeAdapter, so both scroll
 * inside the refresh list. requestParts posts type "1" to the shortcut endpoint. On success the
 * body is parsed into parts, which is both what the table shows and what item clicks index into. A
 * failure or an empty result shows an error whose tap retries the request. The header's right
 * button opens the vehicle switcher.
 */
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
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.home.adapter.ProjectAdapter;
import cn.dravadex.app.modules.home.model.ProjectEntity;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePartsActivity extends BaseActivity implements View.OnClickListener,
		MApiRequestHandler {

	//<editor-fold desc="field">
	public LayoutInflater layoutInflater;
	private ImageView backButton;
	private TextView rightButton;
	private TextView titleView;

	private PullToRefreshListView refreshListView;

	private MergeAdapter partsAdapter;
	private ListView listView;
	private A_LoadingView loadingView;
	private LinearLayoutForTable tableLayout;

	private MApiRequest partsRequest;
	/**
	 * Refilled only when a response has "body"; a response without it leaves the earlier entries,
	 * which are shown again.
	 */
	List<ProjectEntity> parts = new ArrayList<ProjectEntity>();
	//</editor-fold>

	//<editor-fold desc="private method">

	/**
	 * 显示错误信息
	 *
	 * @param msg
	 * @param onClickListener
	 */
	private void showError(String msg, View.OnClickListener onClickListener) {
		tableLayout.setVisibility(View.GONE);
		if (onClickListener == null) {
			onClickListener = new EmptyRetryClickListener(this);
		}
		loadingView.showNoData(msg, onClickListener);
	}

	/**
	 * 显示配件
	 *
	 * @param list
	 */
	private void showParts(List<ProjectEntity> list) {
		if (StringUtils.isEmptyList(list)) {
			// The table adapter is still set below, so an empty result also clears the old rows.
			showError("没有数据,请点击重试", null);
		} else {
			loadingView.setVisibility(View.GONE);
			tableLayout.setVisibility(View.VISIBLE);
		}
		ProjectAdapter adapter = new ProjectAdapter(mContext, list);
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
		partsAdapter = new MergeAdapter();

		View view=layoutInflater.inflate(R.layout.inc_project_list,null);

		loadingView= (A_LoadingView) view.findViewById(R.id.wgt_loading);
		tableLayout= (LinearLayoutForTable) view.findViewById(R.id.wgt_table);

		partsAdapter.addView(view,true);
		listView.setAdapter(partsAdapter);
		tableLayout.setOnItemClickLisntener(new ItemClickListener(this));
	}

	/**
	 * 接口：获取配件
	 */
	final void requestParts() {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		// The type is sent as the string "1".
		requestParams.put("type",1+"");
		partsRequest = MApiHelper.mapiPostMap(mContext,
				"/maintenance/newgetshortcutproject_1_0.ashx", requestParams);
		mapiService().exec(partsRequest, this);
	}
	//</editor-fold>

	//<editor-fold desc="implement method">

	@Override
	public void onRequestStart(MApiRequest request) {
		if (request == partsRequest) {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.showLoading();
			}
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int currentLen, int totalLen) {

	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse error) {
		if (request == partsRequest) {
			// Ends the pull-to-refresh animation on failure as well as on success.
			UtilPullToRefresh.refreshComplete(refreshListView);
			showError(error.message().content()+",请点击重试", null);
		}
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		JSONObject jsonObject;
		jsonObject = (JSONObject) response.result();
		if (request == partsRequest) {
			UtilPullToRefresh.refreshComplete(refreshListView);
			// No views are touched once the activity is finishing.
			if (!((Activity) mContext).isFinishing()) {
				if (jsonObject.has("body")) {
					// Cleared before parsing, so a parse exception leaves parts empty and
					// showParts then shows the no-data retry message.
					parts.clear();
					try {
						parts.addAll(ProjectEntity.parseList(jsonObject.getString("body")));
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
		// Reports the click to the tracing agent before it is handled.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			this.finish();
			break;
		case R.id.tvRight:
			// 车型切换
			UIHelper.showControlCar(this);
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
		UIHelper.ReleaseTireDialog();
	}
	//</editor-fold>

	/** Retries the parts request from the error view. */
	static class EmptyRetryClickListener implements View.OnClickListener {
		private final ChangePartsActivity activity;

		EmptyRetryClickListener(ChangePartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Switches the error view back to the spinner at once, since onRequestStart only does
			// so when the loading view is visible.
			activity.loadingView.showLoading();
			activity.requestParts();
		}
	}

	/** Pulling the list down reloads the parts. */
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final ChangePartsActivity activity;

		RefreshListener(ChangePartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.requestParts();
		}

		/**
		 * Pulling up does nothing; the list is loaded in one request with no paging.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	/** A part opens its project link (self-service maintenance with that project picked). */
	static class ItemClickListener implements LinearLayoutForTable.OnItemClickLisntener {
		private final ChangePartsActivity activity;

		ItemClickListener(ChangePartsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(int position) {
			// Positions past the end of parts are ignored; with 3 parts, position 3 does nothing.
			if (position < activity.parts.size()) {
				ProjectEntity part = activity.parts.get(position);
				UIHelper.onUriAction(part.getProjectUrl(), part.getProjectName(), activity.app, activity);
			}
		}
	}
}
