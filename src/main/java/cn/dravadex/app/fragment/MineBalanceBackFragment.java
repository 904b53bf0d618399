/*
 * Shows the records of the account sent as accountType 0, paged, in two kinds chosen on a
 * segmented group. initViews creates the ApiClient, the list and the adapter before initData posts
 * the first request for page 1 of kind 1. Results go to BalanceRecordsCallback with the fragment.
 * Failures go to showLoadError, which removes the list and offers a retry on the loading view.
 */
package cn.dravadex.app.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.BalanceRecordAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.SegmentedRadioGroup;
import cn.dravadex.app.entity.CashAccountInfo;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineBalanceBackFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private ApiClient requestHelper;

	TextView balanceText;
	A_LoadingView loadingView;
	PullToRefreshListView refreshListView;
	private ListView listView;

	private SegmentedRadioGroup segmentGroup;
	CashAccountInfo balanceInfo = new CashAccountInfo();
	List records = new ArrayList();
	BalanceRecordAdapter adapter;
	private int recordType = 1; //1表示收入记录（充值），2表示支出记录（消费）
	int pageIndex = 1;
	int pageSize;
	int totalCount;
    protected boolean hasLoaded=false;

	/**
	 * Uses GONE, so the list also gives up its layout space while the error and its retry listener
	 * are shown.
	 */
	static void showLoadError(MineBalanceBackFragment fragment, String message) {
		fragment.refreshListView.setVisibility(View.GONE);
		BalanceRetryListener retryListener = new BalanceRetryListener(fragment);
		fragment.loadingView.showError(message, retryListener);
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.a_activity_mine_balance_back;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Before the reload, the list is hidden behind the loading view. Paging restarts at 1 and
		// the records are emptied, so the two kinds don't mix.
		refreshListView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		pageIndex=1;
		records.clear();
		switch (checkedId) {
		case R.id.btnDepositRecord:
			recordType = 1;
			loadRecords();
			break;
		case R.id.btnUseRecord:
			recordType = 2;
			loadRecords();
			break;
		}
	}
	
	@Override
	public final void initViews(View view) {
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lvPullBalance);
		loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);

		requestHelper = new ApiClient(activity);

		balanceText = (TextView) view.findViewById(R.id.tvBackBalance);

		segmentGroup = (SegmentedRadioGroup) view
				.findViewById(R.id.segment_text);
		// Only scroll loading is enabled, so further pages are requested from the list's end, not
		// by pulling up.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView
				.setOnRefreshListener(new BalanceRefreshListener(this));
		listView=(ListView) refreshListView.getRefreshableView();
		adapter=new BalanceRecordAdapter(activity, records);
		listView.setAdapter(adapter);
		segmentGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public final void initData() {
        loadRecords();
	}

    /**
     * The request carries accountType 0, the kind from recordType (1 or 2) and pageIndex, all as
     * strings. Switching kinds must reset pageIndex before this runs.
     */
    final void loadRecords(){
        HashMap params=new HashMap();
        params.put("accountType","0");
        params.put("type",recordType+"");
        params.put("pageIndex",pageIndex+"");
        requestHelper.post(ApiUrls.ACCOUNT_RECORDS,params,new BalanceRecordsCallback(this));
    }
}
