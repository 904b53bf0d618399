/*
 * Lists provinces and hot cities so the user can pick a region. onCreate binds ProvinceAdapter and
 * CityAdapter to the two list objects and attaches the item-click and back listeners.
 * loadProvinces then asks ApiClient for the province data through its cached request, and
 * ProvinceLoadCallback handles the reply. When a screen started with request code 1 returns
 * RESULT_OK with data, this screen returns the same data and finishes.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.CityAdapter;
import cn.dravadex.app.adapter.ProvinceAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.control.A_LoadingView;

import java.util.ArrayList;
import java.util.List;

public class A_ProvinceActivity extends BaseActivity {
	
	private ListView hotCityList,provinceList;
	A_LoadingView loadingView;
	ScrollView scrollView;
	private ImageView backButton;

	private ApiClient apiClient;
	
	TextView hotCityTitle,hotProvinceTitle;
	
	ProvinceAdapter provinceAdapter;
	CityAdapter hotCityAdapter;
	
	/**
	 * provinceAdapter is handed this same list object; hotCities is likewise shared with
	 * hotCityAdapter.
	 */
	List provinces=new ArrayList();
	
	List hotCities=new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the activity is already finishing, all setup is skipped, so no views, adapters or
		// request are created.
		if(this.isFinishing()) return;
		
		setContentView(R.layout.a_activity_system_province);
		
		apiClient = new ApiClient(this);

		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		scrollView = (ScrollView) findViewById(R.id.svProvince);
		hotCityList = (ListView) findViewById(R.id.lvHotCity);
		provinceList = (ListView) findViewById(R.id.lvProvince);
		backButton = (ImageView) findViewById(R.id.ivBack);
		hotCityTitle=(TextView)findViewById(R.id.tvHotCity);
		hotProvinceTitle=(TextView)findViewById(R.id.tvHotProvince);
		
		provinceAdapter = new ProvinceAdapter(this,provinces);
		provinceList.setAdapter(provinceAdapter);
		
		hotCityAdapter=new CityAdapter(this,hotCities,false);
		hotCityList.setAdapter(hotCityAdapter);

		hotCityList.setOnItemClickListener(new HotCityItemClickListener(this));
		provinceList.setOnItemClickListener(new ProvinceItemClickListener(this));
	
		backButton.setOnClickListener(new ProvinceBackClickListener(this));

		loadProvinces();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that were cancelled or carry no data are ignored for every request code.
		if (resultCode != RESULT_OK || null == data) {
			return;
		}
		switch (requestCode) {
			case 1:
				setResult(RESULT_OK, data);
				this.finish();
				break;
		}
	}

	final void loadProvinces() {
		// The call sends no parameters and passes 2 * 60 * 60 = 7200 as its third argument.
		apiClient.requestCached(ApiUrls.provinceUrl, null, 2 * 60 *60, new ProvinceLoadCallback(this));
	}
	
	/**
	 * Despite its name, this loads nothing: it hides the hot city list and shows the message in
	 * the loading view with a retry listener.
	 */
	public final  void loadCities(String message) {
		hotCityList.setVisibility(View.GONE);
		loadingView.showMessage(message, new ProvinceRetryListener(this));
	}
}
