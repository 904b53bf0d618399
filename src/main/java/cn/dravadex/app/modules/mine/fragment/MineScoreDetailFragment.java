/*
 * Shows a paged list of score changes for the logged-in user, with pull-down reload from page 1
 * and scroll loading of further pages. loadPage posts the user id, the statustype value and
 * pageIndex. The reply reaches handleStart, handleResponse or handleError through the
 * MApiRequestHandler callbacks. handleResponse parses the body, passes the current score to the
 * host activity, rebuilds or extends dataList for the adapter, and sets isLastPage from
 * totalCount. The list listener advances pageIndex before each request, and handleError steps it
 * back after a later page fails.
 */
package cn.dravadex.app.modules.mine.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.adapter.ListItemHolder;
import cn.dravadex.app.base.adapter.SimpleListAdapter;
import cn.dravadex.app.base.app.LazyFragment;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.mine.activity.A_MinePropertyManageActivity;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:可用积分
 */
public class MineScoreDetailFragment extends LazyFragment implements MApiRequestHandler {

    /**
     * No rows are shown while loadingView is visible; handleStart and handleError use that to
     * choose between a full-screen state and a toast.
     */
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private A_LoadingView loadingView;

    private SimpleListAdapter<JSONObject> adapter;
    /**
     * Same instance as the adapter's list, so handleResponse clears and appends to it but never
     * reassigns it.
     */
    private List<JSONObject> dataList = new ArrayList<>();
    private int pageIndex = 1;

    /**
     * Taken from the reply's totalCount; a missing value becomes 0.
     */
    private int totalCount;

    /**
     * Never read from the reply, so the last-page test is right only while the server sends this
     * many rows per page.
     */
    private int pageSize = 10;
    /**
     * While true, scrolling sends no request.
     */
    private boolean isLastPage = false;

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

