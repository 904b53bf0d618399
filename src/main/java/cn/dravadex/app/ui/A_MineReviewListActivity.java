/*
 * Lists the current user's reviews in a pull-to-refresh list and requests them page by page from
 * the server. requestReviews sends the user id and the current pageIndex, and ReviewListCallback
 * handles the reply. showLoadError swaps the content for an error view whose retry listener is
 * tied to this activity. The adapter is bound to the reviews list, so the rows come from whatever
 * is put into that list.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ReviewListAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点评列表
 */
public class A_MineReviewListActivity extends BaseActivity {
	private ImageView backButton;
	LinearLayout contentLayout;
	TextView emptyView;
	A_LoadingView loadingView;
	ReviewListAdapter reviewAdapter;
	private AppApplication app;
    private ApiClient httpClient;
    PullToRefreshListView pullListView;
    private ListView listView;
    /**
     * Starts at 1 and is sent unchanged, so the first request asks for page 1.
     */
    int pageIndex = 1;
	List reviews = new ArrayList();
	List items = new ArrayList();
	protected boolean isLoading = false;
	int itemTotal,pageTotal;
	
	
	/**
	 * Reads pageIndex when it is called, so callers set the page before calling.
	 */
	final void requestReviews() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", app.getUserId());
        params.put("pageindex", pageIndex + "");
		
		httpClient.request(ApiUrls.REVIEW_LIST, params, new ReviewListCallback(this));
	}
	
	public final void showLoadError(String message) {
		contentLayout.setVisibility(View.GONE);
		// contentLayout is hidden first so that only the error view and its retry action are
		// visible.
		loadingView.showError(message, new ReviewRetryListener(this));
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		setContentView(R.layout.a_activity_mine_reviewlist);
		pullListView = (PullToRefreshListView) this.findViewById(R.id.lvPullReview);
        httpClient = new ApiClient(this);
		loadingView = (A_LoadingView) this.findViewById(R.id.wgt_loading);
		contentLayout = (LinearLayout) this.findViewById(R.id.llContent);
		backButton = (ImageView) this.findViewById(R.id.ivBack);
		emptyView = (TextView) this.findViewById(R.id.tvNoReviewlist);
		app = (AppApplication) getApplication();
		
		// Pulling up is disabled; more rows are requested by scrolling to the bottom instead.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setOnRefreshListener(new ReviewRefreshListener(this));
		listView = (ListView) pullListView.getRefreshableView();
		reviewAdapter = new ReviewListAdapter(this, reviews);
        listView.setAdapter(reviewAdapter);
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		
		// Runs last, after the adapter is attached, so a reply always finds the list ready.
		requestReviews();
	}
}
