/*
 * Shows a paged list of score records for the logged-in user, either gained or spent according to
 * the ReceiveOrExpand intent extra, which also picks the title and is passed to the adapter.
 * onCreate binds the views, reads the extras and sends the first request. Pulling down resets to
 * page 1 and requests again, and the empty or error prompt re-requests the current page when
 * tapped. Responses arrive through the MApiRequestHandler callbacks, which merge the parsed page
 * into the adapter's list and set the more-data footer from the record count and page size.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.ScoreDetail;
import cn.dravadex.app.modules.mine.adapter.ScoreDetailAdapter;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.Protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  积分详细
 */
public class A_MineScoreDetailActivity extends BaseActivity implements MApiRequestHandler
{
    private PullToRefreshListView pullListView;
    private A_LoadingView loadingView;
    private ListView listView;
    /**
     * Backing list for the adapter, changed in place so that notifyDataSetChanged picks up each
     * edit.
     */
    private List<ScoreDetail> scores = new ArrayList<ScoreDetail>();
    private ScoreDetailAdapter adapter;
    private ImageView backImage;
    private TextView titleView;

    
    /**
     * Set only when a response body parses; it is not cleared between responses.
     */
    protected List<ScoreDetail> scoreList;
    int pageIndex = 1;
    protected boolean noMoreData = false;
    /**
     * 0 shows the gained-score title and any other value the spent-score title; it is sent with
     * each request and handed to the adapter.
     */
    private int receiveOrExpand;
    private int sourceTypeId;
    /**
     * logCount comes from body.logCount and pageSize from page.pSize; together with pageIndex they
     * decide whether more pages exist.
     */
    private int logCount;
    private int pageSize;

    private void initViews()
    {
    	pullListView = (PullToRefreshListView) findViewById(R.id.lvPullScore);
    	loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
    	backImage = (ImageView) findViewById(R.id.ivBack);
    	titleView = (TextView) findViewById(R.id.tvTitle);
    	
    	pullListView.setPullLoadEnabled(false);
    	pullListView.setScrollLoadEnabled(true);
    	pullListView.setOnRefreshListener(new OnRefreshListener<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Restarting at page 1 makes the next response replace the existing rows instead
                // of appending to them.
                pageIndex = 1;
                // 下拉刷新,之后强制显示还有更多
                pullListView.setHasMoreData(true);
                loadScores();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }
        });
        listView = pullListView.getRefreshableView();
        // Both extras are read before the adapter is built because the adapter takes the direction
        // flag; when they are missing, the defaults are 0 (gained) and source type 1.
        receiveOrExpand = getIntent().getIntExtra("ReceiveOrExpand", 0);
        sourceTypeId = getIntent().getIntExtra("sourceTypeId", 1);
    	if(receiveOrExpand == 0){
    		titleView.setText("获取积分详细");
    	}else{
    		titleView.setText("消耗积分详细");
    	}
        backImage.setOnClickListener(IntentUtils.getBackListener(this));
        adapter = new ScoreDetailAdapter(this, R.layout.a_activity_mine_score_detail_item, scores, receiveOrExpand);
    	listView.setAdapter(adapter);
    }
    /**
     * 查询积分信息列表
     */

    final void loadScores()
    {    	
    	String url;
        // The path is prefixed with the configured API host, and the direction is sent under the
        // key ReceiveOrExpend.
        url = URLConfig.URL_API_HOST + "/usercenter/score/scorelist_1_0.ashx";
        MApiRequest followingRequest = MApiHelper.mapiPost(this, url, Protocol.HTTP,  "userid", AppSession.getInstance().getLoginInfo().getUserID(), "ReceiveOrExpend", receiveOrExpand+"", "sourceTypeId", sourceTypeId+"", "pageIndex", pageIndex+"");
        mapiService().exec(followingRequest, this);
    }
    @Override
    public void onRequestStart(MApiRequest request)
    {
        // The spinner is shown only while the status view is on screen; once the list is visible,
        // refreshes run without it.
        if (loadingView.getVisibility() == View.VISIBLE)
        {
            loadingView.showLoading();
        }
    }
    @Override
    public void onRequestProgress(MApiRequest request, int currentPosition, int totalSize)
    {
    }
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse error)
    {
    	// The pull header is reset before the error is reported, so it does not stay in the
    	// refreshing state.
    	UtilPullToRefresh.refreshComplete(pullListView);
        // With the status view showing, the error becomes a retry prompt there; otherwise the list
        // stays and the error is toasted.
        if (loadingView.getVisibility() == View.VISIBLE)
        {

            showLoadingMessage(error.message().content(), null);
        }
        else
        {
            showToast(error.message().content());
        }
    }
    private void showLoadingMessage(String message, OnClickListener clickListener)
    {
        // Only the list is hidden; a null listener becomes a retry that re-requests the current
        // page.
        pullListView.setVisibility(View.GONE);
        if (clickListener == null)
        {
            clickListener = new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	loadScores();
                }
            };
        }
        loadingView.showNoData(message, clickListener);
    }
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response)
    {
        JSONObject jsonObject = (JSONObject) response.result();
       	UtilPullToRefresh.refreshComplete(pullListView);
        try
        {
        	// Both counts are read before the body check, so a body that is not a JSON object, or
        	// a missing page object, throws here and skips parsing; scoreList then keeps what it
        	// held before.
        	logCount = jsonObject.getJSONObject("body").optInt("logCount");
        	pageSize = jsonObject.getJSONObject("page").optInt("pSize");
            if (!StringUtils.isEmpty(jsonObject.getString("body")))
            {           	
            	scoreList = ScoreDetail.parseDetails(jsonObject.getString("body"));	
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (scoreList != null && scoreList.size() > 0)
        {
        	// Page 1 (the first load or a pull-down) replaces the old rows; later pages are
        	// appended.
        	if(pageIndex == 1)
            {
                scores.clear();
            }
        	scores.addAll(scoreList);
                      
            boolean showLoadMore = true;
            // Example: pSize 20 and logCount 45 offer more on page 2 (40 < 45) and hide it on page
            // 3 (60 >= 45).
            if (pageIndex * pageSize >= logCount) // no more item
            {
                noMoreData = true;
                showLoadMore = false;
            }
            else
            {
                noMoreData = false;
                showLoadMore = true;
            }
            adapter.notifyDataSetChanged();
            pullListView.setHasMoreData(showLoadMore);
            loadingView.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
        }
        else
        {
        	// The list keeps its space but is hidden while the status view shows the empty prompt
        	// with tap-to-retry.
        	loadingView.setVisibility(View.GONE);
            pullListView.setVisibility(View.INVISIBLE);
            showLoadingMessage("您暂时还没有积分详细内容！", null);
        }
    }
   
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mine_score_detail);

        initViews();
        // The first request comes after initViews because it needs the extras and adapter set up
        // there.
        loadScores();
    }

}
