/*
 * Shows a service shop's rating summary above a paged list of its comments, filtered by rating
 * class and loaded from the comment API. onCreate reads the shop id, builds the list with three
 * header views and sends the first request. The activity is its own request handler:
 * onRequestFinish merges each page into the shared comments list behind the adapter, works out
 * whether more pages remain and rebinds the summary. onClick keeps two copies of the filter tabs
 * styled alike, resets the paging state and starts a pull refresh. A failure shows a full-screen
 * error until the first success, and a toast after that.
 */
package cn.dravadex.app.modules.serviceshop.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LinearLayoutForRatingBar;
import cn.dravadex.app.modules.serviceshop.adapter.CommentListAdapter;
import cn.dravadex.app.modules.serviceshop.model.ServiceShopCommentEntity;
import cn.dravadex.app.modules.serviceshop.model.ServiceShopCommentItemEntity;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the click listener for the back button and both tab sets, and as the callback target
 * for every request it sends, so all screen state is changed from these callbacks.
 */
public class A_ServiceShopCommentListActivity extends BaseActivity implements OnClickListener,MApiRequestHandler{
	
	RelativeLayout commentTitleLayout;
	/**
	 * Filter tabs and underline markers from the activity layout. tvEmptyHint instead lives inside
	 * emptyView, which is a list header.
	 */
	private TextView tvAllComment,tvGoodComment,tvMiddleComment,tvBadComment,tvEmptyHint;
	private TextView tvAllCommentLine,tvGoodCommentLine,tvMiddleCommentLine,tvBadCommentLine;
	
	/**
	 * A second copy of the same tabs, inflated as a list header. It is found by the same ids as
	 * the fields above, so a click on either copy reaches the same onClick case.
	 */
	private TextView tvAllCommentFilter,tvGoodCommentFilter,tvMiddleCommentFilter,tvBadCommentFilter;
	private TextView tvAllCommentFilterLine,tvGoodCommentFilterLine,tvMiddleCommentFilterLine,tvBadCommentFilterLine;
	
	private ImageView backButton;
	private TextView titleView;

	/**
	 * commentListView wraps listView, which holds the adapter and the header views.
	 */
	private PullToRefreshListView commentListView;
	private ListView listView;
	private View headerView,emptyView;
	View filterView;
	private TextView tvShopScore, tvGoodPercent, tvServiceScore, tvTechScore,tvEnvirScore;
	private LinearLayoutForRatingBar serviceScoreBar,techScoreBar,envirScoreBar;

	private CommentListAdapter adapter;
	
	/**
	 * Stays 0 when the intent carries no ServiceShopId extra. That 0 is then sent as is.
	 */
	private int shopId=0;
	/**
	 * Replaced by a newly parsed entity on every successful response. It starts empty so that the
	 * field is never null.
	 */
	private ServiceShopCommentEntity shopSummary;
	/**
	 * The adapter is built from this instance. onRequestFinish only clears and appends to it
	 * before notifying the adapter, so it is changed in place and never reassigned.
	 */
	private ArrayList<ServiceShopCommentItemEntity> comments;
	/**
	 * Sent as CommentType and set only by the tab cases in onClick.
	 */
	private int  commentType=0;//0(全部),1(好评),2(中评),3(差评)
	
	private A_LoadingView loadingView;
	
	/**
	 * Caps the label shown on a tab: 150 gives "(99+)", 99 gives "(99)" and 0 gives "(0)".
	 */
	private String formatCount(int count)
	{
		if(count>99)
		{
			return "(99+)";
		}
		else
		{
			return "("+count+")";
		}
	}
	
	//pageinfo
	int pageIndex = 1;
	/**
	 * pageSize is not sent with the request. It is used only for the more-data check, so it has to
	 * match the server's page size. pageIndex starts at 1 and is then taken from the response.
	 */
	private int totalCount,pageSize=10;
    /**
     * Set in onRequestFinish and cleared on every tab switch.
     */
    boolean noMoreData = false;
	
	/**
	 * Hides the list behind the loading view's no-data state. When no listener is given, a
	 * RetryClickListener bound to this activity is used.
	 */
	private void showError(String errorText, OnClickListener errorClickListener) {		
		commentListView.setVisibility(View.INVISIBLE);
		if (errorClickListener == null) {
			errorClickListener = new RetryClickListener(this);
		}
		loadingView.showNoData(errorText, errorClickListener);
	}

