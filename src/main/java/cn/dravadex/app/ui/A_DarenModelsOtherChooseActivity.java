/*
 * Lists the models of one brand, taken from the RiderInfo passed in under "ridersInfo", grouped by
 * origin in an expandable list with every group expanded. onCreate sets the title from the brand
 * name and requests the model list with the brand id and type 1. The success callback calls
 * groupModels, which fills groupedData and sortedKeys; the adapter shares both. Tapping a model
 * opens A_DarenActivity with that CarQuery, and tapping the "all" row opens it with a query for
 * the whole brand.
 */
package cn.dravadex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ChooseGroupAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.MyExpandableListView;
import cn.dravadex.app.entity.CarQuery;
import cn.dravadex.app.entity.RiderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class A_DarenModelsOtherChooseActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView,allView;
    ChooseGroupAdapter adapter;
    RiderInfo rider;
    List groups ;
    LoadingDialog loadingDialog;
    private ApiClient httpClient;
    String currentId = "0";
    AppApplication app;
    /**
     * Group labels in String order: group index N maps to sortedKeys.get(N), and groupedData maps
     * each label to its CarQuery list. Both are the objects handed to the adapter.
     */
    List sortedKeys = new ArrayList();
    HashMap groupedData = new HashMap();
    MyExpandableListView listView;

    /**
     * Refills the shared sortedKeys with map's keys as strings and sorts them in place by UTF-16
     * code unit. So 国产 (U+56FD) comes before 进口 (U+8FDB), and a raw label starting with an ASCII
     * digit sorts ahead of both. Returns the same list.
     */
    final List sortKeys(HashMap map) {
        this.sortedKeys.clear();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            this.sortedKeys.add(key.toString());
        }
        Collections.sort(this.sortedKeys);
        return this.sortedKeys;
    }

    // 按产地分组（"0"为国产，"1"为进口），刷新列表后展开所有组
    void groupModels(List list) {
        int i = 0;
        Log.i("list", String.valueOf(list.size()));
        // The trimmed origin chooses the label, but the fallback keeps the untrimmed value, so an
        // origin of " 2" forms its own group named " 2". Every origin must be non-null, since
        // trim() is called on it. The second pass rescans all items with the same mapping for each
        // label, keeping input order within each group.
        HashMap map = new HashMap();
        for (int j = 0; j < list.size(); j++) {
            CarQuery car = (CarQuery) list.get(j);
            map.put(car.getOrigin().trim().equals("0") ? "国产"
                    : car.getOrigin().trim().equals("1") ? "进口"
                    : car.getOrigin(), new ArrayList());
        }
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            List subList = new ArrayList();
            for (int j = 0; j < list.size(); j++) {
                CarQuery car = (CarQuery) list.get(j);
                String origin = car.getOrigin().trim().equals("0") ? "国产"
                        : car.getOrigin().trim().equals("1") ? "进口"
                        : car.getOrigin();
                if (key.toString().equals(origin)) {
                    subList.add(car);
                }
            }
            groupedData.put(key.toString(), subList);
        }
        // Sorting before setData keeps group indices aligned with sortedKeys; after that every
        // group is expanded.
        sortKeys(groupedData);
        adapter.setData(groupedData, sortedKeys);
        for (; i < sortedKeys.size(); i++) {
            listView.expandGroup(i);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.riders_circle_all_layout:
                // Builds a query for the whole brand: type 0 plus this rider's brand id and name.
                // FLAG_ACTIVITY_CLEAR_TOP closes the screens above an A_DarenActivity already in
                // the task, rather than stacking another one on top.
                Intent intent = new Intent(this,A_DarenActivity.class);
                CarQuery carQuery = new CarQuery();
                carQuery.setBrandId(rider.getBrandId());
                carQuery.setType(0);
                carQuery.setBrandName(rider.getBrandName());

                intent.putExtra("listData",carQuery);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_riders_circle_other_choose);

        //返回
        View btnBack = this.findViewById(R.id.ivBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        httpClient = new ApiClient(this);

        loadingDialog = new LoadingDialog(this);
        // The RiderInfo extra is required: its brand name and id are read below without a null
        // check.
        rider=(RiderInfo) getIntent().getSerializableExtra("ridersInfo");
        app = (AppApplication) getApplication();
        if (app.isLoggedIn())
            currentId = app.getUserId();

        titleView = (TextView)findViewById(R.id.riders_circle_title);
        titleView.setTextColor(Color.rgb(88, 50, 0));
        titleView.setText(rider.getBrandName() + ">");

        allView = (TextView)findViewById(R.id.riders_circle_all);

        allView.setText(rider.getBrandName() + "全部");
        LinearLayout allLayout = (LinearLayout)findViewById(R.id.riders_circle_all_layout);
        allLayout.setOnClickListener(this);

        groups  = new ArrayList();

        listView = (MyExpandableListView) findViewById(R.id.riders_listview);
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new ChooseGroupAdapter(this,groupedData,sortedKeys);
        listView.setAdapter(adapter);
        listView.init();
        listView.setDividerHeight(1);
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // groupPosition selects a label through sortedKeys, and the null and range check
                // consumes the tap without navigating. Unlike the "all" row, this intent carries
                // no flags.
                List models = (List) groupedData.get(sortedKeys.get(groupPosition));
                if (models == null || childPosition >= models.size())
                    return true;
                Intent intent = new Intent(A_DarenModelsOtherChooseActivity.this,A_DarenActivity.class);
                intent.putExtra("listData", (CarQuery) models.get(childPosition));
                startActivity(intent);
                return true;
            }
        });

        // Both values are sent as strings; type is 1 here, while the "all" row builds its query
        // with type 0.
        Map params = new HashMap();
        params.put("autoBrandId", String.valueOf(rider.getBrandId()));
        params.put("type", String.valueOf(1));

        httpClient.request(ApiUrls.MODEL_LIST, params, new ApiClient.ApiClientCallback() {
            @Override
            public void onCacheSuccess(Object data) {

            }

            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    // The success payload is treated as a List of CarQuery; the cache and failure
                    // callbacks do nothing.
                    groupModels((List) data);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }

            @Override
            public void onAfter() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed here as well as in the request's onAfter, whichever runs first.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
