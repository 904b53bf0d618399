/*
 * Shows the cash-back balance and a paged list of its records, under two tabs that send type 1 or
 * 2 to the balance endpoint with account type "2". loadRecords posts the current page and type and
 * stores the request, so each callback ignores responses to anything but the latest request. A
 * finished response replaces the list on page 1 and appends on later pages, updates the balance
 * line, and compares pSize and tCount to decide whether more pages exist. The refresh listener
 * resets or advances pageIndex before loading. A failure rolls that advance back, then shows a
 * full-screen message with retry or a toast, depending on whether the loading view is visible.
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
 * 我的余额--返现
 */
public class MineBackCashFragemnt extends BaseFragment implements RadioGroup.OnCheckedChangeListener, MApiRequestHandler {

    public TextView balanceText;
    private ListView listView;
    private A_LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private BalanceAdapter adapter;
    private BalanceInfo balanceInfo = new BalanceInfo();
    /**
     * Backing list shared with the adapter; it is changed in place, so the adapter only shows
     * changes after notifyDataSetChanged.
     */
    private List<BalanceInfo.BalanceItem> records = new ArrayList<BalanceInfo.BalanceItem>();
    private SegmentedRadioGroup segmentGroup;
    /**
     * Taken from the last response's "page" object with optInt, so a missing field gives 0.
     */
    private int totalCount, pageSize;
    /**
     * Sent as "type"; starts at 2, the same value the btnOffRecord tab sets.
     */
    private int recordType = 2;
    /***
     * 分页加载 起始页和是否加载完全部
     */
    int pageIndex = 1;
    protected boolean allLoaded = false;
    /**
     * Latest request sent; callbacks for any earlier request are dropped, so a slow page from a
     * previous tab or refresh cannot overwrite newer data.
     */
    private MApiRequest currentRequest;

    @Override
    public void initViews(View view) {
        this.refreshListView = (PullToRefreshListView) view.findViewById(R.id.lvPullBackCash);
        this.loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);
        this.balanceText = (TextView) view.findViewById(R.id.tvAccountBalance);
        this.segmentGroup = (SegmentedRadioGroup) view.findViewById(R.id.segment_text);

        // Pulling up is off; more pages are loaded by scrolling to the end of the list instead.
        this.refreshListView.setPullLoadEnabled(false);
        this.refreshListView.setScrollLoadEnabled(true);
        this.refreshListView.setOnRefreshListener(new BackCashRefreshListener(this));
        this.listView = (ListView) this.refreshListView.getRefreshableView();
        adapter = new BalanceAdapter(getActivity(), this.records);
        listView.setAdapter(adapter);
        segmentGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.a_activity_mine_mybalance;
    }

    private void showMessage(String message, View.OnClickListener clickListener) {
        // Hides the list but keeps its space, and falls back to a retry listener that reloads the
        // current page and tab.
        refreshListView.setVisibility(View.INVISIBLE);
        if (clickListener == null) {
            clickListener = new BackCashRetryListener(this);
        }
        loadingView.showNoData(message, clickListener);
    }

    /**
     * Uses whatever pageIndex and recordType hold now, so callers set those first; the request is
     * stored before exec so the callbacks can match it.
     */
    final void loadRecords() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accountType", "2");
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
        // Shows the spinner only while the full-screen loading view is up, as on the first load or
        // a tab switch; page loads rely on the list footer.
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
        // Undoes the increment made before a next-page load so the next scroll asks for the same
        // page again: a failed page 3 leaves pageIndex at 2. Page 1 is never lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // With nothing on screen yet the error takes over the view with a retry; otherwise a toast
        // keeps the loaded list visible.
        if (loadingView.getVisibility() == View.VISIBLE) {
            showMessage(response.message().content(), null);
        } else {
            showToast(response.message().content());
        }

    }

    @Override

    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request != currentRequest)
            return;
        JSONObject jsonData = (JSONObject) response.result();
        com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
        try {
            // A missing "body" or "page" throws JSONException, which is only printed, leaving the
            // list as it was; the refresh indicator has already been stopped.
            balanceInfo = BalanceInfo.parse(jsonData.getString("body"));
            pageSize = jsonData.getJSONObject("page").optInt("pSize");
            totalCount = jsonData.getJSONObject("page").optInt("tCount");
            // Page 1 comes from a pull-down or a tab switch and replaces the list; later pages
            // append.
            if (pageIndex == 1) {
                records.clear();
            }
            records.addAll(balanceInfo.getItems());
            // Shows the balance as HTML with the amount in orange.
            balanceText.setText(Html.fromHtml("返现余额:<font color='#FF7519'>￥" + balanceInfo.getBalance() + "</font>"));

            // Tests the accumulated list, so an empty later page keeps the rows already shown;
            // only an empty first page leads to the no-records message.
            if (records != null && records.size() > 0) {
                adapter.notifyDataSetChanged();
                boolean isHasMoreData = true;

                // With pSize 10 and tCount 25, page 2 gives 20 < 25, so more remain; page 3 gives
                // 30 >= 25, so all are loaded and scroll loading stops. If both fields are 0, 0 >=
                // 0 also counts as all loaded.
                if (pageIndex * pageSize >= totalCount) {
                    allLoaded = true;
                    isHasMoreData = false;
                    showToast("全部加载完毕");
                } else {
                    allLoaded = false;
                }
                refreshListView.setHasMoreData(isHasMoreData);
                refreshListView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                // The loading view is made visible so showMessage has a view to show the message
                // in.
                loadingView.setVisibility(View.VISIBLE);
                showMessage("暂无相关记录", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Bringing the loading view up makes onRequestStart show the spinner and makes a failure
        // show full-screen instead of as a toast.
        refreshListView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        pageIndex = 1;
        // The old tab's rows are cleared at once, with the list hidden until the new response
        // arrives.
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

    /** Pull down reloads page 1; scrolling to the end loads the next page until all are loaded. */
    static class BackCashRefreshListener implements com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener<ListView> {
        private final MineBackCashFragemnt fragment;

        BackCashRefreshListener(MineBackCashFragemnt fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPullDownToRefresh(com.lee.pullrefresh.ui.PullToRefreshBase<ListView> refreshView) {
            // Back to page 1, so the response replaces the list.
            fragment.pageIndex = 1;
            fragment.loadRecords();
        }

        @Override
        public void onPullUpToRefresh(com.lee.pullrefresh.ui.PullToRefreshBase<ListView> refreshView) {
            // Does nothing once the last page is reached; the increment happens before the request
            // and is undone on failure.
            if (!fragment.allLoaded) {
                fragment.pageIndex++;
                fragment.loadRecords();
            }
        }
    }

    /** Retries the last request behind the loading view. */
    static class BackCashRetryListener implements View.OnClickListener {
        private final MineBackCashFragemnt fragment;

        BackCashRetryListener(MineBackCashFragemnt fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Switches the loading view to its spinner, then repeats the request for the current
            // page and tab.
            fragment.loadingView.showLoading();
            fragment.loadRecords();
        }
    }
}
