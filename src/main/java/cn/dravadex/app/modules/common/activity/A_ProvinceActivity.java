/*
 * Lets the user pick a place from a list fetched from the server and returns the choice to the
 * calling screen. onCreate builds the views and a merged list before it sends the request. The
 * merged list holds a header, the `provinces` rows, a second header, then the `hotCities` rows.
 * onRequestFinish refills the two lists given to the adapters, notifies the merged adapter and
 * sets up the side letter index. Tapping a `provinces` row returns it at once, while tapping a
 * `hotCities` row opens A_CityActivity, and that screen's result is passed straight back.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.BladeView;
import cn.dravadex.app.control.YCSectionIndexer;
import cn.dravadex.app.modules.common.adapter.CityAdapter;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.common.adapter.ProvinceAdapter;
import cn.dravadex.app.modules.home.model.ProvinceCityEntity;
import cn.dravadex.app.modules.home.model.ProvinceEntity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class A_ProvinceActivity extends BaseActivity implements MApiRequestHandler {
	private ProvinceAdapter hotCityAdapter;
	private CityAdapter provinceAdapter;
	private ImageView backButton;
	private ListView hotCityList;
	private ListView provinceList;

	private A_LoadingView loadingView;
	private YCSectionIndexer sectionIndexer = null;
	/**
	 * Each character's index matches the same index in sectionTitles: "热" at 0 for the first
	 * section and A to Z at 1 to 26. So indexOf on an entry's alphabet letter gives its section
	 * slot.
	 */
	private final String sectionLetters = "热ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private String[] sectionTitles = { "热门", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	/**
	 * Row count per section, parallel to sectionTitles, rebuilt by countSections before each
	 * YCSectionIndexer is made.
	 */
	private int[] sectionCounts;
	private BladeView bladeView;
	private ListView cityListView;
	private MergeAdapter mergeAdapter;

	List<ProvinceEntity> hotCities = new ArrayList<ProvinceEntity>();
	List<CityEntity> provinces = new ArrayList<CityEntity>();
	/**
	 * The first section counts the `provinces` rows plus the two header rows, since all of them
	 * sit before the `hotCities` part. Each given entry then adds one to the section of its
	 * letter. Example: 10 provinces and entries with letters A, A, B give counts [12, 2, 1, 0,
	 * ...].
	 */
	private void countSections(List<ProvinceEntity> hotCities) {
		sectionCounts = new int[sectionTitles.length];
		sectionCounts[0] = provinces.size()+2;
		for (ProvinceEntity c : hotCities) {
			String letter = c.getAlphabet();
			int index = sectionLetters.indexOf(letter);
			sectionCounts[index]++;
		}
	}
	/*
	 * 初始化界面控件
	 */
	private void initViews() {
		this.cityListView = (ListView) findViewById(R.id.listview);
		this.bladeView = (BladeView) findViewById(R.id.bladeView);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		hotCityList = (ListView) findViewById(R.id.lvHotCity);
		provinceList = (ListView) findViewById(R.id.lvProvince);
		backButton = (ImageView) findViewById(R.id.ivBack);

		// hotCityAdapter reads `hotCities` and provinceAdapter reads `provinces`, both with the
		// same row layout, so refilling those lists changes what the adapters show.
		this.hotCityAdapter = new ProvinceAdapter(this, hotCities,
					R.layout.a_activity_system_province_city_item);
		this.provinceAdapter = new CityAdapter(this, provinces,
				R.layout.a_activity_system_province_city_item, false);
		// Returns the entry at the row id as the "City" extra with RESULT_OK and closes the
		// screen.
		hotCityList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("City", hotCities.get((int) id));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		provinceList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("City", provinces.get((int) id));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The order of the additions below fixes the positions that the cityListView click handler
		// tests. Header 0 comes first, then `provinces` at 1..n, then the header at n+1, then
		// `hotCities` from n+2. Example: with 5 provinces, positions 1 to 5 return a city and
		// position 7 onward open A_CityActivity.
		mergeAdapter = new MergeAdapter();
		
		View hotCity = LayoutInflater.from(A_ProvinceActivity.this).inflate(
				R.layout.a_activity_province_grayitem, null);
		TextView hotCityText = (TextView) hotCity.findViewById(R.id.tvGrayBar);
		hotCityText.setText("热门城市");
		mergeAdapter.addView(hotCity);

		mergeAdapter.addAdapter(provinceAdapter);

		View moreP = LayoutInflater.from(A_ProvinceActivity.this).inflate(
				R.layout.a_activity_province_grayitem, null);
		TextView morePText = (TextView) moreP.findViewById(R.id.tvGrayBar);
		morePText.setText("更多省份");

		mergeAdapter.addView(moreP);

		mergeAdapter.addAdapter(hotCityAdapter);

		this.cityListView.setAdapter(mergeAdapter);
		this.cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// id is the row within its part: a hot city is chosen at once, a province
				// opens its cities (request 1).
				if (position <= provinces.size()) {
					Intent intent = new Intent();
					intent.putExtra("City", provinces.get((int) id));
					// Only this path also stores the chosen entry as the session's current city
					// before returning it.
					AppSession.getInstance().setCurrentCity(mContext, provinces.get((int) id));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(mContext, A_CityActivity.class);
					intent.putExtra("provinceId", hotCities.get((int) id).getProvinceId());
					// Request code 1 is the one onActivityResult forwards back to the caller.
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	/*
	 * 请求城市列表
	 */
	final void requestProvinces() {
		// Posts with no arguments; this activity is the handler, so the callbacks below receive
		// the outcome.
		MApiRequest request = MApiHelper.mapiPostArgs(mContext,
				"/system/getprovincelist_1_0.ashx",
				(String[]) null);
		mapiService().exec(request, this);
	}

    /**
     * 隐藏Loading view
     *
     * @param request 抽象请求对象
     */
    @Override
    public void onRequestStart(MApiRequest request) {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 请求进行的时候
     *
     * @param request 抽象请求对象
     */
    @Override
    public void onRequestProgress(MApiRequest request, int current, int count) {
    }

    /**
     * 请求返回错误
     *
     * @param request  抽象请求对象
     * @param response 抽象返回对象
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // The response's message text is shown by showLoadError, which also offers a retry.
        showLoadError(response.message().content(), null);
    }

    public void showLoadError(String msg, OnClickListener onFailureClickListener) {
        hotCityList.setVisibility(View.GONE);
        // With no listener given, tapping the error view re-sends the same request.
        if (onFailureClickListener == null)
            onFailureClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestProvinces();
                }
            };
        loadingView.showNoData(msg, onFailureClickListener);
    }

	/*
	 * 处理城市列表返回
	 */
	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// The response result is read as a JSON object whose "body" string is handed to
		// ProvinceCityEntity.parse.
		JSONObject object = (JSONObject) response.result();
		try {
			ProvinceCityEntity provinceData = ProvinceCityEntity.parse(object
					.getString("body"));
			// If parsing gives null, both lists keep their earlier contents.
			if (provinceData != null) {
				provinces.clear();
				if (provinceData.getCityList() != null)
					provinces.addAll(provinceData.getCityList());
				
				hotCities.clear();
				if (provinceData.getProvinceList() != null)
					hotCities.addAll(provinceData.getProvinceList());
			}

			// The list and letter index are shown only when both lists have entries. Otherwise
			// only the loading view is hidden below.
			if (provinces != null && provinces.size() > 0&&hotCities!=null && hotCities.size() > 0)
			{			
				mergeAdapter.notifyDataSetChanged();
				cityListView.setVisibility(View.VISIBLE);
				// Counts come from the parsed province list, which holds the same entries just
				// copied into `hotCities`.
				countSections(provinceData.getProvinceList());
				sectionIndexer = new YCSectionIndexer(sectionTitles, sectionCounts,0);

				bladeView.setListView(cityListView);
				bladeView.setSectionIndexter(sectionIndexer);
				bladeView.setVisibility(View.VISIBLE);
			}
			// Runs whether or not the lists were shown. A JSONException skips it and leaves the
			// loading view as it was.
			loadingView.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Only an OK result with data from request 1 is forwarded. The city picked in
		// A_CityActivity goes to this screen's caller unchanged, and this screen closes too. A
		// cancel keeps this screen open.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 1) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_activity_system_province);
		// Views are built first so the request callbacks find the loading view, adapters and list
		// in place.
		initViews();
		requestProvinces();
	}
}
