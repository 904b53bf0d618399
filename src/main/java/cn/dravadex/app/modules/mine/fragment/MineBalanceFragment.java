/*
 * Shows a paged list of balance changes for the logged-in user, with pull-down to reload from page
 * 1 and scrolling to load the next page. loadPage posts the user id, the statustype value and
 * pageIndex. The reply comes back through the MApiRequestHandler callbacks, which forward to
 * handleStart, handleResponse and handleError. handleResponse parses the body, passes the current
 * balance to the host activity, replaces or appends rows in dataList for the adapter, and sets
 * isLastPage from totalCount. pageIndex is shared state: the list listener advances it before a
 * request, and handleError steps it back when a later page fails.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:余额Fragment
 */
public class MineBalanceFragment extends LazyFragment implements MApiRequestHandler {

    /**
     * loadingView sits over the list, and no rows are shown while it is visible; handleStart and
     * handleError use its visibility to choose between a full-screen message and a toast.
     */
    private PullToRefreshListView refreshListView;
    private A_LoadingView loadingView;
    private ListView listView;

    //适配器，list
    private SimpleListAdapter<JSONObject> adapter;
    /**
     * The same list instance is given to the adapter, so handleResponse only clears and appends to
     * it and never reassigns it.
     */
    private List<JSONObject> dataList = new ArrayList<>();
    /**
     * One-based: page 1 replaces the rows and any higher page appends to them.
     */
    private int pageIndex = 1;

    /**
     * Copied from the reply's totalCount. A missing value becomes 0, which makes page 1 the last
     * page.
     */
    private int totalCount;

