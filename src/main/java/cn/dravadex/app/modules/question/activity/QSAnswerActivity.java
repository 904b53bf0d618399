/*
 * Shows one answer, passed in as the serializable "AnswerEntity" extra, as the header of a
 * pull-to-refresh list whose rows are that answer's comments, fetched page by page from the
 * server. The user can praise, comment on and accept the answer. Each action is a separate
 * MApiRequest kept in a field, and the three callbacks route each response by comparing the
 * request with those fields by identity. Successful actions edit the AnswerEntity in place, rebind
 * the header widgets and set dataChanged, so that onBackPressed hands the edited entity back to
 * the caller. initViews must run before loadComments, because it sets answer and the adapters.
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
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_InputDialog;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.entity.AnswerEntity;
import cn.dravadex.app.modules.question.adapter.AnswerListAdapter;
import cn.dravadex.app.widgets.QSBtnComment;
import cn.dravadex.app.widgets.QSBtnReport;
import cn.dravadex.app.widgets.QSBtnSupport;
import cn.dravadex.app.widgets.RoundImageView;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QSAnswerActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {
    /**
     * Each request field holds only the most recent request of its kind. A response from an older
     * request of the same kind matches none of the identity checks in the callbacks and is
     * ignored.
     */
    private MApiRequest praiseRequest;
    private MApiRequest commentRequest;
    private MApiRequest submitRequest;
    private MApiRequest acceptRequest;
    private TextView tvRight, et_writeComment, acceptView;

    private AnswerListAdapter answerAdapter;
    /**
     * Page to request next. Value 1 means the first page, which replaces the list instead of
     * appending to it; showError and showComments both branch on it.
     */
    int pageIndex = 1;
    private A_LoadingView loadingView;
    private View headerView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private MergeAdapter wrapperAdapter;
    private RoundImageView expertHeadView;
    private TextView expertNameView, contentView;
    private QSBtnSupport praiseButton;
    private QSBtnComment commentButton;
    private QSBtnReport reportButton;
    private ImageView ivBack;
    AnswerEntity answer;
    private ImageLoader2 avatarLoader;
    private A_LoadingDialog loadingDialog;
    private A_InputDialog commentDialog;
    private String reportFlag;
    /**
     * Set by any successful praise, comment, accept or report. It decides whether going back
     * returns the answer with RESULT_OK.
     */
    private boolean dataChanged;
    /**
     * Backing list shared with answerAdapter: rows are changed here and the adapter is only told
     * to redraw.
     */
    private List<JSONObject> comments = new ArrayList<JSONObject>();

    /**
     * Ends the refresh indicator and stops further paging. On the first page the message fills the
     * loading view in the header, and tapping it reloads the comments unless another handler is
     * given. On later pages the rows stay and the message is only toasted.
     */
    private void showError(String error, View.OnClickListener clickEvent) {
        refreshListView.onRefreshComplete();
        if (pageIndex == 1) {
            if (clickEvent == null) {
                clickEvent = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadComments();
                    }
                };
            }
            loadingView.showNoData(error, clickEvent);
            refreshListView.setHasMoreData(false);
        } else {
            refreshListView.setHasMoreData(false);
            showToast(error);
        }
    }

    /**
     * Merges one page into comments: page 1 clears the list first, later pages append. Paging
     * stays on while fewer rows than tCount are held. For example, with tCount 25 and 10 rows per
     * page, pages 1 and 2 leave 10 and 20 rows, and page 3 reaches 25 and stops paging. A tCount
     * of 0 stops paging after any non-empty page. A null or empty page, at any page number, goes
     * to showError.
     */
    private void showComments(List<JSONObject> list, int tCount) {
        refreshListView.onRefreshComplete();
        if (list != null && list.size() > 0) {
            loadingView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            if (pageIndex == 1) {
                comments.clear();
            }
            comments.addAll(list);
            answerAdapter.notifyDataSetChanged();
            if (comments.size() >= tCount)
                refreshListView.setHasMoreData(false);
            else
                refreshListView.setHasMoreData(true);
        } else {
            showError("暂无评论", null);
        }
    }

    /**
     * Posts the comment-list request for the current pageIndex, sending "0" when there is no login
     * id. The response is parsed in onRequestFinish.
     */
    final void loadComments() {
        String userId = AppSession.getInstance().getLoginInfo().getUserID();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
        params.put("ReplyId", answer.getReplyId());
        params.put("PageIndex", pageIndex + "");
        commentRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/comment/CommonListByReplyId_1_0.ashx", params);
        mapiService().exec(commentRequest, this);
    }

    private void initViews() {
    	loadingDialog = new A_LoadingDialog(this);
    	avatarLoader = new ImageLoader2(this, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.def_head));
    	// answer comes from the launching intent and must be set before the header below is filled
    	// and before any request method reads its reply id.
    	answer = (AnswerEntity) getIntent().getSerializableExtra("AnswerEntity");
    	
    	ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setOnClickListener(this);
		et_writeComment = (TextView) findViewById(R.id.et_writeComment);
		et_writeComment.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        // Paging is triggered by scrolling to the end rather than by a pull-up gesture. Pull-down
        // restarts at page 1.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                loadComments();
            }
        });
        
        refreshListView.setVisibility(View.VISIBLE);

        // The answer itself is shown as the list header
        headerView = LayoutInflater.from(mContext).inflate(R.layout.include_qs_ansser, null);
        acceptView = (TextView) headerView.findViewById(R.id.tvAccept);
        // The loading view sits inside the header, so loading, empty and error states appear under
        // the answer while the list itself stays visible.
        loadingView = (A_LoadingView) headerView.findViewById(R.id.wgt_loadingComment);
		
        expertHeadView = (RoundImageView)headerView.findViewById(R.id.expertHeadImg);
		avatarLoader.displayImage(answer.getHeadImg(), expertHeadView);
		expertHeadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		expertNameView = (TextView)headerView.findViewById(R.id.expertNickName);
		expertNameView.setText(answer.getNickName());
		
		contentView = (TextView)headerView.findViewById(R.id.tv_commentContent);
		contentView.setText(answer.getContent());

        praiseButton = (QSBtnSupport) headerView.findViewById(R.id.tv_praiseCount);
		praiseButton.bind(answer);
		praiseButton.setOnClickListener(new PraiseClickListener(this));
		
		commentButton = (QSBtnComment) headerView.findViewById(R.id.tv_commentCount);
		commentButton.bind(answer);
		commentButton.setOnClickListener(this);
		
		reportButton = (QSBtnReport) headerView.findViewById(R.id.tv_report);
		reportButton.bind(answer);
		
		updateAcceptState();
        wrapperAdapter = new MergeAdapter();
        answerAdapter = new AnswerListAdapter(mContext, comments);
        // The header is added before the comment adapter, so it takes list position 0 and the
        // comments follow it.
        wrapperAdapter.addView(headerView, true);
        wrapperAdapter.addAdapter(answerAdapter);
        listView.setAdapter(wrapperAdapter);
    }
    /**
     * Picks one of three states for the accept label. An already accepted question shows a grey
     * label that does nothing. Otherwise, if the logged-in user asked the question, a purple label
     * sends acceptReply, unless this answer's AcceptState is already "2", which hides it. For
     * anyone else the label is hidden. Called again after a successful accept.
     */
    private void updateAcceptState() {
		if (answer.getIsAccept().equals("1")) { //是否采纳（问题是否已采纳）：1-是
			acceptView.setVisibility(View.VISIBLE);
			acceptView.setText("已采纳");
			acceptView.setTextColor(mContext.getResources().getColor(R.color.content_gray));
			acceptView.setOnClickListener(null);
		} else
			if (AppSession.getInstance().getLoginInfo().getUserID().equals(answer.getAskUserId())) { //当前登录用户是提交人
				if (answer.getAcceptState().equals("2")) { //是否已被采纳（我回答的是否被采纳）：2-是
					acceptView.setVisibility(View.GONE);
				} else {
					acceptView.setVisibility(View.VISIBLE);
					acceptView.setText("采纳问题");
					acceptView.setTextColor(mContext.getResources().getColor(R.color.darkpurple));
					acceptView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							acceptReply(answer.getReplyId());
						}
					});
				}
			} else {
				acceptView.setVisibility(View.GONE);
			}
	}

    @Override
    public void onRequestStart(MApiRequest request) {
        // Comment loads show the inline loading view only while it is visible, that is, before
        // rows appear or after an error. Praise, submit and accept block the screen with the
        // loading dialog instead.
        if (request == commentRequest) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.showLoading();
            }
        } else if (request == praiseRequest || request == submitRequest || request == acceptRequest){
        	loadingDialog.show();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int loaded, int total) {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse error) {
        // A failed comment load goes through showError with the server's message. The other
        // requests close the dialog and toast the message.
        if (request == commentRequest) {
            showError(error.message().content(), null);
        } else if (request == praiseRequest || request == submitRequest || request == acceptRequest){
        	loadingDialog.dismiss();
        	showToast(error.message().content());
        }
    }
    public void submitComment(String content) {
    	// Blank input is rejected after removing newlines, spaces and tabs; for example, " \n\t"
    	// becomes "" and only shows a toast. The stripped text is used only for this check; the
    	// original content is what gets sent.
    	if (StringUtils.isEmpty(content.replace("\n", "").replace(" ", "").replace("\t", ""))) {
    		showToast("请输入评论内容");
    		return ;
    	}
        String userId = AppSession.getInstance().getLoginInfo().getUserID();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
        params.put("ReplyId", answer.getReplyId());
        params.put("CommentContent", content);
        submitRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Comment/SubmitComment_1_0.ashx", params);
        mapiService().exec(submitRequest, this);
    }
    
    public void praiseAnswer() {
    	String userId = AppSession.getInstance().getLoginInfo().getUserID();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
        params.put("ReplyId", answer.getReplyId());
        praiseRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/PraiseReply_1_0.ashx", params);
        mapiService().exec(praiseRequest, this);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // body and page arrive as JSON strings and are parsed again. A malformed body becomes an
        // empty object, giving an empty list, so showComments reports that there are no comments.
        // If body is empty, nothing further happens for that response.
        if (request == commentRequest) {
            int tCount = 0;
            JSONObject resultObject = (JSONObject) response.result();
            if (!StringUtils.isEmpty(resultObject.optString("body"))) {
            	JSONObject bodyObject = null;
                try {
                    bodyObject = NBSJSONObjectInstrumentation.init(resultObject.optString("body"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    bodyObject = new JSONObject();
                }
                List<JSONObject> replyList = new ArrayList<JSONObject>();
                JSONArray questionArray = bodyObject.optJSONArray("ReplyList");
                if (questionArray != null && questionArray.length() > 0) {
                    for (int i = 0; i < questionArray.length(); i++) {
                    	replyList.add(questionArray.optJSONObject(i));
                    }
                }
                if (!StringUtils.isEmpty(resultObject.optString("page"))) {
                    JSONObject pageObject = null;
                    try {
                        pageObject = NBSJSONObjectInstrumentation.init(resultObject.optString("page"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pageObject = new JSONObject();
                    }
                    // tCount stays 0 when page is missing or cannot be parsed.
                    tCount = pageObject.optInt("tCount");
                }
                showComments(replyList, tCount);
            }
        } else if (request == praiseRequest) {
        	// A praise is applied locally without reloading: IsPraise becomes "1" and the count
        	// goes up by one (for example, "7" becomes "8"), then the header button rebinds.
        	loadingDialog.dismiss();
        	dataChanged = true;
        	answer.setIsPraise("1");
				int praiseCount = StringUtils.toInt(answer.getPraiseCount());
				praiseCount++;
			answer.setPraiseCount(praiseCount + "");
			praiseButton.bind(answer);
        } else if (request == submitRequest) {
        	loadingDialog.dismiss();
        	dataChanged = true;
        	// After a comment is sent, the count is raised locally and a pull-down refresh is
        	// triggered. Its listener resets pageIndex to 1 and reloads, so the new comment
        	// appears.
        	int commentCount = StringUtils.toInt(answer.getCommentCount());
					commentCount ++;
					answer.setCommentCount(commentCount + "");
			commentButton.bind(answer);
			refreshListView.doPullRefreshing(true, 500L);
		} else if (request == acceptRequest) {
			loadingDialog.dismiss();
			// Setting both flags makes updateAcceptState take its first branch and show the grey
			// accepted label.
			answer.setAcceptState("2"); //被采纳
			answer.setIsAccept("1"); //已采纳
			updateAcceptState();
			dataChanged = true;
		}
    }
    
    public void acceptReply(String replyId) {
    	String userId = AppSession.getInstance().getLoginInfo().getUserID();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
        params.put("ReplyId", replyId);
        acceptRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Reply/AcceptReply_1_0.ashx", params);
        mapiService().exec(acceptRequest, this);
    }

    /**
     * The input dialog is built once and reused. Each call refills its text with content and puts
     * the cursor at the end, and the dialog's callback hands the entered text to submitComment.
     */
    public void showCommentInput(String content) {
    	if(commentDialog == null){
    		commentDialog = new A_InputDialog(mContext, new A_InputDialog.OnContentListener() {
    			
    			@Override
    			public void OnContent(String input) {
    				submitComment(input);
    			}
    		}, 3);
    	}
    	commentDialog.getEditText().setText(content);
    	commentDialog.getEditText().setSelection(content.length());
    	commentDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK results are handled. Request code 101 marks the answer itself as
    	// reported; 102 marks the comment at the adapter's position field and redraws the list.
    	if (resultCode == Activity.RESULT_OK) {
    		if (requestCode == 101) {
    			reportFlag = "1";
    			answer.setIsReport(reportFlag);
    			reportButton.bind(answer);
    			dataChanged = true;
    			
    		} else if (requestCode == 102) {
                int position = answerAdapter.position;
                JSONObject item = comments.get(position);
                try {
                    item.put("IsReport", "1");
                    answerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
    		}
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// If anything changed, the edited answer goes back under the "AnswerEntity" key with
    	// RESULT_OK. Otherwise the default back behaviour runs with no result. The header back
    	// button also comes through here.
    	if (dataChanged) {
    		Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("AnswerEntity", answer);
			data.putExtras(bundle);
			setResult(RESULT_OK,data);
    		finish();
    	} else {
    		super.onBackPressed();
    	}
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
        case R.id.ivBack:
			QSAnswerActivity.this.onBackPressed();
			break;
		case R.id.tvRight:
			IntentUtils.startAskQuestion(QSAnswerActivity.this);
			MobclickAgent.onEvent(mContext, "qs_asknum");
			break;
		case R.id.et_writeComment:
		case R.id.tv_commentCount:
			// Both the comment field and the comment-count button require a login. Without one,
			// the login screen opens and no dialog is shown.
			if (!AppSession.getInstance().isLogin) {
				IntentUtils.toLogin((Activity) mContext);
				return;
			}
			showCommentInput("");
			break;
		default:
			break;
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qs_answer);
        initViews();
        loadComments();
    }

    /** Praise counts once: an answer already praised is not sent again. */
    static class PraiseClickListener implements View.OnClickListener {
        private final QSAnswerActivity activity;

        PraiseClickListener(QSAnswerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // IsPraise is set locally after a successful praise, so a second tap on this screen
            // shows a toast instead of sending another request.
            if (!AppSession.getInstance().isLogin) {
                IntentUtils.toLogin(activity);
            } else if ("1".equals(activity.answer.getIsPraise())) {
                activity.showToast("您已经赞过了");
            } else {
                activity.praiseAnswer();
            }
        }
    }
}
