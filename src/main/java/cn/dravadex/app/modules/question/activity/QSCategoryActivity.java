/*
 * Shows the questions of one category in a pull-to-refresh list whose first item is a header
 * holding the category name and a follow button. onCreate reads CategoryId and CategoryName from
 * the Intent, builds the list, and requests page 1. Scrolling to the end raises pageIndex and asks
 * for the next page; pulling down or tapping the retry screen resets it to 1. All requests report
 * to the same MApiRequestHandler callbacks, which dispatch by comparing against the stored request
 * fields. The follow state is kept in isAttention, set from the server's CategoryInfo and flipped
 * locally whenever a follow or unfollow call succeeds.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.question.adapter.QuestionListAdapter;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答-某个分类
 * 
 */
public class QSCategoryActivity extends BaseActivity implements OnClickListener, MApiRequestHandler {

	private MApiRequest questionListRequest;
	private MApiRequest attentionRequest;
	private MApiRequest cancelAttentionRequest;
	private A_LoadingDialog loadingDialog;
	
	/**
	 * 问题列表适配器
	 */
	private QuestionListAdapter questionAdapter = null;
	private MergeAdapter headerAdapter = null;
	ImageView topButton;
	private ImageView backButton;
	private A_LoadingView loadingView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * One-based page number sent with each list request; page 1 replaces the list, and higher
	 * pages append to it.
	 */
	int pageIndex = 1;
	/**
	 * The same list object is handed to questionAdapter, so any change made here appears in the
	 * list once the adapter is notified.
	 */
	private List<JSONObject> questions = new ArrayList<JSONObject>();
	private String categoryId;
	private String categoryName;
	private TextView titleText;
	private TextView headerTitle;
	private Button attentionButton;
	private View headerView;
	private LinearLayout categoryLayout;
	/**
	 * Follow flag, "1" for following; it stays null until a response carries CategoryInfo.
	 */
	String isAttention;

	private void showMessage(String msg, OnClickListener listener) {
		if (listener == null) {
			listener = new QSCategoryLoadingClickListener(this);
		}
		loadingView.showNoData(msg, listener);
	}

