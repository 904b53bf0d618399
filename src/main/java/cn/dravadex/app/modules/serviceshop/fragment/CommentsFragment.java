/*
 * Shows a service shop's comments as a lazily loaded fragment: a summary header with scores and
 * per-category counts, a row of four filter tabs, then a paged list of comments. loadData starts
 * the first request. Each request goes through loadComments, which signs the URL and hands it to
 * the presenter; the presenter answers through loadDataSuccess or loadDataFailed. Paging state
 * (pageIndex, noMoreData, totalCount) is shared by the scroll listener, the tab click handler and
 * those callbacks. An idle scroll at the bottom moves to the next page, a tab click resets to page
 * 1, and a successful response overwrites the page number with the one the server returns.
 * onCreateView has to run before any load, because it builds the views, adapter and presenter that
 * loading uses.
 */
package cn.dravadex.app.modules.serviceshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.app.LazyFragment;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.FloatListView;
import cn.dravadex.app.control.LinearLayoutForRatingBar;
import cn.dravadex.app.modules.serviceshop.adapter.CommentListAdapter;
import cn.dravadex.app.modules.serviceshop.activity.ServiceShopActivity;
import cn.dravadex.app.modules.serviceshop.model.ServiceShopCommentEntity;
import cn.dravadex.app.modules.serviceshop.model.ServiceShopCommentItemEntity;
import cn.dravadex.app.modules.serviceshop.model.contarct.CommentsContract;
import cn.dravadex.app.modules.serviceshop.model.contarct.presenter.CommentsPresenter;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class CommentsFragment extends LazyFragment implements View.OnClickListener, CommentsContract.View, MApiRequestHandler {
    /**
     * Read from the "ServiceShopId" int argument in onCreateView and sent back unchanged with
     * every request.
     */
    private int shopId = 0;//门店ID
    /**
     * Sent as the CommentType parameter; only the four tab cases in onClick change it.
     */
    private int commentType = 0;//评价类别(默认0-全部,1-好评,2-中评,3-差评)
    /**
     * One-based page number. It is raised by the scroll listener, reset to 1 by tab clicks,
     * replaced by PageInfo.PageIndex on success, and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Not sent with the request; only the end-of-list test in loadDataSuccess uses it, assuming
     * each page holds this many items.
     */
    private int pageSize = 10;
    /**
     * Starts true so that an idle scroll before the first response requests nothing. It is also
     * set true just before each page request, so further idle events cannot send a second request
     * while one is pending.
     */
    private boolean noMoreData = true;
    /**
     * Comes from PageInfo.TotalCount and is compared against pageIndex * pageSize to decide
     * whether more pages exist.
     */
    private int totalCount;

    /**
     * Holds three header rows (summary, filter tabs, empty hint) and one footer row above and
     * below the comment rows.
     */
    private FloatListView listView;
    private View headerView;
    private TextView shopScoreText;//门店总评分
    private TextView goodPercentText;//好评率
    private LinearLayoutForRatingBar serviceScoreBar;//服务评分
    private TextView serviceScoreText;
    private LinearLayoutForRatingBar techScoreBar;//技术评分
    private TextView techScoreText;
    private LinearLayoutForRatingBar envirScoreBar;//环境评分
    private TextView envirScoreText;
    private View filterView;
    private TextView totalCommentTab;//评价总数
    private TextView goodCommentTab;//好评数
    private TextView middleCommentTab;//中评数
    private TextView badCommentTab;//差评数
    private View noItemView;
    private TextView noItemText;
    private View footerView;
    private LinearLayout footerContent;


    /**
     * Wraps the comments list itself, so the list is changed in place and only the notify calls
     * are needed to refresh rows.
     */
    private CommentListAdapter adapter;
    private ArrayList<ServiceShopCommentItemEntity> comments;
    /**
     * Replaced on every successful response; refreshHeader reads all header values from it.
     */
    private ServiceShopCommentEntity commentEntity;
    private A_LoadingView loadingView;
    private ServiceShopActivity shopActivity;
    private CommentsPresenter presenter;

    /**
     * The four request callbacks forward to handle methods whose bodies are empty; results
     * actually arrive through the presenter callbacks further down.
     */
    @Override
    public void onRequestStart(MApiRequest request) {
        this.handleRequestStart(request);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        this.handleRequestFinish(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int currentSize, int totalSize) {
        this.handleRequestProgress(request, currentSize, totalSize);
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        this.handleRequestFailed(request, response);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.a_activity_serviceshop_commentlist, container, false);
        // The presenter receives this fragment as its view and reports results through
        // loadDataSuccess and loadDataFailed.
        presenter = new CommentsPresenter(this);
        shopId = getIntParam("ServiceShopId");
        // bindViews must come first, because initList adds the header and footer views that
        // bindViews inflates.
        bindViews(v);
        initList();
        return v;
    }

    @Override
    public void onFragmentVisible() {
        // The cast requires the host to be a ServiceShopActivity; any other host throws
        // ClassCastException here.
        shopActivity = ((ServiceShopActivity)getActivity());
        shopActivity.setTabVisible(true);
        shopActivity.setTabOffset(44);
    }

    private void bindViews(View view) {
        loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);
        listView = (FloatListView) view.findViewById(R.id.floatListView);
        // Inflated without a parent because these views are added to the list as header or footer
        // rows rather than into the layout tree.
        headerView = View.inflate(getContext(), R.layout.a_activity_serviceshop_commentlist_top, null);
        shopScoreText = (TextView) headerView.findViewById(R.id.tv_ShopScore);
        goodPercentText = (TextView) headerView.findViewById(R.id.tv_GoodCommnentPercent);
        serviceScoreBar = (LinearLayoutForRatingBar) headerView.findViewById(R.id.rbStar_ServiceScore);
        serviceScoreText = (TextView) headerView.findViewById(R.id.tv_ServiceScore);
        techScoreBar = (LinearLayoutForRatingBar) headerView.findViewById(R.id.rbStar_TechScore);
        techScoreText = (TextView) headerView.findViewById(R.id.tv_TechScore);
        envirScoreBar = (LinearLayoutForRatingBar) headerView.findViewById(R.id.rbStar_EnvirScore);
        envirScoreText = (TextView) headerView.findViewById(R.id.tv_EnvirScore);
        serviceScoreBar.setShowIcon(R.drawable.icon_xingxing, R.drawable.icon_huixingxing);
        techScoreBar.setShowIcon(R.drawable.icon_xingxing, R.drawable.icon_huixingxing);
        envirScoreBar.setShowIcon(R.drawable.icon_xingxing, R.drawable.icon_huixingxing);
        filterView = View.inflate(getContext(), R.layout.control_common_serviceshop, null);
        totalCommentTab = (TextView) filterView.findViewById(R.id.tv_totalComment);
        goodCommentTab = (TextView) filterView.findViewById(R.id.tv_goodComment);
        middleCommentTab = (TextView) filterView.findViewById(R.id.tv_middleComment);
        badCommentTab = (TextView) filterView.findViewById(R.id.tv_badComment);
        totalCommentTab.setOnClickListener(this);
        goodCommentTab.setOnClickListener(this);
        middleCommentTab.setOnClickListener(this);
        badCommentTab.setOnClickListener(this);
        // The starting tab styling marks the first tab as selected, matching the commentType
        // default of 0 and the styling of the first case in onClick.
        totalCommentTab.setTextColor(getResources().getColor(
                R.color.content_white));
        totalCommentTab
                .setBackgroundResource(R.drawable.bg_littleround_orange);
        goodCommentTab.setTextColor(getResources().getColor(
                R.color.content_checked));
        goodCommentTab
                .setBackgroundResource(R.drawable.bg_littleround_orange_white);
        middleCommentTab.setTextColor(getResources().getColor(
                R.color.content_checked));
        middleCommentTab
                .setBackgroundResource(R.drawable.bg_littleround_orange_white);
        badCommentTab.setTextColor(getResources().getColor(
                R.color.content_gray));
        badCommentTab
                .setBackgroundResource(R.drawable.bg_littleround_gray_lightgray);
        // Kept as a list header so the empty hint appears under the summary and tabs, which stay
        // visible when a filter has no comments.
        noItemView = View.inflate(getContext(), R.layout.a_activity_serviceshop_commentlist_noitem, null);
        noItemText = (TextView) noItemView.findViewById(R.id.tv_noitem);
        // The footer's content is shown only while a further page is being requested from the
        // scroll listener.
        footerView = View.inflate(getContext(), R.layout.pull_to_load_footer, null);
        footerContent = (LinearLayout) footerView.findViewById(R.id.pull_to_load_footer_content);
    }

    private void initList() {
        ((BaseActivity)getActivity()).setRightCommonContentVisibility(View.GONE);

        // Empty placeholder until the first response replaces it.
        commentEntity = new ServiceShopCommentEntity();
        comments = new ArrayList<>();
        listView.setVerticalScrollBarEnabled(true);
        adapter = new CommentListAdapter(getActivity(), comments);
        // Adding headers and footers before setAdapter keeps this working on older platform
        // versions that reject headers added after an adapter is set.
        listView.addHeaderView(headerView);
        listView.addHeaderView(filterView);
        listView.addHeaderView(noItemView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int status) {
                // Only the idle state triggers paging, so a fling that ends at the bottom requests
                // at most one page when it stops.
                switch (status) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (noMoreData) {
                            footerContent.setVisibility(View.GONE);
                        } else {
                            // getCount includes the three headers and the footer, so this holds
                            // only when the footer row is on screen. Example: 3 headers + 10
                            // comments + 1 footer = 14 rows, so position 13 must be visible to
                            // request page 2.
                            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                                footerContent.setVisibility(View.VISIBLE);
                                // noMoreData is set true before the request so repeated idle
                                // events send nothing more. loadDataSuccess recomputes it, and
                                // loadDataFailed restores it and undoes this increment.
                                pageIndex++;
                                noMoreData = true;
                                loadComments();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        // LinkedHashMap keeps insertion order, so the JSON built from it for signing lists the
        // keys in a fixed order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("ServiceShopId", "" + shopId);
        params.put("CommentType", "" + commentType);
        params.put("PageIndex", "" + pageIndex);
        // The loading view is visible only on the first load or after a tab click; page loads from
        // scrolling show the footer instead of the spinner.
        if(loadingView.getVisibility() == View.VISIBLE) {
            loadingView.showLoading();
        }
        // The signature is computed over the JSON form of the same params that the presenter then
        // sends.
        String apiUrl = MApiHelper.buildSignedUrl(getContext(),
                URLConfig.URL_API_HOST_STATION + "/Comment/GetServiceShopCommentList_2_1.ashx", new Gson().toJson(params));
        presenter.loadData(apiUrl, params);
    }

    /**
     * 刷新头部评论信息
     */
    private void refreshHeader() {
        // One decimal place: 5 becomes "5.0" and 4.36 becomes "4.4".
        DecimalFormat df = new DecimalFormat("0.0");
        shopScoreText.setText(df.format(commentEntity.getShopScore()));
        goodPercentText.setText(commentEntity.getGoodCommnentPercent());
        // The int cast truncates, so a score of 4.8 fills 4 rating icons while the text beside it
        // shows "4.8".
        envirScoreBar.setRating((int) commentEntity.getEnvirScore());
        envirScoreText.setText(df.format(commentEntity.getEnvirScore()));
        serviceScoreBar.setRating((int) commentEntity.getServiceScore());
        serviceScoreText.setText(df.format(commentEntity.getServiceScore()));
        techScoreBar.setRating((int) commentEntity.getTechScore());
        techScoreText.setText(df.format(commentEntity.getTechScore()));
        // Each tab label is a fixed prefix followed by the bracketed count from formatCount.
        totalCommentTab.setText("\u5168\u90e8" + formatCount(commentEntity.getCommentCount()));
        goodCommentTab.setText("\u597d\u8bc4" + formatCount(commentEntity.getGoodCommentCount()));
        middleCommentTab.setText("\u4e2d\u8bc4" + formatCount(commentEntity.getMiddleCommentCount()));
        badCommentTab.setText("\u5dee\u8bc4" + formatCount(commentEntity.getBadCommentCount()));
    }

    /**
     * Caps the shown count: 1000 gives "(999+)", 999 gives "(999)" and 0 gives "(0)".
     */
    private String formatCount(int count) {
        if (count > 999) {
            return "(999+)";
        } else {
            return "(" + count + ")";
        }
    }

    /**
     * 没有数据显示提示信息
     */
    private void showNoData(String message, View.OnClickListener exceptionTryClick) {
        // Hides the list so only the loading view's no-data state is shown.
        listView.setVisibility(View.INVISIBLE);

        // When no listener is given, the retry listener reloads with the current commentType and
        // pageIndex.
        if (exceptionTryClick == null) {
            exceptionTryClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trace enter and exit calls bracket the handler body, here and in
                    // onClick.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    loadComments();
                    NBSEventTraceEngine.onClickEventExit();
                }
            };
        }
        loadingView.showNoData(message, exceptionTryClick);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_totalComment:
                totalCommentTab.setTextColor(getResources()
                        .getColor(R.color.content_white));
                totalCommentTab
                        .setBackgroundResource((R.drawable.bg_littleround_orange));
                goodCommentTab.setTextColor(getResources().getColor(
                        R.color.content_checked));
                goodCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_orange_white);
                middleCommentTab.setTextColor(getResources().getColor(
                        R.color.content_checked));
                middleCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_orange_white);
                badCommentTab.setTextColor(getResources().getColor(
                        R.color.content_gray));
                badCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_gray_lightgray);

                // Each tab case resets paging to page 1 of the new type. It also hides the list
                // and shows the loading view, so loadComments shows the spinner and a failure goes
                // to the full no-data view instead of a toast. Clicking the tab that is already
                // selected still reloads from page 1.
                commentType = 0;
                totalCount = 0;
                noMoreData = false;
                listView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadComments();
                break;
            case R.id.tv_goodComment:
                totalCommentTab.setTextColor(getResources().getColor(
                        R.color.content_checked));
                totalCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_orange_white);
                goodCommentTab.setTextColor(getResources().getColor(
                        R.color.content_white));
                goodCommentTab
                        .setBackgroundResource((R.drawable.bg_littleround_orange));
                middleCommentTab.setTextColor(getResources().getColor(
                        R.color.content_checked));
                middleCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_orange_white);
                badCommentTab.setTextColor(getResources().getColor(
                        R.color.content_gray));
                badCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_gray_lightgray);

                // Same reset as the first case, with type 1.
                commentType = 1;
                totalCount = 0;
                noMoreData = false;
                listView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadComments();
                break;
            case R.id.tv_middleComment:
                totalCommentTab.setTextColor(getResources().getColor(
                        R.color.content_checked));
                totalCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_orange_white);
                goodCommentTab.setTextColor(getResources().getColor(
                        R.color.content_checked));
                goodCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_orange_white);
                middleCommentTab.setTextColor(getResources().getColor(
                        R.color.content_white));
                middleCommentTab
                        .setBackgroundResource((R.drawable.bg_littleround_orange));
                badCommentTab.setTextColor(getResources().getColor(
                        R.color.content_gray));
                badCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_gray_lightgray);

                // Same reset as the first case, with type 2.
                commentType = 2;
                totalCount = 0;
                noMoreData = false;
                listView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadComments();
                break;
            case R.id.tv_badComment:
                totalCommentTab.setTextColor(getResources().getColor(
                        R.color.content_checked));
                totalCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_orange_white);
                goodCommentTab.setTextColor(getResources().getColor(
                        R.color.content_checked));
                goodCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_orange_white);
                middleCommentTab.setTextColor(getResources().getColor(
                        R.color.content_checked));
                middleCommentTab
                        .setBackgroundResource(R.drawable.bg_littleround_orange_white);
                badCommentTab.setTextColor(getResources().getColor(
                        R.color.content_white));
                badCommentTab
                        .setBackgroundResource((R.drawable.bg_littleround_orange));

                // Same reset as the first case, with type 3.
                commentType = 3;
                totalCount = 0;
                noMoreData = false;
                listView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadComments();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    //以下为MApi请求实现方法
    public void handleRequestStart(MApiRequest request) {

    }

    public void handleRequestFinish(MApiRequest request, MApiResponse response) {

    }

    public void handleRequestProgress(MApiRequest request, int currentSize,
                                      int totalSize) {

    }

    public void handleRequestFailed(MApiRequest request,
                                    MApiResponse response) {

    }

    @Override
    public void loadData() {
        // Runs the visibility setup on the host, then requests the first page using the default
        // pageIndex of 1.
        onFragmentVisible();
        loadComments();
    }

    @Override
    public void loadDataSuccess(String content) {
        try {
            // If the response has no "body", the next line throws a NullPointerException. The
            // catch below reports it as a failed load.
            JSONObject body = NBSJSONObjectInstrumentation.init(content).optJSONObject("body");
            // PageInfo is optional; when it is absent, totalCount and pageIndex keep their
            // previous values.
            JSONObject dataJson = body.optJSONObject("PageInfo");
            if (dataJson != null) {
                totalCount = dataJson.optInt("TotalCount");
                // The client's page counter follows whatever page number the server reports, not
                // the value that was requested.
                pageIndex = dataJson.optInt("PageIndex");
            }
            commentEntity = ServiceShopCommentEntity.parse(body);

            // Page 1 replaces the list, for example after a tab switch; later pages are appended
            // to it.
            if (pageIndex == 1)
                comments.clear();
            // A null comment list would throw here and end in the catch below, like any other
            // parse error.
            comments.addAll(commentEntity.getCommentList());
            if (comments.size() > 0) {
                // Only the hint text is hidden; the noItemView header row itself stays in the
                // list.
                noItemText.setVisibility(View.GONE);
            } else {
                noItemText.setVisibility(View.VISIBLE);
            }
            if (pageIndex == 1) {
                // Page 1 may hold entirely different rows, so the list is invalidated rather than
                // just notified of a change.
                adapter.notifyDataSetInvalidated();
            } else {
                adapter.notifyDataSetChanged();
            }
            // Example with pageSize 10 and totalCount 25: page 2 gives 20 < 25, so more pages
            // remain; page 3 gives 30 >= 25, so paging stops. A totalCount of 0 stops it
            // immediately.
            if ((pageIndex * pageSize) >= totalCount) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            // The loading view is hidden before the list is shown, which also makes later failures
            // take the toast branch of loadDataFailed.
            loadingView.setVisibility(View.GONE);
            refreshHeader();
            listView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during parsing or display is reported as the generic resource message.
            loadDataFailed(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void loadDataFailed(String errorMsg) {
        // A visible loading view means a first load or a tab switch failed, so the full no-data
        // view with its retry listener is shown. Otherwise a later page failed: paging is
        // re-enabled, the page increment from the scroll listener is undone, and only a toast is
        // shown.
        if(loadingView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.INVISIBLE);
            showNoData(errorMsg, null);
        } else {
            noMoreData = false;
            pageIndex--;
            showToast(errorMsg);
        }
    }
}
