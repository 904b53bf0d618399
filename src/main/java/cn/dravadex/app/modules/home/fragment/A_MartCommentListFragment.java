/*
 * Shows a paged list of product comments inside a tabbed host activity, optionally limited to
 * comments with photos. loadData, pull-down and scroll-to-bottom all call loadComments, which
 * sends the request through the presenter. The presenter reports back through onSuccess or
 * onFailure. onSuccess parses the body, rewrites both tab titles with the totals, replaces or
 * appends comments, and decides from pageNumber, pageSize and the total whether more pages remain.
 * pageNumber is shared state: onSuccess, onFailure and showError branch on it, so a first-page
 * failure fills the screen while a later-page failure only shows a toast.
 */
package cn.dravadex.app.modules.home.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.adapter.ListItemHolder;
import cn.dravadex.app.base.adapter.SimpleListAdapter;
import cn.dravadex.app.base.app.FragmentTabsPagerActivity;
import cn.dravadex.app.base.app.LazyFragment;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapManager;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LinearLayoutForRatingBar;
import cn.dravadex.app.widgets.RoundImageView;
import cn.dravadex.app.modules.home.callback.SingleRequestThirdContract;
import cn.dravadex.app.modules.home.model.CommentEntity;
import cn.dravadex.app.modules.home.presenter.SingleRequestThirdImpl;
import cn.dravadex.app.modules.common.activity.SeeBigPhotosActiviy;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.Request;
import com.dravadex.supplier.dataservice.Response;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城 - 评论列表
 */
public class A_MartCommentListFragment extends LazyFragment implements SingleRequestThirdContract.ResultListener, MApiRequestHandler {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private A_LoadingView loadingView;
    /**
     * The adapter is built over the comments list, and rows are refreshed by changing that list
     * and then notifying the adapter.
     */
    private SimpleListAdapter<CommentEntity> adapter;
    private List<CommentEntity> comments = new ArrayList<CommentEntity>();

    private SingleRequestThirdImpl presenter;
    /**
     * Pages are numbered from 1. Pull-down resets this to 1 and scroll-load advances it; onSuccess
     * and showError read it to tell a first-page result from a later one.
     */
    private int pageNumber = 1;
    private int pageSize = 16;
    /**
     * Starts true so a scroll-load before the first response does nothing; onSuccess recomputes it
     * after every successful parse.
     */
    private boolean isLastPage = true;
    private int itemId;
    private int statusType;//是否有图标识 -1：默认；1：只查有图
    private int totalCount; //接口返回的总数

    BitmapManager bitmapManager;
    /**
     * Side length in pixels of each comment thumbnail, computed once in initViews.
     */
    int photoSize;

