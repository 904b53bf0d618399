/*
 * Lets the user pick a car model from a server-supplied list and returns the pick to the caller as
 * the "listData" extra with RESULT_OK. Every onResume posts the user id and the session's current
 * model to the riders-circle endpoint. onRequestFinish parses body.autoModels, splits the models
 * into pages of 30 with Pager and shows page 1, and RefreshListener appends later pages as the
 * list scrolls. ItemClickListener returns a listed model. onClick either returns an all-models
 * entry or opens A_DarenModelsOtherActivity, and onActivityResult passes that screen's confirmed
 * pick on.
 */
package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.Pager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.home.adapter.RiderCircleAdapter;
import cn.dravadex.app.modules.home.model.RiderCircleEntity;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_DarenModelsChooseActivity extends BaseActivity
        implements View.OnClickListener, MApiRequestHandler
{
    private ImageView backButton;
    private TextView titleView;
    PullToRefreshListView refreshListView;
    private ListView listView;
    RiderCircleAdapter adapter;
    /**
     * pager holds every model of the last load and stays null until a load parses at least one
     * model, which RefreshListener checks before paging.
     */
    Pager<RiderCircleEntity> pager;
    private A_LoadingDialog loadingDialog;
    /**
     * models is the visible slice: page 1 after a load, grown by each later page.
     * ItemClickListener indexes it to find the tapped entry.
     */
    List<RiderCircleEntity> models = new ArrayList<>();
    /**
     * currentPage is the 1-based number of the last page appended to models.
     */
    int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_riders_circle);
        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The dialog is created in initViews; it is dismissed here so it does not stay up after
        // the activity is destroyed.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a confirmed pick from the other-model picker closes this screen, and its data goes
        // unchanged to whoever started it. A cancel leaves the list open, and onResume then
        // reloads it.
        if (resultCode == RESULT_OK)
        {
            if (data != null)
                setResult(RESULT_OK, data);
            else
                setResult(RESULT_OK);
            finish();
        }
    }

    public void initViews()
    {
        loadingDialog = new A_LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("自助保养心得");

        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        // Only scroll loading is enabled; RefreshListener.onPullUpToRefresh answers it from the
        // pager without sending a new request.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new RefreshListener(A_DarenModelsChooseActivity.this));
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new ItemClickListener(A_DarenModelsChooseActivity.this));
    }

    @Override
    public void onRequestStart(MApiRequest request)
    {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int progress, int max)
    {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response)
    {
        // Both request callbacks end the refresh indicator first, so a failed or finished
        // pull-down does not leave it running.
        UtilPullToRefresh.refreshComplete(refreshListView);
        loadingDialog.dismiss();
        // The toast text is the server's response message.
        showToast(response.message().content());
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response)
    {
        UtilPullToRefresh.refreshComplete(refreshListView);
        loadingDialog.dismiss();
        JSONObject jsonObject = (JSONObject) response.result();

        // Nothing changes if body is absent or not an object, or if autoModels is empty: the
        // previous list and pager stay on screen.
        if (jsonObject.has("body"))
        {
            JSONObject jobj = jsonObject.optJSONObject("body");

            if (jobj != null)
            {
                JSONArray jsonArray = null;
                try
                {
                    // getJSONArray and each typed getter throw JSONException on a missing or
                    // mistyped key, which abandons the whole batch; the catch below only logs it.
                    jsonArray = jobj.getJSONArray("autoModels");
                    if (jsonArray.length() > 0)
                    {
                        List<RiderCircleEntity> modelList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject item = jsonArray.getJSONObject(i);
                            RiderCircleEntity model = new RiderCircleEntity();
                            model.setIsmark(item.getBoolean("isMark"));
                            model.setAutoModelText(item.getString("autoModelText"));
                            model.setAutoBrandPic(item.getString("autoBrandPic"));
                            model.setAutoModelId(item.getInt("autoModelId"));
                            model.setAutoModelSubId(item.getInt("autoModelSubId"));
                            modelList.add(model);
                        }

                        if (!StringUtils.isEmptyList(modelList))
                        {
                            // Each load starts over at page 1 with a new Pager of 30 per page and
                            // a new adapter, dropping any pages appended earlier.
                            currentPage = 1;
                            pager = new Pager<>(modelList, 30);
                            models = pager.getPage(currentPage);
                            adapter = new RiderCircleAdapter(mContext, models);
                            listView.setAdapter(adapter);
                            // For example, if getPageCount() returns 3, more data is flagged now
                            // and still after the first scroll (page 2), but no longer after the
                            // second (page 3).
                            if (currentPage < pager.getPageCount())
                            {
                                refreshListView.setHasMoreData(true);
                            } else
                            {
                                refreshListView.setHasMoreData(false);
                            }
                        } else
                        {
                            showToast("没有可选车型");
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadModels()
    {
        HashMap<String,Object> body=new HashMap<>();
        // The request carries the logged-in user's id and the session's current car model,
        // serialised by toJsonStr.
        body.put("userId",AppSession.getInstance().getLoginInfo().getUserID());
        body.put("autoModel",AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr());
        MApiRequest request = MApiHelper.mapiPostMap(mContext, "/riderscircle/default_1_0.ashx", body);
        // This activity is the handler, so the result comes back through the MApiRequestHandler
        // callbacks above.
        mapiService().exec(request, this);
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTrace.onClickEvent(v);
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.ivBack:
                onBackPressed();
                break;
            // 选择其他车型
            case R.id.relative_other_car:
                // Started for result so the brand and model picker can hand its pick back through
                // onActivityResult.
                intent = new Intent();
                intent.setClass(A_DarenModelsChooseActivity.this,
                        A_DarenModelsOtherActivity.class);
                startActivityForResult(intent, 0);
                break;
            // 选择全部车型
            case R.id.relative_all_car:
                {
                    // Picking all models records the choice in the shared session (flag set, model
                    // and brand ids zeroed) and also returns an entity with ids 0 and the
                    // all-models label.
                    AppSession.getInstance().isHandChooseAll = true;
                    AppSession.getInstance().autoModelId = 0;
                    AppSession.getInstance().autoBrandId=0;
                    RiderCircleEntity model = new RiderCircleEntity();
                    model.setAutoModelId(0);
                    model.setAutoBrandId(0);
                    model.setAutoModelText("全部车型");
                    Intent data = new Intent();
                    data.putExtra("listData", model);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Loading here rather than in onCreate refetches the list each time the screen comes back
        // to the foreground, including after the other-model picker is cancelled.
        loadModels();
    }

    /** Pull down reloads the models; scrolling to the end shows the next page of those loaded. */
    static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
    {
        private final A_DarenModelsChooseActivity activity;

        RefreshListener(A_DarenModelsChooseActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            activity.loadModels();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // The indicator is ended before the early return, so it is cleared even when nothing
            // has loaded yet.
            UtilPullToRefresh.refreshComplete(refreshView);
            // pager is null until a load has produced models, so scrolling before then does
            // nothing.
            if (activity.pager == null)
                return;
            activity.currentPage++;
            // The next page is appended to models, the list passed to the adapter's constructor,
            // and notifyDataSetChanged redraws it. If page 2 holds 30 entries, the list grows from
            // 30 to 60.
            activity.models.addAll(activity.pager.getPage(activity.currentPage));
            activity.adapter.notifyDataSetChanged();
            activity.refreshListView.setHasMoreData(activity.currentPage < activity.pager.getPageCount());
        }
    }

    /** The tapped model goes back to the list as "listData". */
    static class ItemClickListener implements AdapterView.OnItemClickListener
    {
        private final A_DarenModelsChooseActivity activity;

        ItemClickListener(A_DarenModelsChooseActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent data = new Intent();
            // The tapped row's position is used directly as an index into models, the list the
            // adapter was built from.
            data.putExtra("listData", activity.models.get(position));
            activity.setResult(RESULT_OK, data);
            activity.finish();
        }
    }
}
