/*
 * Shows one question's detail screen: a header view with the question, its pictures, and its
 * follow and report state, placed above a paged list of answers in a single ListView through
 * MergeAdapter. onCreate reads QuestionId from the intent, then starts the detail and share
 * requests. The detail, share, attention and reply-list requests all report to this activity's own
 * MApiRequestHandler callbacks, which tell them apart by comparing against the stored request
 * fields. The answer list is requested only once the detail request ends, whether it succeeded or
 * failed. Paging state (pageIndex, orderBy) is shared by pull-down, scroll-to-bottom and the sort
 * tabs. Results from screens started here come back through onActivityResult, and back returns
 * changed counts to the caller.
 */
package cn.dravadex.app.modules.question.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.ShareDialogBuilder;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.QqShareListener;
import cn.dravadex.app.entity.AnswerEntity;
import cn.dravadex.app.modules.question.adapter.AnswerAdapter;
import cn.dravadex.app.modules.question.adapter.ImageTableAdapter;
import cn.dravadex.app.modules.question.parser.MessageParser;
import cn.dravadex.app.widgets.RoundImageView;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QSQuestionActivity extends BaseActivity implements MApiRequestHandler {

	/**
	 * Incremented once for each result of request code 2, and handed back to the caller in
	 * onBackPressed.
	 */
	private int			addCommentCount	= 0;
	private			TextView categoryView, nickNameView, titleView, questionDescView, attentionCountView;
	private		RoundImageView headImage;
    private	LinearLayoutForTable imageTable;

	private		Button answerButton, attentionButton, supportButton, timeButton;

	private		TextView callView,applyExpertView;
	private		View bottomLeftView, bottomRightView, yellowLeftView, yellowRightView;

	private			A_LoadingView loadingView, listLoadingView;
	A_LoadingDialog loadingDialog;

	private		PullToRefreshListView refreshListView;
	private		ListView listView;

	private		LinearLayout bottomLayout, questionInfoLayout;



	private		MergeAdapter adapter = null;
	AnswerAdapter answerAdapter = null;
	/**
	 * orderBy is 1 for the support tab and 2 for the time tab, sent as "Orderby". questionId is
	 * parsed from the intent inside initViews, before any request is built.
	 */
	private		int orderBy = 1, questionId, categoryId;
    private     String shareTitle, shareContent, shareLink, shareImage, categoryName, attentionCount;
	/**
	 * Page of answers to request next, starting at 1. Page 1 replaces the list; higher pages
	 * append to it.
	 */
	int pageIndex = 1;
	/**
	 * "1" while the question is followed. In that state the button cancels, and any other value
	 * makes it follow.
	 */
	String attentionStatus;
	private		String reportStatus;
	protected	boolean loadPending = false;
	private		ArrayList<String> imageUrls, bigImageUrls;
	List<AnswerEntity> answers = new ArrayList<AnswerEntity>();
	/**
	 * Kept so the shared callbacks can match a response by identity. A response is handled only
	 * while its request is still the one stored in the field.
	 */
	private			MApiRequest detailRequest, shareRequest, attentionRequest, cancelAttentionRequest, replyListRequest;
	/**
	 * Set by a successful follow toggle or a request-code-2 result; it decides whether
	 * onBackPressed returns data.
	 */
	private boolean hasChanged = false;
	/**
	 * Stays "-1" until the detail response fills it. It is compared with the login user id to
	 * block self-answers and to pick the bottom bar's visibility.
	 */
	private String askUserId = "-1";
	/**
	 * "2" hides the bottom bar for experts and is copied onto every loaded answer.
	 */
	String questionStatus = "0";

	private ImageLoader2 imageLoader;

	private	Tencent tencentApi = null;
	private QqShareListener qqShareListener;
	private Dialog shareDialog;
	private		Intent intent;

	Html.ImageGetter	imageGetter	= new QuestionImageGetter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before the loads, because it sets questionId and the views the
		// callbacks write into.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_qs_question);
		intent = this.getIntent();
		initViews();
		// The detail and share requests run side by side. Replies are chained from the detail
		// callbacks so askUserId and questionStatus can be stamped onto them.
		loadDetail();
		loadShare();
	}


	/**
	 * Fetches one page of answers for pageIndex and orderBy. Callers set pageIndex first, and the
	 * response is handled in onRequestFinish under replyListRequest.
	 */
	final		void	loadReplies() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		// A missing login is sent as user id "0". The same rule is used by every request below.
		params.put("UserId", StringUtils.isEmpty(userId)?"0":userId);
		params.put("QuestionId", questionId + "");
		params.put("PageIndex", pageIndex + "");
		params.put("Orderby", orderBy + "");
		replyListRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
						+ "/Reply/ReplyListByQuestionId_1_0.ashx",
				params);
		mapiService().exec(
				replyListRequest, this);
	}

	/**
	 * Fetches the question itself. Its success goes to bindQuestion and then loadReplies; its
	 * failure shows the retry view and still loads replies.
	 */
	final		void	loadDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		params.put("UserId", StringUtils.isEmpty(userId)?"0":userId);
		params.put("QuestionId", questionId + "");
		detailRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
						+ "/Question/QuestionDetail_1_0.ashx",
				params);
		mapiService().exec(
				detailRequest, this);
	}


	/**
	 * Fetches the share title, text, link and image. They fill fields read when the share dialog
	 * is first built.
	 */
	final		void	loadShare() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		params.put("UserId", StringUtils.isEmpty(userId)?"0":userId);
		params.put("QuestionId", questionId + "");
		shareRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Question/Share_1_0.ashx", params);
		mapiService().exec(shareRequest, this);
	}

	/**
	 * Starts following the question. The state is flipped only in onRequestFinish, once the server
	 * accepts.
	 */
	final		void	requestAttention() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		params.put("UserId", StringUtils.isEmpty(userId)?"0":userId);
		params.put("SourceId", String.valueOf(questionId));
		params.put("AttentionType", "2");
		attentionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Common/Attention_1_0.ashx", params);
		mapiService().exec(attentionRequest, this);
	}

	/**
	 * Mirror of requestAttention with the cancel endpoint. The same AttentionType "2" and SourceId
	 * identify the question.
	 */
	final		void	cancelAttention() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		params.put("UserId", StringUtils.isEmpty(userId)?"0":userId);
		params.put("SourceId", String.valueOf(questionId));
		params.put("AttentionType", "2");
		cancelAttentionRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Common/AttentionCancel_1_0.ashx", params);
		mapiService().exec(cancelAttentionRequest, this);
	}

	/**
	 * Binds the bottom bar and the list, inflates the question header as the first MergeAdapter
	 * section with the answers after it, and wires the refresh listener.
	 */
	private		void	initViews() {
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
		qqShareListener = new QqShareListener(mContext);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		loadingDialog = new A_LoadingDialog(this);
		answerButton = (Button) findViewById(R.id.btnAnswerQuestion);
		applyExpertView = (TextView) findViewById(R.id.tvApplyExpert);
		// Experts get the answer button; everyone else gets the apply-for-expert link instead.
		if (AppSession.getInstance().isExpert) {
			answerButton.setVisibility(View.VISIBLE);
			applyExpertView.setVisibility(View.GONE);
		} else {
			answerButton.setVisibility(View.GONE);
			applyExpertView.setVisibility(View.VISIBLE);
		}
		imageLoader = new ImageLoader2(this, ((BitmapDrawable) this
				.getResources().getDrawable(R.drawable.def_head)).getBitmap());
		refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		// Pull-up loading is off: scrolling to the bottom bumps pageIndex before requesting, and a
		// pull down (or a new answer) fetches page 1 again.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		adapter = new MergeAdapter();
		View questionView = LayoutInflater.from(this).inflate(
				R.layout.include_qs_question, null);
		// The header is added as a view section, so answer positions in the merged list are
		// shifted by one relative to the answers list.
		adapter.addView(questionView, true);
		answerAdapter = new AnswerAdapter(QSQuestionActivity.this, answers);
		adapter.addAdapter(answerAdapter);
		listView.setAdapter(adapter);
		loadingView = (A_LoadingView) questionView
				.findViewById(R.id.wgt_loading);
		questionInfoLayout = (LinearLayout) questionView
				.findViewById(R.id.llQuestionInfo);
		categoryView = (TextView) questionView.findViewById(R.id.tv_category);
		nickNameView = (TextView) questionView.findViewById(R.id.tvNickName);
		titleView = (TextView) questionView.findViewById(R.id.tvTitle);
		questionDescView = (TextView) questionView.findViewById(R.id.tvDesc);
		nickNameView = (TextView) questionView.findViewById(R.id.tvNickName);
		imageTable = (LinearLayoutForTable) questionView.findViewById(R.id.wgt_table);
		attentionCountView = (TextView) questionView.findViewById(R.id.tvNotifyDesc);
		attentionButton = (Button) questionView.findViewById(R.id.btnNotify);
		questionId = StringUtils.toInt(intent.getStringExtra("QuestionId"));
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull down starts from page 1 again, so the reply handler clears the
						// old answers.
						pageIndex = 1;
						loadReplies();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reached through scroll loading. If the page fails, onRequestFailed steps
						// pageIndex back so the same page is asked for next time.
						pageIndex++;
						loadReplies();
					}

				});
		headImage = (RoundImageView) questionView
				.findViewById(R.id.ivPhoto);
		bottomLeftView=(View) questionView.findViewById(R.id.view_bottom_left);
		bottomRightView=(View) questionView.findViewById(R.id.view_bottom_right);
		yellowLeftView=(View) questionView.findViewById(R.id.view_yellow_left);
		yellowRightView=(View) questionView.findViewById(R.id.view_yellow_right);
		supportButton=(Button) questionView.findViewById(R.id.btnSupport);
		timeButton=(Button) questionView.findViewById(R.id.btnTime);
		listLoadingView = (A_LoadingView) questionView
				.findViewById(R.id.wgt_list_loading);
		callView=(TextView) questionView.findViewById(R.id.tvCall);
	}



	@Override
	public	void	onRequestStart(MApiRequest request) {
		if (request == replyListRequest) {
			if (listLoadingView.getVisibility() == View.VISIBLE) {
				listLoadingView.showLoading();
			}
		} else if (request == detailRequest) {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.showLoading();
			}
		} else if (request == attentionRequest
				|| request == cancelAttentionRequest) {
			// Showing a dialog on a finishing activity would attach it to a dying window.
			if (!isFinishing() && loadingDialog != null) {
				loadingDialog.show();
			}
		}
	}


	@Override
	public void onRequestProgress(MApiRequest request, int progress, int max) {

	}


	@Override
	public	void	onRequestFailed(MApiRequest request, MApiResponse response) {
		if (request == replyListRequest) {
			// Ends the pull or scroll indicator whichever way the request ended. Without it the
			// list would stay stuck in loading.
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
			// Before the first page is shown the error goes into the list's placeholder with a
			// retry; afterwards a toast is used so the loaded answers stay on screen.
			if (listLoadingView.getVisibility() == View.VISIBLE) {
				showListError(response.message().content(), null);
			} else {
				showToast(response.message().content());
			}
			// Undoes the increment made before a scroll load. For example, a failed page 3 sets
			// pageIndex back to 2, and the next scroll asks for 3 again.
			if (pageIndex > 1) {
				pageIndex--;
			}
		}else if (request == detailRequest) {
            showLoadError(response.message().content(), null);
			loadReplies();        //详情加载失败时仍请求回复列表
		}else if (request == shareRequest
				|| request == attentionRequest
				|| request == cancelAttentionRequest ){
			showToast(response.message().content());
			// Only the follow toggles opened the dialog, so a share failure has nothing to
			// dismiss.
			if (request != shareRequest && loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Likes one answer and updates it locally on success, without reloading the list. pos is the
	 * index into answers captured at call time.
	 */
	public		void	praiseReply(String replyId, final int pos) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		params.put("UserId", StringUtils.isEmpty(userId)?"0":userId);
		params.put("ReplyId", replyId + "");
		MApiRequest request = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Common/PraiseReply_1_0.ashx", params);
		mapiService().exec(request, new MApiRequestHandler() {

			@Override
			public void onRequestStart(MApiRequest request) {

			}

			@Override
			public void onRequestFinish(MApiRequest request, MApiResponse response) {
				answers.get(pos).setIsPraise("1");
				// The count is stored as a string, so it is parsed, incremented and written back.
				// For example, "4" becomes "5".
				answers.get(pos).setPraiseCount((StringUtils.toInt(answers.get(pos).getPraiseCount())+1) + "");
				answerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestProgress(MApiRequest request, int progress,
					int max) {

			}

			@Override
			public void onRequestFailed(MApiRequest request,
					MApiResponse response) {
				showToast(response.message().content());

			}
		});
	}

	/**
	 * Replaces the header with an error message. Unless a listener is given, tapping it retries
	 * loadDetail, which reloads replies again after it ends.
	 */
	public	void	showLoadError(java.lang.String msg, View.OnClickListener listener) {
		loadingView.setVisibility(View.VISIBLE);
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadDetail();
				}
			};
		}
		loadingView.showNoData(msg, listener);
	}

	@Override
	public	void	onRequestFinish(MApiRequest request, MApiResponse response) {
		JSONObject body = (JSONObject) response.result();
		if (request == replyListRequest) {
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
			// Without a "body" object nothing changes except the finished refresh indicator.
			if (body.optJSONObject("body") != null) {
				List<JSONObject> list = MessageParser.parseList(body
						.optJSONObject("body").optJSONArray(
								"ReplyList"));
				int tCount = 0;
				JSONObject pageInfo = body.optJSONObject("page");
				if (pageInfo != null) {
					// tCount is the server's total number of answers. It stays 0 when no page info
					// comes back, and then the list reports no more data.
					tCount = pageInfo.optInt("tCount");
				}
				if (list != null && list.size() > 0) {
					refreshListView.setVisibility(View.VISIBLE);
					listLoadingView.setVisibility(View.GONE);
					if (pageIndex == 1) {
						answers.clear();
					}
					// Each page is appended after the clear above. The loop below then stamps the
					// question's owner and status onto every answer, including those from earlier
					// pages.
					answers.addAll(AnswerEntity.parseList(list));
					for(int i = 0;i< answers.size();i++){
						answers.get(i).setAskUserId(askUserId);
						answers.get(i).setQuestionStatus(questionStatus);
					}
					answerAdapter.notifyDataSetChanged();
					// Stops scroll loading once everything has arrived. For example, with tCount
					// 25, two pages of 10 leave 20 < 25 so more is allowed, and a third page of 5
					// reaches 25 and stops it.
					if (answers.size() >= tCount) {
						refreshListView.setHasMoreData(false);
					} else {
						refreshListView.setHasMoreData(true);
					}
				} else {
					// An empty page shows the no-answers message on page 1, or stops further
					// loading with a toast on later pages.
					showListError("暂无回答", null);
				}

			}
		} else if (request == detailRequest) {
			bindQuestion(body);
		    // Replies are loaded only now, so each answer gets the askUserId and questionStatus
		    // that bindQuestion just set.
		    loadReplies();
		} else if (request == shareRequest) {
            JSONObject shareBody=body.optJSONObject("body");
            if(shareBody!=null){
                shareTitle=shareBody.optString("ShareTitle");
                shareContent=shareBody.optString("ShareContent");
                shareLink=shareBody.optString("ShareLink");
                JSONArray shareImgArr=shareBody.optJSONArray("ShareImg");
                // Only the first share image is used. An empty or missing array leaves an empty
                // string.
                if(shareImgArr!=null&&shareImgArr.length()>0){
                    shareImage=shareImgArr.optString(0);
                }else{
                    shareImage="";
                }
            }
		} else if (request == attentionRequest
				|| request == cancelAttentionRequest) {
			// One handler serves both follow and cancel. The toast is chosen from the old status,
			// then the status, button and count flip together.
			hasChanged = true;
			showToast(attentionStatus.equals("1") ? "取消关注成功" : "关注成功");
			attentionStatus = attentionStatus.equals("1") ? "0" : "1";
			attentionButton.setText(attentionStatus.equals("1") ? "取消关注"
					: "关注");
			attentionButton.setBackgroundResource(attentionStatus.equals("1") ? R.drawable.border_gray_bg_gray_button_shape
					: R.drawable.selector_yellow_btn_roundcorner);
			// For example, AttentionCount "12" becomes "13" after following and "11" after
			// cancelling. A value StringUtils.toInt cannot read is treated as whatever number it
			// returns.
			int count = StringUtils.toInt(attentionCount);
            attentionCount= attentionStatus.equals("1") ? String.valueOf(count + 1) : String.valueOf(count - 1);
			attentionCountView.setText(attentionCount);
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Shows a list-level message. On page 1 it fills the placeholder with a retry that calls
	 * loadReplies; on later pages it only toasts. Both cases turn off further scroll loading.
	 */
	private	void	showListError(String msg, View.OnClickListener listener) {
		if (pageIndex == 1) {
			if (listener == null) {
				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadReplies();
					}
				};
			}
			listLoadingView.showNoData(msg, listener);
			refreshListView.setHasMoreData(false);
		} else {
			refreshListView.setHasMoreData(false);
			showToast(msg);
		}

	}



	/**
	 * Same like request as praiseReply, except the reply id is put into the map as given instead
	 * of being turned into a string.
	 */
	public		void	praiseReplyAt(String replyId, final int pos) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		params.put("UserId", StringUtils.isEmpty(userId)?"0":userId);
		params.put("ReplyId", replyId);
		MApiRequest request = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/Common/PraiseReply_1_0.ashx", params);
		mapiService().exec(request, new MApiRequestHandler() {

			@Override
			public void onRequestStart(MApiRequest request) {

			}

			@Override
			public void onRequestFinish(MApiRequest request, MApiResponse response) {
				answers.get(pos).setIsPraise("1");
				answers.get(pos).setPraiseCount((StringUtils.toInt(answers.get(pos).getPraiseCount())+1) + "");
				answerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestProgress(MApiRequest request, int progress,
					int max) {

			}

			@Override
			public void onRequestFailed(MApiRequest request, MApiResponse response) {
				showToast(response.message().content());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result to the Tencent SDK so the QQ share listener learns the outcome. This
		// runs before, and regardless of, the resultCode check below.
		if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener.getListener());
		}
		// The answer, report and refresh branches below react only to results that were confirmed
		// with RESULT_OK.
		if(resultCode==RESULT_OK){
			if(requestCode==100){
				//举报成功
				reportStatus="1";
				if(reportStatus.equals("1")){
					IntentUtils.setTextDrawable(mContext, callView, R.drawable.qs_call_big_gray);
					callView.setText("已举报");
					callView.setTextColor(getResources().getColor(R.color.content_gray));
				}
				else{
					IntentUtils.setTextDrawable(mContext, callView, R.drawable.qs_call_big_blue);
					callView.setText("举报");
					callView.setTextColor(Color.parseColor("#3C6598"));
				}
			}else if(requestCode==101){
				// Uses the position the adapter recorded when the report screen was opened, so
				// that answer is marked reported.
				int pos=answerAdapter.selectedPosition;
				answers.get(pos).setIsReport("1");
				answerAdapter.notifyDataSetChanged();
			}else if(requestCode==1){
				if(data!=null){
					// An answer edited on another screen comes back whole. It is matched by
					// ReplyId, and its content, counts, praise and report flags are copied in
					// place.
					AnswerEntity answerEntity=(AnswerEntity)data.getSerializableExtra("AnswerEntity");
					String replyStatus = answerEntity.getQuestionStatus();
					// If the returned answer carries question status "2", the question and every
					// loaded answer take that status.
					if(replyStatus.equals("2")){
						questionStatus="2";
					}
					for(int i=0;i<answers.size();i++){
						AnswerEntity answerEntity2=answers.get(i);
						if(answerEntity.getReplyId().equals(answers.get(i).getReplyId())){
							answerEntity2.setContent(answerEntity.getContent());
							answerEntity2.setCommentCount(answerEntity.getCommentCount());
							answerEntity2.setIsPraise(answerEntity.getIsPraise());
							answerEntity2.setIsReport(answerEntity.getIsReport());
							answerEntity2.setPraiseCount(answerEntity.getPraiseCount());
						}
						if(replyStatus.equals("2")){
							answerEntity2.setQuestionStatus(replyStatus);
						}
					}
					answerAdapter.notifyDataSetChanged();
				}
			}else if(requestCode==2){
				// Refreshes through the pull-down path, so the list starts again from page 1 and
				// shows the new answer.
				refreshListView.doPullRefreshing(true, 500);
				addCommentCount++;
				hasChanged = true;
			}else if(requestCode==13){//关闭qq分享对话框
				if(shareDialog!=null){
					shareDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (hasChanged) {
			Intent intent = new Intent();
			intent.putExtra("addCommentCount", addCommentCount);
            intent.putExtra("AttentionCount",attentionCount);
			intent.putExtra("QuestionId", String.valueOf(questionId));
			intent.putExtra("IsAttention",attentionStatus);
			this.setResult(RESULT_OK, intent);
			this.finish();
		} else {
			super.onBackPressed();
		}
	}

    public void onClick(View view) {
        // Reports the click to the NBS event tracer before handling it.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()){
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvRight:
                IntentUtils.startAskQuestion(this);
                MobclickAgent.onEvent(mContext, "qs_asknum");
                break;
			case R.id.tvSpecify:
				IntentUtils.startCategoryQuestions(this, String.valueOf(categoryId), categoryName);
				break;
			case R.id.tvApplyExpert:
				Intent it2 = new Intent();
				it2.setClass(mContext, QSExperCerProto.class);
				startActivity(it2);
				break;
            case R.id.btnAnswerQuestion:
				// Blocks answering one's own question. askUserId stays "-1" until the detail
				// loads, so before that the check never matches.
				if(AppSession.getInstance().getLoginInfo().getUserID().equals(askUserId)){
					showToast("自己不能回答自己的提问");
				}else{
					IntentUtils.startAnswerQuestion(this, String.valueOf(questionId));
				}
				break;
            case R.id.tvShare:
				// The dialog is built on the first tap from the share fields filled in so far, and
				// that same instance is shown on later taps.
				if(null==shareDialog){
					shareDialog=ShareDialogBuilder.build(QSQuestionActivity.this,
							shareTitle, shareContent, shareLink, shareImage, tencentApi);
				}
				shareDialog.show();
                MobclickAgent.onEvent(mContext, "qs_sharenum");
                break;
            case R.id.tvCall:
                if(AppSession.getInstance().isLogin){
					// Only a status of "0" opens the report screen. Its result comes back as
					// request code 100 and marks the question reported.
					if(reportStatus.equals("0")){
						IntentUtils.startReport(this, String.valueOf(questionId), "1");
					}else{
						showToast("您已经举报过了");
					}
                }
                else{
                    IntentUtils.toLogin((Activity)mContext);
                }
				break;
            // Each sort tab resets to page 1 before reloading, so the reply handler replaces the
            // list instead of appending.
            case R.id.btnSupport:
				this.switchOrderTab(true);
				pageIndex = 1;
				this.loadReplies();
                break;
            case R.id.btnTime:
				this.switchOrderTab(false);
				pageIndex = 1;
				this.loadReplies();
                break;
			default:
				break;
        }
    }

    /**
     * Moves the tab indicator and highlight, and sets orderBy. It does not load anything itself;
     * callers follow it with loadReplies.
     */
    private void	switchOrderTab(boolean support) {
		if(support){
			bottomLeftView.setVisibility(View.INVISIBLE);
			bottomRightView.setVisibility(View.VISIBLE);
			yellowLeftView.setVisibility(View.VISIBLE);
			yellowRightView.setVisibility(View.INVISIBLE);
			supportButton.setTextColor(getResources().getColor(R.color.content_checked));
			timeButton.setTextColor(getResources().getColor(R.color.content_color));
			orderBy = 1;
		}else{
			bottomRightView.setVisibility(View.INVISIBLE);
			bottomLeftView.setVisibility(View.VISIBLE);
			yellowRightView.setVisibility(View.VISIBLE);
			yellowLeftView.setVisibility(View.INVISIBLE);
			timeButton.setTextColor(getResources().getColor(R.color.content_checked));
			supportButton.setTextColor(getResources().getColor(R.color.content_color));
			orderBy = 2;
		}
	}

    /**
     * Fills the header from the detail JSON. A missing body shows the error view with a retry, and
     * missing CategoryInfo or QuestionInfo parts are simply skipped.
     */
    private void bindQuestion(JSONObject result) {
        if (result != null&&result.optJSONObject("body")!=null) {
			loadingView.setVisibility(View.GONE);
			questionInfoLayout.setVisibility(View.VISIBLE);
			JSONObject body=result.optJSONObject("body");

            JSONObject categoryInfo=body.optJSONObject("CategoryInfo");
            if(categoryInfo!=null){
				categoryView.setText(categoryInfo.optString("CategoryName"));
				categoryName=categoryInfo.optString("CategoryName");
				categoryId=categoryInfo.optInt("CategoryId");
            }
			JSONObject questionInfo = body.optJSONObject("QuestionInfo");
			if (questionInfo != null) {
				titleView.setText(questionInfo.optString("Title"));

                String headImg = questionInfo.optString("AskUserHeadImg");
                if (!StringUtils.isEmpty((headImg))) {
                    imageLoader.displayImage(headImg, headImage);
                }
				String nickName=questionInfo.optString("AskUserNickName");
                // The nickname is passed through StringUtils.truncate with 8 before display.
                nickNameView.setText(StringUtils.truncate(nickName, 8));
				askUserId=questionInfo.optString("AskUserId");
				questionStatus=questionInfo.optString("Status");
				if(AppSession.getInstance().isExpert){
					// An expert sees no answer bar on their own question or when the status is
					// "2"; everyone else always sees it.
					if(askUserId.equals(AppSession.getInstance().getLoginInfo().getUserID())||questionStatus.equals("2")){
						bottomLayout.setVisibility(View.GONE);
					}else{
						bottomLayout.setVisibility(View.VISIBLE);
					}
				}else{
					bottomLayout.setVisibility(View.VISIBLE);
				}
                // The description is HTML. Embedded images resolve through imageGetter, which
                // returns an empty drawable.
                questionDescView.setText(Html.fromHtml(questionInfo.optString("QuestionDesc"), imageGetter,null));
                attentionCount=questionInfo.optString("AttentionCount");
                attentionCountView.setText(attentionCount);
                attentionStatus=questionInfo.optString("IsAttention");
				attentionButton.setText(attentionStatus.equals("1") ? "取消关注": "关注");
				attentionButton.setBackgroundResource(attentionStatus.equals("1") ? R.drawable.border_gray_bg_gray_button_shape
						: R.drawable.selector_yellow_btn_roundcorner);
				// The listener reads attentionStatus at click time, so after a toggle the next tap
				// sends the opposite request.
				attentionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AppSession.getInstance().isLogin) {
							IntentUtils.toLogin((Activity) mContext);
						} else if (attentionStatus
								.equals("1")) {
							cancelAttention();
						} else {
							requestAttention();
						}

					}
				});
                // IsReport drives the call view. "1" gives the gray, reported look; any other
                // value gives the blue report action.
                reportStatus=questionInfo.optString("IsReport");
				if(reportStatus.equals("1")){
					IntentUtils.setTextDrawable(mContext, callView, R.drawable.qs_call_big_gray);
					callView.setText("已举报");
					callView.setTextColor(getResources().getColor(R.color.content_gray));
				}
				else{
					IntentUtils.setTextDrawable(mContext, callView, R.drawable.qs_call_big_blue);
					callView.setText("举报");
					callView.setTextColor(Color.parseColor("#3C6598"));
				}

                // The big-image list is built before the thumbnails so it can be handed to the
                // table adapter together with them. If none are present, the field keeps its
                // previous value.
                JSONArray bigImageArr=questionInfo.optJSONArray("BigImageArr");
                if(bigImageArr!=null&&bigImageArr.length()>0){
                    bigImageUrls=new ArrayList<String>();
                    for(int i=0;i<bigImageArr.length();i++){
                        bigImageUrls.add(bigImageArr.optString(i));
                    }
                }
				JSONArray images = questionInfo.optJSONArray("ImageArr");
				if (images != null && images.length() > 0) {
					imageTable.setVisibility(View.VISIBLE);
					imageUrls = new ArrayList<String>();
					for (int i = 0; i < images.length(); i++) {
						imageUrls.add(images.optString(i));
					}
					// The thumbnail and big-image lists are matched by index inside
					// ImageTableAdapter.
					imageTable.setAdapter(new ImageTableAdapter(mContext, imageUrls, bigImageUrls), 3);
				} else {
					imageTable.setVisibility(View.GONE);
				}
			}
		} else {
			this.showLoadError("问题信息加载失败，点击重试",null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics event fires on every start, including each return to this screen from
		// another activity.
		MobclickAgent.onEvent(mContext, "qs_queinfonum");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a follow dialog that may still be showing, so it does not outlive the
		// activity's window.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}

	/** Pictures inside the question text are left out; the question's pictures show in the table below it. */
	static class QuestionImageGetter implements Html.ImageGetter {
		/**
		 * The activity argument is accepted but not kept.
		 */
		QuestionImageGetter(QSQuestionActivity activity) {
		}

		@Override
		public Drawable getDrawable(String source) {
			// With zero-size bounds the drawable takes no room, so an image tag in the description
			// renders as nothing.
			Drawable empty = new ColorDrawable(Color.TRANSPARENT);
			empty.setBounds(0, 0, 0, 0);
			return empty;
		}
	}
}
