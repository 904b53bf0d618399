/*
 * Shows the logged-in user's system messages in a pull-to-refresh list, loading them page by page
 * with the user id and page index. It also has helpers that look up a car model by sub-id and
 * year, and that save a car as the app's current car. requestCarInfo splits its key into sub-id,
 * year and id, and stores the first two in fields. cacheMessage later compares the current car
 * against those fields to decide whether to keep its model object or build a new one.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.SystemMessageAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CarInfo;
import cn.dravadex.app.entity.UserCarInfo;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineSystemMessageActivity extends BaseActivity{
	private ImageView backButton;
    A_LoadingView loadingView;
    ApiClient apiClient;
    LoadingDialog loadingDialog;
    SystemMessageAdapter messageAdapter;
    PullToRefreshListView listView;
    private ListView innerListView;
    List messages = new ArrayList();
    AppApplication app;
    int pageIndex = 1;
    protected boolean isLoading = false;
    int pendingModelId;
    int pendingYear;
    /**
     * These start as -1 and 0 until requestCarInfo sets them. cacheMessage compares the current
     * car's model against them.
     */
    int autoModelSubId = -1;
    int year = 0;

    final void loadMessages(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", app.getUserId());
		params.put("pageindex", String.valueOf(pageIndex));
		apiClient.request(ApiUrls.SYSTEM_MESSAGES,params,
				new MessagesCallback(this));
	 }

    static void requestAutoModelYear(A_MineSystemMessageActivity activity, int modelId, int modelYear){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("autoModelSubId", String.valueOf(modelId));
		params.put("year", String.valueOf(modelYear));
		activity.apiClient.request(ApiUrls.AUTO_MODEL_BY_YEAR, params,
				new AutoModelYearCallback(activity));
    }

    // 参数格式：autoModelSubId_year_id
    static void requestCarInfo(A_MineSystemMessageActivity activity, String key){
		// The key is split once for each part, and at least three parts are needed. Example:
		// "12_2015_7" gives sub-id 12, year 2015 and id 7.
		activity.autoModelSubId = StringUtils.toInt(key.split("_")[0]);
		activity.year = StringUtils.toInt(key.split("_")[1]);
		int id = StringUtils.toInt(key.split("_")[2]);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("autoModelSubId", String.valueOf(activity.autoModelSubId));
		params.put("year", String.valueOf(activity.year));
		params.put("id", String.valueOf(id));
		activity.apiClient.request(ApiUrls.AUTO_MODEL_DETAIL, params,
				new CarInfoCallback(activity, key));
    }
    
    /**
     * Builds a new UserCarInfo every time and makes it the app's current car. A null carInfo is
     * allowed: the brand fields stay unset, modelJson is "" and the model year id becomes 0. The
     * current car's model object is reused only when its sub-id and year match the stored fields.
     * Otherwise a new one is built from those fields. In both cases, non-null second brands
     * replace the model's own.
     */
    public final void cacheMessage(CarInfo carInfo){
    	UserCarInfo userAuto = new UserCarInfo();
		List secondBrands = null;
		String modelJson = "";
		if (carInfo != null) {
			userAuto.setBrandName(carInfo.getBrandName());
			userAuto.setBrandId(carInfo.getBrandId());
			modelJson = carInfo.getModelJson();
			if (carInfo.getSecondBrands() != null)
				secondBrands = carInfo.getSecondBrands();
		}
		AutoModelCodec autoModel = null;
		UserCarInfo currentUserCarInfo = app.getCurrentAutoModel();
		if (currentUserCarInfo != null) {
			int preModelYearID = currentUserCarInfo.getModelYearId();
			userAuto.setModelYearId(preModelYearID);
			autoModel = currentUserCarInfo.getAutoModel();
		}
		// 没有选择过车辆信息
		if (autoModel == null || autoModel.getAutoModelSubId() != autoModelSubId
				|| autoModel.getYear() != year) {
			autoModel = new AutoModelCodec();
			if (secondBrands != null) {
				autoModel
						.setSecondBrands(secondBrands);
			}
			autoModel.setAutoModelSubId(autoModelSubId);
			autoModel.setYear(year);
			if (carInfo != null) {
				autoModel.setProductionDate(carInfo.getProductionDate());
				autoModel.setYearName(carInfo.getYearName());
			}
		} else {
			if (secondBrands != null) {
				autoModel
						.setSecondBrands(secondBrands);
			}
		}
	
		userAuto.setAutoModel(autoModel);
	
		// The model year id setter below runs for every call, so modelYearId copied from the
		// previous car above is always replaced here.
		if (carInfo != null) {
			userAuto.setAutoModelName(carInfo.getAutoModelName());
		}
		userAuto.setModelJson(modelJson);
		if (carInfo != null) {
			userAuto.setBrandName(carInfo.getBrandName());
			userAuto.setBrandId(carInfo.getBrandId());
		}
		// Dashes are removed before parsing, so "2015-06" becomes 201506. If parsing fails the
		// value is 0.
		if(carInfo != null && !StringUtils.isEmpty(carInfo.getProductionDate()))
			userAuto.setModelYearId(
					StringUtils.parseInt(carInfo.getProductionDate().replace("-", ""),
							0));
		else
			userAuto.setModelYearId(0);
		// Replaces the app's current car with the newly built one.
		app.setCurrentAutoModel(userAuto);
    }
    
    public final void showError(String msg){
    	listView.setVisibility(View.GONE);
    	MessagesRetryListener messageListener = new MessagesRetryListener(this);
    	// Hides the list and shows a retry view that loads the messages again.
    	loadingView.showRetry(msg,messageListener);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!isFinishing()){
			setContentView(R.layout.a_activity_mine_systemmessage);
			listView = (PullToRefreshListView) this.findViewById(R.id.lvPullMessage);
			apiClient = new ApiClient(this);
			loadingDialog = new LoadingDialog(context);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			backButton = (ImageView) findViewById(R.id.ivBack);
			app = (AppApplication) this.getApplication();
				
			//初始化listview
			listView.setPullLoadEnabled(false);
			// Pull-up is turned off and scroll loading is on, so paging is triggered by scrolling
			// to the end of the list.
			listView.setScrollLoadEnabled(true);
			listView.setOnRefreshListener(new MessageRefreshListener(this));
			innerListView = (ListView) listView.getRefreshableView();
			
			backButton.setOnClickListener(UiUtils.backListener(this));
			messageAdapter = new SystemMessageAdapter(A_MineSystemMessageActivity.this, messages);
			innerListView.setAdapter(messageAdapter);
			innerListView.setOnItemClickListener(new MessageItemClickListener(this));
			//加载数据
			loadMessages();
		}
	}
}
