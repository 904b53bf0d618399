/*
 * Shows one expert's profile as a header row above a paged list of the questions that expert
 * answered, and lets the viewer follow or unfollow the expert. initViews reads ExpertId from the
 * launching Intent, then loadAll sends the profile request and the page-1 question request
 * together. This activity handles every request and tells them apart by identity in its three
 * handler methods. attentionState and attentionCount are first set from the profile reply and then
 * flipped locally after each follow reply. After any follow change, going back returns RESULT_OK
 * with the new fan count to the caller.
 */
package cn.dravadex.app.modules.question.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.question.adapter.QuestionListAdapter;
import cn.dravadex.app.widgets.RoundImageView;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QSExpertMainActivity extends BaseActivity implements
		View.OnClickListener, MApiRequestHandler {
	private ImageView backButton;			//返回按钮
	ImageView topButton;
	private TextView rankTextView,nameTextView,fansTextView,answerCountTextView,goodAtTextView;
	private TextView nextButton;
	private ImageLoader2 avatarLoader;
	private QuestionListAdapter questionAdapter = null;		//专家回答列表适配器

	/**
	 * Holds the profile header view first and the question adapter after it.
	 */
	private MergeAdapter wrapperAdapter = null;

	private ListView listView;					//专家回答列表
	private PullToRefreshListView questionListView;	//专家回答列表下拉刷新都在里面

	private LinearLayout headLayout;				//头布局
	private RoundImageView headImageView;					//专家头像
	private Button attentionButton;
	private A_LoadingDialog loadingDialog;
	private A_LoadingView headLoadingView;			//头部loadingView
	private A_LoadingView listLoadingView;			//内容loadingView

	/**
	 * Set by any finished follow or unfollow, even when two of them cancel out. It decides whether
	 * onBackPressed returns a result.
	 */
	private boolean attentionChanged = false;
	
	/**
	 * Page of questions to request next. 1 replaces the list, and larger values append.
	 */
	int pageIndex = 1;
	private List<JSONObject> questions = new ArrayList<JSONObject>();
	/**
	 * expertId comes from the Intent. attentionState ("0" or "1") and attentionCount are first
	 * filled by showExpertInfo and later changed after follow replies.
	 */
	private String expertId, attentionState, attentionCount;
	/**
	 * Compared by identity in the handler methods to route each reply.
	 */
	private MApiRequest expertInfoRequest, questionListRequest,
			attentionRequest, cancelAttentionRequest;
	
	/**
	 * Makes the header loading view visible again, because showExpertInfo hides it first, and
	 * shows msg. The default tap reloads only the profile.
	 */
	private void showHeadError(final String msg,
			final View.OnClickListener listener) {
		headLoadingView.setVisibility(View.VISIBLE);
		headLoadingView.showNoData(msg,
				listener == null ? new RetryClickListener2(this)
						: listener);
	}

	/**
	 * The parameter shadows the field, hence this.questions. Page 1 clears the held rows and later
	 * pages append. An empty or null page goes to showListError.
	 */
	private void showQuestions(List<JSONObject> questions,
			int totalCount) {
		if (questions != null && questions.size() > 0) {
			listLoadingView.setVisibility(View.GONE);
			if (pageIndex == 1) {
				this.questions.clear();
			}
			this.questions.addAll(questions);
			questionAdapter.notifyDataSetChanged();
			// Example: with tCount 30 and 30 rows held, scroll loading stops. With totalCount 0
			// from a missing page object, it stops after any page.
			if (this.questions.size() >= totalCount)
				questionListView.setHasMoreData(false);
			else
				questionListView.setHasMoreData(true);
		}else{
			showListError("暂无回答数据", null);
		}
	}

	/**
	 * listLoadingView lives inside the header row, so the empty or error state shows under the
	 * profile while the list itself stays. Page 1 gets a no-data view whose tap retries the
	 * current page; later pages get a toast. Both stop further scroll loading.
	 */
	private void showListError(final String msg,
			final View.OnClickListener listener) {
		
		listLoadingView.setVisibility(View.VISIBLE);
		if (pageIndex == 1) {
			listLoadingView.showNoData(msg,
					listener == null ? new RetryClickListener3(this)
							: listener);
			questionListView.setHasMoreData(false);
		} else {
			showToast(msg);
			questionListView.setHasMoreData(false);
		}
	}

	/**
	 * Expects body as a nested JSON object that contains ExpertInfo, unlike the question reply,
	 * whose body is JSON text parsed separately. A missing body or a missing ExpertInfo shows the
	 * header error.
	 */
	private void showExpertInfo(JSONObject info) {
		headLoadingView.setVisibility(View.GONE);
		if (info == null || info.optJSONObject("body") == null) {
			showHeadError("暂无专家数据", null);
			return;
		}
		JSONObject expertInfo = info.optJSONObject("body").optJSONObject("ExpertInfo");
		if(expertInfo!=null){
			headLayout.setVisibility(View.VISIBLE);
			avatarLoader.displayImage(expertInfo.optString("ExpertHeadImg"),
					headImageView);
			nameTextView.setText(expertInfo.optString("ExpertNickName"));
			// Kept as the raw string from the server. Follow replies later parse it with
			// StringUtils.toInt and move it up or down by one.
			attentionCount = expertInfo.optString("AttentionCount");
			fansTextView.setText(attentionCount
					+ "粉丝");
			answerCountTextView.setText("已为"+expertInfo.optString("SolveQuestionCount") + "个人解决问题");
			goodAtTextView.setText(expertInfo.optString("GoodAt"));
			rankTextView.setText(expertInfo.optString("RankDesc"));
			// Must be stored before updateAttentionButton reads it.
			attentionState = expertInfo.optString("IsAttention");
			updateAttentionButton();
		}else{
			showHeadError("暂无专家数据", null);
		}
	}
	/**
	 * Sends both requests without waiting. Each reply updates only its own part of the screen, so
	 * they may arrive in either order.
	 */
	final void loadAll() {
		loadExpertInfo();
		loadQuestions();
	}

	final void loadExpertInfo() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> rqt = new HashMap<String, Object>();
		// The viewer's id, or "0" when there is none, goes as UserId, and the shown expert goes as
		// ExpertUserId.
		rqt.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		rqt.put("ExpertUserId", expertId);
		expertInfoRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Expert/ExpertHomePage_1_0.ashx", rqt);
		mapiService()
				.exec(expertInfoRequest,
						this);
	}

	final void loadQuestions() {
		HashMap<String, Object> rqt = new HashMap<String, Object>();
		// Here the expert's own id is sent as UserId, or "0" when the ExpertId extra was missing
		// or empty.
		rqt.put("UserId", StringUtils.isEmpty(expertId) ? "0" : expertId);
		rqt.put("PageIndex", "" + pageIndex);
		questionListRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Question/ExpertReplyQuestionList_1_0.ashx", rqt);
		mapiService()
				.exec(questionListRequest,
						this);
	}

	private void initViews() {
		topButton = (ImageView) findViewById(R.id.ivTop);
		topButton.setOnClickListener(this);
		loadingDialog = new A_LoadingDialog(this);
		avatarLoader = new ImageLoader2(this,
				NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(),
						R.drawable.def_head));
		// Read before any request is built, so initViews must run before loadAll, as onCreate
		// does.
		expertId = this.getIntent().getStringExtra("ExpertId");
		
		questionListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		listView = questionListView.getRefreshableView();
		listView.setDivider(null);
		wrapperAdapter = new MergeAdapter();
		// This header layout holds the profile views and both loading views; every
		// head.findViewById below depends on it.
		View head = LayoutInflater.from(this).inflate(R.layout.include_qs_ownmain, null );
		wrapperAdapter.addView(head,true);
		questionAdapter = new QuestionListAdapter(this, questions);
		wrapperAdapter.addAdapter(questionAdapter);
		listView.setAdapter(wrapperAdapter);
		questionListView.setVisibility(View.VISIBLE);
		headLayout=(LinearLayout) head.findViewById(R.id.ll_expertHead);
		rankTextView=(TextView) head.findViewById(R.id.tv_ranklist);
		headImageView=(RoundImageView) head.findViewById(R.id.tv_expertHeadImg);
		nameTextView=(TextView) head.findViewById(R.id.tv_expertname);
		fansTextView=(TextView) head.findViewById(R.id.tv_fans);
		answerCountTextView=(TextView) head.findViewById(R.id.tv_ansser);
		goodAtTextView=(TextView) head.findViewById(R.id.tv_goodAt);
		attentionButton=(Button) head.findViewById(R.id.bt_isAttention);

		backButton = (ImageView) findViewById(R.id.ivBack);
		nextButton=(TextView) findViewById(R.id.tv_next);
		listLoadingView = (A_LoadingView) head.findViewById(R.id.wgt_loadinglist);
		headLoadingView = (A_LoadingView) head.findViewById(R.id.wgt_loadinghead);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		questionListView.setPullLoadEnabled(false);
		// The next page loads when scrolling reaches the end, not by pulling up.
		questionListView.setScrollLoadEnabled(true);
		questionListView.setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * Needs attentionState set. The text shows the follow label for "0" and the cancel label for
	 * any other value. The gray background is used only for "1", so any other value gets the
	 * yellow style.
	 */
	private void updateAttentionButton() {
		attentionButton.setText(attentionState.equals("0") ? "关注" : "取消关注");
		attentionButton.setBackgroundResource(attentionState.equals("1") ? R.drawable.border_gray_bg_gray_button_shape
				: R.drawable.selector_yellow_btn_roundcorner);
	}

	/**
	 * Follows expertId for the viewer. The reply returns to this activity and is matched through
	 * attentionRequest.
	 */
	private void attendExpert() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> rqt = new HashMap<String, Object>();
		rqt.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		rqt.put("SourceId", expertId);
		rqt.put("AttentionType", "1");
		attentionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/Attention_1_0.ashx", rqt);
		mapiService().exec(attentionRequest, this);
	}

	/**
	 * Same parameters as attendExpert, sent to the cancel endpoint and matched through
	 * cancelAttentionRequest.
	 */
	private void cancelAttention() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> rqt = new HashMap<String, Object>();
		rqt.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		rqt.put("SourceId", expertId);
		rqt.put("AttentionType", "1");
		cancelAttentionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/AttentionCancel_1_0.ashx", rqt);
		mapiService()
				.exec(cancelAttentionRequest,
						this);
	}
	
	@Override
	public void onRequestStart(MApiRequest req) {
		if (req == expertInfoRequest) {
			// Each section's spinner runs only while its loading view is visible, so a reload over
			// shown content leaves those views alone.
			if(headLoadingView.getVisibility()==View.VISIBLE)
				headLoadingView.showLoading();
		} else if (req == questionListRequest) {
			if(listLoadingView.getVisibility()==View.VISIBLE)
				listLoadingView.showLoading();
		} else if (req == attentionRequest || req == cancelAttentionRequest) {
			loadingDialog.show();
		}
	}
	
	@Override
	public void onRequestProgress(MApiRequest req, int current, int total) {
		
	}
	
	@Override
	public void onRequestFailed(MApiRequest req, MApiResponse res) {

		if (req == expertInfoRequest) {
			// Only the header shows this error. The list's refresh state is ended by the question
			// reply, not by this branch.
			showHeadError("专家个人信息加载失败...点击重试", null);
		} else if (req == questionListRequest) {
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(questionListView);
			showListError("未知异常", null);
		}else if(req == attentionRequest || req == cancelAttentionRequest){
			loadingDialog.dismiss();
			// The server's message is shown, and attentionState and the count stay as they were.
			showToast(res.message().content());
		}
		
	}

	@Override
	public void onRequestFinish(MApiRequest req, MApiResponse res) {
		if (req == expertInfoRequest) {
				// showExpertInfo itself handles a null result or missing body.
				showExpertInfo((JSONObject) res.result());
		} else if (req == questionListRequest) {
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(questionListView);
			JSONObject data = (JSONObject) res.result();
			// An empty body string is treated like an empty page.
			if (!StringUtils.isEmpty(data.optString("body"))) {
				JSONObject body = null;
				try {
					body = NBSJSONObjectInstrumentation.init(data.optString("body"));
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable body text becomes an empty object, which leads to the no-data
					// message through showQuestions.
					body = new JSONObject();
				}
				List<JSONObject> questionList = new ArrayList<JSONObject>();
				JSONArray questions = body.optJSONArray("QuestionList");
				if (questions != null && questions.length() > 0) {
					for (int i = 0; i < questions.length(); i++) {
						questionList.add(questions.optJSONObject(i));
					}
				}

				int totalCount = 0;
				if (!StringUtils.isEmpty(data.optString("page"))) {
					try {
						JSONObject page = NBSJSONObjectInstrumentation.init(
								data.optString("page"));
						totalCount = page.optInt("tCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				showQuestions(questionList, totalCount);
			} else {
				showListError("暂无回答数据", null);
			}
		} else if (req == attentionRequest || req == cancelAttentionRequest) {
				// Any finished follow reply counts as success without being read. The state flips
				// and the count moves one step the same way: "12" while unfollowed becomes "13"
				// with state "1". attentionChanged makes back return the new count.
				loadingDialog.dismiss();
				attentionChanged = true;
				attentionState = attentionState.equals("1") ? "0" : "1";
				updateAttentionButton();
				int fansNum = StringUtils.toInt(attentionCount);
				if (attentionState.equals("1")) {
					// 关注
					fansNum++;
					attentionCount = String.valueOf(fansNum);
				} else {
					// 取消关注
					fansNum--;
					attentionCount = String.valueOf(fansNum);
				}
				fansTextView.setText(attentionCount
						+ "粉丝");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case RESULT_OK:
			switch(requestCode){
			case 1:
				if(data!=null){
					// The int extra defaults to 0, so its string is never empty. The other three
					// extras must all be non-empty before the matching question row is updated.
					String addCommentCount = String.valueOf(data.getIntExtra("addCommentCount", 0));
					String questionId = data.getStringExtra("QuestionId");
					String attentionCount = data.getStringExtra("AttentionCount");
					String isAttention = data.getStringExtra("IsAttention");
					if(!StringUtils.isEmpty(questionId) && !StringUtils.isEmpty(addCommentCount)
							&& !StringUtils.isEmpty(attentionCount) && !StringUtils.isEmpty(isAttention))
						questionAdapter.updateQuestion(questionId,addCommentCount,attentionCount,isAttention);
				}
				break;

			}
			break;
		case RESULT_CANCELED:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// A result is set only after a follow change. Otherwise the default back handling runs and
		// no extras are sent.
		if (attentionChanged) {
			Intent intent = new Intent();
			// These two extras are what QSExpertListActivity.onActivityResult reads to update its
			// row.
			intent.putExtra("AttentionCount", attentionCount);
			intent.putExtra("ExpertId", expertId);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tv_next:
			IntentUtils.startAskQuestion(this);
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "qs_asknum");
			break;
		case R.id.ivTop:
			// Position 0 is the profile header, so this scrolls to the very top.
			listView.setSelection(0);
			break;
		case R.id.bt_isAttention:
			// Viewers who are not logged in go to the login screen instead. Otherwise a state of
			// "0" follows and any other value unfollows, so attentionState must already be loaded
			// from the profile.
			if(AppSession.getInstance().isLogin){
				if(attentionState.equals("0")){
					attendExpert();
				}else{
					cancelAttention();
				}
			}else{
				IntentUtils.toLogin((Activity) mContext);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_ownmain);
		// initViews must come first because it reads expertId, which loadAll's requests send.
		initViews();
		loadAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog opened by a follow request from outliving the activity.
		if (loadingDialog != null)
			loadingDialog.dismiss();

	}

	/**
	 * Tap action for the header error. It reloads the profile only, leaving the question list as
	 * it is.
	 */
	static class RetryClickListener2 implements View.OnClickListener {
		private final QSExpertMainActivity activity;

		RetryClickListener2(QSExpertMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadExpertInfo();
		}
	}

	/**
	 * Tap action for the list's no-data view. It requests the question page that pageIndex holds
	 * at the time.
	 */
	static class RetryClickListener3 implements View.OnClickListener {
		private final QSExpertMainActivity activity;

		RetryClickListener3(QSExpertMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadQuestions();
		}
	}

	/** Pull down reloads the expert and page 1; scrolling to the end loads the next page. */
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final QSExpertMainActivity activity;

		RefreshListener(QSExpertMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reset before loadAll because loadQuestions reads pageIndex when it builds the
			// request, and showQuestions then replaces the rows.
			activity.pageIndex = 1;
			activity.loadAll();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.pageIndex++;
			activity.loadQuestions();
		}
	}
}
