/*
 * Lists the user's cars and lets the user pick one as the current car. When logged out,
 * refreshCarList builds at most one entry from the application's cached current car. When logged
 * in, it posts the current model JSON to the car-list endpoint. The refresh mode is 0 for the
 * first load or a reload, 1 after a selection, and 2 after returning with no model. Selecting a
 * car sets selectedModelId and selectedYear before refreshing, because requestCarParams and
 * saveCarInfo both read those fields. saveCarInfo builds a UserCarInfo from a server detail and
 * stores it as the application's current car.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.CarListAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CarDetail;
import cn.dravadex.app.entity.CarListItem;
import cn.dravadex.app.entity.UserCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class A_AutoCarListActivity extends BaseActivity{
	
	private ImageView backButton;
	private TextView addButton;
	LoadingDialog loadingDialog;
	A_LoadingView loadingView;
	TextView noCarText;
	ListView carListView;

	List carList = new ArrayList();
	CarListAdapter carListAdapter;
	
	private ApiClient requestHelper;
	
	AppApplication app;
	
	private boolean isLoggedIn = false;
	
	private UserCarInfo carCache;
	
	/**
	 * 新增车辆
	 */
	private View.OnClickListener addClickListener = new AddCarClickListener(this);
	
	//选中的车型ID车型款式ID
	int selectedModelId = -1;
	/**
	 * Stays 0 until a car is selected; it is sent as the year in requestCarParams.
	 */
	int selectedYear = 0;
	/**
	 * "index" makes the page finish when no car remains or after a car is added successfully.
	 */
	private String fromPage = "";
	
	/**
	 * Set after returning from the add page, so a logged-out refresh re-reads the application's
	 * current car instead of the snapshot taken in onCreate.
	 */
	private boolean hasChangedCar = false;
	
	/**
	 * 刷新车辆信息
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private void refreshCarList(final int mode) {
		//单车版车辆信息读缓存
		if (!isLoggedIn) {
			loadingView.setVisibility(View.GONE);						
			List resultList = null;			
			if (hasChangedCar) {
				carCache = app.getCurrentAutoModel();
			} 
			CarListItem entity = null;
			// An entry is built only when the cached car has a non-empty name; the second setId
			// call replaces the model id with the cached car id.
			if (carCache != null && !StringUtils.isEmpty(carCache.getCarName())) {				
				entity = new CarListItem();
				int autoModelSubId = selectedModelId;
				entity.setId(autoModelSubId);
				entity.setDefault();
				entity.setCarName(carCache.getCarName());
				entity.setId(carCache.getCarId());

				AutoModelCodec autoModelCodec = carCache.getAutoModel();
				if (autoModelCodec != null) {
					entity.setAutoModelSubId(autoModelCodec.getAutoModelSubId());
					entity.setYear(autoModelCodec.getYear());
					entity.setModelCode(autoModelCodec.getModelCode());
				}
					
			}	
			if(entity != null){
				resultList = new ArrayList();
				resultList.add(entity);
			}
			// The list is cleared and refilled in place, so the adapter keeps the same instance.
			carList.clear();
			if (resultList != null && resultList.size() > 0) {
				carList.addAll(resultList);
			}

			// 处理数据结果
			if (mode == 0 || mode == 2) {
				if (carList != null && carList.size() > 0) {
					carListView.setVisibility(View.VISIBLE);
					noCarText.setVisibility(View.GONE);
				} else {
					carListView.setVisibility(View.GONE);
					noCarText.setVisibility(View.VISIBLE);
				}

				carListAdapter.notifyDataSetChanged();

				if (carList == null || carList.size() == 0) {
					addButton.setText("新增");
					//无车时返回
					if ("index".equals(fromPage)) {
						setResult(RESULT_OK);
						finish();
					}
				} else {
					addButton.setText("更改");
				}
			} else if (mode == 1) {
				setResult(RESULT_OK);
				finish();
			}
		} else {
			// When logged in, a selection goes straight to a parameter request with option 1 and
			// no list.
			if (mode == 1) {
				requestCarParams(1, null);
			} else {
				HashMap<String, String> postParams = new HashMap<String, String>();
				String autoModelCodeTemp = "";
				// Sends "" when there is no current model or its JSON conversion fails.
				if (app.getCurrentAutoModel() != null && app.getCurrentAutoModel().getAutoModel() != null) {
					try {
						autoModelCodeTemp = AutoModelCodec.toJson(app.getCurrentAutoModel().getAutoModel());
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
				postParams.put("autoModel", autoModelCodeTemp);
				requestHelper.post(ApiUrls.CAR_LIST, postParams, new CarListHandler(this, mode));
			}
		}
	}
	
	/**
	 * 请求车辆参数
	 * 
	 * @param option
	 * @param carInfoList
	 */
	final void requestCarParams(final int option, final List carInfoList) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("autoModelSubId", String.valueOf(selectedModelId));
		postParams.put("year", String.valueOf(selectedYear));
		requestHelper.post(ApiUrls.CAR_PARAMS, postParams, new CarParamsHandler(this, option, carInfoList));
	}
	
	/**
	 * 保存车辆信息为当前车辆
	 */
	static void saveCarInfo(A_AutoCarListActivity activity, CarDetail detail) {
		AutoModelCodec autoModelCodec = null;
		UserCarInfo car = new UserCarInfo();
		String carName;
		List params;
		if (detail != null) {
			car.setCarName(detail.getCarNumber());
			car.setCarId(detail.getCarId());
			carName = detail.getCarName();
			if (detail.getParams() != null) {
				params = detail.getParams();
			} else {
				params = null;
			}
		} else {
			carName = "";
			params = null;
		}
		UserCarInfo currentCar = activity.app.getCurrentAutoModel();
		if (currentCar != null) {
			car.setModelNumber(currentCar.getModelNumber());
			autoModelCodec = currentCar.getAutoModel();
		}
		// The existing codec is reused only when both sub-model id and year match the selection;
		// it keeps its fields and takes the new params only if they are non-null.
		if (autoModelCodec != null && autoModelCodec.getAutoModelSubId() == activity.selectedModelId
				&& autoModelCodec.getYear() == activity.selectedYear) {
			if (params != null) {
				autoModelCodec.setParams(params);
			}
		} else {
			autoModelCodec = new AutoModelCodec();
			if (params != null) {
				autoModelCodec.setParams(params);
			}
			autoModelCodec.setAutoModelSubId(activity.selectedModelId);
			autoModelCodec.setYear(activity.selectedYear);
			autoModelCodec.setModelCode(detail.getModelCode());
			autoModelCodec.setAutoModelId(detail.getAutoModelId());
		}
		car.setAutoModel(autoModelCodec);
		// The later setters win, so the stored name is detail.getCarNumber() and the id is
		// detail.getCarId().
		car.setCarId(detail.getUserCarId());
		car.setCarName(carName);
		car.setCarName(detail.getCarNumber());
		car.setCarId(detail.getCarId());
		if (!StringUtils.isEmpty(detail.getModelCode())) {
			// Hyphens are removed before parsing, so "12-34" is passed as "1234", with 0 as the
			// fallback argument.
			car.setModelNumber(StringUtils.parseInt(detail.getModelCode().replace("-", ""), 0));
		} else {
			car.setModelNumber(0);
		}
		activity.app.setCurrentAutoModel(car);
	}
	
	static void requestCarParamsForList(A_AutoCarListActivity activity, List carInfoList) {
		// Option 2 marks a parameter request made on behalf of a fetched car list.
		activity.requestCarParams(2, carInfoList);
	}
	
	static void reload(A_AutoCarListActivity activity) {
		activity.refreshCarList(0);
	}
	
	/**
	 * 选中车型
	 * 
	 * @param entity
	 */
	public final void onCarSelected(CarListItem entity) {
		// Both fields must be set before refreshCarList(1), since the parameter request and
		// saveCarInfo read them.
		selectedModelId = entity.getAutoModelSubId();
		selectedYear = entity.getYear();
		refreshCarList(1);
	}
	
	public final void showError(String error) {
		carListView.setVisibility(View.GONE);
		ReloadClickListener reloadListener = new ReloadClickListener(this);
		loadingView.showError(error, reloadListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored, and only request code 2, the add-car page, is handled.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case 2: {
					//新增车辆页返回
					boolean addCarSuccess = (app.getCurrentAutoModel() != null && app.getCurrentAutoModel().getAutoModel() != null && (app.getCurrentAutoModel().getAutoModel().getAutoModelSubId() > 0));
					if (resultCode == RESULT_OK && "index".equals(fromPage) && addCarSuccess) {
						setResult(RESULT_OK);
						finish();
					} else {
						hasChangedCar = true;
						if(addCarSuccess){
							selectedModelId = app.getCurrentAutoModel().getAutoModel().getAutoModelSubId();
						} else {
							selectedModelId = -1;
						}
						if(!app.isLoggedIn()){
							addButton.setText("更改");
						} else {
							addButton.setText("新增");
						}						
						// No model leads to mode 2, otherwise mode 0; a logged-in refresh forwards
						// that mode to CarListHandler.
						if (selectedModelId == -1) {
							refreshCarList(2);
						} else {
							refreshCarList(0);
						}
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.isFinishing()) return ;
		setContentView(R.layout.a_activity_car_mycarlist);
		
		loadingDialog = new LoadingDialog(this);
		requestHelper = new ApiClient(this);
		loadingView = (A_LoadingView) this.findViewById(R.id.wgt_loading);		
		backButton = (ImageView) this.findViewById(R.id.ivBack);
		addButton = (TextView) this.findViewById(R.id.tvAdd);
		carListView = (ListView) this.findViewById(R.id.lvMyCar);
		noCarText=(TextView) this.findViewById(R.id.tvNoCarInfo);
				
		app = (AppApplication)this.getApplication();
		
		isLoggedIn = app.isLoggedIn();
		// Snapshot of the current car, used by logged-out refreshes until hasChangedCar is set.
		carCache = app.getCurrentAutoModel();
		fromPage = this.getIntent().getStringExtra("fromPage");
		
		if (carCache != null && carCache.getAutoModel() != null){
			selectedModelId = carCache.getAutoModel().getAutoModelSubId();
		}
		// "更改" shows only when logged out and a model sub-id of 0 or more is cached.
		if (!isLoggedIn && selectedModelId >= 0) {
			addButton.setText("更改");
		} else {
			addButton.setText("新增");
		}
		
		// The adapter receives the model id as it stands at creation.
		carListAdapter = new CarListAdapter(this,selectedModelId,carList);
		carListView.setAdapter(carListAdapter);
		
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		
		addButton.setOnClickListener(addClickListener);				
		
		refreshCarList(0);
	}

	@Override
	protected void onDestroy() {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		fromPage=null;
		super.onDestroy();
	}

}
