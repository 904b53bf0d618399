/*
 * Shows either the experts or the categories the user follows, chosen by the "dataType" extra,
 * under a title taken from the "title" extra. One ListView is fed by a MergeAdapter stacking three
 * rows: a search entry, a loading and error view, and a table layout holding the results. loadData
 * runs LoadDataTask on a thread pool, which makes a blocking request and posts the PageResult
 * through ExpertHandler to the main thread. There showExpertList either fills the table or shows a
 * message whose tap loads again, and pull-down refresh also calls loadData. dataType must be set
 * before loadData runs, because the task reads it.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.ThreadPoolFactory;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.PageResult;
import cn.dravadex.app.modules.question.adapter.CategoryListAdapter;
import cn.dravadex.app.modules.question.adapter.ExpertListAdapter;
import cn.dravadex.app.modules.question.parser.MessageParser;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.util.DensityUtil;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我关注的专家
 */
public class MyAttExpert extends BaseActivity implements
        View.OnClickListener {
    private A_LoadingView loadingView;
    private LinearLayoutForTable contentLayout;
    private ImageView backButton;
    private TextView titleView;

    private MergeAdapter adapter;
    private View searchView;
    private TextView searchText;
    PullToRefreshListView refreshListView;
    private ListView listView;
    private View loadingLayout;
    /**
     * The handler is created together with the activity on the main thread, so handleMessage, and
     * all view updates that follow from it, run on that thread.
     */
    Handler handler = new ExpertHandler(this);
    /**
     * Exactly "expert" selects the expert list; any other value, null included, selects
     * categories.
     */
    String dataType;

    /**
     * Declared to throw, so that any exception raised while building the adapters reaches
     * ExpertHandler, which shows it as a message.
     */
    private void showExpertList(PageResult<List<JSONObject>> response) throws Exception{
        if(!response.isSuccess()){
            // A failed result shows the server's message, with a tap that reloads.
            showMessage(response.getMessage(),null);
        }else{
            List<JSONObject> allMyExperts = response.getData();
            if(!StringUtils.isEmptyList(allMyExperts)){
                contentLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                if("expert".equals(dataType)){
                    contentLayout.setAdapter(new ExpertListAdapter(mContext,allMyExperts), 4);
                }else{
                    contentLayout.setAdapter(new CategoryListAdapter(mContext,response.getData()),4);
                }
            }else{
                // A successful but empty list gets a different message for experts than for
                // categories.
                if("expert".equals(dataType)){
                    showMessage("您还没有关注的专家！",null);
                }else{
                    showMessage("您还没有关注分类！",null);
                }
            }

        }
    }

    /***
     * 显示信息
     */
    final void showMessage(String message,View.OnClickListener listener) {
        if (listener == null) {
            // A null listener turns the message into a reload button.
            listener = new ReloadClickListener(this);
        }
        contentLayout.setVisibility(View.GONE);
        loadingView.showNoData(message, listener);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);

        // Built in code because it is added to the MergeAdapter below as a row of its own.
        contentLayout = new LinearLayoutForTable(mContext,null);
        contentLayout.setPadding(20, 20,20,12);

        searchView = LayoutInflater.from(mContext).inflate(R.layout.widget_qs_search, null);
        searchText = (TextView)searchView.findViewById(R.id.wgt_search);
        searchText.setOnClickListener(new SearchClickListener(this));
        loadingLayout = LayoutInflater.from(mContext).inflate(R.layout.widget_inc_loading, null);
        loadingView = (A_LoadingView)loadingLayout.findViewById(R.id.wgt_loading);
        loadingView.setGravity(Gravity.CENTER_HORIZONTAL);

        // 指定错误信息所在视图的高度
        loadingView.getLayoutParams().height = DensityUtil.getDisplayHeight(mContext);

        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        // Only pull-down refresh is used; load more at the end of the list is turned off.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);

        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        refreshListView.setOnRefreshListener(new RefreshListener(this));

        backButton = (ImageView) findViewById(R.id.ivBack);

        backButton.setOnClickListener(this);

        adapter = new MergeAdapter();
        // The rows are, in order, search at position 0, loading view at 1 and results at 2.
        adapter.addView(searchView, true);
        adapter.addView(loadingLayout, true);
        adapter.addView(contentLayout,true);
        listView.setAdapter(adapter);
        // 滚动到第1部显示
        listView.setSelectionFromTop(1, 5);

    }

    final void loadData(){
        // A previous error message is hidden before the new load starts.
        if(loadingView.getVisibility() == View.VISIBLE){
            loadingView.setVisibility(View.GONE);
        }
        // The request blocks, so it runs on a pool thread; views are changed only after the result
        // is posted back through the handler.
        ThreadPoolFactory.getInstance().execute(new LoadDataTask(this));
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

            case R.id.ivBack:
                onBackPressed();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myattexpert);

        initViews();
        dataType = getIntent().getStringExtra("dataType");
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        loadData();
    }

    /** The followed experts (dataType "expert") or categories, fetched off the main thread. */
    static class LoadDataTask implements Runnable {
        private final MyAttExpert activity;

        LoadDataTask(MyAttExpert activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // dataType is read when the task runs, so onCreate sets it before calling loadData.
            boolean experts = "expert".equals(activity.dataType);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("UserId", AppSession.getInstance().getLoginInfo().getUserID());
            // The host prefix plus one of two endpoints, chosen by the same flag, makes up the
            // URL; execSync blocks this pool thread until the response arrives.
            MApiResponse response = activity.mapiService().execSync(MApiHelper.mapiPostMap(activity.mContext, URLConfig.URL_API_HOST
                    + (experts ? "/User/MyAttentionExpertList_1_0.ashx" : "/User/MyAttentionCategoryList_1_0.ashx"), params));
            PageResult<List<JSONObject>> result = MessageParser.parseResult(response);
            // Only a successful result gets data: the array under "ExpertList" or "CategoryList"
            // in the body, with null passed on when the body is missing.
            if (result.isSuccess()) {
                JSONObject body = ((JSONObject) response.result()).optJSONObject("body");
                result.setData(MessageParser.parseList(body == null ? null : body.optJSONArray(experts ? "ExpertList" : "CategoryList")));
            }
            // The result is posted with what 0 as the message object and handled on the main
            // thread.
            activity.handler.obtainMessage(0, result).sendToTarget();
        }
    }

    static class ExpertHandler extends Handler {
        private final MyAttExpert activity;

        ExpertHandler(MyAttExpert activity) {
            this.activity = activity;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // The refresh indicator is closed for every result, whether the load came from a
            // pull-down or from loadData elsewhere.
            activity.refreshListView.onRefreshComplete();
            try {
                activity.showExpertList((PageResult<List<JSONObject>>) msg.obj);
            } catch (Exception e) {
                // The exception's message is shown with a tap that reloads.
                activity.showMessage(e.getMessage(), null);
            }
        }
    }

    static class ReloadClickListener implements View.OnClickListener {
        private final MyAttExpert activity;

        ReloadClickListener(MyAttExpert activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadData();
        }
    }

    static class SearchClickListener implements View.OnClickListener {
        private final MyAttExpert activity;

        SearchClickListener(MyAttExpert activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Tapping the search row opens QSSearchActivity, with no extras.
            activity.startActivity(new Intent(activity, QSSearchActivity.class));
        }
    }

    /**
     * Only the pull-down callback does anything, because load more was disabled in initViews.
     */
    static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final MyAttExpert activity;

        RefreshListener(MyAttExpert activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    }
}
