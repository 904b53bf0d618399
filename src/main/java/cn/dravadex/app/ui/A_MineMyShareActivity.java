/*
 * Shows the user's shares in a pull-to-refresh list that loads one page per request. onCreate sets
 * up the list with scroll-to-end loading on, attaches refresh and item-click listeners, and calls
 * loadShares for the first page. loadShares reads pageIndex, so that field must hold the wanted
 * page before each call. showLoadError hides the content and shows the message with a
 * ShareRetryListener.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ShareAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineMyShareActivity extends BaseActivity {
	private ImageView backButton;
	A_LoadingView loadingView;
	LinearLayout contentLayout;
	private ApiClient requestHelper;
	int totalPages;
	PullToRefreshListView pullList;
	private ListView listView;
	ShareAdapter shareAdapter;
	List shares = new ArrayList();
	/**
	 * startPage, defaultType and emptyType are final constants that this class never reads.
	 */
	final int startPage = 1;
	final int defaultType = 1;
	final int emptyType = 0;
	TextView noShareView;
	/**
	 * Starts at 1 and is the only paging value placed in the request.
	 */
	int pageIndex = 1;
	int pageSize = 41;
	protected boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after the base setup, nothing is built and no
		// request is sent.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.a_activity_mine_myshare);
		pullList = (PullToRefreshListView) findViewById(R.id.lvPullShare);
		requestHelper = new ApiClient(this);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		contentLayout = (LinearLayout) findViewById(R.id.llContent);
		backButton = (ImageView) findViewById(R.id.ivBack);
		noShareView = (TextView) findViewById(R.id.tvNoShare);
		// Loading more comes from scrolling to the end of the list, not from a pull-up gesture.
		pullList.setPullLoadEnabled(false);
		pullList.setScrollLoadEnabled(true);
		pullList.setOnRefreshListener(new ShareRefreshListener(this));
		listView = (ListView) pullList.getRefreshableView();
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		shareAdapter = new ShareAdapter(this, shares);
		listView.setAdapter(shareAdapter);
		listView.setOnItemClickListener(new ShareItemClickListener(this));
		loadShares();
	}

	final void loadShares() {
		HashMap params = new HashMap();
		// The account type is fixed at "0"; pageSize is not part of the request.
		params.put("accountType", "0");
		params.put("pageIndex", new StringBuilder(String.valueOf(pageIndex))
				.toString());
		requestHelper.request(ApiUrls.SHARE_LIST,
				params, new ShareCallback3(this));
	}

	public final void showLoadError(String message) {
		// GONE hides the whole content block, so the loading view's error takes its place.
		this.contentLayout.setVisibility(View.GONE);
		ShareRetryListener retryListener = new ShareRetryListener(this);
		loadingView.showError(message, retryListener);
	}
}
