/*
 * Shows the chosen sub-model's pictures in a swipeable pager with one dot per picture, and records
 * the chosen car as the application's current selection. onCreate wires the views and calls
 * loadData(0), which reads brand, model, sub-model, year and image URLs from the intent extras and
 * builds the pages and dots. requestCarInfo later calls loadData(1) to ask the server for the
 * car's details by sub-model id and year. saveCarInfo merges a CarInfo, which may be null, with
 * the current selection held by AppApplication, and the page listener keeps the dot highlight in
 * step with the pager.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.YCViewPagerAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.common.ParseUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CarInfo;
import cn.dravadex.app.entity.SelectedCar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车型确认
 */
public class A_AutoModelConfirmActivity extends BaseActivity {
	private ImageView backButton;
	private TextView crumbText;
	private Button confirmButton;
	private ViewPager viewPager;
	// 小点数据
	ImageView dots[] = null;
	private ViewGroup dotContainer;

	AppApplication appApplication;
	LoadingDialog loadingHelper;

	String automodelSubIds;
	String mainAutoModelName;
	String autoBrandName;
	String autoModelSubName;
	String year;
	CarInfo carModelInfo;

	private ApiClient requestHelper;
	private ImageLoader3 imageLoader;
	/**
	 * Replaced by the intent's URL list in loadData(0), so this initial empty list only matters if
	 * loadData never runs.
	 */
	private List imageUrls = new ArrayList();
	private List imageViews = new ArrayList();
	/**
	 * The list handed to the pager adapter; it is cleared and refilled in place, followed by
	 * notifyDataSetChanged, so the adapter sees the new pages.
	 */
	private List pageViews;
	private YCViewPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup only runs when the activity is not already finishing, so no views or listeners
		// exist in that case.
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_car_automodelconfirm);

			loadingHelper = new LoadingDialog(this);
			requestHelper = new ApiClient(this);
			backButton = (ImageView) this.findViewById(R.id.ivBack);
			crumbText = (TextView) this.findViewById(R.id.tvCrumb);
			viewPager = (ViewPager) this.findViewById(R.id.vpAutoModel);
			confirmButton = (Button) this
					.findViewById(R.id.btnConfirmAutoModel);
			dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
			// 初始化imageLoader
			imageLoader = new ImageLoader3(this);
			appApplication = (AppApplication) getApplication();
			pageViews = new ArrayList();
			pagerAdapter = new YCViewPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new OnPageChangeListener());

			confirmButton.setOnClickListener(new ConfirmButtonClickListener(this));

			backButton.setOnClickListener(UiUtils
					.backClickListener(A_AutoModelConfirmActivity.this));
			// The argument 0 selects the branch that reads intent extras and builds the pager; any
			// other value sends the network request instead.
			loadData(0);

		}
	}

	/**
	 * Two modes share this method: from == 0 loads local data from the intent, while any other
	 * value posts the sub-model id and year to CAR_MODEL_INFO with a ConfirmCarInfoCallback.
	 */
	final void loadData(int from) {
		if (from == 0) {
			Bundle bundle = getIntent().getExtras();
			this.automodelSubIds = bundle.getString("automodelSubIds");
			this.mainAutoModelName = bundle.getString("mainAutoModelName");
			this.autoBrandName = bundle.getString("autoBrandName");
			this.autoModelSubName = bundle.getString("autoModelSubName");
			this.year = bundle.getString("year");
			this.imageUrls = bundle.getStringArrayList("autoModelImageList");

			// The breadcrumb text and image views are only built when at least one image URL
			// arrived; with an empty or missing list the crumb keeps its layout text.
			if (this.imageUrls != null && this.imageUrls.size() > 0) {
				// For brand A, model B, sub-model C and year Y this reads "A > B > C > Y".
				this.crumbText.setText(this.autoBrandName + " > "
						+ this.mainAutoModelName + " > "
						+ this.autoModelSubName + " > " + this.year);

				if (this.imageUrls != null && this.imageUrls.size() > 0) {
					for (int i = 0; i < this.imageUrls.size(); i++) {
						ImageView imageView = new ImageView(this);
						imageLoader.displayImage((String) this.imageUrls.get(i),
								imageView);
						this.imageViews.add(imageView);
					}
				}
			}

			// Pages are cleared before the image views are added, so a repeated call does not
			// stack old pages in front of new ones.
			pageViews.clear();

			if (imageViews != null && imageViews.size() > 0) {
				pageViews.addAll(this.imageViews);
				pagerAdapter.notifyDataSetChanged();

				dots = new ImageView[this.imageViews.size()];
				for (int i = 0; i < this.imageUrls.size(); i++) {
					ImageView imageView = new ImageView(this);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
					imageView.setLayoutParams(layoutParams);
					imageView.setPadding(5, 5, 5, 5);

					dots[i] = imageView;

					// The first dot starts white because the pager opens on page 0; onPageSelected
					// moves the white dot afterwards.
					if (i == 0) {
						dots[i]
								.setBackgroundResource(R.drawable.guide_dot_white);
					} else {
						dots[i]
								.setBackgroundResource(R.drawable.guide_dot_black);
					}

					dotContainer.addView(dots[i]);
				}

			}
		} else {
			// The request sends the sub-model id string as it came from the intent, under the key
			// autoModelSubId, together with the year string.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("autoModelSubId", this.automodelSubIds);
			map.put("year", this.year);
			requestHelper.request(ApiUrls.CAR_MODEL_INFO, map,
					new ConfirmCarInfoCallback(this));
		}
	}

	/** 保存所选车型到全局 */
	void saveCarInfo(CarInfo carInfo) {
		// Fallback title built from the intent fields plus the 年产 suffix; it is used only when
		// carInfo is null, otherwise the server's title replaces it.
		String title = this.autoBrandName + " " + this.mainAutoModelName + " "
				+ this.autoModelSubName + " " + this.year + "年产";
		SelectedCar selectedCar = new SelectedCar();
		if (carInfo != null) {
			selectedCar.setBrandId(carInfo.getBrandId());
			selectedCar.setModelId(carInfo.getModelId());
			title = carInfo.getTitle();
		}
		// Both strings go through ParseUtils.toInt with 0 passed as the default, and the two ints
		// are what the current selection is compared against.
		int subId = ParseUtils.toInt(this.automodelSubIds, 0);
		int yearValue = ParseUtils.toInt(this.year, 0);
		SelectedCar current = appApplication.getCurrentAutoModel();
		AutoModelCodec autoModel = null;
		// The car id of the existing selection is carried over, so choosing a new model keeps the
		// same car record.
		if (current != null) {
			selectedCar.setCarId(current.getCarId());
			autoModel = current.getAutoModel();
		}
		// 与当前车型相同时沿用原对象
		if (autoModel != null && autoModel.getSubId() == subId
				&& autoModel.getYear() == yearValue) {
			// When the sub-model id and year match the current selection, the existing
			// AutoModelCodec is reused and only its name and image are refreshed from carInfo; for
			// example current subId 15 and year 12 against parsed 15 and 12 keeps the object.
			if (carInfo != null) {
				autoModel.setModelName(carInfo.getModelName());
				autoModel.setModelImage(carInfo.getModelImage());
			}
			selectedCar.setAutoModel(autoModel);
		} else {
			// Otherwise a fresh AutoModelCodec is built from the parsed ids, so a non-numeric id
			// or year is stored as 0.
			autoModel = new AutoModelCodec();
			autoModel.setSubId(subId);
			autoModel.setYear(yearValue);
			if (carInfo != null) {
				autoModel.setModelName(carInfo.getModelName());
				autoModel.setModelImage(carInfo.getModelImage());
			}
		}
		selectedCar.setAutoModel(autoModel);
		if (carInfo != null) {
			selectedCar.setAutoModelSubId(carInfo.getAutoModelSubId());
		}
		selectedCar.setTitle(title);
		// The merged selection replaces the application-wide current model that other screens
		// read.
		appApplication.setCurrentAutoModel(selectedCar);
	}

	/**
	 * Entry point for fetching server details of the chosen car through the loadData request
	 * branch.
	 */
	void requestCarInfo() {
		loadData(1);
	}

	private final class OnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		/**
		 * Only the dot at the selected position is white and all others are black; this relies on
		 * dots having been built in loadData(0).
		 */
		public void onPageSelected(int position) {

			for (int i = 0; i < dots.length; i++) {
				if (i == position) {
					dots[i].setBackgroundResource(R.drawable.guide_dot_white);
				} else {
					dots[i].setBackgroundResource(R.drawable.guide_dot_black);
				}
			}

		}

		/**
		 * Scroll progress and state changes are not used; only page selection updates the dots.
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

	}
}