    /**
     * Never read from the reply and used only in the last-page test, so that test is right only
     * while the server sends this many rows per page.
     */
    private int pageSize = 10;
    /**
     * Set by handleResponse; while true, scrolling sends no request.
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
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to 1 makes handleResponse clear and replace the rows rather than
                // append.
                pageIndex = 1;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex moves forward before the request so handleResponse knows which page it
                // receives. If that page fails, handleError steps it back, e.g. from 2 to 1, so
                // the next scroll asks for page 2 again.
                if (!isLastPage) {
                    pageIndex++;
                    loadPage();
                }
            }
        });

        listView = refreshListView.getRefreshableView();

        adapter = new SimpleListAdapter<JSONObject>(getActivity(), R.layout.a_acitivity_balance_item, dataList) {
            @Override
            public void convert(ListItemHolder helper, JSONObject model, int index) {
                TextView tv_TypeName = (TextView) helper.findView(R.id.tv_TypeName);
                TextView tv_memo = (TextView) helper.findView(R.id.tv_memo);
                TextView tv_changeTxt = (TextView) helper.findView(R.id.tv_changeTxt);
                TextView tv_changeTime = (TextView) helper.findView(R.id.tv_changeTime);

                tv_TypeName.setText(model.optString("name"));
                tv_memo.setText(model.optString("memo"));
                // The sign of valueText picks the colour: zero and positive amounts get the first
                // colour and negative ones the second. The text itself is shown as sent.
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


    public void loadPage() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The direction value comes from getIntParam("statustype", 0), and pageIndex is sent as a
        // string.
        params.put("userId", AppSession.getInstance().getLoginInfo().getUserID());
        params.put("direction", getIntParam("statustype", 0));
        params.put("pageIndex", "" + pageIndex);

        MApiRequest request = MApiHelper.mapiPostMap(getActivity(), "/usercenter/mybalance_2_0.ashx", params);
        // Passing this as the handler routes the reply to the four callbacks above.
        mapiService().exec(request, this);

    }

    public void handleError(MApiRequest request, MApiResponse response) {
        UtilPullToRefresh.refreshComplete(refreshListView);
        if (pageIndex > 1) {
            pageIndex--;
        }
        // With no rows on screen, the error replaces the content with a tap-to-retry message; with
        // rows showing, they stay and the error appears as a toast.
        if (loadingView.getVisibility() == View.VISIBLE) {
            showNoData(response.message().content(), null);
        } else {
            showToast(response.message().content());
        }
    }

    /**
     * Hides the list and shows the message in loadingView. A null listener is replaced by one that
     * retries loadPage at the current pageIndex.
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

    public void handleResponse(MApiRequest request, MApiResponse response) {
        // The list is shown first, and each empty case below turns loadingView back on.
        loadingView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
        UtilPullToRefresh.refreshComplete(refreshListView);

        JSONObject data = (JSONObject) response.result();
        // optString gives an empty string for a missing body, and then nothing else happens: the
        // rows, totalCount and isLastPage all keep their old values.
        boolean responseIsEmpty = StringUtils.isEmpty(data.optString("body"));
        try {
            if (!responseIsEmpty) {
                // body is read as a string and parsed a second time into its own object.
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data.optString("body"));

                //设置已有的金额
                A_MinePropertyManageActivity mbdActivity = (A_MinePropertyManageActivity) getActivity();

                // getActivity() is cast to A_MinePropertyManageActivity, so this fragment only works
                // inside it. Another host throws ClassCastException, which the JSONException catch
                // does not handle. A missing currentBalance shows as 0.
                mbdActivity.setCurrentBalance(jsonObject.optInt("currentBalance") + "");

                totalCount = jsonObject.optInt("totalCount");
                // A missing or empty dataList goes straight to the empty state, whatever rows were
                // held before.
                if (!StringUtils.isEmpty(jsonObject.optString("dataList"))) {
                    JSONArray jsonarray = NBSJSONArrayInstrumentation.init(jsonObject.optString("dataList"));
                    // An empty array leaves dataList as it is, so the check below shows the empty
                    // state only if no rows were held before.
                    if (jsonarray != null && jsonarray.length() > 0) {
                        List<JSONObject> list = new ArrayList<>();

                        for (int i = 0; i < jsonarray.length(); i++) {
                            //取出每一项，加入list
                            list.add(jsonarray.optJSONObject(i));
                        }

                        // Page 1 swaps the whole list and calls notifyDataSetInvalidated; later
                        // pages append and call notifyDataSetChanged.
                        if (pageIndex == 1) {
                            dataList.clear();
                            dataList.addAll(list);
                            //刷新
                            adapter.notifyDataSetInvalidated();
                        } else {
                            dataList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (StringUtils.isEmptyList(dataList)) {
                        loadingView.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.INVISIBLE);
                        showNoData("暂无数据......", null);
                    }
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.INVISIBLE);
                    showNoData("暂无数据......", null);
                }

                //判断是否是最后一页
                if (pageIndex * pageSize >= totalCount) {
                    // Last page once the rows requested reach totalCount: with 25 rows, page 3
                    // gives 30 >= 25. With exactly 20 rows, page 2 gives 20 >= 20, so no further
                    // page is requested.
                    isLastPage = true;
                    refreshListView.setHasMoreData(false);
                } else {
                    isLastPage = false;
                    refreshListView.setHasMoreData(true);
                }
            }
        } catch (JSONException e) {
            // Reached when body or dataList is not valid JSON. Rows already shown stay, and only
            // an empty list falls back to the empty state.
            e.printStackTrace();
            if (StringUtils.isEmptyList(dataList)) {
                loadingView.setVisibility(View.VISIBLE);
                refreshListView.setVisibility(View.INVISIBLE);
                showNoData("暂无数据......", null);
            }

        }
    }

    public void handleProgress(MApiRequest request, int bytes, int total) {
    }

    public void handleStart(MApiRequest request) {
        // The full-screen spinner appears only when loadingView is already up, as on the first
        // load or after an empty or error state. Loads with rows on screen leave it alone.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.showLoading();
        }
    }

    @Override
    public void loadData() {
        // Starts from the current pageIndex, which stays 1 until the list listener changes it.
        loadPage();
    }
}
