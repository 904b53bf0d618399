/*
 * Lets the user pick a service area: the activity fetches the cities and their areas, shows cities
 * in the left list and the chosen city's areas in the right one, and returns the picked area. The
 * response handler fills the shared city list, marks the requested area and selects the requested
 * city. showAreas is the one step that ties the two lists together, setting the city adapter's
 * selected index and refilling the area list. Picking an area reads that selected index back to
 * find its city and finishes with RESULT_OK.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.NearMerchantAdapter;
import cn.dravadex.app.adapter.NearSubMerchantAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.Area;
import cn.dravadex.app.entity.City;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_ServiceOrderSelectAreaActivity extends BaseActivity {

	private ApiClient apiClient;
    A_LoadingView loadingView;
    LinearLayout contentLayout;
	
	private ImageView backButton;
	private TextView titleText;
	private TextView rightText;
	
	ListView cityListView;
	ListView areaListView;

	List cityItems;
	List areaItems;
	List subAreaItems;

	NearMerchantAdapter cityAdapter;
	NearSubMerchantAdapter areaAdapter;
	int unusedCount = 0;
	int areaId = 0, cityId = 0;
	String unusedText="";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no views are inflated and no
        // request is sent.
        if(isFinishing()){
            return;
        }
        setContentView(R.layout.a_activity_service_order_select_area);

		apiClient = new ApiClient(this);

        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        backButton = (ImageView)findViewById(R.id.ivBack);
        titleText = (TextView)findViewById(R.id.tvHead);
        rightText = (TextView)findViewById(R.id.tvRight);

		cityListView = (ListView)findViewById(R.id.lvMain);
		areaListView = (ListView)findViewById(R.id.lvSub);

        areaItems = new ArrayList();
        subAreaItems = new ArrayList();

        // cityAdapter shows areaItems, which the response fills with City objects, and areaAdapter
        // shows subAreaItems, which hold the selected city's Area objects.
        cityAdapter = new NearMerchantAdapter(this, areaItems);
        areaAdapter = new NearSubMerchantAdapter(this, subAreaItems);

        Resources resources = getResources();
        
        titleText.setText(resources.getText(R.string.service_order_area_title));
        rightText.setVisibility(View.GONE);
        
        backButton.setOnClickListener(UiUtils.backListener(this));
        // Both lists stay hidden until the first successful response makes them visible.
        cityListView.setVisibility(View.GONE);
        areaListView.setVisibility(View.GONE);

        cityListView.setAdapter(cityAdapter);
        areaListView.setAdapter(areaAdapter);

        cityListView.setOnItemClickListener(new AreaItemClickListener(this));
		
		areaListView.setOnItemClickListener(new SubAreaItemClickListener(this));

        loadAreas();
	}
	
	void loadAreas() {
		HashMap params = new HashMap();
		
		// Read again on each call, so a retry uses the same ids; a missing extra gives 0. Only
		// cityId is sent; areaId serves only to mark the selection.
		cityId = getIntent().getIntExtra("cityId", 0);
		areaId = getIntent().getIntExtra("areaId", 0);
		params.put("cityId", cityId + "");

        apiClient.request(ApiUrls.SERVICE_AREA_LIST, params, new AreaListResponseHandler(this));
	}

	// Hides the lists and shows the error with a retry action
	void showLoadError(String errorMsg) {
        contentLayout.setVisibility(View.GONE);
        AreaReloadListener reloadListener = new AreaReloadListener(this);
        loadingView.showNoData(errorMsg, reloadListener);
	}
	

	/** The cities (left) with their areas; the city and area asked for are marked and the city's areas shown. */
	static class AreaListResponseHandler extends ApiClient.ApiClientCallback {
		private final A_ServiceOrderSelectAreaActivity activity;

		AreaListResponseHandler(A_ServiceOrderSelectAreaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			List<City> cities = new Gson().fromJson(((JSONObject) data).optString("cities"), new TypeToken<List<City>>() {
			}.getType());
			activity.areaItems.clear();
			activity.areaItems.addAll(cities);
			// Example: with cityId 5 and areaId 12, area 12 is marked only under city 5, and city
			// 5's index goes to showAreas. If no city has the requested id, no city is selected
			// and the right list keeps its previous contents. Every area's flag is recomputed, so
			// marks from an earlier load are cleared.
			for (int i = 0; i < cities.size(); i++) {
				for (Area area : cities.get(i).getAreas())
					area.setSelected(area.getAreaId() == activity.areaId && cities.get(i).getCityId() == activity.cityId);
				if (cities.get(i).getCityId() == activity.cityId)
					showAreas(activity, i);
			}
			// showAreas already refreshed the adapter when a city matched; this call covers the
			// case where none did.
			activity.cityAdapter.notifyDataSetChanged();
			activity.loadingView.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.cityListView.setVisibility(View.VISIBLE);
			activity.areaListView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// Falls back to a fixed message when the error has no text.
			activity.showLoadError(StringUtils.isEmpty(error.getMessage()) ? "获取数据失败！" : error.getMessage());
		}
	}

	/**
	 * Used by the response handler and by clicks on the left list; the selected index stored here
	 * is what SubAreaItemClickListener later reads to find the city of the picked area.
	 */
	static void showAreas(A_ServiceOrderSelectAreaActivity activity, int cityIndex) {
		activity.cityAdapter.setSelectedIndex(cityIndex);
		activity.cityAdapter.notifyDataSetChanged();
		activity.subAreaItems.clear();
		// The list is refilled in place because areaAdapter holds this same subAreaItems list.
		activity.subAreaItems.addAll(((City) activity.areaItems.get(cityIndex)).getAreas());
		activity.areaAdapter.notifyDataSetChanged();
	}

	static class AreaItemClickListener implements AdapterView.OnItemClickListener {
		private final A_ServiceOrderSelectAreaActivity activity;

		AreaItemClickListener(A_ServiceOrderSelectAreaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showAreas(activity, position);
		}
	}

	/** The area picked goes back with its city as "cityId" and "areaId". */
	static class SubAreaItemClickListener implements AdapterView.OnItemClickListener {
		private final A_ServiceOrderSelectAreaActivity activity;

		SubAreaItemClickListener(A_ServiceOrderSelectAreaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Areas are only listed after showAreas has set the selected index, so this index
			// matches the city the tapped area came from.
			City city = (City) activity.areaItems.get(activity.cityAdapter.getSelectedIndex());
			Area area = (Area) activity.subAreaItems.get(position);
			activity.setResult(RESULT_OK, new Intent().putExtra("cityId", city.getCityId()).putExtra("areaId", area.getAreaId()));
			activity.finish();
		}
	}

	static class AreaReloadListener implements View.OnClickListener {
		private final A_ServiceOrderSelectAreaActivity activity;

		AreaReloadListener(A_ServiceOrderSelectAreaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The content layout stays hidden until a later success shows it again.
			activity.loadingView.showLoading();
			activity.loadAreas();
		}
	}
}
