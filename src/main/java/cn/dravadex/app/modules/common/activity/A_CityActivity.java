package cn.dravadex.app.modules.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.api.request.RequestFactory;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.City;
import cn.dravadex.app.modules.common.adapter.CityListAdapter;

import com.dravadex.supplier.net.ApiRequest;
import com.dravadex.supplier.net.ApiResponse;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the cities of the province passed in the "provinceId" extra. Each ApiCallback event is
 * cast and handed to the matching on* method below.
 */
public class A_CityActivity extends BaseActivity implements ApiCallback {
    private ImageView backButton;
    private ListView cityList;
    private A_LoadingView loadingView;
    List<City> cities = new ArrayList<City>();
    private CityListAdapter cityAdapter;
    int provinceId;

    private void initViews() {
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        cityList = (ListView) findViewById(R.id.lvCityList);
        backButton = (ImageView) findViewById(R.id.ivBack);
        // The adapter holds this same cities list, so the clear/addAll in onCitiesLoaded plus
        // notifyDataSetChanged update the rows. Reassigning cities would detach it.
        cityAdapter = new CityListAdapter(this, cities,
                R.layout.a_activity_system_province_city_item, true);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new CityItemClickListener(this));
        backButton.setOnClickListener(new CityBackClickListener(this));
    }

    /** 请求城市列表 */
    final void loadCities() {
        // A missing extra gives 0, which is still sent.
        provinceId = getIntent().getIntExtra("provinceId", 0);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The id is sent as a string, e.g. 12 becomes "12".
        params.put("provinceId", provinceId + "");
        Request cityRequest = RequestFactory.create(context,
                "/system/getcitylist_1_0.ashx", params);
        getRequestManager().exec(cityRequest, this);
    }

    // 请求开始
    @Override
    public void onStart(ApiRequest request) {
        // Despite its name, onRequestEnd runs when the request starts and shows the loading state.
        onRequestEnd((Request) request);
    }

    // 请求过程中
    @Override
    public void onProgress(ApiRequest request, int bytesReceived, int totalBytes) {
        onRequestProgress((Request) request, bytesReceived, totalBytes);
    }

    // 请求失败
    @Override
    public void onFailure(ApiRequest request, ApiResponse response) {
        onRequestFailed((Request) request, (Response) response);
    }

    /**
     * 请求开始的时候，需要加载加载框
     */
    public void onRequestEnd(Request request) {
        // Loading is shown only while the loading view is visible. Once a load succeeds and hides
        // it, later requests leave it hidden.
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.showLoading();

    }

    public void onRequestProgress(Request request, int bytesReceived,
                                  int totalBytes) {
    }

    public void onRequestFailed(Request request, Response response) {
        showError(response.getError().getMessage(), null);
    }

    public void showError(String error, View.OnClickListener errorClick) {
        cityList.setVisibility(View.GONE);
        // A null click handler is replaced by a retry listener, so the error view always offers an
        // action.
        if (errorClick == null)
            errorClick = new CityRetryListener(this);
        loadingView.showError(error, errorClick);
    }

    // 请求成功
    @Override
    public void onSuccess(ApiRequest request, ApiResponse response) {
        onCitiesLoaded((Request) request, (Response) response);
    }

    public void onCitiesLoaded(Request request, Response response) {
        // A result without a "body" string throws JSONException. It is only logged, so the list
        // and the loading view keep their current state.
        JSONObject obj = (JSONObject) response.getResult();
        String jsonStr = "";
        try {
            jsonStr = obj.getString("body");
            List<City> loadedCities = City.parseList(jsonStr);
            // Clearing first makes a reload replace the cities rather than append to them.
            cities.clear();
            // A null parse result is treated as no cities.
            if (loadedCities != null)
                cities.addAll(loadedCities);
            if (cities != null && cities.size() > 0) {
                cityAdapter.notifyDataSetChanged();
            }
            // The list is shown even when no city arrived.
            loadingView.setVisibility(View.GONE);
            cityList.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_system_city);
        // Views must exist before the request starts, because its callbacks touch the loading view
        // and the list.
        initViews();
        loadCities();
    }
}
