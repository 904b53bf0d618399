/*
 * Shows the user's available points and a summary list by source, for either received points (0)
 * or spent points (1), fetched by user id from the score index endpoint. A tab change sets
 * receiveOrExpend and the static ScoreAdapter.scoreType before requesting, and each response
 * replaces the whole list, with no paging. Only the latest request's callbacks are handled.
 * Tapping a row opens the detail activity with the direction and that row's source id, and the
 * link text opens the points page.
 */
package cn.dravadex.app.modules.mine.fragment;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.app.BaseFragment;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.mine.activity.A_MineScoreDetailActivity;
import cn.dravadex.app.control.SegmentedRadioGroup;
import cn.dravadex.app.entity.ScoreInfo;
import cn.dravadex.app.modules.mine.adapter.ScoreAdapter;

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
 * 我的积分
 */
public class MineScoreFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, MApiRequestHandler {

    private ListView scoreListView;
    private A_LoadingView loadingView;
    private LinearLayout contentLayout;
    private TextView currentScoreText;
    private SegmentedRadioGroup segmentGroup;
    private TextView noScoreText, howToUseText;
    private ScoreAdapter adapter;
    /**
     * Backing list shared with the adapter; each map needs a numeric "sourceTypeId" for the
     * row-click handler.
     */
    List<Map<String, Object>> scoreItems = new ArrayList<Map<String, Object>>();
    ScoreInfo scoreInfo = new ScoreInfo();
    /**
     * 0 means received and 1 means spent; it is sent as "ReceiveOrExpend" and passed to the detail
     * screen.
     */
    int receiveOrExpend = 0;
    /**
     * Latest request sent; responses to earlier requests are dropped.
     */
    private MApiRequest currentRequest;

    @Override
    public void initViews(View view) {
        this.loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.llContent);
        this.scoreListView = (ListView) view.findViewById(R.id.lvScoreSourceType);
        this.currentScoreText = (TextView) view.findViewById(R.id.tvCurrentScoreNum);
        this.segmentGroup = (SegmentedRadioGroup) view.findViewById(R.id.segment_text);
        this.noScoreText = (TextView) view.findViewById(R.id.tvNoScore);
        this.howToUseText = (TextView) view.findViewById(R.id.tvHowToUseScore);

        // scoreType is static, so it is shared by every ScoreAdapter; it is set before the adapter
        // is built so it matches the starting tab.
        ScoreAdapter.scoreType = receiveOrExpend;
        adapter = new ScoreAdapter(getActivity(), R.layout.a_activity_mine_score_item, this.scoreItems);
        scoreListView.setAdapter(adapter);
        segmentGroup.setOnCheckedChangeListener(this);
        scoreListView.setOnItemClickListener(new ScoreItemClickListener(this));
        howToUseText.setOnClickListener(new ScoreRuleClickListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_activity_mine_score;
    }

    private void loadScores(int type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Reads the user id from the session's login info without a null check.
        params.put("userid", AppSession.getInstance().getLoginInfo().getUserID());
        params.put("ReceiveOrExpend", String.valueOf(type));
        MApiRequest request = MApiHelper.mapiPostMap(context, URLConfig.URL_API_HOST + "/usercenter/score/myscoreindex_1_0.ashx", params);
        currentRequest = request;
        mapiService().exec(request, this);
    }

    private void showMessage(String message, View.OnClickListener clickListener) {
        // Hides all content while the message and its retry show.
        contentLayout.setVisibility(View.GONE);

        if (clickListener == null) clickListener = new ScoreRetryListener(this);
        loadingView.showNoData(message, clickListener);
    }

    @Override
    public void reload() {
        // Requests the type of the tab last chosen, which ScoreAdapter.scoreType already mirrors.
        loadScores(receiveOrExpend);
    }






    @Override






    public void onRequestStart(MApiRequest request) {
        // Shows the spinner only while the full-screen loading view is visible.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.showLoading();
        }
    }

    @Override

    public void onRequestProgress(MApiRequest request, int current, int total) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        if (request != currentRequest) return;
        // Before any content has shown the error takes the screen; otherwise a toast leaves the
        // current list up.
        if (loadingView.getVisibility() == View.VISIBLE) {
            showMessage(response.message().content(), null);
        } else {
            showToast(response.message().content());
        }
    }

    @Override

    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request != currentRequest) return;
        JSONObject jsonData = (JSONObject) response.result();
        ScoreInfo score;
        try {
            // A missing "body" throws JSONException, which is only printed and leaves the loading
            // view up; a null parse result keeps the previous data but still shows the content.
            score = ScoreInfo.parse(jsonData.getString("body"));
            if (score != null) {
                scoreInfo = score;
                // Each response replaces the list wholesale.
                scoreItems.clear();
                if (score.getItems() != null)
                    scoreItems.addAll(score.getItems());
                // With no items, the list is swapped for the no-points text.
                if (scoreItems.size() > 0) {
                    scoreListView.setVisibility(View.VISIBLE);
                    noScoreText.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    scoreListView.setVisibility(View.GONE);
                    noScoreText.setVisibility(View.VISIBLE);
                }
                // Shows the available points as HTML with the number in orange.
                currentScoreText.setText(Html.fromHtml("我的可用积分：<font color='#FF7519'>" + this.scoreInfo.getScore() + "</font>"));
            }
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Content is hidden and the loading view raised, so the spinner and any failure message
        // show full-screen.
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        switch (checkedId) {
            case R.id.btnReceiveScoreNum:
                receiveOrExpend = 0;
                // Keeps the shared adapter type in step with the tab before the new rows arrive.
                ScoreAdapter.scoreType = receiveOrExpend;
                loadScores(receiveOrExpend);
                break;
            case R.id.btnExpendScoreNum:
                receiveOrExpend = 1;
                ScoreAdapter.scoreType = receiveOrExpend;
                loadScores(receiveOrExpend);
                break;
        }
    }

    /** Opens the score records of the tapped source, in the direction shown. */
    static class ScoreItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final MineScoreFragment fragment;

        ScoreItemClickListener(MineScoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            android.content.Intent intent = new android.content.Intent(fragment.getActivity(), A_MineScoreDetailActivity.class);
            // The extra key is spelled "ReceiveOrExpand" as the code has it.
            intent.putExtra("ReceiveOrExpand", fragment.receiveOrExpend);
            // Casting to Number accepts any numeric JSON type; a missing key makes the cast value
            // null, and intValue then throws.
            intent.putExtra("sourceTypeId", ((Number) fragment.scoreItems.get(position).get("sourceTypeId")).intValue());
            fragment.startActivity(intent);
        }
    }

    /** Where points are spent: the score special topic page. */
    static class ScoreRuleClickListener implements View.OnClickListener {
        private final MineScoreFragment fragment;

        ScoreRuleClickListener(MineScoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Opens the API host plus the special-topic path, titled "points".
            IntentUtils.openLink(fragment.getActivity(), URLConfig.URL_API_HOST + URLConfig.SERVICE_ORDER_SPECIAL, "积分");
        }
    }

    /** Retries the received-points list behind the loading view. */
    static class ScoreRetryListener implements View.OnClickListener {
        private final MineScoreFragment fragment;

        ScoreRetryListener(MineScoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Reloads whichever direction receiveOrExpend holds at the time of the tap.
            fragment.loadingView.showLoading();
            fragment.loadScores(fragment.receiveOrExpend);
        }
    }
}
