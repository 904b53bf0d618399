package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ModelListAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.Pager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModel;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists models for the user's default car. When a child picker returns RESULT_OK, its result is
 * passed back up and this screen closes as well.
 */
public class A_DarenModelsChooseActivity extends BaseActivity
        implements View.OnClickListener, ApiCallback<Request, Response>
{
    private ImageView backButton;
    private TextView titleView;
    PullToRefreshListView refreshListView;
    private ListView listView;
    ModelListAdapter adapter;
    Pager<AutoModel> pager;
    private LoadingDialog loadingDialog;
    List<AutoModel> models = new ArrayList<>();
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

        // The dialog is dismissed so it does not stay attached to a destroyed activity's window.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK is forwarded. A cancelled child leaves this screen open, and the child's
        // data is passed on when present.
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
        loadingDialog = new LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("自助保养心得");

        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        refreshListView.setPullLoadEnabled(false);
        // Pull-up loading is off and loading on scroll is on. setHasMoreData in onRequestFinish
        // decides whether scrolling can ask for more.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new RefreshListener(A_DarenModelsChooseActivity.this));
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new ItemClickListener(A_DarenModelsChooseActivity.this));
    }

    @Override
    public void onRequestStart(Request request)
    {
    }

    @Override
    public void onRequestProgress(Request request, int progress, int max)
    {
    }

    @Override
    public void onRequestFailed(Request request, Response response)
    {
        UtilPullToRefresh.refreshComplete(refreshListView);
        loadingDialog.dismiss();
        showToast(response.message().content());
    }

    @Override
    public void onRequestFinish(Request request, Response response)
    {
        // The same two calls run in onRequestFailed, so a request ends the same way whether it
        // succeeds or fails.
        UtilPullToRefresh.refreshComplete(refreshListView);
        loadingDialog.dismiss();
        JSONObject jsonObject = (JSONObject) response.result();

        if (jsonObject.has("body"))
        {
            JSONObject jobj = jsonObject.optJSONObject("body");

            if (jobj != null)
            {
                JSONArray jsonArray = null;
                try
                {
                    jsonArray = jobj.getJSONArray("autoModels");
                    // An empty "autoModels" array skips everything below, so the previous adapter
                    // stays in place and no toast is shown.
                    if (jsonArray.length() > 0)
                    {
                        List<AutoModel> modelList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            // A missing or mistyped field throws JSONException and abandons the
                            // whole list, not only this item.
                            JSONObject item = jsonArray.getJSONObject(i);
                            AutoModel model = new AutoModel();
                            model.setMark(item.getBoolean("isMark"));
                            model.setModelName(item.getString("autoModelText"));
                            model.setBrandPic(item.getString("autoBrandPic"));
                            model.setModelId(item.getInt("autoModelId"));
                            model.setModelSubId(item.getInt("autoModelSubId"));
                            modelList.add(model);
                        }

                        if (!StringUtils.isEmpty(modelList))
                        {
                            // The page is reset so that every reload starts at the first 30-item
                            // page. With 65 models there are 3 pages, and since 1 < 3 more data is
                            // flagged.
                            currentPage = 1;
                            pager = new Pager<>(modelList, 30);
                            models = pager.getPage(currentPage);
                            adapter = new ModelListAdapter(context, models);
                            listView.setAdapter(adapter);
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
        body.put("userId",AppSession.getInstance().getUser().getUserId());
        // This needs a signed-in user with a default car, because getUser() and getDefaultCar()
        // are dereferenced without checks.
        body.put("autoModel",AppSession.getInstance().getCarManager(context).getDefaultCar().getAutoModel());
        Request request = RequestFactory.create(context, "/riderscircle/default_1_0.ashx", body);
        getRequestService().exec(request, this);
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
                intent = new Intent();
                intent.setClass(A_DarenModelsChooseActivity.this,
                        A_DarenModelsOtherActivity.class);
                startActivityForResult(intent, 0);
                break;
            // 选择全部车型
            case R.id.relative_all_car:
                {
                    // These session fields are set before finishing, with modelId and modelSubId
                    // both reset to 0 for the all-models choice.
                    AppSession.getInstance().isAllModel = true;
                    AppSession.getInstance().modelId = 0;
                    AppSession.getInstance().modelSubId=0;
                    AutoModel model = new AutoModel();
                    model.setModelId(0);
                    model.setBrandId(0);
                    model.setModelName("全部车型");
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
        // The list is fetched again every time the screen comes to the foreground, including after
        // a child screen is cancelled. Each successful response rebuilds the pager from page 1.
        loadModels();
    }
}