    public MineScoreDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_pager_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.mPullToRefreshListView);
        refreshListView.setPadding(0, 0, 0, 0);
        refreshListView.setScrollLoadEnabled(true);
        // More rows come from scrolling to the end, not from pulling up at the bottom.
        refreshListView.setPullLoadEnabled(false);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes handleResponse clear the rows before adding the reply's rows.
                pageIndex = 1;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex moves forward before the request. If that page fails, handleError
                // steps it back, e.g. from 2 to 1, so the next scroll retries page 2.
                if (!isLastPage) {
                    pageIndex++;
                    loadPage();
                }
            }
        });

        listView = refreshListView.getRefreshableView();

        adapter = new SimpleListAdapter<JSONObject>(getActivity(), R.layout.a_activity_score_item, dataList) {
            @Override
            public void convert(ListItemHolder helper, JSONObject model, int index) {
                IconTextView icon_TypePic = (IconTextView) helper.findView(R.id.icon_TypePic);
                TextView tv_TypeName = (TextView) helper.findView(R.id.tv_TypeName);
                TextView tv_memo = (TextView) helper.findView(R.id.tv_memo);
                TextView tv_changeTxt = (TextView) helper.findView(R.id.tv_changeTxt);
                TextView tv_changeTime = (TextView) helper.findView(R.id.tv_changeTime);

                icon_TypePic.setText(model.optString("iconFontId"));
                tv_TypeName.setText(model.optString("name"));
                tv_memo.setText(model.optString("memo"));
                // Zero and positive values get the first colour and negative ones the second. The
                // text is shown as sent.
                int intValue = StringUtils.parseInt(model.optString("valueText"));
                if (intValue >= 0) {
                    tv_changeTxt.setTextColor(Color.parseColor("#4FB39B"));
                } else {
                    tv_changeTxt.setTextColor(Color.parseColor("#D05A4F"));
                }
                tv_changeTxt.setText(model.optString("valueText"));
                tv_changeTime.setText(model.optString("changeTime"));

            }
        };
        listView.setAdapter(adapter);
    }


    private void loadPage() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppSession.getInstance().getLoginInfo().getUserID());
        // direction comes from getIntParam("statustype", 0), and pageIndex is sent as a string.
        params.put("direction", getIntParam("statustype", 0));
        params.put("pageIndex", "" + pageIndex);

        MApiRequest request = MApiHelper.mapiPostMap(getActivity(), "/usercenter/score/scorelist_2_0.ashx", params);
        // Passing this as the handler sends the reply to the callbacks above.
        mapiService().exec(request, this);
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
        // Stops the indicator, then steps pageIndex back for pages past 1 so a retry asks for the
        // same page.
        UtilPullToRefresh.refreshComplete(refreshListView);
        if (pageIndex > 1) {
            pageIndex--;
        }
        // With no rows on screen, the error replaces the content with a tap-to-retry message;
        // otherwise the rows stay and the error is a toast.
        if (loadingView.getVisibility() == View.VISIBLE) {
            showNoData(response.message().content(), null);
        } else {
            showToast(response.message().content());
        }
    }


    public void handleResponse(MApiRequest request, MApiResponse response) {
        // The list is shown and loadingView hidden up front; only the empty case below turns
        // loadingView back on.
        refreshListView.setVisibility(View.VISIBLE);
        UtilPullToRefresh.refreshComplete(refreshListView);
        loadingView.setVisibility(View.GONE);
        JSONObject data = (JSONObject) response.result();
        // A missing or empty body skips all parsing, so the rows, totalCount and isLastPage keep
        // their old values.
        boolean responseIsEmpty = StringUtils.isEmpty(data.optString("body"));
        try {
            if (!responseIsEmpty) {
                //转换成对应的json对象格式
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data.optString("body"));


                // getActivity() is cast to A_MinePropertyManageActivity, so this fragment only works
                // inside it. Another host throws ClassCastException, which the catch below does
                // not handle. A missing currentScore shows as 0.
                A_MinePropertyManageActivity msdActivity = (A_MinePropertyManageActivity) getActivity();
                //设置当前积分
                msdActivity.setCurrentScore(jsonObject.optInt("currentScore") + "");
                //总条数
                totalCount = jsonObject.optInt("totalCount");
                // list starts empty, so a missing or empty dataList still runs the page logic
                // below, with no rows.
                List<JSONObject> list = new ArrayList<>();

                if (!StringUtils.isEmpty(jsonObject.optString("dataList"))) {
                    JSONArray jsonarray = NBSJSONArrayInstrumentation.init(jsonObject.optString("dataList"));
                    if (jsonarray != null&&jsonarray.length()>0) {
                        //list集合中增加
                        for (int i = 0; i < jsonarray.length(); i++) {
                            //取出每一项，加入list
                            list.add(jsonarray.optJSONObject(i));
                        }

                    }
                }

                // Because list may be empty, a page-1 reply without rows clears dataList and leads
                // to the empty state below; a later page simply adds nothing.
                if (pageIndex == 1) {
                    dataList.clear();
                    dataList.addAll(list);
                    //刷新
                    adapter.notifyDataSetInvalidated();
                } else {
                    dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                }

                // dataList is empty only when nothing has been loaded or a page-1 reply held no
                // rows, and then the empty state returns.
                if (StringUtils.isEmptyList(dataList)) {
                    loadingView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.INVISIBLE);
                    showNoData("暂无数据......", null);
                }
                //是否是最后一页
                if (pageIndex * pageSize >= totalCount) {
                    // Last page once the rows requested reach or exceed totalCount: with 25 rows, page 3
                    // gives 30 > 25. With 0 rows, page 1 gives 10 > 0.
                    isLastPage = true;
                    refreshListView.setHasMoreData(false);
                } else {
                    isLastPage = false;
                    refreshListView.setHasMoreData(true);
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed; the list stays visible with whatever rows it held.
            e.printStackTrace();
        }
    }

    public void handleProgress(MApiRequest request, int bytes, int total) {
    }

    public void handleStart(MApiRequest request) {
        // The full-screen spinner appears only when loadingView is already up, as on the first
        // load or after an empty or error state.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.showLoading();
        }
    }

    @Override
    public void loadData() {
        // Starts at the current pageIndex, which stays 1 until the list listener changes it.
        loadPage();
    }
}
