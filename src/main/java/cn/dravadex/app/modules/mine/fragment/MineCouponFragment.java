/*
 * Shows the user's coupons for one status type in a paged list with pull-down reload and scroll
 * loading. Requests go through an InvoiceRequester: loadPage signs a URL from the ordered
 * parameters and submits it, and the reply comes back through onSuccess or onFailure. onSuccess
 * parses the body into a MineCouponEntity and takes the page size from the response. It then
 * replaces or appends couponList for the adapter and decides isLastPage from the coupon count. The
 * list listener advances pageIndex before a request, and onFailure may step it back.
 */
package cn.dravadex.app.modules.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.LazyFragment;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.mine.adapter.CouponAdapter;
import cn.dravadex.app.modules.mine.callback.InvoiceCallbacks;
import cn.dravadex.app.modules.mine.callback.impl.InvoiceRequester;
import cn.dravadex.app.modules.mine.model.MineCouponEntity;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 */

public class MineCouponFragment extends LazyFragment implements InvoiceCallbacks.InvoiceResultCallback,
        MApiRequestHandler {

    private PullToRefreshListView refreshListView;//刷新视图
    private ListView listView;// 优惠券列表
    private A_LoadingView loadingView;//加载
    protected boolean isLastPage = false;//是否已是最后一页


    /**
     * Read from page.pSize in each reply and 0 before the first one. If a reply lacks it, the old
     * value stays in use for the last-page test.
     */
    private int pageSize;//每页条数
    private int pageIndex = 1;//默认第一页
    /**
     * Total taken from the entity and compared with pageIndex * pageSize to end paging.
     */
    private int couponCount;//优惠券总数
    /**
     * Shared with the adapter, so it is cleared and appended to but never reassigned.
     */
    private List<MineCouponEntity.MineCouponDetailEntity> couponList = new ArrayList<>();
    private CouponAdapter adapter;// 优惠券适配器

    private MineCouponEntity entity;// 优惠券响应实体
    /**
     * Created in onCreateView, as loadingView is. loadPage uses both, so it must not run before
     * onCreateView.
     */
    private InvoiceRequester presenter;

    /**
     * Defaults to 1 and is replaced by the statustype argument when arguments exist. It is sent
     * with every request.
     */
    private int statusType=1;

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        handleError(request, response);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        handleResponse(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int bytes, int total) {
        handleProgress(request, bytes, total);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        handleStart(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_pager_fragment, container, false);
        if(getArguments()!=null)
        {
            statusType = getArguments().getInt("statustype",1);
        }
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullToRefreshListView);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to page 1, so onSuccess clears couponList before adding the new rows.
                pageIndex = 1;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println(isLastPage);
                // pageIndex moves forward before the request so onSuccess appends. onFailure steps
                // it back only when rows are showing.
                if (!isLastPage) {
                    pageIndex++;
                    loadPage();
                }
            }
        });

        listView = refreshListView.getRefreshableView();
        // Rows are separated by an 8dp gap drawn in the content background colour.
        listView.setDivider(this.getResources().getDrawable(R.color.content_bg));
        listView.setDividerHeight(DensityUtil.dip2px(this.getActivity(), 8));

        adapter = new CouponAdapter(getActivity(), R.layout.a_activity_mine_mycouponlist_item, couponList);
        listView.setAdapter(adapter);

        loadingView = (A_LoadingView) rootView.findViewById(R.id.wgt_loading);

        presenter = new InvoiceRequester(this);
        return rootView;
    }

    /**
     * 加载优惠券内容
     */
    private void loadPage() {
        // LinkedHashMap keeps insertion order, so the JSON that Gson builds for buildSignedUrl
        // always lists userid, statustype and pageindex in that order.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userid", AppSession.getInstance().getLoginInfo().getUserID());
        params.put("statustype", "" + statusType);
        params.put("pageindex", "" + pageIndex);
        // The full-screen spinner appears only when loadingView is already up; loads with rows on
        // screen leave it alone.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.showLoading();
        }
        String url = MApiHelper.buildSignedUrl(getContext(), "/usercenter/coupon/getlist_1_1.ashx", new Gson().toJson(params));
        // The signed URL and the same map go to the presenter, whose result returns through
        // onSuccess or onFailure.
        presenter.submit(url, params);
    }

    /**
     * Hides the list and shows the message. A null listener is replaced by one that retries
     * loadPage at the current pageIndex.
     */
    public void showNoData(String message, View.OnClickListener l) {
        refreshListView.setVisibility(View.INVISIBLE);
        if (l == null) {
            l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    loadPage();
                    NBSEventTraceEngine.onClickEventExit();
                }
            };
        }
        loadingView.showNoData(message, l);
    }

    public void handleError(MApiRequest request, MApiResponse response) {
    }

    public void handleResponse(MApiRequest request, MApiResponse response) {
    }

    public void handleProgress(MApiRequest request, int bytes, int total) {
    }

    public void handleStart(MApiRequest request) {
    }

    @Override
    public void loadData() {
        loadPage();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jObject = NBSJSONObjectInstrumentation.init(response);//转换成Json
            UtilPullToRefresh.refreshComplete(refreshListView);//结束刷新
            try {
                // A JSONException here is only printed. If body is missing, entity stays null,
                // throws below and ends in the toast. If page is missing, pageSize keeps its old value.
                entity = null;
                entity = MineCouponEntity.parseEntity(jObject.getString("body"));//从json数据中取到优惠券相关数据
                pageSize = jObject.getJSONObject("page").getInt("pSize");//获取每页的条数
            } catch (JSONException e) {
                e.printStackTrace();
            }
            couponCount = entity.getCouponCount();//优惠券总数
            List<MineCouponEntity.MineCouponDetailEntity> tampList = entity.getList();

            // A null or empty list takes the empty-state branch on any page, hiding rows already
            // loaded.
            if (tampList != null && tampList.size() > 0) {
                // Page 1 clears first, so a reload replaces the rows; later pages append.
                if (pageIndex == 1) {
                    couponList.clear();
                }
                couponList.addAll(tampList);
                adapter.notifyDataSetChanged();
                // 是否为最后一页
                if ((pageIndex) * pageSize >= couponCount) {
                    // Example with pSize 10 and 23 coupons: page 2 gives 20 < 23, so more remain;
                    // page 3 gives 30 >= 23, and paging stops.
                    isLastPage = true;
                    refreshListView.setHasMoreData(false);
                } else {
                    isLastPage = false;
                    refreshListView.setHasMoreData(true);
                }
                loadingView.setVisibility(View.GONE);
                refreshListView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                refreshListView.setVisibility(View.INVISIBLE);
                showNoData("暂无相关优惠券......", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void onFailure(String message) {
        UtilPullToRefresh.refreshComplete(refreshListView);
        // With loadingView up, the error becomes a tap-to-retry message and pageIndex stays. With
        // rows showing, pageIndex steps back, e.g. from 3 to 2, so the next scroll asks for page 3
        // again, and the error appears as a toast.
        if (loadingView.getVisibility() == View.VISIBLE) {
            showNoData(message, null);
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            showToast(message);
        }

    }
}
