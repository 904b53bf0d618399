/*
 * Lists the cities of one province. onCreate builds the list with a CityAdapter and item and back
 * listeners, then calls loadCities, which reads provinceId from the intent and posts it as a
 * cached request to CITY_LIST. showError hides the list and shows an error with a retry listener.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.CityAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.control.A_LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 城市列表
 */
public class A_CityActivity extends BaseActivity {
	private ApiClient requestHelper;

	A_LoadingView loadingView;
	ListView listView;
	private ImageView backButton;

	/**
	 * Backing list shared with the adapter created in onCreate.
	 */
	List cities = new ArrayList();
	CityAdapter cityAdapter;

	int provinceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_system_city);
			requestHelper = new ApiClient(A_CityActivity.this);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			listView = (ListView) findViewById(R.id.lvCityList);
			backButton = (ImageView) findViewById(R.id.ivBack);

			cityAdapter = new CityAdapter(this, cities, true);

			listView.setAdapter(cityAdapter);

			listView.setOnItemClickListener(new CityItemClickListener(this));

			backButton.setOnClickListener(new CityBackClickListener(this));

			this.loadCities();
		}
	}

	final void loadCities() {
		// Read each time loadCities runs, so a retry reuses the intent's province; a missing extra
		// gives 0.
		provinceId = getIntent().getIntExtra("provinceId", 0);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("provinceId", this.provinceId + "");
		// The cache argument evaluates to (60 * 2) * 60 = 7200.
		requestHelper.requestCached(ApiUrls.CITY_LIST, map, (60 * 2) * 60,
				new CityListCallback(this));

	}

	/**
	 * The list is hidden so only the error and its retry control remain visible.
	 */
	public final void showError(String message) {
		listView.setVisibility(View.GONE);
		this.loadingView.setError(message, new CityRetryListener(this));
	}
}
