package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ModelGroupAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.MyExpandableListView;
import cn.dravadex.app.entity.AutoBrand;
import cn.dravadex.app.entity.AutoModel;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one brand's main models grouped by made-country type. The whole-brand option opens
 * A_DarenActivity directly.
 */
public class A_DarenModelsOtherChooseActivity extends BaseActivity
        implements View.OnClickListener, ApiCallback<Request, Response>
{
    AutoBrand brand;
    TextView titleView;
    TextView allButton;
    private List<AutoModel> models;
    private MyExpandableListView listView;
    private ModelGroupAdapter adapter;
    private LoadingDialog loadingDialog;
    List<String> groupNames = new ArrayList<>();
    HashMap<String, List<AutoModel>> groupedModels = new HashMap<>();

    private void groupModels(List<AutoModel> autoModelList)
    {
        HashMap<String, List<AutoModel>> hashMap = new HashMap<>();

        for (int i = 0; i < autoModelList.size(); i++)
        {

            String madeCountry = autoModelList.get(i).getMadeCountryType();
            // A trimmed "0" or "1" maps to a fixed label, and any other value is used raw,
            // untrimmed, as its own group. The same mapping is repeated in the second loop, and
            // both must stay identical or models fall out of their groups.
            madeCountry = madeCountry.trim().equals("0") ? "国产" : madeCountry.trim().equals("1") ? "进口" : madeCountry;
            hashMap.put(madeCountry, new ArrayList<AutoModel>());
        }

        for (Map.Entry<String, List<AutoModel>> entry : hashMap.entrySet())
        {
            Object key = entry.getKey();
            List<AutoModel> groupedList = new ArrayList<>();

            for (int i = 0; i < autoModelList.size(); i++)
            {
                String madeCountry = autoModelList.get(i).getMadeCountryType();
                madeCountry = madeCountry.trim().equals("0") ? "国产" : madeCountry.trim().equals("1") ? "进口" : madeCountry;
                if (key.toString().equals(madeCountry))
                {
                    groupedList.add(autoModelList.get(i));
                }
            }

            // groupedModels is a field that is never cleared. Keys repeated in a later response
            // are replaced, and others are kept.
            groupedModels.put(key.toString(), groupedList);
        }

        collectGroupNames(groupedModels);
        adapter.setData(groupedModels, groupNames);

        for (int i = 0; i < listView.getCount(); i++)
        {
            listView.expandGroup(i);// 展开列表
        }
    }

    public List<String> collectGroupNames(HashMap<String, List<AutoModel>> modelSortMap)
    {
        groupNames.clear();
        for (Map.Entry<String, List<AutoModel>> entry : modelSortMap.entrySet())
        {
            Object key = entry.getKey();
            groupNames.add(key.toString());
        }

        // Group order is natural String order, independent of HashMap iteration.
        Collections.sort(groupNames);
        return groupNames;
    }

    @Override
    public void onRequestStart(Request request)
    {
        if (!isFinishing() && loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    public void onRequestProgress(Request request, int progress, int max)
    {
    }

    @Override
    public void onRequestFailed(Request request, Response response)
    {
        loadingDialog.dismiss();
        showToast(response.message().content());
    }

    public void initViews()
    {
        findViewById(R.id.ivBack).setOnClickListener(new OtherChooseBackListener(A_DarenModelsOtherChooseActivity.this));
        loadingDialog = new LoadingDialog(this);
        // A missing "ridersInfo" extra falls back to an empty AutoBrand, so the titles and the
        // request still run using its default name and id.
        brand = (AutoBrand) getIntent().getSerializableExtra("ridersInfo");
        if (brand == null)
            brand = new AutoBrand();

        titleView = (TextView) findViewById(R.id.riders_circle_title);
        titleView.setTextColor(Color.rgb(88, 50, 0));
        titleView.setText(brand.getBrandName() + ">");

        allButton = (TextView) findViewById(R.id.riders_circle_all);
        allButton.setText(brand.getBrandName() + "全部");
        ((LinearLayout) findViewById(R.id.riders_circle_all_layout)).setOnClickListener(this);
        models = new ArrayList<>();
        listView = (MyExpandableListView) findViewById(R.id.riders_listview);
        adapter = new ModelGroupAdapter(this, groupedModels, groupNames);
        listView.setAdapter(adapter);
        listView.setEnableOnMeasure(true);
        listView.setDividerHeight(1);
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(new OtherChooseChildClickListener(A_DarenModelsOtherChooseActivity.this));
    }

    @Override
    public void onRequestFinish(Request request, Response response)
    {
        loadingDialog.dismiss();
        models.clear();
        JSONObject jsonObject = (JSONObject) response.result();
        try
        {
            // "body" must be an array. Otherwise JSONException is thrown after models was cleared,
            // and the adapter keeps its old groups.
            JSONArray jsonArray = jsonObject.getJSONArray("body");
            if (jsonArray.length() > 0)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject item = jsonArray.getJSONObject(i);
                    AutoModel model = new AutoModel();
                    model.setModelId(item.getInt("mainAutoModelId"));
                    model.setModelName(item.getString("mainAutoModelName"));
                    model.setMadeCountryType(item.getString("madeCountryType"));
                    models.add(model);
                }
            }
            // This runs even for an empty array, so the adapter always receives the current groups
            // after a successful parse.
            groupModels(models);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void loadModels()
    {
        HashMap<String, Object> params = new HashMap<>();
        // Both parameters are sent as strings, including the constant type 1.
        params.put("autoBrandId", String.valueOf(brand.getBrandId()));
        params.put("type", String.valueOf(1));
        Request request = RequestFactory.create(context, "/car/getmainautomodellist_1_0.ashx", params);
        getRequestService().exec(request, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riders_circle_other_choose);
        initViews();
        loadModels();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The dialog is dismissed so it is not left attached to a destroyed activity's window.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId())
        {
            // 选择该品牌全部车型
            case R.id.riders_circle_all_layout:
                {
                    Intent intent = new Intent(this, A_DarenActivity.class);
                    AutoModel model = new AutoModel();
                    model.setBrandId(brand.getBrandId());
                    // A model id of 0, with the brand id set, selects the whole brand.
                    model.setModelId(0);
                    model.setModelName(brand.getBrandName());
                    intent.putExtra("listData", model);
                    // CLEAR_TOP removes every activity above an existing A_DarenActivity in the
                    // task, so the picker screens close along the way.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
