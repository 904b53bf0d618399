/*
 * First step of asking a question: as the user types a title, existing questions matching it are
 * searched and listed page by page, loading more when the list is scrolled to its end. "Next"
 * opens QSAddSecondActivity with the title as "keyword" once it has at least 5 characters. keyword
 * and pageIndex are shared state: TitleTextWatcher sets keyword and resets pageIndex to 1,
 * QuestionRefreshListener increments pageIndex, loadSearchResult sends both, and onRequestFinish
 * replaces the list on page 1 or appends on later pages. A broadcast with action
 * "QSAddFirstActivity" and extra "act" equal to "finish" closes the screen; it is registered in
 * initViews and unregistered in onDestroy. Touching the list hides the soft keyboard.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.question.adapter.QuestionListAdapter;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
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

/**
 * 提问标题输入界面
 */

public class QSAddFirstActivity extends BaseActivity implements
        View.OnClickListener,View.OnTouchListener,MApiRequestHandler {
    /**
     * Registered in initViews and unregistered in onDestroy, so it listens only while this
     * activity exists.
     */
    private FinishReceiver finishReceiver;

    View emptyView;
    private ImageView backButton;
    private TextView nextButton;
    private EditText titleEdit;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    QuestionListAdapter adapter;
    String keyword;

    List<JSONObject> questionList = new ArrayList<JSONObject>();
    protected Boolean isLoading = false;
    /**
     * Page 1 replaces the list contents; any higher page appends to it.
     */
    int pageIndex = 1;
    private String autoModelSubId = "";
    private MApiRequest searchRequest;

    private void showEmpty(String message, View.OnClickListener listener) {
        // On page 1 an empty result clears the list and hides the divider view; on a later page it
        // only stops loading more, and rows already shown stay.
        if(pageIndex == 1){
            if(questionList != null && adapter != null){
                questionList.clear();
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        }else{
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * 收到结束广播时关闭界面
     */
    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finish".equals(intent.getStringExtra("act"))) {
                // Refers to the enclosing activity, which is why this receiver is an inner class
                // rather than static.
                QSAddFirstActivity.this.finish();
            }
        }
    }

    private void initViews() {
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter("QSAddFirstActivity");
        // From API 33 an export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(finishReceiver, filter);
        }

        backButton = (ImageView) findViewById(R.id.ivBack);
        nextButton = (TextView) findViewById(R.id.tv_next);
        titleEdit = (EditText) findViewById(R.id.et_text);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        String que = getIntent().getStringExtra("quetions");
        // The title is set before the watcher is added below, so a preset title does not start a
        // search; keyword keeps it untrimmed until the first edit.
        titleEdit.setText(que);
        keyword = titleEdit.getText().toString();
        titleEdit.setSelection(keyword.length());

        emptyView = findViewById(R.id.view_line);
        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(true);
        listView.setDivider(null);

        // Only loading at the end of the list is enabled; pull-down refresh is turned off.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setOnRefreshListener(new QuestionRefreshListener(this));

        titleEdit.addTextChangedListener(new TitleTextWatcher(this));
        adapter = new QuestionListAdapter(mContext, questionList);
        listView.setAdapter(adapter);
        // Touching the list hides the keyboard (see onTouch).
        listView.setOnTouchListener(this);
    }

    /**
     * 加载数据
     */
    final void loadSearchResult() {
        HashMap<String,Object> params = new HashMap<String, Object>();
        String userId = AppSession.getInstance().getLoginInfo().getUserID();
        params.put("UserId",StringUtils.isEmpty(userId)?"0":userId);
        params.put("AutoModelSubId",autoModelSubId);
        params.put("SearchKey",keyword);
        // The page number is sent as a string.
        params.put("PageIndex",pageIndex+"");
        searchRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Search/SearchQuestionResult_1_0.ashx",params);
        mapiService().exec(searchRequest, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int uploadBytes, int totalBytes) {

    }

    /**
     * 请求服务器失败回调
     *
     * @param response
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        if(request == searchRequest){
            showEmpty(response.message().content(), null);
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request == searchRequest) {
            // The load indicator is closed before parsing, so it closes even when the body turns
            // out to be empty.
            UtilPullToRefresh.refreshComplete(refreshListView);

            JSONObject json = (JSONObject) response.result();
            int tCount = 0;
            // tCount stays 0 when "page" is missing or cannot be parsed; then any non-empty list
            // already meets it, and load more is turned off.
            if (!StringUtils.isEmpty(json.optString("page"))) {
                try {
                    JSONObject pageJSON = NBSJSONObjectInstrumentation.init(json.optString("page"));
                    tCount = pageJSON.optInt("tCount");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            List<JSONObject> questionResult = new ArrayList<JSONObject>();
            if (!StringUtils.isEmpty(json.optString("body"))) {

                try {
                    JSONObject bodyObject = NBSJSONObjectInstrumentation.init(json.optString("body"));

                    JSONArray questionArray = bodyObject.optJSONArray("QuestionList");
                    if(questionArray != null && questionArray.length() > 0){
                        for (int i = 0; i < questionArray.length(); i++) {
                            questionResult.add(questionArray.optJSONObject(i));
                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
            if (questionResult != null && questionResult.size() > 0) {
                // On page 1 the old rows are dropped and the adapter is invalidated; later pages
                // append and only notify a change.
                if(pageIndex == 1){
                    questionList.clear();
                    questionList.addAll(questionResult);
                    adapter.notifyDataSetInvalidated();
                }else{
                    questionList.addAll(questionResult);
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
                // For example, with tCount 25, two pages bringing 20 rows leave 20 < 25 and more
                // loading stays on; a third page that reaches 25 turns it off.
                if(questionList.size() >= tCount){
                    refreshListView.setHasMoreData(false);
                }
                else{
                    refreshListView.setHasMoreData(true);
                }
                // Shown only when rows were received, and hidden again by showEmpty on an empty
                // first page.
                emptyView.setVisibility(View.VISIBLE);
            }else{
                // An empty or unparsable body counts as no data.
                showEmpty("暂无数据",null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 with RESULT_OK and a data intent updates a row.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (intent != null) {
                // Built from an int with default 0, so it is never empty, and at worst it is "0".
                String addCommentCount = String.valueOf(intent
                        .getIntExtra("addCommentCount", 0));
                String questionId = intent.getStringExtra("QuestionId");
                String attentionCount = intent.getStringExtra("AttentionCount");
                String isAttention = intent.getStringExtra("IsAttention");
                // The row is left alone if any of the other three string extras is missing or
                // empty.
                if (StringUtils.isEmpty(questionId)
                        || StringUtils.isEmpty(addCommentCount)||StringUtils.isEmpty(attentionCount)||StringUtils.isEmpty(isAttention)) {
                    return;
                }

                adapter.updateQuestion(questionId,addCommentCount,attentionCount,isAttention);

            }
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
                // keyword is trimmed after any edit, so a title of four characters plus spaces
                // shows the toast instead of opening the next step.
                if(!StringUtils.isEmpty(keyword) && keyword.length()>=5){
                    Intent intent = new Intent(mContext,
                            QSAddSecondActivity.class);
                    intent.putExtra("keyword",keyword);
                    startActivity(intent);
                }else{
                    showToast("标题要大于5个字");
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_qsadd_first);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews; the receiver must not outlive the activity.
        unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returning false lets the list still handle the touch, so scrolling keeps working while
        // the keyboard closes.
        imm.hideSoftInputFromWindow(titleEdit.getApplicationWindowToken(), 0);
        return false;
    }

    /** Scrolling to the end loads the next page of matching questions. */
    static class QuestionRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final QSAddFirstActivity activity;

        QuestionRefreshListener(QSAddFirstActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page number is advanced before the request that loads it.
            activity.pageIndex++;
            activity.loadSearchResult();
        }
    }

    /** Each change of the title searches again from page 1 for questions already asked. */
    static class TitleTextWatcher implements TextWatcher {
        private final QSAddFirstActivity activity;

        TitleTextWatcher(QSAddFirstActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The title is trimmed and the search restarts at page 1; clearing the title sends no
            // request, so the list keeps its last results.
            activity.keyword = s.toString().trim();
            activity.pageIndex = 1;
            if (activity.keyword.length() > 0) {
                activity.loadSearchResult();
            }
        }
    }
}