    /**
     * The MApiRequestHandler callbacks are passed to the empty on*
     * methods below; results arrive through onSuccess and onFailure instead.
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        this.onFailed(request, response);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        this.onFinished(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int i, int i1) {
        this.onProgress(request, i, i1);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        this.onStart(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pager_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        presenter = new SingleRequestThirdImpl(this);
        bitmapManager = new BitmapManager(getActivity(), BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.def_bg));
        // Five thumbnails fit across the screen after 52dp of padding. For example, 1080px wide at
        // density 3 gives (1080 - 156) / 5 = 184 with integer division.
        photoSize = (DensityUtil.getDisplayWidth(getActivity())-DensityUtil.dip2px(getActivity(),52))/5;
        itemId = getIntParam("itemId",-1);
        statusType = getIntParam("statustype",-1);
        loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.mPullToRefreshListView);
        //设置是否可以上拉加载
        refreshListView.setPullLoadEnabled(false);
        //设置是否滚动到底部自动加载
        refreshListView.setScrollLoadEnabled(true);
        // Scroll-loading stays off until onSuccess finds that the total exceeds the first page.
        refreshListView.setHasMoreData(false);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page one, so onSuccess replaces the list instead of
                // appending.
                pageNumber = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLastPage) {
                    // The page number is advanced before the request, so onSuccess sees the page
                    // it asked for.
                    pageNumber++;
                    loadComments();
                }
            }
        });

        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        adapter = new SimpleListAdapter<CommentEntity>(getActivity(), R.layout.a_activity_comment_item, comments) {
            @Override
            public void convert(ListItemHolder holder, final CommentEntity entity, int position) {
                final RoundImageView userPhoto = (RoundImageView) holder.findView(R.id.userPhoto);
                TextView userName = (TextView) holder.findView(R.id.tv_name);
                TextView reviewTime = (TextView) holder.findView(R.id.tv_time);
                LinearLayoutForRatingBar ratingBar = (LinearLayoutForRatingBar) holder.findView(R.id.rbStar_CommentScore);
                TextView content = (TextView) holder.findView(R.id.tv_comment);
                final LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_photoContainer);

                ratingBar.setShowIcon(R.drawable.ratingbar_select, R.drawable.ratingbar_unselect);
                ratingBar.setRating(entity.getItemMark());

                bitmapManager.loadBitmap(entity.getUserPhoto(),userPhoto);
                userName.setText(entity.getUserName());
                reviewTime.setText(entity.getReviewdTime());
                content.setText(entity.getContent());
                if(!StringUtils.isEmptyList(entity.getSmallPhotoLis())){
                    ArrayList<String> lis = entity.getSmallPhotoLis();
                    layout.setVisibility(View.VISIBLE);
                    // Row views are recycled, so the previous entity's thumbnails must be removed
                    // before this entity's photos are added.
                    layout.removeAllViews();
                    for (int i = 0; i < lis.size(); i++) {
                        ImageView photo = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.comment_lists_photo,layout,false);
                        bitmapManager.loadBitmap(lis.get(i),photo);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);;
                        // Every photo except the last gets an 8dp right gap; with three photos,
                        // the first two have it.
                        if(i != lis.size()-1){
                            params.setMargins(0,0,DensityUtil.dip2px(getActivity(),8),0);
                        }
                        photo.setLayoutParams(params);
                        // Width and height are forced to photoSize afterwards, so the WRAP_CONTENT
                        // params only carry the margin.
                        photo.getLayoutParams().width = photoSize;
                        photo.getLayoutParams().height = photoSize;
                        layout.addView(photo);
                    }
                }else{
                    layout.removeAllViews();
                    layout.setVisibility(View.GONE);
                }
                // The click is on the whole photo strip, not on single photos, so the viewer
                // always opens at index 0 and receives both the small and large URL lists.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isEmptyList(entity.getSmallPhotoLis()))
                            return;

                        Intent photoIntent = new Intent(context, SeeBigPhotosActiviy.class);
                        photoIntent.putStringArrayListExtra("imgUrls", entity.getSmallPhotoLis());
                        photoIntent.putStringArrayListExtra("bigImgUrls", entity.getBigPhotoLis());
                        photoIntent.putExtra("position", 0);
                        context.startActivity(photoIntent);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    private void showError(String message,View.OnClickListener listener){
        // On page one the list is emptied and the loading view shows the message, with a default
        // retry that reloads page one. On later pages the loaded rows stay, a toast appears, and
        // scroll-loading is switched off.
        if(pageNumber == 1){
            if(listener == null)
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击页面，刷新页面
                        loadComments();
                    }
                };
            //只有在pageIndex=1的时候，出现的数据加载失败，才显示在页面上，其他情况，弹框提示
            comments.clear();
            adapter.notifyDataSetChanged();
            loadingView.showNoData(message,listener);
        }
        else{
            this.showToast(message);
            refreshListView.setHasMoreData(false);
        }
    }

    private void loadComments(){
        // The map is both serialized to JSON for the signed URL and handed to the presenter as
        // parameters. LinkedHashMap keeps the JSON key order equal to insertion order.
        LinkedHashMap<String, String> param = new LinkedHashMap();
        param.put("itemId", itemId + "");
        param.put("userId", AppSession.getInstance().getLoginInfo().getUserID());
        param.put("imageFilter", String.valueOf(statusType));
        JSONObject obj = new JSONObject();
        try {
            obj.put("pageSize",pageSize);
            obj.put("pageNumber",pageNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Paging travels as one nested JSON string under pageInfo rather than as separate keys.
        param.put("pageInfo", NBSJSONObjectInstrumentation.toString(obj));
        // The spinner only appears while the loading view is already visible, as on the first load
        // or an error page; pull and scroll loads rely on the list's own indicator.
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.showLoading();
        String url = MApiHelper.buildSignedUrl(getContext(), "/Item/getitemcomment_2_1.ashx", new Gson().toJson(param));
        presenter.send(url, param);
    }

    public void onFailed(MApiRequest apiRequest, MApiResponse apiResponse) {

    }

    public void onFinished(MApiRequest apiRequest, MApiResponse apiResponse) {

    }

    public void onProgress(MApiRequest apiRequest, int i, int i1) {

    }

    public void onStart(MApiRequest apiRequest) {

    }

    @Override
    public void loadData() {
        loadComments();
    }

    @Override
    public void onSuccess(String response) {
        // The refresh indicator is stopped first, so it ends whatever the outcome of parsing.
        UtilPullToRefresh.refreshComplete(refreshListView);
        try {
            final JSONObject json = NBSJSONObjectInstrumentation.init(response);
            try{

                // An empty body hides the list and shows the loading view before showError reports
                // a no-data message.
                if(StringUtils.isEmpty(json.optString("body"))){
                    loadingView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.INVISIBLE);
                    showError("暂无数据", null);
                    return;
                }
                JSONObject obj = NBSJSONObjectInstrumentation.init(json.optString("body"));
                // The host must be a FragmentTabsPagerActivity; otherwise the cast throws and the
                // outer catch only shows a toast. Tab 0 gets reviewTotal and tab 1 gets
                // imageReviewCount, each 0 when the key is missing.
                FragmentTabsPagerActivity  activity =  (FragmentTabsPagerActivity)getActivity();
                TextView tvAll = (TextView)activity.tabPagerFragment.getTabHost().getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title);
                tvAll.setText("全部评论("+obj.optInt("reviewTotal")+")");
                TextView tvPhoto = (TextView)activity.tabPagerFragment.getTabHost().getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title);
                tvPhoto.setText("晒图相册("+obj.optInt("imageReviewCount")+")");

                // statusType 1 is the photo-only listing, so paging is measured against
                // imageReviewCount; any other value uses reviewTotal.
                if(statusType == 1)
                    totalCount = obj.optInt("imageReviewCount");
                else
                    totalCount = obj.optInt("reviewTotal");
                List<CommentEntity> comment = null;
                // When itemReviewDetailInfo is empty, the list and views are left unchanged and
                // only the paging state below is recomputed.
                if(!StringUtils.isEmpty(obj.optString("itemReviewDetailInfo"))){
                    comment = CommentEntity.parseList(obj.optString("itemReviewDetailInfo"));
                    if(comment == null || 0 >= comment.size()){
                        if(pageNumber == 1){
                            loadingView.setVisibility(View.VISIBLE);
                            refreshListView.setVisibility(View.INVISIBLE);
                        }
                        showError("暂无评论", null);
                    }else{
                        // Page one replaces the list and invalidates the adapter; later pages
                        // append and only notify a change.
                        if(pageNumber == 1){
                            comments.clear();
                        }
                        comments.addAll(comment);
                        if(pageNumber == 1){
                            adapter.notifyDataSetInvalidated();
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        loadingView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                    }
                }

                boolean hasMoreData = true;
                // With pageSize 16 and totalCount 40, page 2 gives 32 < 40, so more remain; page 3
                // gives 48 >= 40 and ends loading. A total of 0 ends it at page one.
                if(pageNumber * pageSize >= totalCount){
                    isLastPage = true;
                    hasMoreData = false;
                }else{
                    isLastPage = false;
                }
                refreshListView.setHasMoreData(hasMoreData);
            }
            catch(JSONException e){
                e.printStackTrace();
                // A malformed body falls back to the same page-aware error display as an empty
                // result.
                if(pageNumber == 1){
                    loadingView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.INVISIBLE);
                }
                showError(getResources().getString(R.string.handler_data_fail), null);
            }

        } catch (Exception e) {
            // Any other exception, such as a failed activity cast, only shows a toast and leaves
            // the views as they were.
            e.printStackTrace();
            this.showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void onFailure(String error) {
        // The list is hidden on a first-page failure; showError then decides between the full-page
        // message and a toast.
        UtilPullToRefresh.refreshComplete(refreshListView);
        if(pageNumber == 1){
            refreshListView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }
        showError(error,null);
    }
}