	private void loadShopId() {
		shopId=this.getIntent().getIntExtra("ServiceShopId", 0);
	}

	/**
	 * Must run before initList, which wires listeners and headers onto these fields. The three
	 * header layouts are inflated without a parent and only join the screen when initList adds
	 * them to the list.
	 */
	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.ivBack);
		
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.tvHead);
		
		commentTitleLayout=(RelativeLayout)this.findViewById( R.id.rl_comment_tittle);		

		tvAllComment = (TextView) this.findViewById( R.id.tvAllComment);
		tvGoodComment = (TextView) this.findViewById( R.id.tvGoodComment);
		tvMiddleComment = (TextView) this.findViewById( R.id.tvMiddleComment);
		tvBadComment = (TextView) this.findViewById( R.id.tvBadComment);

		tvAllCommentLine = (TextView) this.findViewById( R.id.tvAllCommentLine);
		tvGoodCommentLine = (TextView) this.findViewById( R.id.tvGoodCommentLine);
		tvMiddleCommentLine = (TextView) this.findViewById( R.id.tvMiddleCommentLine);
		tvBadCommentLine = (TextView) this.findViewById( R.id.tvBadCommentLine);
		
		commentListView=(PullToRefreshListView)findViewById(R.id.lv_comment);
		
        headerView = View.inflate(this, R.layout.a_activity_serviceshop_commentlist_top, null);
        
		tvShopScore=(TextView)headerView.findViewById(R.id.tv_ShopScore);
		tvGoodPercent=(TextView)headerView.findViewById(R.id.tv_GoodCommnentPercent);
		serviceScoreBar=(LinearLayoutForRatingBar)headerView.findViewById(R.id.rbStar_ServiceScore);
		tvServiceScore=(TextView)headerView.findViewById(R.id.tv_ServiceScore);
		techScoreBar=(LinearLayoutForRatingBar)headerView.findViewById(R.id.rbStar_TechScore);
		tvTechScore=(TextView)headerView.findViewById(R.id.tv_TechScore);
		envirScoreBar=(LinearLayoutForRatingBar)headerView.findViewById(R.id.rbStar_EnvirScore);
		tvEnvirScore=(TextView)headerView.findViewById(R.id.tv_EnvirScore);
		
		//评分星星图标（实心、空心）
        serviceScoreBar.setShowIcon(R.drawable.icon_xingxing, R.drawable.icon_huixingxing);
        techScoreBar.setShowIcon(R.drawable.icon_xingxing, R.drawable.icon_huixingxing);
        envirScoreBar.setShowIcon(R.drawable.icon_xingxing, R.drawable.icon_huixingxing);
        
        filterView=View.inflate(this, R.layout.control_common_serviceshop, null);
        
        tvAllCommentFilter = (TextView) filterView.findViewById( R.id.tvAllComment);
        tvGoodCommentFilter = (TextView) filterView.findViewById( R.id.tvGoodComment);
        tvMiddleCommentFilter = (TextView) filterView.findViewById( R.id.tvMiddleComment);
        tvBadCommentFilter= (TextView) filterView.findViewById( R.id.tvBadComment);
        
        tvAllCommentFilterLine = (TextView) filterView.findViewById( R.id.tvAllCommentLine);
        tvGoodCommentFilterLine = (TextView) filterView.findViewById( R.id.tvGoodCommentLine);
        tvMiddleCommentFilterLine = (TextView) filterView.findViewById( R.id.tvMiddleCommentLine);
        tvBadCommentFilterLine = (TextView) filterView.findViewById( R.id.tvBadCommentLine);
        
        emptyView=View.inflate(this,R.layout.a_activity_serviceshop_commentlist_noitem,null);
        tvEmptyHint=(TextView)emptyView.findViewById( R.id.tv_noitem);
	}

	/**
	 * Builds the data objects and list wiring. The headers are added in the order summary, filter
	 * tabs, empty hint, so the comment rows come after all three. They are also added before
	 * setAdapter, which older platform ListView versions require.
	 */
	private void initList() {
		shopSummary=new ServiceShopCommentEntity();
		comments=new ArrayList<ServiceShopCommentItemEntity>();
		
		listView = commentListView.getRefreshableView();
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(true);
		adapter=new CommentListAdapter(mContext,comments);
		
		listView.addHeaderView(headerView);
		listView.addHeaderView(filterView);
		// The empty hint is a header rather than the list's empty view. This keeps the summary and
		// tabs visible when a filter matches no comments.
		listView.addHeaderView(emptyView);
		
		listView.setAdapter(adapter);
				
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		backButton.setOnClickListener(this);
		
		titleView.setText("用户评价");
		
		tvAllComment.setOnClickListener(this);
		tvGoodComment.setOnClickListener(this);		
		tvMiddleComment.setOnClickListener(this);		
		tvBadComment.setOnClickListener(this);
		
	    tvAllCommentFilter.setOnClickListener(this);
		tvGoodCommentFilter.setOnClickListener(this);		
		tvMiddleCommentFilter.setOnClickListener(this);		
		tvBadCommentFilter.setOnClickListener(this);		
        
        // Pulling up to load is turned off and loading on scroll is turned on. Later pages are
        // therefore driven by the refresh and scroll listeners.
        commentListView.setPullLoadEnabled(false);
        commentListView.setScrollLoadEnabled(true);
        commentListView.setOnRefreshListener(new CommentRefreshListener(this));
        commentListView.setOnScrollListener(new CommentScrollListener(this));  
	}

	//请求评价
	final void requestComments() {
		
		// Every value is sent as a string. No page size is sent.
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("ServiceShopId", shopId+ "");
		params.put("CommentType", commentType+ "");
		params.put("PageIndex", pageIndex+"");		

		// POSTs the form to the comment list endpoint on the configured API host. The result
		// arrives on this activity's MApiRequestHandler methods.
		MApiRequest request = MApiHelper.mapiPostMap(mContext,
				URLConfig.URL_API_HOST  +"/Comment/GetServiceShopCommentList.ashx", params);

		mapiService().exec(request, this);
	}

	/**
	 * Fills both tab sets and the header from shopSummary. Scores are shown with two decimals,
	 * while the star bars get the value cut to an int: 4.75 shows "4.75" next to 4 stars. The
	 * good-comment percent is shown as the string it arrives as.
	 */
	private void bindSummary()
	{
		DecimalFormat df=new DecimalFormat("0.00");
		
		this.tvShopScore.setText(df.format(shopSummary.getShopScore()));
		this.tvGoodPercent.setText(shopSummary.getGoodCommnentPercent());
		
		this.envirScoreBar.setRating((int)shopSummary.getEnvirScore());
		this.tvEnvirScore.setText(df.format(shopSummary.getEnvirScore()));
		
		this.serviceScoreBar.setRating((int)shopSummary.getServiceScore());
		this.tvServiceScore.setText(df.format(shopSummary.getServiceScore()));
		
		this.techScoreBar.setRating((int)shopSummary.getTechScore());
		this.tvTechScore.setText(df.format(shopSummary.getTechScore()));
		
		this.tvAllComment.setText("全部"+this.formatCount(shopSummary.getCommentCount()));
		this.tvGoodComment.setText("好评"+this.formatCount(shopSummary.getGoodCommentCount()));
		this.tvMiddleComment.setText("中评"+this.formatCount(shopSummary.getMiddleCommentCount()));
		this.tvBadComment.setText("差评"+this.formatCount(shopSummary.getBadCommentCount()));
		
		this.tvAllCommentFilter.setText("全部"+this.formatCount(shopSummary.getCommentCount()));
		this.tvGoodCommentFilter.setText("好评"+this.formatCount(shopSummary.getGoodCommentCount()));
		this.tvMiddleCommentFilter.setText("中评"+this.formatCount(shopSummary.getMiddleCommentCount()));
		this.tvBadCommentFilter.setText("差评"+this.formatCount(shopSummary.getBadCommentCount()));
		
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// loadingView is only visible until the first success, so the spinner appears only for the
		// initial load. Later loads rely on the list's own refresh indicator.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int cur, int total) {
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		// Before any success, the whole screen becomes an error with a retry action. After one,
		// the current list stays, a toast shows the server message and the refresh indicator is
		// stopped.
		if (loadingView.getVisibility() == View.VISIBLE) {
			this.commentListView.setVisibility(View.INVISIBLE);
			showError(response.message().content(), null);
		} else {
			showToast(response.message().content());
			UtilPullToRefresh.refreshComplete(commentListView);
		}
	}
	
	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// Ends the refresh indicator first, whatever the body holds.
		JSONObject result=(JSONObject)response.result();
		UtilPullToRefresh.refreshComplete(commentListView);
		
		JSONObject body=result.optJSONObject("body");
		JSONObject pageInfo = body.optJSONObject("PageInfo");

		// Without PageInfo, the previous totalCount and pageIndex are kept, and the paging
		// decisions below use those.
		if (pageInfo != null) {
			totalCount = (pageInfo.optInt("TotalCount"));				
			pageIndex = pageInfo.optInt("PageIndex");
		}
		
		// The summary and this page's comments are both parsed from the same body.
		shopSummary = ServiceShopCommentEntity.parse(body);
		
		// Page 1 replaces the list, and any later page is appended. This way a tab switch, which
		// resets pageIndex to 1, never mixes filters.
		if(pageIndex==1)
		{
			 comments.clear();
		}
		comments.addAll(shopSummary.getCommentList());	
		
		// Uses the merged list, not this page alone, so an empty later page does not bring the
		// hint back.
		if(comments.size()>0)
		{
			this.tvEmptyHint.setVisibility(View.GONE);
		}
		else
		{
			this.tvEmptyHint.setVisibility(View.VISIBLE);
		}
		
		// A change notice covers both a first page that swaps the whole data set and a later page
		// that grows the list.
		adapter.notifyDataSetChanged();
			
		// No more pages once pageIndex * pageSize reaches the total. With totalCount 20 and
		// pageSize 10, page 1 gives 10 (more to load) and page 2 gives 20 (no more).
		if (pageIndex * pageSize >= totalCount) {
			noMoreData = true;
			commentListView.setHasMoreData(false);
		}else {
			noMoreData = false;
			commentListView.setHasMoreData(true);
		}
		
		// Hides the loading view for good, which changes how onRequestStart and onRequestFailed
		// behave from now on.
		loadingView.setVisibility(View.GONE);
		bindSummary();
		commentListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Reports the click to the NBS instrumentation library before it is handled.
		NBSEventTrace.onClickEvent(v);
		// The layout tabs and the header tabs share these ids, so each case restyles both sets
		// together.
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();			
			break;
		// Shows the all-comments filter: type 0 is highlighted and underlined in both tab sets.
		case R.id.tvAllComment:
			tvAllComment.setTextColor(getResources().getColor(R.color.content_checked));
			tvGoodComment.setTextColor(getResources().getColor(R.color.content_color));
			tvMiddleComment.setTextColor(getResources().getColor(R.color.content_color));
			tvBadComment.setTextColor(getResources().getColor(R.color.content_color));
			
			tvAllCommentFilter.setTextColor(getResources().getColor(R.color.content_checked));
			tvGoodCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			tvMiddleCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			tvBadCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			
			tvAllCommentLine.setVisibility(View.VISIBLE);
			tvGoodCommentLine.setVisibility(View.GONE);
			tvMiddleCommentLine.setVisibility(View.GONE);
			tvBadCommentLine.setVisibility(View.GONE);
			
			tvAllCommentFilterLine.setVisibility(View.VISIBLE);
			tvGoodCommentFilterLine.setVisibility(View.GONE);
			tvMiddleCommentFilterLine.setVisibility(View.GONE);
			tvBadCommentFilterLine.setVisibility(View.GONE);
			
			// Paging is reset so that the coming response counts as page 1 and clears the old
			// filter's comments.
			commentType=0;
			
			pageIndex=1;
			totalCount=0;
			noMoreData=false;
			
			// Scrolls back to the top and starts the list's pull refresh instead of calling
			// requestComments directly from here.
			commentListView.getRefreshableView().smoothScrollToPosition(0);
			commentListView.doPullRefreshing(true, 500);
			break;
		
		// The same steps as the all-comments case, with the good tab highlighted and type 1.
		case R.id.tvGoodComment:
			tvAllComment.setTextColor(getResources().getColor(R.color.content_color));
			tvGoodComment.setTextColor(getResources().getColor(R.color.content_checked));
			tvMiddleComment.setTextColor(getResources().getColor(R.color.content_color));
			tvBadComment.setTextColor(getResources().getColor(R.color.content_color));
			
			tvAllCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			tvGoodCommentFilter.setTextColor(getResources().getColor(R.color.content_checked));
			tvMiddleCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			tvBadCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			
			tvAllCommentLine.setVisibility(View.GONE);
			tvGoodCommentLine.setVisibility(View.VISIBLE);
			tvMiddleCommentLine.setVisibility(View.GONE);
			tvBadCommentLine.setVisibility(View.GONE);
			
			tvAllCommentFilterLine.setVisibility(View.GONE);
			tvGoodCommentFilterLine.setVisibility(View.VISIBLE);
			tvMiddleCommentFilterLine.setVisibility(View.GONE);
			tvBadCommentFilterLine.setVisibility(View.GONE);
			
			commentType=1;
			
			pageIndex=1;
			totalCount=0;
			noMoreData=false;
			
			commentListView.getRefreshableView().smoothScrollToPosition(0);
			commentListView.doPullRefreshing(true, 500);
			break;
		
		// The same steps, with the middle tab highlighted and type 2.
		case R.id.tvMiddleComment:
			tvAllComment.setTextColor(getResources().getColor(R.color.content_color));
			tvGoodComment.setTextColor(getResources().getColor(R.color.content_color));
			tvMiddleComment.setTextColor(getResources().getColor(R.color.content_checked));
			tvBadComment.setTextColor(getResources().getColor(R.color.content_color));
			
			tvAllCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			tvGoodCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			tvMiddleCommentFilter.setTextColor(getResources().getColor(R.color.content_checked));
			tvBadCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			
			tvAllCommentLine.setVisibility(View.GONE);
			tvGoodCommentLine.setVisibility(View.GONE);
			tvMiddleCommentLine.setVisibility(View.VISIBLE);
			tvBadCommentLine.setVisibility(View.GONE);
			
			tvAllCommentFilterLine.setVisibility(View.GONE);
			tvGoodCommentFilterLine.setVisibility(View.GONE);
			tvMiddleCommentFilterLine.setVisibility(View.VISIBLE);
			tvBadCommentFilterLine.setVisibility(View.GONE);
			
			commentType=2;
			
			pageIndex=1;
			totalCount=0;
			noMoreData=false;
			
			commentListView.getRefreshableView().smoothScrollToPosition(0);
			commentListView.doPullRefreshing(true, 500);
			break;
		
		// The same steps, with the bad tab highlighted and type 3.
		case R.id.tvBadComment:
			tvAllComment.setTextColor(getResources().getColor(R.color.content_color));
			tvGoodComment.setTextColor(getResources().getColor(R.color.content_color));
			tvMiddleComment.setTextColor(getResources().getColor(R.color.content_color));
			tvBadComment.setTextColor(getResources().getColor(R.color.content_checked));
			
			tvAllCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			tvGoodCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			tvMiddleCommentFilter.setTextColor(getResources().getColor(R.color.content_color));
			tvBadCommentFilter.setTextColor(getResources().getColor(R.color.content_checked));
			
			tvAllCommentLine.setVisibility(View.GONE);
			tvGoodCommentLine.setVisibility(View.GONE);
			tvMiddleCommentLine.setVisibility(View.GONE);
			tvBadCommentLine.setVisibility(View.VISIBLE);
			
			tvAllCommentFilterLine.setVisibility(View.GONE);
			tvGoodCommentFilterLine.setVisibility(View.GONE);
			tvMiddleCommentFilterLine.setVisibility(View.GONE);
			tvBadCommentFilterLine.setVisibility(View.VISIBLE);
			
			commentType=3;			
			
			pageIndex=1;
			totalCount=0;
			noMoreData=false;
			
			commentListView.getRefreshableView().smoothScrollToPosition(0);
			commentListView.doPullRefreshing(true, 500);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the view lookups. The shop id must be read before the
		// first request uses it, and initViews must run before initList.
		setContentView(R.layout.a_activity_serviceshop_commentlist);
		loadShopId();
		initViews();
		initList();
		requestComments();
		
	}
}
