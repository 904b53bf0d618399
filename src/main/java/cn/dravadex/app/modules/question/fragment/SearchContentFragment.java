/*
 * Builds the search landing list: a MergeAdapter stacks three inflated section views (categories,
 * experts, answers) above a QuestionListAdapter inside a pull-to-refresh list. loadData runs
 * LoadDataTask on a thread pool. The task posts a PageResult to ContentHandler, which ends the
 * refresh and binds the CategoryList, QuestionList and ExpertList found under "body", or shows an
 * error whose retry listener calls loadData again. The questions list is shared with the adapter,
 * so bindData edits it in place. Touches on the list or the loading view hide the keyboard through
 * the host activity's searchInput.
 */
package cn.dravadex.app.modules.question.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseFragment;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.ThreadPoolFactory;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.PageResult;
import cn.dravadex.app.modules.question.adapter.CategoryListAdapter;
import cn.dravadex.app.modules.question.adapter.ExpertListAdapter;
import cn.dravadex.app.modules.question.adapter.QuestionListAdapter;
import cn.dravadex.app.modules.question.activity.QSExpertListActivity;
import cn.dravadex.app.modules.question.activity.QSSearchActivity;
import cn.dravadex.app.modules.question.parser.MessageParser;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchContentFragment extends BaseFragment implements
		OnClickListener, OnTouchListener {

	private QSSearchActivity activity;
	private View cateView;
	private View expertView;
	private View answerView;
	private LinearLayoutForTable cateTable;
	private LinearLayoutForTable expertTable;
	private TextView moreButton;
	private A_LoadingView loadingView;
	PullToRefreshListView listView;
	private ListView contentList;
	private QuestionListAdapter questionAdapter;
	/**
	 * This same instance is handed to questionAdapter; it must be edited in place, not reassigned,
	 * or the adapter keeps showing the old list.
	 */
	private List<JSONObject> questions = new ArrayList<JSONObject>();

	public AppApplication appContext;

	/**
	 * Only this page is ever requested, and pull-up refresh does nothing, so no further pages are
	 * loaded.
	 */
	private final int initialPage = 1;

	/**
	 * Receives results from the pool thread and runs bindData on the looper of the thread that
	 * created the fragment.
	 */
	Handler handler = new ContentHandler(this);

	@Override
	public int getLayoutId() {
		return R.layout.a_activity_qs_search_fragment;
	}

	@Override
	public void initViews(View view) {
		activity = (QSSearchActivity) getActivity();
		appContext = (AppApplication) context.getApplicationContext();
		// Inflated without a parent because they are placed into the list as rows by the
		// MergeAdapter below.
		cateView = LayoutInflater.from(context).inflate(
				R.layout.widget_qs_search_cate, null);
		expertView = LayoutInflater.from(context).inflate(
				R.layout.widget_qs_search_expert, null);
		answerView = LayoutInflater.from(context).inflate(
				R.layout.widget_qs_search_anser, null);

		cateTable = (LinearLayoutForTable) cateView
				.findViewById(R.id.wgt_table);
		expertTable = (LinearLayoutForTable) expertView
				.findViewById(R.id.wgt_table);
		moreButton = (TextView) expertView.findViewById(R.id.tv_more);
		moreButton.setOnClickListener(this);
		loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.mPullToRefreshListView);
		listView.setOnRefreshListener(new ContentRefreshListener(this));
		contentList = listView.getRefreshableView();
		contentList.setDivider(null);

		MergeAdapter adapter = new MergeAdapter();
		questionAdapter = new QuestionListAdapter(context, questions, true, this);
		// The order of these calls fixes the row order: categories, experts, answers, then the
		// questions.
		adapter.addView(cateView, true);
		adapter.addView(expertView, true);
		adapter.addView(answerView, true);
		adapter.addAdapter(questionAdapter);
		contentList.setAdapter(adapter);
		contentList.setOnTouchListener(this);
		// 对于加载视图绑定touch事件。
		loadingView.setOnTouchListener(this);
	}

	@Override
	public void reload() {
		loadData();
	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		// The spinner is shown only while the loading view is still visible; after a successful
		// bind it is GONE, so a pull refresh relies on the list's own indicator.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
		// The network request runs off the UI thread; its result comes back through handler.
		ThreadPoolFactory.getInstance().execute(new LoadDataTask(this));
	}

	/**
	 * 绑定数据
	 * 
	 * @param json
	 */
	private void bindData(PageResult<JSONObject> json) throws Exception {
		// A failed result hides the list but leaves the earlier rows in place underneath.
		if (!json.isSuccess()) {
			showError(json.getMessage(), null);
			return;
		}

		JSONObject jo = json.getData();
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// A response without "body" leaves result null, so the next line throws and ContentHandler
		// turns the exception into the error view.
		JSONObject result = jo.optJSONObject("body");
		List<JSONObject> cateList = MessageParser.parseList(result
				.optJSONArray("CategoryList"));
		if (!StringUtils.isEmptyList(cateList)) {
			cateView.setVisibility(View.VISIBLE);
			cateTable.setAdapter(new CategoryListAdapter(context,
					cateList), 4);
		} else {
			cateView.setVisibility(View.GONE);
		}
		JSONArray questionArray = result.optJSONArray("QuestionList");
		// Cleared before refilling so a refresh replaces the rows instead of appending; a present
		// but empty array still shows answerView, with no question rows under it.
		questions.clear();
		if (questionArray != null) {
			answerView.setVisibility(View.VISIBLE);
			for (int i = 0; i < questionArray.length(); i++) {
				questions.add(questionArray.optJSONObject(i));
			}
		} else {
			answerView.setVisibility(View.GONE);
		}
		// Needed because the list was changed in place behind the adapter's back.
		questionAdapter.notifyDataSetChanged();

		List<JSONObject> expertList = MessageParser.parseList(result
				.optJSONArray("ExpertList"));
		if (!StringUtils.isEmptyList(expertList)) {
			expertView.setVisibility(View.VISIBLE);
			expertTable.setAdapter(new ExpertListAdapter(context,
					expertList), 4);
		} else {
			expertView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示错误信息
	 * 
	 * @param errMessage
	 * @param listener
	 */
	final void showError(String errMessage, OnClickListener listener) {
		// Without a caller-supplied listener, tapping the error view simply reloads.
		if (listener == null) {
			listener = new RetryClickListener(this);
		}
		listView.setVisibility(View.GONE);
		loadingView.showNoData(errMessage, listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a RESULT_OK reply to request code 1 updates a question row.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			if (intent != null) {
				// An absent count becomes "0", so this value is never empty.
				String addCommentCount = String.valueOf(intent.getIntExtra(
						"addCommentCount", 0));
				String questionId = intent.getStringExtra("QuestionId");
				String attentionCount = intent.getStringExtra("AttentionCount");
				String isAttention = intent.getStringExtra("IsAttention");
				// When any field is empty nothing happens; otherwise the row matching questionId
				// gets the new counts and attention state.
				if (StringUtils.isEmpty(questionId)
						|| StringUtils.isEmpty(addCommentCount)
						|| StringUtils.isEmpty(attentionCount)
						|| StringUtils.isEmpty(isAttention))
					;
				else
					questionAdapter.updateQuestion(questionId, addCommentCount,
							attentionCount, isAttention);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tv_more:
			startActivity(new Intent(context, QSExpertListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				activity.searchInput.getApplicationWindowToken(), 0);
		return false;
	}

	/** The search page's categories, experts and questions, fetched off the main thread. */
	static class LoadDataTask implements Runnable {
		private final SearchContentFragment fragment;

		LoadDataTask(SearchContentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			String userId = AppSession.getInstance().getLoginInfo().getUserID();
			HashMap<String, Object> params = new HashMap<String, Object>();
			// A guest with no user ID is sent as "0".
			params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
			params.put("PageIndex", String.valueOf(fragment.initialPage));
			MApiResponse response = fragment.mapiService().execSync(MApiHelper.mapiPostMap(fragment.context,
					URLConfig.URL_API_HOST + "/Search/SearchIndex_1_0.ashx", params));
			PageResult<JSONObject> result = MessageParser.parseResult(response);
			// bindData reads "body" from this raw response object, not from anything the parser
			// produced.
			result.setData((JSONObject) response.result());
			// Hands the result to ContentHandler, so the views are touched only on that handler's
			// thread.
			fragment.handler.obtainMessage(0, result).sendToTarget();
		}
	}

	static class ContentHandler extends Handler {
		private final SearchContentFragment fragment;

		ContentHandler(SearchContentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Ends the pull indicator first, so it stops whether binding succeeds or fails.
			fragment.listView.onRefreshComplete();
			try {
				fragment.bindData((PageResult<JSONObject>) msg.obj);
			} catch (Exception e) {
				// Any exception while binding, including a bad cast or missing JSON, becomes an
				// error view with a retry.
				fragment.showError(e.getMessage(), null);
			}
		}
	}

	static class ContentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final SearchContentFragment fragment;

		ContentRefreshListener(SearchContentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			fragment.loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	static class RetryClickListener implements OnClickListener {
		private final SearchContentFragment fragment;

		RetryClickListener(SearchContentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.loadData();
		}
	}
}
