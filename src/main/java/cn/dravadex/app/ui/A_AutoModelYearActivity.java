/*
 * Lets the user pick a production year for a sub-model, then fetches cars for that year and stores
 * the choice as the application's current car. onCreate may show a first-use guide dialog, reads
 * the sub-model ids and names from the intent, sets up a year list backed by SimpleAdapter, loads
 * a local HTML page into a WebView and calls loadYears. loadYears runs in two stages: while
 * yearsReady is false it fetches the year list, and after markYearsReady it requests the cars for
 * the chosen year. loadCarInfo and saveCarInfo fetch details and merge them into the global
 * selection.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.ParseUtils;
import cn.dravadex.app.common.PreferenceUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.GuideDialog;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CarInfo;
import cn.dravadex.app.entity.SelectedCar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 车型年份
 */
public class A_AutoModelYearActivity extends BaseActivity {
	// 控件
	TextView paramTitle;
	ScrollListView listView;
	private ImageView backButton;
	private TextView crumbText;
	private WebView webView;
	A_LoadingView loadingView;
	ApiClient requestHelper;
	LoadingDialog loadingHelper;

	String automodelSubIds;
	String mainAutoModelName;
	String autoBrandName;
	String autoModelSubName;
	String autoModelSubId;
	/**
	 * Chosen year as a string; it is sent in the year-specific requests and parsed in saveCarInfo.
	 */
	String year;

	SimpleAdapter yearAdapter;
	ArrayList yearItems;
	List yearList;

	CarInfo carInfo;

	/**
	 * False until markYearsReady is called; it switches loadYears from fetching the year list to
	 * fetching cars for one year.
	 */
	boolean yearsReady = false;
	List years = new ArrayList();

