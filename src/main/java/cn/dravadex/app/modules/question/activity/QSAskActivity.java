/*
 * Lists questions in pages under a search header, with the source chosen by the "dataType" extra:
 * followed questions, the user's own questions, or questions waiting for a reply. Each source has
 * its own endpoint and request field. Pull-down reloads page 1, and scrolling to the end fetches
 * the next page. Responses from any of the three requests are parsed the same way into the shared
 * questions list. onCreate reads dataType and the title after initViews but before the first
 * loadQuestions, which needs dataType; results returned with request code 1 update a single row
 * through the adapter.
 */
package cn.dravadex.app.modules.question.activity;

import android.app.Activity;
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
import cn.dravadex.app.modules.question.adapter.QuestionListAdapter;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QSAskActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {
    /**
     * Only one of these three requests is sent per screen, chosen by dataType. The callbacks treat
     * them alike.
     */
    private MApiRequest attentionRequest;
	private MApiRequest myQuestionRequest;
	private MApiRequest waitReplyRequest;
    private ImageView backButton;
    private TextView titleView,rightButton,searchView;
    private View headerView;
	/**
	 * Value 1 means the first page, which replaces the rows; showError and showQuestions branch on
	 * it.
	 */
	int pageIndex = 1;
	private PullToRefreshListView refreshListView;
	private A_LoadingView loadingView;
	private MergeAdapter wrapperAdapter;
	private ListView listView;
	private QuestionListAdapter questionAdapter;
	protected boolean hasLoaded=false;

	/**
	 * On the first page the list is hidden and the standalone loading view shows the message, and
	 * tapping it reloads. On later pages the rows stay, the message is toasted and paging stops.
	 */
	private void showError(String error, View.OnClickListener clickEvent) {
		if (pageIndex == 1) {
			refreshListView.setVisibility(View.GONE);
			if (clickEvent == null) {
				clickEvent = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadQuestions();
					}
				};
			}
			loadingView.showNoData(error, clickEvent);
		} else {
			showToast(error);
			refreshListView.setHasMoreData(false);
		}
	}
	private List<JSONObject> questions = new ArrayList<JSONObject>();

	/**
	 * Page 1 replaces the rows and invalidates the adapter; later pages append and only notify a
	 * change. Paging continues while fewer rows than tCount are held: for example, 30 rows of
	 * tCount 45 keeps it on, while a tCount of 0 turns it off. An empty page goes to showError.
	 */
	private void showQuestions(List<JSONObject> list, int tCount) {
		if (list != null && list.size() > 0) {
			refreshListView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			if (pageIndex == 1) {
				questions.clear();
				questions.addAll(list);
				questionAdapter.notifyDataSetInvalidated();
			} else {
				questions.addAll(list);
				questionAdapter.notifyDataSetChanged();
			}
			if (questions.size() >= tCount)
				refreshListView.setHasMoreData(false);
			else
				refreshListView.setHasMoreData(true);
		} else {
			showError("暂无数据", null);
		}
	}

    private void initViews() {
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (TextView) findViewById(R.id.tvRight);
        rightButton.setOnClickListener(this);

        headerView = LayoutInflater.from(mContext).inflate(
                R.layout.widget_qs_search, null);
        searchView = (TextView) headerView.findViewById(R.id.wgt_search);
        refreshListView = (PullToRefreshListView)findViewById(R.id.lvPullQS);
        
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);

        searchView.setOnClickListener(new SearchClickListener(this));
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        	
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
                pageIndex = 1;
                loadQuestions();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
                pageIndex++;
                loadQuestions();
			}
		});
        listView = refreshListView.getRefreshableView();
        // Rows are separated by a 1 dp line in the content background colour, converted to pixels
        // for the current screen.
        listView.setDivider(getResources().getDrawable(R.color.content_bgcolor));
        listView.setDividerHeight(DensityUtil.dip2px(this, 1));

		questionAdapter = new QuestionListAdapter(mContext, questions);
		wrapperAdapter = new MergeAdapter();
		// The search header is added first, so it is list position 0.
		wrapperAdapter.addView(headerView, true);
		wrapperAdapter.addAdapter(questionAdapter);
        listView.setAdapter(wrapperAdapter);
    }

	/**
	 * Posts to the endpoint matching dataType with the current pageIndex, sending "0" when there
	 * is no login id. A dataType that matches none of the three sends nothing.
	 */
	final void loadQuestions() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		if (dataType.equals("myatt")) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
			params.put("PageIndex", pageIndex + "");
			attentionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/User/MyAttentionQuestionList_1_0.ashx", params);
			mapiService().exec(attentionRequest, this);
		} else if (dataType.equals("myque")) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
			params.put("PageIndex", pageIndex + "");
			myQuestionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/User/MyQuestionList_1_0.ashx", params);
			mapiService().exec(myQuestionRequest, this);
		} else if (dataType.equals("waitreply")) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
			params.put("PageIndex", pageIndex + "");
			waitReplyRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/MyWaitReply_1_0.ashx", params);
			mapiService().exec(waitReplyRequest, this);
		}
    }

	@Override
	public void onRequestStart(MApiRequest request) {
		if (request == attentionRequest || request == myQuestionRequest || request == waitReplyRequest   ) {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.showLoading();
			}
		}

	}
	@Override
	public void onRequestProgress(MApiRequest request, int loaded,
			int total) {

	}

	@Override
	public void onRequestFailed(MApiRequest request,
			MApiResponse error) {
		// The refresh indicator is ended on every failure. For the list requests, a fixed message
		// is shown rather than the server's.
		UtilPullToRefresh.refreshComplete(refreshListView);
		if (request == attentionRequest || request == myQuestionRequest || request == waitReplyRequest ) {
			showError("未知异常", null);
		}
	}

	@Override
	public void onRequestFinish(MApiRequest request,
			MApiResponse response) {
		
		// The indicator is ended before parsing, so it stops even when body is empty and nothing
		// is shown.
		UtilPullToRefresh.refreshComplete(refreshListView);
		
		if (request == attentionRequest || request == myQuestionRequest || request == waitReplyRequest ) {
			int tCount = 0;
			JSONObject resultObject = (JSONObject) response.result();
			// body and page arrive as JSON strings. A malformed body yields an empty list, and a
			// missing page leaves tCount at 0.
			if (!StringUtils.isEmpty(resultObject.optString("body"))) {

				JSONObject bodyObject = null;
				try {
					bodyObject = NBSJSONObjectInstrumentation.init(resultObject.optString("body"));
				} catch (JSONException e) {
					e.printStackTrace();
					bodyObject = new JSONObject();
				}
				List<JSONObject> questionList = new ArrayList<JSONObject>();
				JSONArray questionArray = bodyObject
						.optJSONArray("QuestionList");
				if (questionArray != null && questionArray.length() > 0) {
					for (int i = 0; i < questionArray.length(); i++) {
						questionList.add(questionArray.optJSONObject(i));
					}
				}
				if (!StringUtils.isEmpty(resultObject.optString("page"))) {
					JSONObject pageObject = null;
					try {
						pageObject = NBSJSONObjectInstrumentation.init(
								resultObject.optString("page"));
					} catch (JSONException e) {
						e.printStackTrace();
						pageObject = new JSONObject();
					}
					tCount = pageObject.optInt("tCount");

				}
				showQuestions(questionList, tCount);
			}
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1 && data != null) {
				// addCommentCount is read as an int defaulting to 0 and turned into a string, so
				// it is never empty; a missing extra gives "0". The row is updated only when the
				// other three strings are present too.
				String addcommentCount = String.valueOf(data.getIntExtra("addCommentCount", 0));
				String questionid = data.getStringExtra("QuestionId");
				String attentionCount = data.getStringExtra("AttentionCount");
				String isAttention = data.getStringExtra("IsAttention");
				if (!StringUtils.isEmpty(questionid)&& !StringUtils.isEmpty(addcommentCount) && !StringUtils.isEmpty(attentionCount) && !StringUtils.isEmpty(isAttention)){
					questionAdapter.updateQuestion(questionid, addcommentCount, attentionCount, isAttention);
				}
			}
		}
	}
	/**
	 * Empty until onCreate sets it from the intent.
	 */
	private String dataType="";
	@Override
	public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.ivBack:
                QSAskActivity.this.onBackPressed();
                break;
            case R.id.tvRight:
                IntentUtils.startAskQuestion(QSAskActivity.this);
                MobclickAgent.onEvent(mContext, "qs_asknum");
                break;
            default:
                break;
        }

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qs_ask);
		initViews();
		dataType = getIntent().getStringExtra("dataType");
		titleView.setText(getIntent().getStringExtra("title"));
		// Asks the list to place position 1, the first row after the search header, 5 pixels from
		// the top.
		listView.setSelectionFromTop(1, 5);
		loadQuestions();
		
	}	

	/**
	 * Keeps the activity so the header's search field can open the search screen.
	 */
	static class SearchClickListener implements View.OnClickListener {
		private final QSAskActivity activity;

		SearchClickListener(QSAskActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, QSSearchActivity.class));
		}
	}
}
