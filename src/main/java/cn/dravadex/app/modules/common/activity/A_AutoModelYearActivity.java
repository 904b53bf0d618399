/*
 * Drives the year step of picking a car: it lists production years for the chosen sub-model, then
 * resolves the pick to a single car. Three requests run in sequence and are told apart in the
 * callbacks by reference against yearRequest, modelRequest and carRequest. Picking a year fetches
 * the models for that year. Several models are handed on to another screen, while exactly one
 * triggers loadCar, whose result is saved in AppSession and returned to the caller with RESULT_OK.
 * A first-entry guide dialog, controlled by a stored preference, and a search shortcut (request
 * code 2) sit alongside this flow.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.SharedPreferencesUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_CustomAlertDialog;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.GuidanceDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.modules.common.model.AutoCarSaveEntity;
import cn.dravadex.app.modules.common.model.AutoModelEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_AutoModelYearActivity extends BaseActivity implements MApiRequestHandler {
    /**
     * Holds the bare year, with the display suffix stripped, and is shared by loadModels and
     * loadCar.
     */
    String year;
    List<String> years = new ArrayList<String>();
    private ScrollListView listView;
    private SimpleAdapter adapter;
    private ArrayList<HashMap<String, String>> yearItems;
    private ImageView rightButton;
    private ImageView backButton;
    private TextView titleView, brandNameView;
    private ImageLoader2 imageLoader;
    private List<AutoModelEntity> autoModels;
    /**
     * Each load overwrites its field, so a late callback from an older request of the same kind
     * matches no branch and is ignored.
     */
    private MApiRequest yearRequest, modelRequest, carRequest;
    private A_LoadingDialog progressDialog;
    private CurrentAutoModel selectedCar;
    private String mainAutoModelName;
    private String autoBrandName;
    private String autoBrandPic ;
    private String autoModelSubIds ;
    private String autoModelSubName;
    /**
     * Set only when the model response holds exactly one model. loadCar sends it.
     */
    private String singleModelSubId;
    private A_LoadingView loadingView;
    private LinearLayout contentLayout;
    private ImageView brandLogo;
    LinearLayout rootLayout;

    A_CustomAlertDialog popupDialog;
    GuidanceDialog guideDialog;
    private View guideView;

    /**
     * Each year becomes a one-entry map under "year" with a suffix appended, so "2015" becomes
     * "2015年生产". The click handler strips that same suffix, so the two must change together.
     */
    private ArrayList<HashMap<String, String>> buildYearItems(List<String> years){
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for(int i = 0 ;i<years.size() ; i++){
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("year", years.get(i)+"年生产");
            items.add(item);
        }
        return items;
    }

    private void initViews() {
        imageLoader = new ImageLoader2(this, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.def_car));
        brandLogo = (ImageView) findViewById(R.id.ivAutoBrandLogo);
        brandNameView = (TextView) findViewById(R.id.tvAutoBrandName);
        progressDialog = new A_LoadingDialog(this);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        listView = (ScrollListView) findViewById(R.id.lvAutoModelYear);
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvHead);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        rootLayout = (LinearLayout) findViewById(R.id.rl_content);
        titleView.setText("选择年款");
        
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        
        //首次引导
        Object isFirstWindow = SharedPreferencesUtils.getParam(this, "IsShowFirstDialog","true");
        try {
            if (isFirstWindow.toString().equalsIgnoreCase("true")) {

                // The return exits initViews itself, not just the guide block.
                if (isFinishing())
                    return;

                // The dialog and its view are created once and reused if this block runs again.
                if (guideDialog == null)
                    guideDialog = new GuidanceDialog(this);

                if (guideView == null) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    guideView = inflater.inflate(R.layout.a_activity_car_automodel_year_guide, null);
                }

                CheckBox guideCheckBox = (CheckBox) guideView.findViewById(R.id.checkBox);

                RelativeLayout rlContent = (RelativeLayout) guideView.findViewById(R.id.rlContent);
                rlContent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Tapping the guide's content stores "false" only when the checkbox is
                        // ticked. Otherwise it stores "true", and the guide shows again on the
                        // next entry.
                        SharedPreferencesUtils.setParam(A_AutoModelYearActivity.this, "IsShowFirstDialog", (guideCheckBox.isChecked()) ? "false" : "true");
                        guideDialog.dismiss();
                    }
                });
                guideDialog.SetView(guideView);
                guideDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
                
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            autoBrandPic = bundle.getString("autoBrandPic");
            autoModelSubIds = bundle.getString("automodelSubIds");
            mainAutoModelName = bundle.getString("mainAutoModelName");
            autoBrandName = bundle.getString("autoBrandName");
            autoModelSubName = bundle.getString("autoModelSubName");
            // Header example: brand "X", series "Y" and sub-model "Z" give "X Y Z". These values
            // are not null-checked, so a missing key shows as "null".
            brandNameView.setText(autoBrandName+" "+mainAutoModelName+" "+autoModelSubName);
            imageLoader.displayImage(autoBrandPic, brandLogo);
        } else {
            autoBrandPic = "";
            autoModelSubIds = "";
            mainAutoModelName = "";
            autoBrandName = "";
            autoModelSubName = "";
        }

        yearItems = new ArrayList<HashMap<String, String>>();
        // SimpleAdapter binds each map's "year" value into R.id.tvItem. It shares the yearItems
        // list, which is therefore refilled in place.
        adapter = new SimpleAdapter(this, yearItems, R.layout.a_activity_car_common_item,
                new String[] { "year" }, new int[] { R.id.tvItem });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The display label is turned back into the bare year, "2015年生产" becoming "2015",
            	// before the model lookup that uses it.
            	year = yearItems.get(position).get("year");
            	year = year.replace("年生产", "");
                loadModels();
            }
        });

        backButton.setOnClickListener(IntentUtils.getBackListener(this));

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is what onActivityResult checks to close this screen after a
                // successful search.
                startActivityForResult(new Intent(A_AutoModelYearActivity.this,
                        A_AutoSearchActivity.class), 2);
            }
        });
    }



    final void loadYears() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The key here is "automodelSubIds", with a lowercase "m", whereas loadModels sends
        // "autoModelSubIds".
        params.put("automodelSubIds", autoModelSubIds);
        yearRequest = MApiHelper.mapiPostMap(mContext,
                new StringBuilder(URLConfig.URL_API_HOST)
                        .append("/car/getyearlist_1_0.ashx")
                        .toString(), params);
        mapiService().exec(yearRequest, this);
    }

    final void loadModels() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("autoModelSubIds", autoModelSubIds);
        // `year` is set by the list click just before this call.
        params.put("year", year);
        modelRequest = MApiHelper.mapiPostMap(mContext,"/car/getautomodellist_1_0.ashx", params);
        mapiService().exec(modelRequest, this);
    }

    private void loadCar() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // In the single-model path, parseResponse has already stored that model's id in
        // singleModelSubId before this runs.
        params.put("autoModelSubId", singleModelSubId);
        params.put("year", year);
        carRequest = MApiHelper.mapiPostMap(mContext, "/car/getcar_1_0.ashx", params);
        mapiService().exec(carRequest, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        // A year request shows the inline loading state, and only while that view is still
        // visible. A model request opens the progress dialog. A car request shows nothing new
        // because, in the single-model path, the dialog opened for the model request is still
        // showing.
        if (request == yearRequest) {
            if (loadingView.getVisibility() == View.VISIBLE)
                loadingView.showLoading();
        } else if (request == modelRequest) {
            if (isFinishing() || progressDialog == null)
                return;
            progressDialog.show();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int totalSize) {

    }

    @Override
    public void onRequestFailed(MApiRequest request,
                              MApiResponse response) {
        // Only a failed year load shows a message with a retry. Model and car failures just close
        // the dialog and leave the year list in place.
        if (request == yearRequest) {
            showErrorView(response.message().content(), null);
        } else if (request == modelRequest || request == carRequest) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }

    }

    public void showErrorView(String errorMsg,
                              android.view.View.OnClickListener retryListener) {
        // A null listener becomes one that reloads the years, so retrying restarts the flow from
        // its first request.
        listView.setVisibility(View.GONE);
        if (retryListener == null)
            retryListener = new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    loadYears();
                }
            };
        loadingView.showNoData(errorMsg, retryListener);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        JSONObject json = (JSONObject) response.result();
        if (request == yearRequest) {
            if (json.has("body")) {
                try {
                    List<String> list = new ArrayList<String>();
                    JSONArray items = NBSJSONArrayInstrumentation.init(json.optString("body"));
                    // Each array element must be an object with a string "year". A missing field
                    // throws JSONException and leaves the current list unchanged.
                    if(items != null){
                    	for(int i=0;i<items.length();i++){
                    		list.add(items.getJSONObject(i).getString("year"));
                    	}
                    }
                    years = list;
                    // The list is cleared and refilled in place so the adapter, which holds this
                    // list, sees the new years.
                    yearItems.clear();
                    if (years != null) {
                        yearItems.addAll(buildYearItems(years));
                    }
                    if (yearItems != null && yearItems.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // The content is revealed and the loading view hidden even when "body" is missing or
            // parsing failed.
            contentLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else if (request == modelRequest) {
            // An empty body only closes the dialog, and the user can pick a year again.
            if(!StringUtils.isEmpty(json.optString("body"))){
	            try {
	            	autoModels = AutoModelEntity.parseList(json.optString("body"));
		            // Outcomes by count: two or more models go to the next picker together with
		            // the current selection; exactly one resolves straight to a car; zero or a
		            // null list just closes the dialog.
		            if (autoModels != null && autoModels.size() > 1) {
		            	// The dialog is closed here before leaving, whereas the single-model path
		            	// keeps it open for the car request.
		            	progressDialog.dismiss();
		            	//跳转车型选择页面
		            	Bundle bundle = new Bundle();
		                bundle.putString("autoBrandName",autoBrandName);
		                bundle.putString("autoBrandPic",autoBrandPic);
		                bundle.putString("mainAutoModelName",mainAutoModelName);
		                bundle.putString("autoModelSubName",autoModelSubName);
		                bundle.putString("year", year);
		                bundle.putString("automodelSubIds", autoModelSubIds);
		                // The cast assumes the list returned by parseList is Serializable;
		                // otherwise putSerializable cannot accept it.
		                bundle.putSerializable("autoModelList", (Serializable)autoModels);
		                IntentUtils.startAutoModelSubActivity(this, bundle);
		            }else if (autoModels != null && autoModels.size() == 1) {
		                singleModelSubId = String.valueOf(autoModels.get(0).getAutoModelSubId());
		                loadCar();
		            } else {
		                progressDialog.dismiss();
		            }
	            } catch (JSONException ex) {
	                progressDialog.dismiss();
	                ex.printStackTrace();
	            }
            } else {
                progressDialog.dismiss();
            }
        }else if(request == carRequest){
        	// The dialog is closed first so that it is gone on every outcome, including an empty
        	// body, which leaves this screen open.
        	progressDialog.dismiss();
        	if(!StringUtils.isEmpty(json.optString("body"))){
	        	try {
	        		selectedCar = AutoCarSaveEntity.parse(mContext, json.optString("body"), false);
	                // The parsed car becomes the session's current model before the result is
	                // returned, so the caller can read it from AppSession as well as from the
	                // "automodelName" extra.
	                AppSession.getInstance().setCurrentAutoModel(mContext, selectedCar);
	                
	            	Intent intent = new Intent();
	            	intent.putExtra("automodelName", selectedCar.getCurrentAutoModelName());
	                setResult(RESULT_OK, intent);
	            	finish();
	            } catch (JSONException ex) {
	                ex.printStackTrace();
	            }
        	}
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the search started from rightButton: when it reports success, this screen also
        // ends with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_car_year);
        initViews();
        // Years load only after initViews has read autoModelSubIds and built the adapter the
        // response fills.
        loadYears();
       
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The guide dialog may still be open when the activity is destroyed. Dismissing it here
        // avoids Android's leaked-window error.
        if(guideDialog != null && guideDialog.isShowing()){
            guideDialog.dismiss();
        }
    }
}