	AppApplication appApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isFinishing()) {
			setContentView(R.layout.activity_car_year);

			requestHelper = new ApiClient(this);
			loadingHelper = new LoadingDialog(this);

			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			listView = (ScrollListView) findViewById(R.id.lvAutoModelYear);
			backButton = (ImageView) findViewById(R.id.ivBack);
			crumbText = (TextView) findViewById(R.id.tvCrumb);
			webView = (WebView) findViewById(R.id.wvYear);
			paramTitle = (TextView) findViewById(R.id.tvParamTitle);

			// The guide dialog appears while the stored IsShowFirstDialog value, with "true"
			// passed as the fallback, equals "true" ignoring case.
			if (PreferenceUtils.get(A_AutoModelYearActivity.this,
					"IsShowFirstDialog", "true").toString().equalsIgnoreCase(
					"true")) {

				// Inside this branch the activity was already checked as not finishing, so this
				// path is only taken if finishing begins in between; it loads years and skips the
				// rest of setup.
				if (isFinishing()) {
					loadYears();
					return;
				}
				GuideDialog gd = new GuideDialog(
						A_AutoModelYearActivity.this);
				gd.setImage(R.drawable.layer_auto_year);
				gd.init();
				gd.show();
				LinearLayout llCheck = (LinearLayout) gd
						.findViewById(R.id.llCheck);
				llCheck.setVisibility(View.VISIBLE);

				final CheckBox checkBox = (CheckBox) gd
						.findViewById(R.id.checkBox);
				Button tvHasKnow = (Button) gd
						.findViewById(R.id.tvHasKnow);
				tvHasKnow.setBackgroundResource(R.drawable.layer_btn_sure);
				// The confirm button's listener receives the dialog and its check box together.
				tvHasKnow.setOnClickListener(new YearDialogClickListener(this, gd, checkBox));
			}
			appApplication = (AppApplication) getApplication();

			Bundle bundle = getIntent().getExtras();
			this.automodelSubIds = bundle.getString("automodelSubIds");
			this.mainAutoModelName = bundle.getString("mainAutoModelName");
			this.autoBrandName = bundle.getString("autoBrandName");
			this.autoModelSubName = bundle.getString("autoModelSubName");

			crumbText
					.setText(this.autoBrandName + " > "
							+ this.mainAutoModelName + " > "
							+ this.autoModelSubName);

			yearItems = new ArrayList();
			// Each row binds the map key year to the tvItem text view, matching the maps that
			// toYearItems builds.
			yearAdapter = new SimpleAdapter(this, yearItems,
					R.layout.a_activity_car_common_item,
					new String[] { "year" }, new int[] { R.id.tvItem });

			listView.setAdapter(yearAdapter);

			listView.setOnItemClickListener(new YearItemClickListener(this));

			backButton.setOnClickListener(UiUtils
					.backClickListener(A_AutoModelYearActivity.this));

			// If loading the local page runs out of memory, the year section and parameter title
			// are hidden and the year list still loads afterwards.
			try {
				webView.loadUrl("file:///android_asset/q.htm");
			} catch (OutOfMemoryError e) { 
				e.printStackTrace();
				findViewById(R.id.llYear).setVisibility(View.GONE);
				paramTitle.setVisibility(View.GONE);
            }
			loadYears();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same relay as the sub-model screen: RESULT_OK with request code 2 closes this screen
		// with RESULT_OK.
		if (resultCode == RESULT_OK
				&& requestCode == 2) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/** 年份列表转换为适配器数据 */
	static ArrayList toYearItems(List years) {
		// Each year string becomes one map whose year value is the string followed by 年生产; an
		// empty input gives an empty list, and every element must be a String or the cast fails.
		ArrayList items = new ArrayList();
		for (int i = 0; i < years.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("year", (String) years.get(i) + "年生产");
			items.add(map);
		}
		return items;
	}

	/**
	 * The first call runs before any year is chosen, so yearsReady is false and only the year list
	 * is fetched.
	 */
	final void loadYears() {
		if (yearsReady) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("autoModelSubIds", this.automodelSubIds);
			map.put("year", this.year);
			// This request sends the ids under autoModelSubIds plus the chosen year to
			// CAR_MODEL_BY_YEAR.
			requestHelper.request(ApiUrls.CAR_MODEL_BY_YEAR, map,
					new YearCarListCallback(this));
		} else {
			loadAllYears();
		}
	}

	final void loadAllYears() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("automodelSubIds", this.automodelSubIds);
		// Year list request, keyed automodelSubIds and cached with the argument 1440.
		requestHelper.requestCached(ApiUrls.AUTO_MODEL_YEAR_LIST, map, 1440,
				new YearListCallback(this));
	}

	/** 保存所选车型到全局 */
	void saveCarInfo(CarInfo carInfo) {
		// Default title from the intent names and year with the 年产 suffix, replaced by the server
		// title when carInfo is present.
		String title = this.autoBrandName + " " + this.mainAutoModelName + " "
				+ this.autoModelSubName + " " + this.year + "年产";
		SelectedCar selectedCar = new SelectedCar();
		if (carInfo != null) {
			selectedCar.setBrandId(carInfo.getBrandId());
			selectedCar.setModelId(carInfo.getModelId());
			title = carInfo.getTitle();
			// The server's sub-model id is kept in a field, so with a null carInfo the last value
			// received, or null, is stored instead.
			this.autoModelSubId = carInfo.getAutoModelSubId();
		}
		int subId = ParseUtils.toInt(this.automodelSubIds, 0);
		int yearValue = ParseUtils.toInt(this.year, 0);
		SelectedCar current = ((AppApplication) getApplication()).getCurrentAutoModel();
		AutoModelCodec autoModel = null;
		if (current != null) {
			selectedCar.setCarId(current.getCarId());
			autoModel = current.getAutoModel();
		}
		// 与当前车型相同时沿用原对象
		if (autoModel != null && autoModel.getSubId() == subId
				&& autoModel.getYear() == yearValue) {
			selectedCar.setAutoModel(autoModel);
		} else {
			autoModel = new AutoModelCodec();
			autoModel.setSubId(subId);
			autoModel.setYear(yearValue);
		}
		selectedCar.setAutoModel(autoModel);
		selectedCar.setAutoModelSubId(this.autoModelSubId);
		selectedCar.setTitle(title);
		((AppApplication) getApplication()).setCurrentAutoModel(selectedCar);
	}

	void markYearsReady() {
		yearsReady = true;
	}

	/**
	 * Same request shape as loadYears' second stage but to CAR_MODEL_INFO with the key
	 * autoModelSubId, answered by YearCarInfoCallback.
	 */
	void loadCarInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("autoModelSubId", this.automodelSubIds);
		map.put("year", this.year);
		requestHelper.request(ApiUrls.CAR_MODEL_INFO, map,
				new YearCarInfoCallback(this));
	}

	/**
	 * Hides the list and shows the error with a retry listener bound to this activity.
	 */
	public final void showError(String message) {
		listView.setVisibility(View.GONE);
		this.loadingView.setError(message, new YearRetryListener(this));
	}

}
