/*
 * Lists the records of the account sent as accountType 2, a page at a time, in the two kinds the
 * segmented group switches between. initViews must run before initData, because it creates the
 * ApiClient that loadRecords posts with and the list that shows the records. Each request hands
 * the fragment to BackCashRecordsCallback. A failed load goes through showLoadError, which hides
 * the list and puts a retry on the loading view.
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

public class MineBackCashFragemnt extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	private ApiClient requestHelper;
	A_LoadingView loadingView;
	PullToRefreshListView refreshListView;
	private ListView listView;
	TextView accountBalanceText;
	private SegmentedRadioGroup segmentGroup;
	CashAccountInfo cashAccountInfo = new CashAccountInfo();
	List records = new ArrayList();
	BalanceRecordAdapter adapter;
	private int recordType = 1; //1表示收入记录（充值），2表示支出记录（消费）
	int pageIndex = 1;
	int pageSize;
	int totalCount;
    protected boolean hasLoaded=false;

	/**
	 * Hides the list with INVISIBLE, so it keeps its place in the layout. The loading view then
	 * gets the error text and a retry listener bound to this fragment.
	 */
	static void showLoadError(MineBackCashFragemnt fragment, String message) {
		fragment.refreshListView.setVisibility(View.INVISIBLE);
		BackCashRetryListener retryListener = new BackCashRetryListener(fragment);
		fragment.loadingView.showError(message, retryListener);
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.a_activity_mine_mybalance;
	}

	@Override
	public final void initViews(View view) {
		refreshListView=(PullToRefreshListView) view.findViewById(R.id.lvPullBackCash);

		requestHelper = new ApiClient(activity);

		loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);

		accountBalanceText = (TextView)view.findViewById(R.id.tvAccountBalance);

		segmentGroup = (SegmentedRadioGroup) view.findViewById(R.id.segment_text);

		// Pull-up loading is switched off and scroll loading on, so more pages are asked for from
		// the bottom of the list, not by a pull gesture.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView
				.setOnRefreshListener(new BackCashRefreshListener(this));
		listView=(ListView) refreshListView.getRefreshableView();
		adapter=new BalanceRecordAdapter(activity, records);
		listView.setAdapter(adapter);
		segmentGroup.setOnCheckedChangeListener(this);
	}


	@Override
	public final void initData() {
        loadRecords();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new kind starts again from page 1 with an emptied record list, so its pages are not
		// appended after the old kind's rows.
		refreshListView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		pageIndex=1;
		records.clear();
		switch (checkedId) {
		case R.id.btnInRecord:
			recordType = 1;
			loadRecords();
			break;
		case R.id.btnOffRecord:
			recordType = 2;
			loadRecords();
			break;
		}

	}

    /**
     * Each call sends the fixed accountType, the current kind and the current page number as
     * strings. Callers therefore set recordType and pageIndex before calling.
     */
    final void loadRecords(){
        HashMap params=new HashMap();
        params.put("accountType","2");
        params.put("type",recordType+"");
        params.put("pageIndex",pageIndex+"");
        requestHelper.post(ApiUrls.ACCOUNT_RECORDS,params,new BackCashRecordsCallback(this));
    }
}
