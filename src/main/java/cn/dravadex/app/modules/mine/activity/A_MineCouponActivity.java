/*
 * Shows the user's coupons in a paged pull-to-refresh list, filtered by three tabs. loadCoupons
 * posts the user ID, statusType and pageIndex. Pull-down resets pageIndex to 1, scrolling to the
 * end increments it, and a tab tap sets statusType, resets to page 1 and starts a pull refresh.
 * onRequestFinish parses the body and page size, replaces the list on page 1 or appends later
 * pages, and works out whether more pages remain; a failure rolls pageIndex back. While
 * loadingView is visible, errors and the empty state appear inside it with a retry tap; once the
 * list is showing, errors appear as toasts.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.mine.adapter.CouponAdapter;
import cn.dravadex.app.modules.mine.model.MineCouponEntity;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class A_MineCouponActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {

    private TextView canUseText, usedText, pastText;
    private ImageView backButton;

    private RelativeLayout canUseTab, usedTab, pastTab;
    
    private View canUseIndicator, usedIndicator, pastIndicator;
    
    private PullToRefreshListView refreshListView;
    
    private ListView listView;
    
    private A_LoadingView loadingView;

    /**
     * Shared with CouponAdapter, which reads this same list; it is changed in place and followed
     * by notifyDataSetChanged.
     */
    private List<MineCouponEntity.MineCouponDetailEntity> coupons = new ArrayList<MineCouponEntity.MineCouponDetailEntity>();

    private CouponAdapter couponAdapter;

    /**
     * One-based page number. The scroll listener raises it before the request, and a failed load
     * lowers it again.
     */
    int pageIndex = 1;

    /**
     * 是否已加载到最后一页
     */
    protected boolean hasReachedEnd = false;

    /**
     * pageSize comes from the response's page.pSize and totalCount from the parsed entity; they
     * are used only to decide hasReachedEnd.
     */
    private int pageSize, totalCount;
    private MineCouponEntity couponResult;

    /**
     * 优惠券查询 Type 1.有效 2.使用 3.过期
     */
    private int statusType = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mine_mycouponlist);
        
        initViews();
        // The first load uses the field defaults: filter 1 and page 1.
        loadCoupons();
    }

    private void initViews() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.lvPullCoupon);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        backButton = (ImageView) findViewById(R.id.ivBack);

        canUseTab = (RelativeLayout) findViewById(R.id.rl_canUse);
        usedTab = (RelativeLayout) findViewById(R.id.rl_used);
        pastTab = (RelativeLayout) findViewById(R.id.rl_past);

        canUseIndicator = findViewById(R.id.v_canUse);
        usedIndicator = findViewById(R.id.v_used);
        pastIndicator = findViewById(R.id.v_past);

        canUseText = (TextView) findViewById(R.id.tv_canUse);
        usedText = (TextView) findViewById(R.id.tv_used);
        pastText = (TextView) findViewById(R.id.tv_past);
        
        canUseTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);
        pastTab.setOnClickListener(this);

        // The pull-up gesture is off and scroll-to-end loading is on, so onPullUpToRefresh is
        // reached by scrolling to the bottom of the list.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new RefreshListener2(this));

        listView = refreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.color.content_bgcolor));
        // The 8dp gap between coupon cards is converted to pixels for the current screen density.
        listView.setDividerHeight(DensityUtil.dip2px(this, 8.0F));

        couponAdapter = new CouponAdapter(this, R.layout.a_activity_mine_mycouponlist_item, coupons);
        listView.setAdapter(couponAdapter);

        backButton.setOnClickListener(IntentUtils.getBackListener(this));
    }

    final void loadCoupons() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", AppSession.getInstance().getLoginInfo().getUserID());
        params.put("statustype", statusType);
        // pageindex is sent as a string, while statustype goes in as an Integer.
        params.put("pageindex", pageIndex + "");
        MApiRequest request = MApiHelper.mapiPostMap(this, "/usercenter/coupon/getlist_1_1.ashx", params);
        mapiService().exec(request, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        // The loading animation appears only while the loading view is still up, which means no
        // list has been shown yet; later page loads add no extra indicator here.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.showLoading();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int total) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // The refresh or load indicator is stopped first, on the failure path and on the success
        // path alike.
        UtilPullToRefresh.refreshComplete(refreshListView);
        // This undoes the increment made for a failed next-page load, so the next scroll asks for
        // the same page. For example, a failed page 3 sets pageIndex back to 2, and scrolling then
        // requests 3 again; page 1 never drops below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            showEmptyView(response.message().content(), null);
        } else {
            showToast(response.message().content());
        }
    }

    /**
     * Hides the list without removing its space and puts the message in the loading view; a null
     * listener defaults to one that reloads page 1.
     */
    public void showEmptyView(String message, View.OnClickListener onEmptyClick) {
        refreshListView.setVisibility(View.INVISIBLE);
        if (onEmptyClick == null) {
            onEmptyClick = new EmptyViewRetryListener(this);
        }
        loadingView.showNoData(message, onEmptyClick);
    }
    
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // The result is cast to JSONObject; a string "body" and a "page" object holding "pSize"
        // are expected, and a missing key throws JSONException into the catch below.
        JSONObject json = (JSONObject) response.result();
        UtilPullToRefresh.refreshComplete(refreshListView);
        try {
            // If parsing throws, the load fails as a failed request does.
            couponResult = MineCouponEntity.parseEntity(json.getString("body"));
            pageSize = json.getJSONObject("page").getInt("pSize");
        } catch (JSONException exception) {
            exception.printStackTrace();
            // Same rollback and same choice between the in-view message and a toast as
            // onRequestFailed, so a parse error looks like a failed request.
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (loadingView.getVisibility() == View.VISIBLE) {
                showEmptyView("加载失败，请重试", null);
            } else {
                showToast("加载失败，请重试");
            }
            return;
        }

        totalCount = couponResult.getCouponCount();
        List<MineCouponEntity.MineCouponDetailEntity> list = couponResult.getList();
        // A null or empty list hides the list and shows the empty message, whatever the page
        // number.
        if (list != null && list.size() > 0) {
            // Page 1 replaces the current items, for example after a tab switch or pull-down;
            // later pages are appended.
            if (pageIndex == 1) {
                coupons.clear();
            }
            coupons.addAll(list);
            couponAdapter.notifyDataSetChanged();

            // Example: with pageIndex 2, pageSize 10 and totalCount 15, 20 >= 15 sets hasReachedEnd to
            // true. The view then gets setHasMoreData(false).
            if (pageIndex * pageSize >= totalCount) {
                hasReachedEnd = true;
            } else {
                hasReachedEnd = false;
            }
            refreshListView.setHasMoreData(!hasReachedEnd);

            // The loading view is removed from layout and the list shown, so later errors fall to
            // the toast branch.
            loadingView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
        } else {
            // The loading view is made visible first so that showEmptyView has a visible view to
            // show the message in.
            loadingView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.INVISIBLE);
            showEmptyView("暂无相关优惠券......", null);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is passed to the NBS event trace instrumentation before it is handled.
        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
            case R.id.rl_canUse:
                // Each tab case follows the same order: set the filter, reset to page 1, show only
                // its indicator, highlight only its label, then start a pull-down refresh with a
                // 500 ms delay, whose listener reloads page 1 with the new filter.
                statusType = 1;
                pageIndex = 1;

                canUseIndicator.setVisibility(View.VISIBLE);
                usedIndicator.setVisibility(View.GONE);
                pastIndicator.setVisibility(View.GONE);

                canUseText.setTextColor(getResources().getColor(R.color.content_checked));
                usedText.setTextColor(getResources().getColor(R.color.content_color));
                pastText.setTextColor(getResources().getColor(R.color.content_color));
                refreshListView.doPullRefreshing(true, 500L);
                break;
            case R.id.rl_used:
                statusType = 2;
                pageIndex = 1;

                canUseIndicator.setVisibility(View.GONE);
                usedIndicator.setVisibility(View.VISIBLE);
                pastIndicator.setVisibility(View.GONE);

                canUseText.setTextColor(getResources().getColor(R.color.content_color));
                usedText.setTextColor(getResources().getColor(R.color.content_checked));
                pastText.setTextColor(getResources().getColor(R.color.content_color));
                refreshListView.doPullRefreshing(true, 500L);
                break;
            case R.id.rl_past:
                statusType = 3;
                pageIndex = 1;

                canUseIndicator.setVisibility(View.GONE);
                usedIndicator.setVisibility(View.GONE);
                pastIndicator.setVisibility(View.VISIBLE);

                canUseText.setTextColor(getResources().getColor(R.color.content_color));
                usedText.setTextColor(getResources().getColor(R.color.content_color));
                pastText.setTextColor(getResources().getColor(R.color.content_checked));

                refreshListView.doPullRefreshing(true, 500L);
                break;
        }
    }

    /** Reloads the current filter from page 1. */
    static class EmptyViewRetryListener implements View.OnClickListener {
        private final A_MineCouponActivity activity;

        EmptyViewRetryListener(A_MineCouponActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // A retry always restarts from page 1 with the current filter.
            activity.pageIndex = 1;
            activity.loadCoupons();
        }
    }

    /** Pull down reloads page 1; scrolling to the end loads the next page. */
    static class RefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final A_MineCouponActivity activity;

        RefreshListener2(A_MineCouponActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.pageIndex = 1;
            activity.loadCoupons();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is raised before the request; if the request fails or does not parse,
            // pageIndex is lowered again.
            activity.pageIndex++;
            activity.loadCoupons();
        }
    }
}
