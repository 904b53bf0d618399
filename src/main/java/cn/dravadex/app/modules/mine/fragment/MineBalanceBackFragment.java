/*
 * Shows the refund balance and a paged list of its records, under two tabs that send type 1 or 2
 * to the same balance endpoint, here with account type "0". As in the cash-back screen, the latest
 * request is stored, and callbacks for any other request are dropped. A response replaces the list
 * on page 1 or appends to it, and pSize and tCount decide whether scrolling may load more. Any
 * failure, and any response with no items, replaces the screen with a message that retries the
 * current page and tab.
 */
package cn.dravadex.app.modules.mine.fragment;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.app.BaseFragment;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.SegmentedRadioGroup;
import cn.dravadex.app.entity.BalanceInfo;
import cn.dravadex.app.modules.mine.adapter.BalanceAdapter;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返款余额
 */
public class MineBalanceBackFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, MApiRequestHandler {

	private SegmentedRadioGroup segmentGroup;
	private ListView listView;
	private A_LoadingView loadingView;
	private PullToRefreshListView refreshListView;
	private BalanceAdapter adapter;
	private List<BalanceInfo.BalanceItem> records = new ArrayList<BalanceInfo.BalanceItem>();
	private TextView balanceText;
	private BalanceInfo balanceInfo = new BalanceInfo();
	private int totalCount, pageSize;
	/**
	 * Sent as "type"; starts at 2, the same value the btnUseRecord tab sets.
	 */
	private int recordType = 2;
	/***
	 * 分页加载 起始页和是否加载完全部
	 */
	int pageIndex = 1;
	protected boolean allLoaded = false;
	/**
	 * Latest request sent; callbacks for any other request are ignored.
	 */
	private MApiRequest currentRequest;

	@Override
	public void initViews(View view) {
		this.refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lvPullBalance);
		this.loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);
		this.balanceText = (TextView) view.findViewById(R.id.tvBackBalance);
		this.segmentGroup = (SegmentedRadioGroup) view
				.findViewById(R.id.segment_text);

		// Pulling up is off; more pages are loaded by scrolling to the end of the list.
		this.refreshListView.setPullLoadEnabled(false);
		this.refreshListView.setScrollLoadEnabled(true);
		this.refreshListView.setOnRefreshListener(new BalanceBackRefreshListener(this));
		this.listView = (ListView) this.refreshListView.getRefreshableView();
		adapter = new BalanceAdapter(getActivity(), this.records);
		listView.setAdapter(adapter);
		segmentGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.a_activity_mine_balance_back;
	}

	private void showMessage(String message, View.OnClickListener clickListener) {
		// Removes the list from the layout entirely while the message shows.
		refreshListView.setVisibility(View.GONE);
		if (clickListener == null)
			clickListener = new BalanceBackRetryListener(this);
		loadingView.showNoData(message, clickListener);
	}

	final void loadRecords() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Account type "0" is the only difference from the cash-back request.
		params.put("accountType", "0");
		params.put("type", recordType + "");
		params.put("pageIndex", pageIndex + "");
		MApiRequest request = MApiHelper.mapiPostMap(context, URLConfig.URL_API_HOST + "/usercenter/mybalance_1_1.ashx", params);
		currentRequest = request;
		mapiService().exec(request, this);
	}

	@Override
	public void reload() {
		loadRecords();
	}





	@Override





	public void onRequestStart(MApiRequest request) {
		// The spinner shows only while the full-screen loading view is visible.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
	}

	@Override

	public void onRequestProgress(MApiRequest request, int current, int total) {
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		if (request != currentRequest)
			return;
		com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
		// Every failure, even on a later page, hides the list behind the message; pageIndex is not
		// rolled back, so the retry asks for the page that failed.
		showMessage(response.message().content(), null);
	}

	@Override

	public void onRequestFinish(MApiRequest request, MApiResponse response) {

		if (request != currentRequest)
			return;
		JSONObject jsonData = (JSONObject) response.result();
		com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
		try {
			balanceInfo = BalanceInfo.parse(jsonData.getString("body"));
			pageSize = jsonData.getJSONObject("page").optInt("pSize");
			totalCount = jsonData.getJSONObject("page").optInt("tCount");
			balanceText.setText(Html.fromHtml("退款金额:<font color='#FF7519'>￥"
					+ balanceInfo.getBalance() + "</font>"));

			// Tests this response's items, not the accumulated list, so an empty later page also
			// replaces the loaded rows with the no-history message.
			if (balanceInfo.getItems() != null && balanceInfo.getItems().size() > 0) {
				// Clearing happens only once the new items are known to be non-empty.
				if (pageIndex == 1)
					records.clear();
				records.addAll(balanceInfo.getItems());
				boolean isHasMoreData = true;
				// With pSize 20 and tCount 45, page 3 gives 60 >= 45, so allLoaded stops further
				// scroll loads.
				if (pageIndex * pageSize >= totalCount) {
					allLoaded = true;
					isHasMoreData = false;
					showToast("全部加载完毕");
				} else {
					allLoaded = false;
				}
				adapter.notifyDataSetChanged();
				refreshListView.setHasMoreData(isHasMoreData);
				refreshListView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.VISIBLE);
				showMessage("您没有历史记录", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The loading view is raised first so the spinner and any failure message show
		// full-screen.
		refreshListView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		pageIndex = 1;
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

	/** Pull down reloads page 1; scrolling to the end loads the next page until all are loaded. */
	static class BalanceBackRefreshListener implements com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener<ListView> {
		private final MineBalanceBackFragment fragment;

		BalanceBackRefreshListener(MineBalanceBackFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPullDownToRefresh(com.lee.pullrefresh.ui.PullToRefreshBase<ListView> refreshView) {
			// Page 1 makes the response replace the list.
			fragment.pageIndex = 1;
			fragment.loadRecords();
		}

		@Override
		public void onPullUpToRefresh(com.lee.pullrefresh.ui.PullToRefreshBase<ListView> refreshView) {
			// Stops once the last page has been reached.
			if (!fragment.allLoaded) {
				fragment.pageIndex++;
				fragment.loadRecords();
			}
		}
	}

	/** Retries the last request behind the loading view. */
	static class BalanceBackRetryListener implements View.OnClickListener {
		private final MineBalanceBackFragment fragment;

		BalanceBackRetryListener(MineBalanceBackFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Shows the spinner, then repeats the request with the current page and type.
			fragment.loadingView.showLoading();
			fragment.loadRecords();
		}
	}
}
