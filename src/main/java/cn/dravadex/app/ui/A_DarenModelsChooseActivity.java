/*
 * Lets the user pick a car filter for the post list and returns it as a CarQuery under "listData"
 * with RESULT_OK. onResume calls loadModels, which posts the user id, the page index and, when
 * present, the app's current car as JSON to DAREN_MODELS, then fills the shared models list. Pull
 * gestures change pageIndex and reload. Tapping a row returns that entry, and the all-cars option
 * returns a CarQuery with brand and model 0. A RESULT_OK from the other-models screen makes this
 * screen finish with RESULT_OK but no data.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ModelsAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.NavigationHelper;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CarParam;
import cn.dravadex.app.entity.CarQuery;

import com.alibaba.fastjson.JSON;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class A_DarenModelsChooseActivity extends BaseActivity implements
        View.OnClickListener
{

    /**
     * CarQuery list shared with the adapter. Row positions from item clicks index into it.
     */
    List models = new ArrayList();

    LoadingDialog loadingDialog;

    ImageView backButton;

    TextView titleView;

    ModelsAdapter adapter;

    PullToRefreshListView refreshListView;

    ListView listView;

    /**
     * Stays "0" unless onCreate finds a logged-in user.
     */
    String userId = "0";

    int pageIndex = 1;

    NavigationHelper navigationHelper;

    private ApiClient requestManager;

    AppApplication app;

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The dialog is dismissed on destroy so that its window does not outlive the activity.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts userId, which is "0" when logged out, and pageIndex. If the app has a current car, it
     * also posts an autoModel JSON string such as
     * {"autoModelSubId":…,"year":…,"carParam":[{"paramTypeId":…,"paramValueId":…}]}. Without a
     * current car the autoModel field is omitted.
     */
    public final void loadModels()
    {
        HashMap params = new HashMap();
        params.put("userId", userId + "");
        params.put("pageIndex", pageIndex + "");
        AutoModelCodec model = app.getCurrentAutoModel().getAutoModel();
        if (model != null)
        {
            Map autoModelMap = new HashMap();
            autoModelMap.put("autoModelSubId", model.getSubId());
            autoModelMap.put("year", model.getYear());

            JSONArray carParamsArray = new JSONArray();
            // With no car params, an empty carParam array is still sent.
            if (model.getCarParams() != null)
            {
                for (int i = 0; i < model.getCarParams().size(); i++)
                {
                    Map carParamMap = new HashMap();
                    CarParam carParam = (CarParam) model.getCarParams().get(i);

                    carParamMap.put("paramTypeId", carParam.getParamTypeId());
                    carParamMap.put("paramValueId", carParam.getParamValueId());
                    carParamsArray.put(new JSONObject(carParamMap));
                }
            }
            autoModelMap.put("carParam", carParamsArray);
            JSONObject autoModelJson = new JSONObject(autoModelMap);
            Log.i("autoModelJson", autoModelJson.toString());
            params.put("autoModel", autoModelJson.toString());
        }
        requestManager.post(ApiUrls.DAREN_MODELS, params, 2,
                new TextHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        loadingDialog.show("加载中...");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable)
                    {
                        // A failure hides the dialog and shows a toast. The list keeps whatever it
                        // held before.
                        loadingDialog.hide();
                        UiUtils.showToast(getApplicationContext(), "请求失败!");
                    }

                    @Override
                    public void onFinish()
                    {
                        loadingDialog.hide();
                        // onFinish runs after either outcome and ends the pull indicator.
                        refreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString)
                    {
                        List carInfo = JSON.parseArray(responseString,
                                CarQuery.class);
                        // Page 1 replaces the list and builds a new adapter over it. Later pages
                        // append and only notify, so they depend on an adapter built by an earlier
                        // page-1 load.
                        if (pageIndex == 1)
                        {
                            models.clear();
                        }
                        models.addAll(carInfo);
                        if (pageIndex == 1)
                        {
                            adapter = new ModelsAdapter(
                                    A_DarenModelsChooseActivity.this,
                                    models);
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_riders_circle);
        requestManager = new ApiClient(this);
        loadingDialog = new LoadingDialog(this);
        app = (AppApplication) getApplication();
        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        // More rows load by scrolling to the end rather than by a pull-up gesture.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
                {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // The end loads the next page, and the start reloads from page 1.
                        if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END)
                        {
                            pageIndex += 1;
                            loadModels();
                        }
                        else if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                        {
                            pageIndex = 1;
                            loadModels();
                        }
                    }
                });
        listView = (ListView) refreshListView.getRefreshableView();
        if (app.isLoggedIn())
        {
            userId = app.getUserId();
        }

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("自助保养心得");
        // The chosen CarQuery goes back in a bundle under "listData", which the list screen reads
        // with getSerializableExtra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                CarQuery carInfo = (CarQuery) models.get(position);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("listData", carInfo);
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
            }

        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Models load on every resume with the current pageIndex, including on return from the
        // other-models screen.
        loadModels();
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
        // The other-models screen uses request code 0. Its result is handled in onActivityResult.
        case R.id.relative_other_car:
            intent.setClass(this, A_DarenModelsOtherActivity.class);
            startActivityForResult(intent, 0);
            break;
        case R.id.relative_all_car:
            // A non-null CarQuery with brand 0 and model 0 makes the list screen turn default-car
            // mode off. Its loadArticles then sends autoBrandId=0 and autoModelId=0 instead of the
            // current sub-model id.
            CarQuery listData = new CarQuery();
            listData.setBrandId(0);
            listData.setModelId(0);
            listData.setDisplayName("全部车型");

            intent.putExtra("listData", listData);
            setResult(RESULT_OK, intent);
            finish();
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any OK result finishes this screen with RESULT_OK and no intent. The list screen handles
        // request 110 only when data is non-null, so it changes nothing in that case.
        if (resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
}