	/***
	 * 根据问答分类获取问题列表
	 */
	final void requestQuestionList() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		// categoryId comes from the launching Intent and is null if that extra was not passed.
		parameters.put("CagegoryId", this.categoryId);
		parameters.put("PageIndex", pageIndex + "");
		questionListRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Question/QuestionListByCategoryId_1_0.ashx",
				parameters);
		mapiService().exec(questionListRequest, this);
	}

	/**
	 * 处理问题列表返回业务
	 */
	private void handleQuestionList(JSONObject jo, int count) {
		// A missing response or body shows a no-data screen with retry and leaves the list
		// untouched.
		if (jo == null || jo.optJSONObject("body") == null) {
			showMessage("暂无数据", null);
			return;
		}
		JSONObject body = jo.optJSONObject("body");
		loadingView.setVisibility(View.GONE);
		// The header is shown only when the response carries CategoryInfo, which also sets both
		// titles and the button. The label reads as following for any IsAttention other than "0",
		// while only "1" selects the grey background.
		if (body.optJSONObject("CategoryInfo") != null) {
			categoryLayout.setVisibility(View.VISIBLE);
			JSONObject categoryInfo = body.optJSONObject("CategoryInfo");
			titleText.setText(categoryInfo.optString("CategoryName"));
			headerTitle.setText(categoryInfo.optString("CategoryName"));
			attentionButton.setText(categoryInfo.optString("IsAttention").equals("0") ? "关注" : "取消关注");
			attentionButton.setBackgroundResource(categoryInfo.optString("IsAttention").equals("1") 
					? R.drawable.border_gray_bg_gray_button_shape : R.drawable.selector_yellow_btn_roundcorner);
			isAttention = categoryInfo.optString("IsAttention");
			// A fresh click listener is attached to the button on each response that carries
			// CategoryInfo.
			attentionButton.setOnClickListener(new QSCategoryAttentionClickListener(this));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray questionlist = body.optJSONArray("QuestionList");
		if (questionlist != null && questionlist.length() > 0) {
			for (int i = 0; i < questionlist.length(); i++) {
				JSONObject item = questionlist.optJSONObject(i);
				// Null entries in QuestionList are skipped, so they never reach the adapter.
				if (item != null) {
					list.add(item);
				}
			}
		}

		// Page 1 clears and refills the shared list and calls notifyDataSetInvalidated; later
		// pages append and call notifyDataSetChanged.
		if (pageIndex == 1) {
			questions.clear();
			questions.addAll(list);
			questionAdapter.notifyDataSetInvalidated();
			refreshListView.setHasMoreData(true);
		} else {
			if (questions != null) {
				questions.addAll(list);
				questionAdapter.notifyDataSetChanged();
			}
			// Page 1 turns scroll loading back on; later pages update the flag from the count. For example, with
			// tCount 40, once 40 items are loaded scroll loading stops.
			if (questions.size() >= count) {
				refreshListView.setHasMoreData(false);
			} else {
				refreshListView.setHasMoreData(true);
			}
		}
	}

	/**
	 * Both follow and unfollow send AttentionType "3"; the two calls differ only in their endpoint
	 * and in the request field they fill.
	 */
	final void requestAttention() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		parameters.put("SourceId", this.categoryId);
		parameters.put("AttentionType", "3");
		attentionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/Attention_1_0.ashx",
				parameters);
		mapiService().exec(attentionRequest, this);
	}

	final void requestCancelAttention() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		parameters.put("SourceId", this.categoryId);
		parameters.put("AttentionType", "3");
		cancelAttentionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/AttentionCancel_1_0.ashx",
				parameters);
		mapiService().exec(cancelAttentionRequest, this);
	}

	/***
	 * 初始化界面
	 */
	private void initViews() {
		topButton = (ImageView) findViewById(R.id.ivTop);
		topButton.setOnClickListener(this);
		loadingDialog=new A_LoadingDialog(this);
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_category);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		// Later pages load through scroll loading rather than through a pull-up gesture.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(new QSCategoryRefreshListener(this));
		refreshListView.setVisibility(View.VISIBLE);

		headerAdapter = new MergeAdapter();
		questionAdapter = new QuestionListAdapter(mContext, questions);
		headerView = LayoutInflater.from(mContext).inflate(R.layout.include_qs_category, null);
		
		headerTitle = (TextView) headerView.findViewById(R.id.tv_category);
		// The title shows the name passed in the Intent until a response carries CategoryInfo.
		titleText.setText(categoryName);
		attentionButton = (Button) headerView.findViewById(R.id.btnNotify);
		categoryLayout = (LinearLayout) headerView.findViewById(R.id.ll_category);
		// The header is added to the merge adapter before the question adapter, so it sits above
		// the question rows as the list's first item.
		headerAdapter.addView(headerView, true);
		headerAdapter.addAdapter(questionAdapter);
		listView.setAdapter(headerAdapter);

	}

	@Override
	public void onRequestStart(MApiRequest request) {
		if (request == questionListRequest) {
			// The full-screen loading state is used only while the loading view is still visible;
			// follow and unfollow calls use the modal dialog instead.
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.showLoading();
			}
		} else if (request == attentionRequest || request == cancelAttentionRequest) {
			loadingDialog.show();
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int count) {
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		if (request == questionListRequest) {
			// The refresh indicator is ended on failure as well, so the list does not stay in its
			// loading state.
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
			// Steps back after a failed next-page load, so the next scroll asks for the same page
			// again. For example, a failed page 3 sets pageIndex back to 2; page 1 is never
			// decremented.
			if (pageIndex > 1) {
				pageIndex--;
			}
			showMessage("未知异常", null);
		} else if (request == attentionRequest || request == cancelAttentionRequest) {
			loadingDialog.dismiss();
			showToast(response.message().content());
		}
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		if (request == questionListRequest) {
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
			JSONObject jo = (JSONObject) response.result();
			// Total question count taken from page.tCount; it stays 0 when the page field is
			// missing or malformed.
			int count = 0;
			if (!StringUtils.isEmpty(jo.optString("page"))) {
				try {
					JSONObject page = new JSONObject(jo.optString("page"));
					count = page.optInt("tCount");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handleQuestionList(jo, count);
		} else if (request == attentionRequest || request == cancelAttentionRequest) {
			loadingDialog.dismiss();
			// The toast is chosen from the state before the flip; then the flag and the button are
			// flipped locally without a reload. For example, "1" shows the unfollow-success toast
			// and becomes "0".
			showToast(isAttention.equals("1") ? "取消关注成功" : "关注成功");
			isAttention = isAttention.equals("1") ? "0" : "1";
			attentionButton.setText(isAttention.equals("1") ? "取消关注" : "关注");
			attentionButton.setBackgroundResource(isAttention.equals("1") 
					? R.drawable.border_gray_bg_gray_button_shape : R.drawable.selector_yellow_btn_roundcorner);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request code 1 with RESULT_OK and non-null data.
		if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
			// addCommentCount defaults to 0 and is turned into a string, so it is never empty. The
			// row is updated only when QuestionId, AttentionCount and IsAttention are all present.
			String addCommentCount =String.valueOf(data.getIntExtra("addCommentCount", 0));
			String questionId = data.getStringExtra("QuestionId");
			String AttentionCount = data.getStringExtra("AttentionCount");
			String IsAttention = data.getStringExtra("IsAttention");
			if(!StringUtils.isEmpty(questionId)&&!StringUtils.isEmpty(addCommentCount) && !StringUtils.isEmpty(AttentionCount) 
					&& !StringUtils.isEmpty(IsAttention)){
				questionAdapter.updateQuestion(questionId,addCommentCount,AttentionCount,IsAttention);//更新列表某一项
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tvRight:// 我要提问
			IntentUtils.startAskQuestion(this);
			// Logs an analytics event for each tap that opens the ask-question screen.
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "qs_asknum");
			break;
		case R.id.ivTop:// 返回顶部
			// Jumps back to the first list item, which is the category header.
			listView.setSelection(0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_qs_category);
		Intent intent = getIntent();
		this.categoryId = intent.getStringExtra("CategoryId");
		this.categoryName = intent.getStringExtra("CategoryName");
		// categoryId and categoryName must be set before initViews and requestQuestionList, which
		// read them.
		initViews();
		requestQuestionList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}

	static class QSCategoryLoadingClickListener implements OnClickListener {
		private final QSCategoryActivity activity;

		QSCategoryLoadingClickListener(QSCategoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Retrying always starts again from page 1.
			activity.pageIndex = 1;
			activity.requestQuestionList();
		}
	}

	/** Follows the category, or stops following it; logged-out users go to log in first. */
	static class QSCategoryAttentionClickListener implements OnClickListener {
		private final QSCategoryActivity activity;

		QSCategoryAttentionClickListener(QSCategoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The "1".equals comparison means a null flag, before any CategoryInfo has arrived,
			// leads to a follow request.
			if (!AppSession.getInstance().isLogin) {
				IntentUtils.toLogin(activity);
			} else if ("1".equals(activity.isAttention)) {
				activity.requestCancelAttention();
			} else {
				activity.requestAttention();
			}
		}
	}

	static class QSCategoryRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final QSCategoryActivity activity;

		QSCategoryRefreshListener(QSCategoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.pageIndex = 1;
			activity.requestQuestionList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page number is raised before the request; a failed load steps it back in
			// onRequestFailed.
			activity.pageIndex++;
			activity.requestQuestionList();
		}
	}
}
