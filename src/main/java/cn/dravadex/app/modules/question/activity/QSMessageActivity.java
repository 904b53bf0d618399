/*
 * Shows the signed-in user's messages as a paged, pull-to-refresh list. loadMessages posts the
 * current pageIndex and user id to the message-list endpoint and keeps the request object. The
 * request callbacks ignore any response that is not that latest request, parse the paging info and
 * message array into a PageResult, and pass it to onMessagesLoaded. That method replaces the list
 * on page 1, appends on later pages, and uses the server's total count to decide whether more can
 * be loaded. A result from the detail screen marks one message as read in the adapter.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.MessageAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.PageResult;
import cn.dravadex.app.modules.question.parser.MessageParser;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的消息页面
 */
public class QSMessageActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {

    private ImageView backButton;
    private TextView nextButton;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private A_LoadingView loadingView;

    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mymessage);
        initViews();

        loadMessages();
    }

    /**
     * Backing list shared with the adapter: it is the first page's list object itself, so later
     * clears and appends change what the adapter shows once notifyDataSetChanged is called.
     */
    private List<JSONObject> messages;

    private void onMessagesLoaded(PageResult<List<JSONObject>> result) {
        if (result.isSuccess()) {
            List<JSONObject> datas = result.getData();
            // A null or empty list counts as no data and goes to showError, which replaces the
            // list on page 1 but only shows a toast on later pages.
            if (datas != null && datas.size() > 0) {
                loadingView.setVisibility(View.GONE);
                refreshListView.setVisibility(View.VISIBLE);
                if (pageIndex == 1) {
                    //第一页数据,先清空之前的缓存数据
                    // The adapter is built only once, on the first non-empty page 1; after that a
                    // new page 1 only refreshes it.
                    if (adapter == null) {
                        messages = datas;
                        adapter = new MessageAdapter(mContext, messages);
                        listView.setAdapter(adapter);
                    } else {
                        messages.clear();
                        messages.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (messages != null)
                        messages.addAll(datas);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }

                // Loading more stays enabled while the loaded count is below the server's total;
                // e.g. with a total of 25, 20 loaded after page 1 leaves it on, and 25 loaded
                // after page 2 turns it off.
                if (messages.size() >= result.getTotalCount()) {
                    refreshListView.setHasMoreData(false);
                } else {
                    refreshListView.setHasMoreData(true);
                }

            } else {
                showError("\u6682\u65e0\u6570\u636e", null);
            }
        } else {
            showError(result.getMessage(), null);
        }
    }

    /**
     * Page 1 errors hide the list and show the loading view's message with a retry that reloads
     * page 1. Later-page errors keep the loaded rows, show a toast and mark that no more data is
     * available.
     */
    private void showError(String text, View.OnClickListener retryListener) {
        if (pageIndex == 1) {
            refreshListView.setVisibility(View.GONE);
            if (retryListener == null) {
                retryListener = new RetryClickListener4(this);
            }
            loadingView.showNoData(text, retryListener);
        } else {
            showToast(text);
            refreshListView.setHasMoreData(false);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        refreshListView = (PullToRefreshListView) this
                .findViewById(R.id.mPullToRefreshListView);
        // Pull-up loading is off and scroll loading is on, so the next page is requested when the
        // list is scrolled to its end.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new RefreshListener2(this));
        listView = refreshListView.getRefreshableView();
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ivBack:
                // 返回上一级页面
                onBackPressed();
                break;
            case R.id.tv_next:
                // 跳转下一页调用的方法
                IntentUtils.startAskQuestion(this);
                com.umeng.analytics.MobclickAgent.onEvent(mContext, "qs_asknum");
                break;
        }
    }

    /**
     * 1-based page number sent with each request: 1 means replace the list, any higher value means
     * append.
     */
    int pageIndex = 1;

    /**
     * Reads pageIndex at call time, so callers set it first. An empty user id is sent as "0". The
     * request is stored before exec so each callback can tell whether it belongs to the latest
     * load.
     */
    final void loadMessages() {
        String userId = AppSession.getInstance().getLoginInfo().getUserID();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
        params.put("PageIndex", String.valueOf(pageIndex));
        request = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/User/MyMsgList_1_0.ashx", params);
        mapiService().exec(request, this);
    }

    /**
     * Most recent list request; the start, failed and finish callbacks ignore any other request.
     */
    private MApiRequest request;

    @Override
    public void onRequestStart(MApiRequest request) {
        // Runs when a request starts. For the current request only, a visible loading view is
        // switched to its progress state.
        // Identity comparison, not equals: only the most recent request may change the screen.
        if (request == this.request) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.showLoading();
            }
        }
    }

    /**
     * 进度状态改变
     *
     * @param request
     * @param alreadyReadSize
     * @param sumSize
     */
    @Override
    public void onRequestProgress(MApiRequest request, int alreadyReadSize, int sumSize) {
    }

    /**
     * 请求发生错误
     *
     * @param request
     * @param response
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        if (request == this.request) {
            // Ends the refresh or load-more indicator, then reports a fixed error text through
            // showError with its page-1 versus later-page split.
            com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
            showError("\u672a\u77e5\u5f02\u5e38", null);
        }
    }

    /**
     * 请求成功
     *
     * @param request
     * @param response
     */
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request == this.request) {
            com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);

            // The response is a JSON object whose "page" object holds the paging fields and whose
            // "body" object holds the "MessageList" array; both are parsed into one PageResult.
            JSONObject json = (JSONObject) response.result();
            PageResult<List<JSONObject>> result = new PageResult<List<JSONObject>>();
            MessageParser.parsePage(result, json.optJSONObject("page"));

            result.setData(MessageParser.parseList(json.optJSONObject("body").optJSONArray("MessageList")));

            onMessagesLoaded(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 that carries data is handled. The adapter
        // marks the returned message id as read without reloading the list.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            String messageId = data.getStringExtra("MessageId");
            if (!StringUtils.isEmpty(messageId)) {
                adapter.markAsRead(messageId);
            }
        }
    }

    /**
     * Retry action for the page-1 error view: starts over from the first page.
     */
    static class RetryClickListener4 implements View.OnClickListener {
        private final QSMessageActivity activity;

        RetryClickListener4(QSMessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.pageIndex = 1;
            activity.loadMessages();
        }
    }

    /** Pull down reloads page 1; scrolling to the end loads the next page. */
    static class RefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final QSMessageActivity activity;

        RefreshListener2(QSMessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.pageIndex = 1;
            activity.loadMessages();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // pageIndex is advanced before the request, so loadMessages sends the next page
            // number; e.g. 1 becomes 2.
            activity.pageIndex++;
            activity.loadMessages();
        }
    }
}
