/*
 * Lets the user view and pick one option of a car parameter type, then sends the changed car model
 * to the server. onCreate binds the views and listeners and calls loadParams, which takes one of
 * three paths. With a bundle and returnToProject false, it looks up the stored option for
 * paramTypeId and posts the model to fetch that type's options. With returnToProject true, it
 * merges the chosen option into the list and submits it. With no bundle, buildAutoModelJson
 * rebuilds the model from the application's current car and submits it with the intent's project
 * and item ids. showParamTypeInfo and saveSelectedParam share the paramTypeInfo, selectedIndex,
 * selectedTypeId and selectedValueId fields with these methods.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CarParam;
import cn.dravadex.app.entity.ParamTypeInfo;
import cn.dravadex.app.entity.UserCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class A_UpdateAutoParamActivity extends BaseActivity{
	private ImageView backButton;
	LinearLayout paramTitleLayout;
	LinearLayout paramContentLayout;
	private TextView sureButton;
	TextView paramTypeNameView;
	TextView paramTitleView;
	TextView paramTypeValueView;
	WebView paramContentWebView;

	ParamTypeInfo paramTypeInfo;
	String[] paramValueNames;

	AppApplication app;

	LoadingDialog loadingDialog;

	Bundle bundle;

	/**
	 * Index into paramTypeInfo.getOptions() of the chosen option, where -1 means none;
	 * showParamTypeInfo sets it and saveSelectedParam resets it to -1.
	 */
	int selectedIndex = -1;
	/**
	 * Type and option id to be written; type 100 means the option id is a month rather than a
	 * parameter option.
	 */
	int selectedTypeId = 0;
	int selectedValueId = 0;
	int paramTypeId = 0;
	/**
	 * Option id already stored for paramTypeId in the passed list; showParamTypeInfo uses it to
	 * preselect the matching option.
	 */
	int savedValueId = 0;
	
	private ApiClient httpClient;
	
	/**
	 * Chooses between fetching options (false) and submitting the merged model (true) in
	 * loadParams; with no paramTypeInfo it also makes showParamTypeInfo return a result and
	 * finish.
	 */
	boolean returnToProject = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Skips layout and network setup if the activity is already finishing at this point.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.a_activity_car_updateautoparams);
		
		httpClient = new ApiClient(this);
		
		paramTitleLayout=(LinearLayout) findViewById(R.id.llParamTitle);
		paramContentLayout=(LinearLayout) findViewById(R.id.llParamContent);

		backButton = (ImageView) findViewById(R.id.ivBack);
		sureButton = (TextView) findViewById(R.id.tvSure);

		paramTypeNameView = (TextView) this.findViewById(R.id.tvParamTypeName);
		paramTitleView = (TextView) this.findViewById(R.id.tvParamTitle);
		paramContentWebView = (WebView)this.findViewById(R.id.tvParamContent);
		paramTypeValueView = (TextView) this.findViewById(R.id.tvParamTypeValue);
		
		app = (AppApplication) getApplication();
		loadingDialog = new LoadingDialog(this);

		// A null bundle sends loadParams down the branch that uses the application's current car
		// instead.
		bundle = this.getIntent().getBundleExtra("bundle");
		backButton.setOnClickListener(UiUtils.getBackClickListener(this));		
				
		paramTypeValueView.setOnClickListener(new ParamTypeClickListener(this));
		sureButton.setOnClickListener(new SureClickListener3(this));
		loadParams();
	}
	
	/**
	 * 加载参数选项
	 */
	
	final void loadParams() {
		if (bundle != null) {
			// Bundle.getInt returns 0 for missing keys, so an absent paramTypeId or year becomes
			// 0.
			paramTypeId = bundle.getInt("paramTypeId");	
			int autoModelSubId = bundle.getInt("autoModelSubId",0);
			int year = bundle.getInt("year");
			int month = bundle.getInt("month");
			String firstTime = bundle.getString("firstTime");
			AutoModelCodec autoModel = new AutoModelCodec();
			autoModel.setSubId(autoModelSubId);	
			autoModel.setFirstTime(firstTime);
			autoModel.setMonth(month);
			autoModel.setYear(year);	
			
			@SuppressWarnings("unchecked")
			List<CarParam> params = (List<CarParam>) bundle.getSerializable("params");
			autoModel.setParams(params);
			
			if (!returnToProject) {
				// Only the first parameter with the matching type gives savedValueId; otherwise it
				// stays 0.
				for (CarParam p : params) {
					if (p.getParamTypeId() == paramTypeId) {
						savedValueId = p.getParamOptionId();
						break;
					}
				}

				// If serialisation fails, an empty string is posted as the model.
				String autoModelJson = "";
				try {
					autoModelJson = AutoModelCodec.toJson(autoModel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				String paramTypeIdstr = paramTypeId+"";
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("autoModel", autoModelJson);
				params1.put("paramTypeId", paramTypeIdstr);
				
				httpClient.post(ApiUrls.AUTO_PARAM_TYPE_URL, params1, new AutoParamLoadCallback(this));
			} else {
				CarParam newParam = new CarParam(autoModel);
				newParam.setParamTypeId(paramTypeId);
				// When paramTypeInfo is set, selectedIndex must already be a valid option index,
				// or get(-1) throws.
				if (this.paramTypeInfo != null) {
					selectedTypeId = paramTypeId;
					selectedValueId = this.paramTypeInfo.getOptions()
							.get(selectedIndex).getOptionId();
				}
				newParam.setParamOptionId(selectedValueId);
				
				if (params != null && params.size() > 0) {
					int j = 0;
					// Replaces the first parameter of this type by removing it and appending
					// newParam; break stops iteration right after the list is modified, so the
					// iterator is not advanced again. j counts the entries passed before a match:
					// for types [3, 5] and paramTypeId 5, j ends at 1 and no extra add happens;
					// for paramTypeId 7, j reaches 2, equal to the size, so newParam is appended.
					for(CarParam p : params) {
						if (p.getParamTypeId() == paramTypeId) {
							params.remove(p);
							params.add(newParam);
							break;
						}
						
						j++;
					}
				
					if (j == params.size()) {
						params.add(newParam);
					}
				} else {
					params = new ArrayList<CarParam>();
					params.add(newParam);
				}
				
				autoModel.setParams(params);
				
				String autoModelJson = "";
				try {
					autoModelJson = AutoModelCodec.toJson(autoModel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This path carries no project or item id, so both are sent empty.
				submitAutoModel(autoModelJson, "", "");
			}
		} else {
			String autoModelJson = "";
			try {
				autoModelJson = buildAutoModelJson();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Project and item ids come from the intent only on the no-bundle path.
			String proId = getIntent().getStringExtra("projectPartId");
			String itemId = getIntent().getStringExtra("itemId");
			
			
			submitAutoModel(autoModelJson, proId, itemId);
		}
	}
	
	/**
	 * Posts the model JSON with project part ids and item id under fixed keys; the reply is
	 * handled by AutoParamSubmitCallback.
	 */
	private void submitAutoModel(String autoModelJson, String projectPartId, String itemId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("autoModel", autoModelJson);
		params.put("projectpartids", projectPartId);
		params.put("itemId", itemId);
		
		httpClient.post(ApiUrls.UPDATE_AUTO_MODEL_URL, params, new AutoParamSubmitCallback(this));
	}
	
	/**
	 * Starts a fresh model from the current car's sub id, year and month, then applies the
	 * selection. firstTime is not copied.
	 */
	private String buildAutoModelJson() throws JSONException {
		AutoModelCodec autoModel = new AutoModelCodec();

		UserCarInfo userCarInfo = app.getCurrentAutoModel();

		AutoModelCodec currentAutoModel = userCarInfo.getAutoModel();
		autoModel.setSubId(currentAutoModel.getSubId());
		autoModel.setYear(currentAutoModel.getYear());
		autoModel.setMonth(currentAutoModel.getMonth());

		// 参数
		List<CarParam> params = currentAutoModel.getParams();
		CarParam newParam = new CarParam(autoModel);
		if (this.paramTypeInfo != null) {
			selectedTypeId = this.paramTypeInfo.getTypeId();
			selectedValueId = this.paramTypeInfo.getOptions()
					.get(selectedIndex).getOptionId();

			// For type 100 the option id becomes the month, and newParam keeps its default type
			// and option. The merge below is then skipped.
			if (selectedTypeId == 100) {// 类型100：更新月份
				autoModel.setMonth(selectedValueId);
			} else {
				newParam.setParamTypeId(selectedTypeId);
				newParam.setParamOptionId(selectedValueId);
			}
		}

		// A parameter is merged only for a real selection that is not type 100. Otherwise the
		// current car's list is kept as it is, and it may be null.
		boolean addParam = this.paramTypeInfo != null && selectedTypeId != 100;
		int j = 0;
		if (addParam && params != null && params.size() > 0) {
			for (CarParam p : params) {
				if (p.getParamTypeId() == selectedTypeId) {
					params.remove(p);
					params.add(newParam);
					break;
				}
				j++;
			}

			if (j == params.size()) {
				params.add(newParam);
			}
		} else if (addParam) {
			params = new ArrayList<CarParam>();
			params.add(newParam);
		}

		autoModel.setParams(params);

		return AutoModelCodec.toJson(autoModel);
	}
	
	// 把选中的参数保存到当前车型
	static void saveSelectedParam(A_UpdateAutoParamActivity activity) {
		UserCarInfo userCarInfo = activity.app.getCurrentAutoModel();
		AutoModelCodec autoModel = userCarInfo.getAutoModel();
		if (activity.selectedTypeId != 100) {
			List<CarParam> params = autoModel.getParams();
			CarParam newParam = new CarParam(autoModel);
			newParam.setParamTypeId(activity.selectedTypeId);
			newParam.setParamOptionId(activity.selectedValueId);
			if (params == null) {
				params = new ArrayList<CarParam>();
				params.add(newParam);
			} else if (params.size() > 0) {
				int j = 0;
				for (CarParam p : params) {
					if (p.getParamTypeId() == activity.selectedTypeId) {
						params.remove(p);
						params.add(newParam);
						break;
					}
					j++;
				}

				if (j == params.size()) {
					params.add(newParam);
				}
			} else {
				params.add(newParam);
			}
			autoModel.setParams(params);
		} else {
			autoModel.setMonth(activity.selectedValueId);
		}
		userCarInfo.setAutoModel(autoModel);
		activity.app.setCurrentAutoModel(userCarInfo);
		activity.selectedIndex = -1;
	}
	
	// 显示参数类型及其选项
	static void showParamTypeInfo(A_UpdateAutoParamActivity activity) {
		if (activity.paramTypeInfo != null) {
			activity.paramTitleLayout.setVisibility(View.VISIBLE);
			activity.paramContentLayout.setVisibility(View.VISIBLE);
			activity.paramTypeNameView.setText(activity.paramTypeInfo.getTypeName() + ":");
			activity.paramTypeValueView.setText("未设置");
			
			if (!StringUtils.isEmpty(activity.paramTypeInfo.getTitle())
					&& !StringUtils.isEmpty(activity.paramTypeInfo.getContent())) {
				activity.paramTitleView.setVisibility(View.VISIBLE);
				activity.paramContentWebView.setVisibility(View.VISIBLE);
				activity.paramTitleView.setText(activity.paramTypeInfo.getTitle());
				activity.paramContentWebView.loadDataWithBaseURL(ApiUrls.BASE_URL,
						activity.paramTypeInfo.getContent(), "text/html", "utf-8", "");
			} else {
				activity.paramTitleView.setVisibility(View.GONE);
				activity.paramContentWebView.setVisibility(View.GONE);
				activity.paramContentLayout.setVisibility(View.GONE);
			}
			
			if (activity.paramTypeInfo.getOptions() != null) {
				int size = activity.paramTypeInfo.getOptions().size();
				if (size > 0) {
					activity.paramValueNames = new String[size];
					for (int i = 0; i < size; i++) {
						activity.paramValueNames[i] = activity.paramTypeInfo.getOptions().get(i).getOptionName();
						if (activity.paramTypeInfo.getTypeId() == activity.paramTypeId
								&& activity.paramTypeInfo.getOptions().get(i).getOptionId() == activity.savedValueId) {
							activity.paramTypeValueView.setText(activity.paramValueNames[i]);
							activity.selectedIndex = i;
						}
					}
				}
			}
		} else if (activity.returnToProject) {
			// Hands the project part id and name back as the result so the caller can continue.
			Intent intent = new Intent();
			intent.putExtra("projectIds", activity.getIntent().getStringExtra("projectPartId"));
			intent.putExtra("projectName", activity.getIntent().getStringExtra("projectName"));
			activity.setResult(RESULT_OK, intent);
			activity.finish();
		} else {
			activity.paramTitleLayout.setVisibility(View.GONE);
			activity.paramContentLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the dialog so it is not left attached to a destroyed window.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
}
