/*
 * Lists the main car models of one brand, grouped by where they are made, and returns the picked
 * model up the chain of pickers. The brand arrives as the "ridersInfo" extra; onCreate builds the
 * views from it and posts the brand id to the main-model endpoint. onRequestFinish parses body
 * into models, and groupModels fills groupedModels and the sorted groupNames, gives them to the
 * adapter and expands every group. A tapped model goes back as the result, while the brand's
 * all-models row starts A_DarenActivity directly.
 */
package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.MyExpandableListView;
import cn.dravadex.app.modules.home.adapter.RiderCircleExpandableAdapter;
import cn.dravadex.app.modules.home.model.RiderCircleEntity;
import cn.dravadex.app.modules.home.model.RiderCircleOtherEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_DarenModelsOtherChooseActivity extends BaseActivity
        implements View.OnClickListener, MApiRequestHandler
{
    RiderCircleOtherEntity brand;
    TextView titleView;
    TextView allButton;
    private List<RiderCircleEntity> models;
    private MyExpandableListView listView;
    private RiderCircleExpandableAdapter adapter;
    private A_LoadingDialog loadingDialog;
    List<String> groupNames = new ArrayList<>();
    /**
     * groupNames and groupedModels are the lists given to the adapter in initViews and refilled by
     * groupModels after each load.
     */
    HashMap<String, List<RiderCircleEntity>> groupedModels = new HashMap<>();

    private void groupModels(List<RiderCircleEntity> autoModelList)
    {
        HashMap<String, List<RiderCircleEntity>> hashMap = new HashMap<>();

        for (int i = 0; i < autoModelList.size(); i++)
        {

            // madeCountryType is compared after trimming. "0" becomes the domestic label 国产 and
            // "1" the imported label 进口; any other value is kept as sent, untrimmed, so " 2" and
            // "2" form separate groups.
            String madeCountry = autoModelList.get(i).getMadeCountryType();
            madeCountry = madeCountry.trim().equals("0") ? "国产" : madeCountry.trim().equals("1") ? "进口" : madeCountry;
            hashMap.put(madeCountry, new ArrayList<RiderCircleEntity>());
        }

        // Each key is matched against a second, identical mapping of every model, keeping response
        // order within a group; the mapping must stay the same in both loops, or models fall out
        // of their groups.
        for (Map.Entry<String, List<RiderCircleEntity>> entry : hashMap.entrySet())
        {
            Object key = entry.getKey();
            List<RiderCircleEntity> groupedList = new ArrayList<>();

            for (int i = 0; i < autoModelList.size(); i++)
            {
                String madeCountry = autoModelList.get(i).getMadeCountryType();
                madeCountry = madeCountry.trim().equals("0") ? "国产" : madeCountry.trim().equals("1") ? "进口" : madeCountry;
                if (key.toString().equals(madeCountry))
                {
                    groupedList.add(autoModelList.get(i));
                }
            }

            groupedModels.put(key.toString(), groupedList);
        }

        collectGroupNames(groupedModels);
        adapter.setData(groupedModels, groupNames);

        // setData has just received groupNames, so index i names the i-th sorted group.
        for (int i = 0; i < groupNames.size(); i++)
        {
            listView.expandGroup(i);// 展开列表
        }
    }

    public List<String> collectGroupNames(HashMap<String, List<RiderCircleEntity>> modelSortMap)
    {
        groupNames.clear();
        for (Map.Entry<String, List<RiderCircleEntity>> entry : modelSortMap.entrySet())
        {
            Object key = entry.getKey();
            groupNames.add(key.toString());
        }

        // The two labels and any raw codes sort in natural String order, which fixes the order of
        // the groups on screen.
        Collections.sort(groupNames);
        return groupNames;
    }

    @Override
    public void onRequestStart(MApiRequest request)
    {
        // As on the brand screen, the dialog is skipped once the activity is finishing.
        if (!isFinishing() && loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    public void onRequestProgress(MApiRequest request, int progress, int max)
    {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response)
    {
        // On failure the dialog is hidden and the server's message is shown; the list keeps
        // whatever it had.
        loadingDialog.dismiss();
        showToast(response.message().content());
    }

    public void initViews()
    {
        findViewById(R.id.ivBack).setOnClickListener(new OtherChooseBackListener(A_DarenModelsOtherChooseActivity.this));
        loadingDialog = new A_LoadingDialog(this);
        // Without the extra, a blank brand is used so the title and the request still have an
        // entity to read.
        brand = (RiderCircleOtherEntity) getIntent().getSerializableExtra("ridersInfo");
        if (brand == null)
            brand = new RiderCircleOtherEntity();

        titleView = (TextView) findViewById(R.id.riders_circle_title);
        titleView.setTextColor(Color.rgb(88, 50, 0));
        // The brand name forms the title with a trailing ">" and the all-models label with 全部
        // appended.
        titleView.setText(brand.getAutoBrandName() + ">");

        allButton = (TextView) findViewById(R.id.riders_circle_all);
        allButton.setText(brand.getAutoBrandName() + "全部");
        ((LinearLayout) findViewById(R.id.riders_circle_all_layout)).setOnClickListener(this);
        models = new ArrayList<>();
        listView = (MyExpandableListView) findViewById(R.id.riders_listview);
        adapter = new RiderCircleExpandableAdapter(this, groupedModels, groupNames);
        listView.setAdapter(adapter);
        listView.setEnableOnMeasure(true);
        listView.setDividerHeight(1);
        listView.setGroupIndicator(null);
        // List rows report through OtherChooseChildClickListener, while onClick only handles the
        // all-models row registered above.
        listView.setOnChildClickListener(new OtherChooseChildClickListener(A_DarenModelsOtherChooseActivity.this));
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response)
    {
        loadingDialog.dismiss();
        // models is cleared so each response replaces the previous one. A missing or mistyped key
        // throws, and the catch only logs it, leaving the adapter's data as it was.
        models.clear();
        JSONObject jsonObject = (JSONObject) response.result();
        try
        {
            JSONArray jsonArray = jsonObject.getJSONArray("body");
            if (jsonArray.length() > 0)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject item = jsonArray.getJSONObject(i);
                    RiderCircleEntity model = new RiderCircleEntity();
                    // The main model's id and name fill the same id and text fields that
                    // A_DarenModelsChooseActivity fills for its models.
                    model.setAutoModelId(item.getInt("mainAutoModelId"));
                    model.setAutoModelText(item.getString("mainAutoModelName"));
                    model.setMadeCountryType(item.getString("madeCountryType"));
                    models.add(model);
                }
            }
            groupModels(models);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void loadModels()
    {
        HashMap<String, Object> params = new HashMap<>();
        // Both values are sent as strings, and type is fixed at 1.
        params.put("autoBrandId", String.valueOf(brand.getAutoBrandId()));
        params.put("type", String.valueOf(1));
        MApiRequest request = MApiHelper.mapiPostMap(mContext, "/car/getmainautomodellist_1_0.ashx", params);
        mapiService().exec(request, this);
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
                    // Unlike a list pick, this path returns no result. It starts A_DarenActivity
                    // with FLAG_ACTIVITY_CLEAR_TOP, which, if that activity is already in the
                    // task, closes the activities above it, pickers included, and delivers the
                    // intent to it.
                    Intent intent = new Intent(this, A_DarenActivity.class);
                    RiderCircleEntity model = new RiderCircleEntity();
                    model.setAutoBrandId(brand.getAutoBrandId());
                    // Model id 0 together with the brand's id and name marks a whole-brand choice.
                    model.setAutoModelId(0);
                    model.setAutoModelText(brand.getAutoBrandName());
                    intent.putExtra("listData", model);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    static class OtherChooseBackListener implements View.OnClickListener
    {
        private final A_DarenModelsOtherChooseActivity activity;

        OtherChooseBackListener(A_DarenModelsOtherChooseActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // Finishing without a result leaves the brand list open, because it only acts on
            // RESULT_OK.
            activity.finish();
        }
    }

    /** The tapped model of this brand goes back as "listData" through the pickers to the list. */
    static class OtherChooseChildClickListener implements ExpandableListView.OnChildClickListener
    {
        private final A_DarenModelsOtherChooseActivity activity;

        OtherChooseChildClickListener(A_DarenModelsOtherChooseActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            RiderCircleEntity model = activity.adapter.getChildEntity(groupPosition, childPosition);
            // The parsed models carry no brand id, so it is copied from this screen's brand before
            // the model is returned.
            model.setAutoBrandId(activity.brand.getAutoBrandId());
            activity.setResult(RESULT_OK, new Intent().putExtra("listData", model));
            activity.finish();
            return true;
        }
    }
}
