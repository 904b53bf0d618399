/*
 * Shows the cities of one province. onCreate sets the layout, binds the list to a CityAdapter over
 * the shared cities list, and posts the province id to the city-list endpoint with this activity
 * as handler. The reply arrives through onRequestFinish, which refills cities in place and swaps
 * the loading view for the list, or through onRequestFailed, which hides the list and shows the
 * error with a retry listener. initViews must run before loadCities, because the callbacks use the
 * views and adapter it sets up.
 */
package cn.dravadex.app.modules.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.common.adapter.CityAdapter;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the cities of the province passed in the "provinceId" extra.
 */
public class A_CityActivity extends BaseActivity implements MApiRequestHandler {
    private ImageView backButton;
    private ListView cityList;
    private A_LoadingView loadingView;
    /**
     * Backing list of the adapter. It is refilled in place rather than replaced, because
     * CityAdapter was built with this same instance.
     */
    List<CityEntity> cities = new ArrayList<CityEntity>();
    private CityAdapter cityAdapter;
    int provinceId;

    private void initViews() {
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        cityList = (ListView) findViewById(R.id.lvCityList);
        backButton = (ImageView) findViewById(R.id.ivBack);
        cityAdapter = new CityAdapter(this, cities,
                R.layout.a_activity_system_province_city_item, true);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new CityItemClickListener(this));
        backButton.setOnClickListener(new CityBackClickListener(this));
    }

    /** 请求城市列表 */
    final void loadCities() {
        // A missing extra gives 0, which is still sent, as the string "0". The id is also kept in
        // the field.
        provinceId = getIntent().getIntExtra("provinceId", 0);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("provinceId", provinceId + "");
        MApiRequest cityRequest = MApiHelper.mapiPostMap(mContext,
                "/system/getcitylist_1_0.ashx", params);
        mapiService().exec(cityRequest, this);
    }

    /**
     * 请求开始的时候，需要加载加载框
     */
    @Override
    public void onRequestStart(MApiRequest request) {
        // The spinner is shown only when the loading view is already visible. Once a successful
        // load has hidden it, later request starts leave it hidden.
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.showLoading();

    }

    @Override
    public void onRequestProgress(MApiRequest request, int bytesReceived,
                                  int totalBytes) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        showError(response.message().content(), null);
    }

    public void showError(String error, View.OnClickListener errorClick) {
        // Hiding the list leaves the loading view's message alone on screen. With a null listener,
        // a CityRetryListener on this activity becomes the click action.
        cityList.setVisibility(View.GONE);
        if (errorClick == null)
            errorClick = new CityRetryListener(this);
        loadingView.showNoData(error, errorClick);
    }

    // 请求成功
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // The result's "body" field holds the city JSON as a string, which CityEntity.parseList
        // turns into entities.
        JSONObject obj = (JSONObject) response.result();
        String jsonStr = "";
        try {
            jsonStr = obj.getString("body");
            List<CityEntity> loadedCities = CityEntity.parseList(jsonStr);
            // Clearing first means a null parse result leaves an empty list instead of the
            // previous cities.
            cities.clear();
            if (loadedCities != null)
                cities.addAll(loadedCities);
            // The adapter is notified only when at least one city arrived. The list is made
            // visible either way.
            if (cities != null && cities.size() > 0) {
                cityAdapter.notifyDataSetChanged();
            }
            loadingView.setVisibility(View.GONE);
            cityList.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_system_city);
        initViews();
        loadCities();
    }
}
