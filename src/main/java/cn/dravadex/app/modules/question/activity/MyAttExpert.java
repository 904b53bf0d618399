package cn.dravadex.app.modules.question.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.HeaderListAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.TaskExecutor;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.PageResult;
import cn.dravadex.app.modules.question.adapter.CategoryListAdapter;
import cn.dravadex.app.modules.question.adapter.ExpertListAdapter;
import cn.dravadex.app.util.display.LayoutMetrics;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.widget.LinearLayoutForTable;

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

    private HeaderListAdapter adapter;
    private View searchView;
    private TextView searchText;
    PullToRefreshListView refreshListView;
    private ListView listView;
    private View loadingLayout;
    /**
     * The handler is created with the activity at construction, before onCreate runs.
     */
    Handler handler = new ExpertHandler(this);
    String dataType;

    /**
     * Any non-empty list is shown. An empty list or a failed response falls through to
     * showMessage, which also hides the content.
     */
    private void showExpertList(PageResult<List<JSONObject>> response) throws Exception{
        if(!response.isSuccess()){
            showMessage(response.getMessage(),null);
        }else{
            List<JSONObject> allMyExperts = response.getData();
            if(!StringUtils.isEmpty(allMyExperts)){
                contentLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // Any dataType other than "expert", including null, is treated as a category list.
                if("expert".equals(dataType)){
                    ExpertListAdapter expertAdapter = new ExpertListAdapter(context,allMyExperts);
                    contentLayout.setAdapter(expertAdapter, 4);
                }else{
                    CategoryListAdapter categoryListAdapter = new CategoryListAdapter(context,response.getData());
                    contentLayout.setAdapter(categoryListAdapter,4);
                }
            }else{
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
            // A null listener becomes a reload action, so every error message offers a retry.
            listener = new ReloadClickListener(this);
        }
        contentLayout.setVisibility(View.GONE);
        loadingView.showError(message, listener);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);

        // The table is built in code and added as a list header below, not taken from the layout.
        contentLayout = new LinearLayoutForTable(context,null);
        contentLayout.setPadding(20, 20,20,12);

        searchView = LayoutInflater.from(context).inflate(R.layout.widget_qs_search, null);
        searchText = (TextView)searchView.findViewById(R.id.wgt_search);
        searchText.setOnClickListener(new SearchClickListener(this));
        loadingLayout = LayoutInflater.from(context).inflate(R.layout.widget_inc_loading, null);
        loadingView = (A_LoadingView)loadingLayout.findViewById(R.id.wgt_loading);
        loadingView.setGravity(Gravity.CENTER_HORIZONTAL);

        // 指定错误信息所在视图的高度
        loadingView.getLayoutParams().height = LayoutMetrics.getContentHeight(
                (Activity) context);

        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        // Only pull-down refresh stays on; the whole list arrives in one load, so paging is
        // disabled.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);

        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        refreshListView.setOnRefreshListener(new RefreshListener(this));

        backButton = (ImageView) findViewById(R.id.ivBack);

        backButton.setOnClickListener(this);

        adapter = new HeaderListAdapter();
        // Header order sets the positions: search is 0, loading is 1, content is 2.
        adapter.addHeaderView(searchView, true);
        adapter.addHeaderView(loadingLayout, true);
        adapter.addHeaderView(contentLayout,true);
        listView.setAdapter(adapter);
        // 滚动到第1部显示
        listView.setSelectionFromTop(1, 5);

    }

    final void loadData(){
        // An earlier error view is hidden before the reload starts.
        if(loadingView.getVisibility() == View.VISIBLE){
            loadingView.hide();
        }
        TaskExecutor.getInstance().execute(new LoadDataTask(this));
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
        // dataType must be set before loadData, because showExpertList branches on it. The title
        // can only be set after initViews has found titleView.
        dataType = getIntent().getStringExtra("dataType");
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        loadData();
    }

}
