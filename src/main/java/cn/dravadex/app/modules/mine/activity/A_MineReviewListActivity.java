/*
 * Shows the logged-in user's received reviews as a pull-to-refresh list filled by paged POST
 * requests. onCreate binds the views and sends the first request. Pulling down resets to page 1
 * and requests again, and the error or empty prompt re-requests the current page when tapped. Each
 * response comes back through this activity's MApiRequestHandler callbacks, which merge the parsed
 * page into the list the adapter reads and use the page counts to set whether the footer offers
 * more data. The loading view also serves as the status area: while it is visible, progress and
 * errors go there instead of to toasts.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.mine.adapter.MineReviewAdapter;
import cn.dravadex.app.modules.mine.model.MineReviewEntity;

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
 * @Description:  评论列表
 */
public class A_MineReviewListActivity extends BaseActivity implements MApiRequestHandler
{
    private PullToRefreshListView pullListView;
    private A_LoadingView loadingView;
    private ListView listView;
    /**
     * Backing list handed to the adapter by reference; it is only cleared and appended in place,
     * so notifyDataSetChanged sees every change.
     */
    private List<MineReviewEntity> reviews = new ArrayList<MineReviewEntity>();
    private MineReviewAdapter adapter;
    private LinearLayout contentLayout;
    private ImageView backImage;
    private TextView noReviewText;
    /**
     * Holds the page parsed from the last response. It is emptied on every response and filled only
     * when the response body is non-empty.
     */
    List<MineReviewEntity> newReviews = new ArrayList<MineReviewEntity>();
    /**
     * 1-based page number sent as pageindex; a page-1 response replaces the rows, and any other
     * page is appended.
     */
    int pageIndex = 1;
    protected boolean noMoreData = false;
    /**
     * Both are read from the last response's page object and keep their previous values when a
     * body is empty.
     */
    private int totalCount;
    private int pageSize;

    private void initViews()
    {
    	pullListView = (PullToRefreshListView) findViewById(R.id.lvPullReview);
    	loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
    	contentLayout = (LinearLayout) findViewById(R.id.llContent);
    	backImage = (ImageView) findViewById(R.id.ivBack);
    	noReviewText = (TextView) findViewById(R.id.tvNoReviewlist);

    	pullListView.setPullLoadEnabled(false);
    	pullListView.setScrollLoadEnabled(true);
    	pullListView.setOnRefreshListener(new OnRefreshListener<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down restarts from page 1 so that the response clears the old rows before
                // adding new ones.
                pageIndex = 1;
                // 下拉刷新,之后强制显示还有更多
                pullListView.setHasMoreData(true);
                loadReviews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }
        });
        listView = pullListView.getRefreshableView();
        adapter = new MineReviewAdapter(this, R.layout.a_activity_mine_reviewlist_item, reviews);
    	listView.setAdapter(adapter);
    	backImage.setOnClickListener(IntentUtils.getBackListener(this));
    	
    }
    /**
     * 查询评论列表
     */
    final void loadReviews()
    {    	
        // The user ID comes from the current session's login info, and the page number is sent as
        // a string.
        MApiRequest followingRequest = MApiHelper.mapiPost(this, "/usercenter/myreviewlist_1_0.ashx", Protocol.HTTP, "userid", AppSession.getInstance().getLoginInfo().getUserID(), "pageindex", pageIndex + "");
        mapiService().exec(followingRequest, this);
    }
    @Override
    public void onRequestStart(MApiRequest request)
    {
        // The spinner is shown only while the status view is on screen (first load, or the empty
        // or error state); once the list is showing, a refresh runs without it.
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
    	// The pull header is reset first so that it does not stay in the refreshing state after a
    	// failure.
    	UtilPullToRefresh.refreshComplete(pullListView);
        // If the status view is showing, the error replaces it with a retry prompt; otherwise the
        // list stays and the error is only toasted.
        if (loadingView.getVisibility() == View.VISIBLE)
        {

            showLoadingMessage(error.message().content(), null);
        }
        else
        {
            showToast(error.message().content());
        }
    }
    public void showLoadingMessage(String message, OnClickListener clickListener)
    {
        // Hides the whole content area; a null listener becomes one that re-requests the current
        // page, so the error and empty prompts can be retried by tapping.
        contentLayout.setVisibility(View.GONE);
        if (clickListener == null)
        {
            clickListener = new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	loadReviews();
                }
            };
        }
        loadingView.showNoData(message, clickListener);
    }
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response)
    {
        JSONObject jsonObject = (JSONObject) response.result();
        // Reset on each response, so a missing body key leaves zero items and the code falls
        // through to the empty state.
        newReviews = new ArrayList<MineReviewEntity>();
       	UtilPullToRefresh.refreshComplete(pullListView);
        try
        {
            if (!StringUtils.isEmpty(jsonObject.getString("body")))
            {           	
            	 // If the page object is missing, getJSONObject throws after this assignment, so
            	 // the parsed rows are still shown but the counts keep their previous values.
            	 newReviews = MineReviewEntity.parseList(jsonObject.getString("body"));	
            	 totalCount = jsonObject.getJSONObject("page").optInt("tCount");
                 pageSize = jsonObject.getJSONObject("page").optInt("pSize");    
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (newReviews != null && newReviews.size() > 0)
        {
        	// Page 1 (the first load or a pull-down) replaces the old rows; any other page is
        	// appended.
        	if(pageIndex == 1)
            {
                reviews.clear();
            }
            reviews.addAll(newReviews);
            noReviewText.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
                      
            adapter.notifyDataSetChanged();
            boolean showLoadMore = true;
            // Example: pSize 10 and tCount 25 give 10 < 25 on page 1, so more is offered; on page
            // 3, 30 >= 25 hides it. A pSize of 0 with a positive tCount keeps more offered.
            if (pageIndex * pageSize >= totalCount) // no more item
            {
                noMoreData = true;
                showLoadMore = false;
            }
            else
            {
                noMoreData = false;
                showLoadMore = true;
            }
            pullListView.setHasMoreData(showLoadMore);
            loadingView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        else
        {   
        	// The status view is made visible before the message is set so that the empty prompt
        	// is on screen; the list keeps its layout space but is hidden, and its rows are left
        	// as they were.
        	loadingView.setVisibility(View.VISIBLE);
            showLoadingMessage("您暂时还没有收到评论哦！", null);
            noReviewText.setVisibility(View.GONE);
        	pullListView.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mine_reviewlist);

        initViews();
        // The first request comes after initViews because the callbacks use the views and adapter
        // set up there.
        loadReviews();
    }
}
