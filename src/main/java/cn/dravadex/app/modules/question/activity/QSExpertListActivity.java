/*
 * Shows a paged, pull-to-refresh ranking of experts below a search header row, and lets each row
 * be followed or unfollowed. onCreate wires the views and asks for page 1. Pulling down resets
 * pageIndex to 1 and scrolling to the end increments it; both then call loadExperts. Its reply
 * comes back to this activity's onRequestFinish or onRequestFailed and ends in showExperts or
 * showMessage. The experts list is shared with ExpertListAdapter2 and changed in place, followed
 * by a notify call, by page loads, the follow callbacks and onActivityResult.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.question.adapter.ExpertListAdapter2;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QSExpertListActivity extends BaseActivity implements
		View.OnClickListener, MApiRequestHandler {
	
	private ImageView backView;
	private TextView rightView;
	private View headerView;
	private TextView searchView;

	private PullToRefreshListView listView;
	private ListView contentListView;
	
	private MergeAdapter headerAdapter = null;
	/**
	 * Package-private so the nested follow callbacks can notify it after editing a row.
	 */
	ExpertListAdapter2 expertAdapter = null;

	private A_LoadingView loadingView;
	String userId;

	/**
	 * Handed to ExpertListAdapter2 by reference in initViews. Rows therefore change only by
	 * mutating this list and notifying the adapter; the shown code never reassigns it.
	 */
	List<JSONObject> experts = new ArrayList<JSONObject>();
	/**
	 * Page to request next. 1 means a fresh load that replaces the rows, and larger values append.
	 * It is changed only by the refresh listener.
	 */
	int pageIndex = 1;
	
	/**
	 * Kept so the handler methods below can recognise the list reply by identity. Only
	 * expertListRequest is compared there, because follow requests report to their own callback
	 * objects.
	 */
	private MApiRequest expertListRequest, attentionRequest,
	cancelAttentionRequest;

	/**
	 * Shown and dismissed by the follow callbacks while their request runs.
	 */
	A_LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_qs_expert_list);
		initViews();

		loadExperts();
	}
	

	/**
	 * On page 1 the list is hidden and the loading view shows msg, with a tap action that defaults
	 * to reloading the current page. On later pages the rows already shown stay, a toast appears
	 * and scroll loading stops.
	 */
	private void showMessage(final String msg,
			final View.OnClickListener listener) {
		if (pageIndex == 1) {
			listView.setVisibility(View.GONE);
			loadingView.showNoData(msg,
					listener == null ? new RetryClickListener(this)
					: listener);
		} else {
			showToast(msg);
			listView.setHasMoreData(false);
		}
	}
	
	/**
	 * Limits the scroll past the search header to the first non-empty page-1 result, so later
	 * pull-down reloads do not repeat it.
	 */
	private boolean firstLoad=true;
	private void showExperts(List<JSONObject> pageExperts,
			int totalCount) {
		// A null or empty page goes to showMessage, which on page 1 swaps the list for the no-data
		// view.
		if (pageExperts != null && pageExperts.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			if (pageIndex == 1) {
				experts.clear();
				experts.addAll(pageExperts);
				expertAdapter.notifyDataSetInvalidated();
				if(firstLoad){
					// Position 0 of the merged adapter is the search header. Selecting position 1,
					// five pixels from the top, starts the screen with the header above view.
					contentListView.setSelectionFromTop(1, 5);
					firstLoad=false;
				}
			}else{
				experts.addAll(pageExperts);
				expertAdapter.notifyDataSetChanged();
			}
			// Has-more stays on while fewer rows are held than the server total. With tCount 25
			// and 20 rows loaded, another scroll load is allowed; at 25 it stops. A missing total
			// leaves totalCount 0, which stops it after any page.
			if (experts.size() >= totalCount)
				listView.setHasMoreData(false);
			else
				listView.setHasMoreData(true);
		}else{
			showMessage("暂无数据", null);
		}
	}

	private void initViews() {
		
		loadingDialog = new A_LoadingDialog(this);
		
		backView = (ImageView) findViewById(R.id.ivBack);
		backView.setOnClickListener(this);
		rightView = (TextView) findViewById(R.id.tvRight);
		rightView.setOnClickListener(this);
		
		// Inflated without a parent because it is placed as the first section of the MergeAdapter
		// below, not into a layout.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.widget_qs_search, null);
		searchView = (TextView) headerView.findViewById(R.id.wgt_search);
		searchView.setOnClickListener(this);
		
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		
		listView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		contentListView = listView.getRefreshableView();
		contentListView.setDivider(getResources().getDrawable(R.color.content_bgcolor));
		contentListView.setDividerHeight(DensityUtil.dip2px(this, 1));
		
		// The next page loads when scrolling reaches the end, not by pulling up.
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		listView.setOnRefreshListener(new RefreshListener3(this));	
		
		headerAdapter = new MergeAdapter();
		expertAdapter = new ExpertListAdapter2(mContext, experts);
		// The header is added before the expert adapter, which makes it row 0 and the first expert
		// row 1.
		headerAdapter.addView(headerView, true);
		headerAdapter.addAdapter(expertAdapter);
		contentListView.setAdapter(headerAdapter);
		
		
	}
	
	
	final void loadExperts() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> rqt = new HashMap<String, Object>();
		// Viewers without a user id are sent as "0". The page number goes as a string.
		rqt.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		rqt.put("PageIndex", "" + pageIndex);
		expertListRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Expert/ExpertRankList_1_0.ashx", rqt);
		mapiService().exec(expertListRequest, this);
	}
	
	@Override
	public void onRequestStart(MApiRequest req) {
		if (req == expertListRequest) {
			// The spinner runs only while the loading view is showing, that is on first load or
			// after showMessage replaced the list. Once rows are visible the loading view is gone
			// and is left alone.
			if(loadingView.getVisibility()==View.VISIBLE)
				loadingView.showLoading();			
		}
	}
	
	@Override
	public void onRequestProgress(MApiRequest req, int current, int total) {
	}
	
	@Override
	public void onRequestFailed(MApiRequest req, MApiResponse res) {
		if (req == expertListRequest) {
			// The list widget's refresh state is ended before the message is shown, on failure as
			// on success.
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(listView);
			showMessage("未知异常", null);
		}
	}
	
	/**
	 * Follows the expert whose id is passed as SourceId, for the logged-in viewer or "0". The same
	 * AttentionType "1" is sent to the cancel endpoint. The reply goes to an AttentionCallback
	 * bound to the row position, not to this activity.
	 */
	public void attentionExpert(String userId,int position){
		String uid = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> rqt = new HashMap<String, Object>();
		rqt.put("UserId", StringUtils.isEmpty(uid) ? "0" : uid);
		rqt.put("SourceId", userId);
		rqt.put("AttentionType", "1");
		attentionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/Attention_1_0.ashx", rqt);
		mapiService().exec(attentionRequest, new AttentionCallback(this, position));
	}

	@Override
	public void onRequestFinish(MApiRequest req, MApiResponse res) {
		if (req == expertListRequest) {
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(listView);
			JSONObject data = (JSONObject) res.result();
			// Both body and page arrive as JSON text inside the result and are parsed separately.
			// An empty body string skips the update, so only the refresh state is cleared.
			if (!StringUtils.isEmpty(data.optString("body"))) {
				JSONObject body = null;
				try {
					body = NBSJSONObjectInstrumentation.init(data.optString("body"));
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable body text becomes an empty object. That yields an empty page and
					// therefore the no-data message.
					body = new JSONObject();
				}
				List<JSONObject> expertList = new ArrayList<JSONObject>();
				JSONArray expertArray = body.optJSONArray("ExpertList");
				if (expertArray != null && expertArray.length() > 0) {
					for (int i = 0; i < expertArray.length(); i++) {
						// optJSONObject gives null for entries that are not objects, and those
						// nulls are added as rows.
						expertList.add(expertArray.optJSONObject(i));
					}
				}

				int totalCount = 0;
				// Without page text, totalCount stays 0.
				if (!StringUtils.isEmpty(data.optString("page"))) {
					try {
						JSONObject page = NBSJSONObjectInstrumentation.init(
								data.optString("page"));
						totalCount = page.optInt("tCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				showExperts(expertList, totalCount);
			}
		}
	}

	
	/**
	 * Same parameters as attentionExpert, sent to the cancel endpoint. CancelAttentionCallback
	 * then subtracts one fan from the row.
	 */
	public void cancelAttention(String userId,int position) {
		String uid = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> rqt = new HashMap<String, Object>();
		rqt.put("UserId", StringUtils.isEmpty(uid) ? "0" : uid);
		rqt.put("SourceId", userId);
		rqt.put("AttentionType", "1");
		cancelAttentionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Common/AttentionCancel_1_0.ashx", rqt);
		mapiService().exec(cancelAttentionRequest, new CancelAttentionCallback(this, position)); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case RESULT_OK:
			switch(requestCode){
			case 1:
				// The row index comes from the adapter's selectedPosition. Its current IsAttention
				// is saved before anything changes.
				int position=expertAdapter.selectedPosition;
				JSONObject obj = experts.get(position);
				String IsAttention = obj.optString("IsAttention");
				// When extras exist, both ExpertId and AttentionCount must be non-empty or nothing
				// changes. These are the extras QSExpertMainActivity.onBackPressed sets after a
				// follow change. With no extras the flag is still flipped below.
				if(data!=null){
					String expertId = data.getStringExtra("ExpertId");
					String attentionCount = data.getStringExtra("AttentionCount");
					if(StringUtils.isEmpty(expertId) || StringUtils.isEmpty(attentionCount)
							){
						return;
					}
					expertAdapter.updateAttention(expertId, attentionCount);
				}
				
				try {
					// Flips from the saved value: "1" becomes "0" and anything else becomes "1".
					experts.get(position).put("IsAttention", IsAttention.equals("1") ? "0":"1");
					expertAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;

			}
			break;
		case RESULT_CANCELED:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.wgt_search:
			startActivity(new Intent(mContext, QSSearchActivity.class));
			// Each header action also logs an analytics event under its own key.
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "qs_searchnum");
			break;
		case R.id.tvRight:
			IntentUtils.startAskQuestion(this);
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "qs_asknum");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog opened by a follow callback from outliving the activity.
		if (loadingDialog != null)
			loadingDialog.dismiss();

	}
	

	/**
	 * Tap action for the no-data view. It reloads whatever pageIndex holds at the time.
	 */
	static class RetryClickListener implements View.OnClickListener {
		private final QSExpertListActivity activity;

		RetryClickListener(QSExpertListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadExperts();
		}
	}

	/**
	 * pageIndex is changed before loadExperts reads it. Pull-down restarts at 1, and scroll
	 * loading asks for the following page.
	 */
	static class RefreshListener3 implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final QSExpertListActivity activity;

		RefreshListener3(QSExpertListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.pageIndex = 1;
			activity.loadExperts();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.pageIndex++;
			activity.loadExperts();
		}
	}

	/** A follow from the list: the row turns followed and gains one fan. */
	static class AttentionCallback implements MApiRequestHandler {
		final QSExpertListActivity activity;
		final int position;

		AttentionCallback(QSExpertListActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onRequestStart(MApiRequest request) {
			activity.loadingDialog.show();
		}

		@Override
		public void onRequestProgress(MApiRequest request, int current, int total) {
		}

		/**
		 * Any finished reply counts as success; the response is not read.
		 */
		@Override
		public void onRequestFinish(MApiRequest request, MApiResponse response) {
			activity.loadingDialog.dismiss();
			update(1);
		}

		/**
		 * Sets the follow flag from the sign of change and adds change to the fan count. For
		 * example, "12" with +1 becomes "13" with IsAttention "1", and with -1 becomes "11" with
		 * "0". The row is looked up by index when the reply arrives, so it is whatever row then
		 * sits at position.
		 */
		void update(int change) {
			JSONObject expert = activity.experts.get(position);
			try {
				expert.put("IsAttention", change > 0 ? "1" : "0");
				expert.put("AttentionCount", String.valueOf(StringUtils.toInt(expert.optString("AttentionCount")) + change));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.expertAdapter.notifyDataSetChanged();
		}

		@Override
		public void onRequestFailed(MApiRequest request, MApiResponse response) {
			// On failure the server's message is shown and the row is left as it was.
			activity.loadingDialog.dismiss();
			activity.showToast(response.message().content());
		}
	}

	/**
	 * Shares the start and failure handling. Only the finish step differs: it clears the flag and
	 * subtracts one fan.
	 */
	static class CancelAttentionCallback extends AttentionCallback {
		CancelAttentionCallback(QSExpertListActivity activity, int position) {
			super(activity, position);
		}

		@Override
		public void onRequestFinish(MApiRequest request, MApiResponse response) {
			activity.loadingDialog.dismiss();
			update(-1);
		}
	}
}
