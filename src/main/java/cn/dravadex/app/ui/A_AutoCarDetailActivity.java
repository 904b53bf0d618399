/*
 * Shows one car's model and parameter choices, using the "autocar" bundle from the launching
 * intent. onCreate wires the views and listeners, then calls loadOrSubmit. That method picks one
 * of three paths from two flags: submit, save or plain detail load. Logged-in paths post to the
 * server with a handler that holds this activity. Logged-out paths update the application's
 * current car and finish. applyCarInfo fills three maps keyed by parameter position, and
 * buildAutoModelJson and getSelectedParams read them back against carInfo.getParams() by the same
 * positions, so both must describe the same parameter list.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.CarParamAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CarInfoResponse;
import cn.dravadex.app.entity.CarParam;
import cn.dravadex.app.entity.OptionItem;
import cn.dravadex.app.entity.ParamOption;
import cn.dravadex.app.entity.UserCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_AutoCarDetailActivity extends BaseActivity {
	private ImageView backButton;
	private TextView titleText;
	private TextView sureText;
	private ScrollListView paramListView;

	int year;
	int autoModelId;
	String autoModelName;
		
	int mainModelId;
	int subModelId;
	
	CarParamAdapter paramAdapter;
	List paramItems;
	AppApplication app;
	/**
	 * 参数名称数组
	 */
	String[] paramNames;
	/**
	 * 预设参数选中索引列表
	 */
	SparseIntArray selectedIndexes;
	/**
	 * 预置参数选项 参数值名称数组
	 */
	SparseArray paramValueNames;
	/**
	 * 预置参数选项 参数值ID数组
	 */
	SparseArray paramValueIds;
	
	/**
	 * The time zone is "GMT+8", and the value is set to the current moment in onCreate.
	 */
	final Time time=new  Time("GMT+8"); 
	
	/**
	 * 请求服务
	 */
	private ApiClient requestHelper;
	
	CarInfoResponse carInfo;
	Bundle carBundle;
	Button deleteButton;

	LoadingDialog loadingDialog;
	
	/**
	 * 车型选择控件(只读)
	 */
	AutoModelSelView carModelSelView;
	
	/**
	 * 是否为提交模式
	 */
	boolean isSubmitMode = false;
	/**
	 * Checked only after isSubmitMode in loadOrSubmit, so submit mode wins when both flags are
	 * set.
	 */
	boolean isSaveMode = false;	
	/**
	 * 是否登录过
	 */
	boolean isLoggedIn = false;
	/**
	 * 选中参数项索引
	 */
	int selectedParamIndex = -1;
	/**
	 * Stays -1 when the bundle has no "fromPage" key; only the value 1 keeps the delete button
	 * visible.
	 */
	int fromPageCode = -1;
	
	/**
	 * 提交、保存或加载车辆信息
	 */
	final void loadOrSubmit(){
		// Branch order matters: submit, then save, then the default detail request.
		if(isSubmitMode){
			if(isLoggedIn){
				HashMap<String, String> postParams = new HashMap<String, String>();
				AutoModelCodec autoModelCodec = app.getCurrentAutoModel().getAutoModel();
				int autoModelSubId = carBundle.getInt("autoModelSubId");
				// Overwrites the year field from the bundle, and a later save builds its JSON from
				// that field.
				year = carBundle.getInt("year");
				int userAutoModelId = carBundle.getInt("id");
				postParams.put("autoModelSubId", String.valueOf(autoModelSubId));				
				postParams.put("year", String.valueOf(year));
				postParams.put("id", String.valueOf(userAutoModelId));
				requestHelper.post(ApiUrls.CAR_SUBMIT, postParams, new SubmitCarHandler(this, autoModelCodec, autoModelSubId));
			} else {
				// When logged out, submitting resets the current car to an empty UserCarInfo and
				// clears both cached attributes before returning RESULT_OK.
				app.setCurrentAutoModel(new UserCarInfo());
				app.putAttribute("current_paramLists", null);
				app.putAttribute("current_projects", null);
				
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}else if (isSaveMode) {
			if(isLoggedIn){
				HashMap<String, String> postParams = new HashMap<String, String>();
				
				UserCarInfo carInfo = app.getCurrentAutoModel();
				AutoModelCodec amcOrg = carInfo.getAutoModel();
				int autoModelSubId = carBundle.getInt("autoModelSubId");
				// Uses the year field as last assigned, for example by the detail load, and does
				// not re-read it from the bundle.
				String autoModelCodeTemp = buildAutoModelJson(autoModelSubId, year);				
				
				postParams.put("autoModel", autoModelCodeTemp);								
				
				requestHelper.post(ApiUrls.CAR_SAVE, postParams, new SaveCarHandler(this, carInfo, amcOrg, autoModelSubId));
			} else {
				int autoModelSubId = carBundle.getInt("autoModelSubId");
				year = carBundle.getInt("year");
				// The returned JSON is discarded; the call is kept because, when logged out, it
				// stores the built codec on the application's current car.
				buildAutoModelJson(autoModelSubId, year);
				setResult(RESULT_FIRST_USER, new Intent());
				finish();
			}
		}else{
				// Default path: requests the details for the bundle's sub-model id, year and user
				// car id, and CarDetailHandler receives this activity.
				HashMap<String, String> postParams = new HashMap<String, String>();							
				int autoModelSubId = carBundle.getInt("autoModelSubId");
				year = carBundle.getInt("year");
				int userAutoModelId = carBundle.getInt("id");
				postParams.put("autoModelSubId", String.valueOf(autoModelSubId));				
				postParams.put("year", String.valueOf(year));
				postParams.put("id", String.valueOf(userAutoModelId));
				requestHelper.post(ApiUrls.CAR_DETAIL, postParams, new CarDetailHandler(this));
			}							
	}
	
	static void setSubmitMode(A_AutoCarDetailActivity activity) {
		activity.isSubmitMode = true;
	}
	
	/**
	 * 根据车辆信息初始化参数选项及选中索引
	 */
	static void applyCarInfo(A_AutoCarDetailActivity activity, CarInfoResponse info) {
		// A null response leaves every field unchanged.
		if (info != null) {
			// When logged in, identifiers come from the response; when logged out, they come from
			// the application's current car.
			if (activity.isLoggedIn) {
				activity.autoModelName = info.getModelCode();
				activity.autoModelId = info.getAutoModelId();
				activity.mainModelId = StringUtils.toInt((Object) info.getMainModelId());
				activity.subModelId = StringUtils.toInt((Object) info.getSubModelId());
			} else {
				activity.autoModelName = activity.app.getCurrentAutoModel().getAutoModel().getModelCode();
				activity.autoModelId = activity.app.getCurrentAutoModel().getAutoModel().getAutoModelId();
				activity.mainModelId = activity.app.getCurrentAutoModel().getMainModelId();
				activity.subModelId = activity.app.getCurrentAutoModel().getSubModelId();
			}
			List params = info.getParams();
			if (params != null) {
				// All three maps are recreated, so a second call fully replaces the previous
				// selection state.
				activity.selectedIndexes = new SparseIntArray();
				activity.paramValueNames = new SparseArray();
				activity.paramValueIds = new SparseArray();
				int paramCount = params.size();
				for (int i = 0; i < paramCount; i++) {
					List options = ((OptionItem) params.get(i)).getOptions();
					int optionCount;
					if (options != null) {
						optionCount = options.size();
					} else {
						optionCount = 0;
					}
					// valueIds always has at least one slot, so a parameter with no options can
					// hold its own value id at index 0. For example, 3 options give both arrays
					// length 3, while 0 options give valueIds length 1 and valueNames length 0.
					Integer[] valueIds = new Integer[optionCount > 0 ? optionCount : 1];
					String[] valueNames = new String[optionCount];
					if (optionCount > 0) {
						// -1 means nothing is selected; if several options report isSelected, the
						// last one wins.
						activity.selectedIndexes.put(i, -1);
						if (activity.isLoggedIn) {
							for (int optionIndex = 0; optionIndex < optionCount; optionIndex++) {
								if (((ParamOption) options.get(optionIndex)).isSelected()) {
									activity.selectedIndexes.put(i, optionIndex);
								}
								ParamOption option = (ParamOption) options.get(optionIndex);
								valueNames[optionIndex] = option.getName();
								valueIds[optionIndex] = option.getId();
							}
						} else {
							// 未登录时按本地保存的参数恢复选中项
							List savedParams = activity.app.getCurrentAutoModel().getAutoModel().getParams();
							for (int optionIndex = 0; optionIndex < optionCount; optionIndex++) {
								if (savedParams != null && savedParams.size() > 0) {
									int savedCount = savedParams.size();
									for (int savedIndex = 0; savedIndex < savedCount; savedIndex++) {
										// A saved entry matches when its valueId is positive,
										// equals this option's id, and its paramId equals this
										// parameter's id; a match also copies the option name onto
										// the parameter.
										if (((CarParam) savedParams.get(savedIndex)).getValueId() > 0
												&& ((ParamOption) options.get(optionIndex)).getId()
												== ((CarParam) savedParams.get(savedIndex)).getValueId()
												&& ((CarParam) savedParams.get(savedIndex)).getParamId()
												== ((OptionItem) params.get(i)).getId()) {
											activity.selectedIndexes.put(i, optionIndex);
											((OptionItem) params.get(i))
													.setValueName(((ParamOption) options.get(optionIndex)).getName());
										}
									}
								}
								ParamOption option = (ParamOption) options.get(optionIndex);
								valueNames[optionIndex] = option.getName();
								valueIds[optionIndex] = option.getId();
							}
						}
					} else {
						// Index 0 points at the single value id stored just below.
						activity.selectedIndexes.put(i, 0);
						valueIds[0] = ((OptionItem) params.get(i)).getValueId();
					}
					activity.paramValueNames.put(i, valueNames);
					activity.paramValueIds.put(i, valueIds);
				}
			}
		}
	}
	
	static void setSaveMode(A_AutoCarDetailActivity activity) {
		activity.isSaveMode = true;
	}
	
	/**
	 * 构造车型编码
	 * @param autoModelSubId
	 * @param year
	 * @return 车型编码JSON
	 */
	private String buildAutoModelJson(int autoModelSubId, int year) {
		String result = "";
		AutoModelCodec autoModelCodec = new AutoModelCodec();
		
		autoModelCodec.setAutoModelSubId(autoModelSubId);
		autoModelCodec.setYear(year);		
		autoModelCodec.setModelCode(autoModelName);				
		autoModelCodec.setAutoModelId(autoModelId);
		
		List<CarParam> paramsList = new ArrayList<CarParam>();
		CarParam param = null;
		int paramCount = 0;
		// Keys were put as 0..n-1, so size() equals the parameter count and get(i) finds each
		// position.
		if (selectedIndexes != null) {
			paramCount = selectedIndexes.size();
		}
		if (paramCount > 0) {
			for (int i = 0; i < paramCount; i++) {
				param = new CarParam(autoModelCodec);
				
				int selectedPos = selectedIndexes.get(i);// 参数项值选中索引值
				// Skips parameters left at -1 and those with a negative id. For example, indexes
				// {0:2, 1:-1, 2:0} add parameter 0 with paramValueIds[0][2] and parameter 2 with
				// its stored value id, and skip parameter 1.
				if (selectedPos > -1) {
					OptionItem opLabel = (OptionItem) carInfo.getParams().get(i);
					if (opLabel.getId() >= 0) {
						param.setParamId(opLabel.getId());// 参数项ID
						param.setValueId(((Integer[]) paramValueIds.get(i))[selectedPos]);
						paramsList.add(param);
					}
				}
			}
		}
		
		
		autoModelCodec.setParams(paramsList);
		// If toJson throws, the method returns "" and the application's current car is not
		// updated.
		try{
			result = AutoModelCodec.toJson(autoModelCodec);
			if(!isLoggedIn){
				UserCarInfo carInfo = app.getCurrentAutoModel();
				carInfo.setAutoModel(autoModelCodec);
				app.setCurrentAutoModel(carInfo);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * 获取已选中的车辆参数
	 * 
	 * @return 已选中的参数列表
	 */
	public final List getSelectedParams() {
		// Applies the same selection rule as buildAutoModelJson, but the codec attached to each
		// CarParam carries no model fields.
		AutoModelCodec autoModelCodec = new AutoModelCodec();
			
		List paramsList = new ArrayList();
		int paramCount = 0;
		if (selectedIndexes != null) {
			paramCount = selectedIndexes.size();
		}
		if (paramCount > 0) {
			for (int i = 0; i < paramCount; i++) {
				CarParam param = new CarParam(autoModelCodec);

				int selectedPos = selectedIndexes.get(i);// 参数项值选中索引值
				if (selectedPos > -1) {
					OptionItem opLabel = (OptionItem) carInfo.getParams().get(i);
					if (opLabel.getId() >= 0) {
						param.setParamId(opLabel.getId());// 参数项ID
						param.setValueId(((Integer[]) paramValueIds.get(i))[selectedPos]);
						paramsList.add(param);
					}
				}
			}
		}

		return paramsList;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reruns the current mode's load or submit.
		if(RESULT_OK == resultCode){
			loadOrSubmit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.isFinishing()) return ;
		setContentView(R.layout.a_activity_car_mycardetail);
		
		requestHelper = new ApiClient(this);
		loadingDialog = new LoadingDialog(this);
		paramItems = new ArrayList();
		
		// The intent must carry an "autocar" bundle, because the next line reads it directly.
		carBundle = this.getIntent().getBundleExtra("autocar");
		fromPageCode = carBundle.containsKey("fromPage")?carBundle.getInt("fromPage"):-1;
		
		backButton = (ImageView) this.findViewById(R.id.ivBack);
		titleText = (TextView) this.findViewById(R.id.tvHeaderTitle);
		sureText = (TextView) this.findViewById(R.id.tvSure);
		deleteButton = (Button) this.findViewById(R.id.btnDeleteCar);
		carModelSelView = (AutoModelSelView) this.findViewById(R.id.controlSelCar);
		carModelSelView.setClickable(false);
		paramListView = (ScrollListView) this.findViewById(R.id.lvCarParam);
		
		// The title is the same in both cases; only the delete button's visibility differs.
		if(fromPageCode==1){
			titleText.setText("车辆信息");
		} else {
			deleteButton.setVisibility(View.GONE);
			titleText.setText("车辆信息");
		}
		time.setToNow();
		app = (AppApplication)this.getApplication();
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		paramAdapter = new CarParamAdapter(this,paramItems);
		paramListView.setFocusable(false);		
		paramListView.setAdapter(paramAdapter);
		// Read once here, before loadOrSubmit, which branches on it.
		isLoggedIn = app.isLoggedIn();
		
		//删除车辆
		if(deleteButton != null){
			deleteButton.setOnClickListener(new DeleteCarClickListener(this));
		}				
		paramListView.setOnItemClickListener(new ParamItemClickListener(this));
		
		//车型更改提交处理
		sureText.setOnClickListener(new SureClickListener(this));		
		
		// The mode flags are still false at this point, so the first call is the detail request.
		loadOrSubmit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it does not outlive the activity.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}

		
}
