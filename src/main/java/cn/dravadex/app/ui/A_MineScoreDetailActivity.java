/*
 * Lists point records for the current user, either points gained or points spent, one page per
 * server request. The direction comes from the "ReceiveOrExpand" extra and is stored in type. type
 * picks the title, is passed to the adapter, and is sent as the "ReceiveOrExpend" parameter
 * together with sourceType and pageIndex. ScoreDetailCallback handles each reply, and
 * showLoadError replaces the list with an error view that offers a retry.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ScoreDetailAdapter;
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
 * 积分详细
 */
public class A_MineScoreDetailActivity extends BaseActivity {
	private ImageView backButton;
	A_LoadingView loadingView;
	ScoreDetailAdapter scoreAdapter;
	private AppApplication app;
    private ApiClient httpClient;
    PullToRefreshListView pullListView;
    private ListView listView;
    /**
     * Starts at 1 and is sent as the "page" parameter.
     */
    int pageIndex = 1;
    private TextView titleView;
	List scores = new ArrayList();
	protected List items;
	protected boolean isLoading = false;
	int totalCount,pageCount;
	private int type;  //值为0代表获取积分，值为1代表使用积分
	/**
	 * Comes from the "sourceTypeId" extra and defaults to 1 when that extra is missing.
	 */
	private int sourceType;
	
	/**
	 * Reads type, sourceType and pageIndex when it is called, so they must be set before each
	 * request.
	 */
	final void requestScoreDetails() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", app.getUserId());
        params.put("ReceiveOrExpend", type + "");
        params.put("sourceTypeId", sourceType + "");
        params.put("page", pageIndex + "");
		
		httpClient.request(ApiUrls.SCORE_DETAIL, params, new ScoreDetailCallback(this));
	}

	static void showLoadError(A_MineScoreDetailActivity activity, String message) {
		// Hides the list itself rather than a wrapping layout, leaving the error view in its
		// place.
		activity.pullListView.setVisibility(View.GONE);
		activity.loadingView.showError(message, new ScoreRetryListener(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		setContentView(R.layout.a_activity_mine_score_detail);
		pullListView = (PullToRefreshListView) this.findViewById(R.id.lvPullScore);
        httpClient = new ApiClient(this);
		loadingView = (A_LoadingView) this.findViewById(R.id.wgt_loading);
		backButton = (ImageView) this.findViewById(R.id.ivBack);
		app = (AppApplication) getApplication();
		titleView = (TextView)this.findViewById(R.id.tvTitle);
		
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setOnRefreshListener(new ScoreRefreshListener(this));
		listView = (ListView) pullListView.getRefreshableView();
		type = getIntent().getIntExtra("ReceiveOrExpand", 0);
		sourceType = getIntent().getIntExtra("sourceTypeId", 1);
		
		// Any non-zero type gets the points-spent title.
		if(type == 0) titleView.setText("获取积分详细");
		else titleView.setText("消耗积分详细");
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		// The adapter shares the scores list and also receives type.
		scoreAdapter = new ScoreDetailAdapter(this, scores, type);
        listView.setAdapter(scoreAdapter);
		
		// Runs after the adapter is attached, so the first reply has somewhere to put its rows.
		requestScoreDetails();
	}
}
