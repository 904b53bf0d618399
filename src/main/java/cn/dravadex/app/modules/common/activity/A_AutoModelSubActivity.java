/*
 * Lists the sub-models of one car series, under a title asking for engine displacement, and passes
 * the user's pick on to the year step. onCreate sets the layout, then initViews reads the brand
 * and series from the launching extras, fills the header and wires the list. Only after that does
 * loadModels post the series id. The response refills the shared models list that both the adapter
 * and the click handler read. A tap forwards brand, series and chosen sub-model to the year
 * screen, and a successful result for request code 2 closes this screen too.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.modules.common.adapter.AutoModelSubAdapter;
import cn.dravadex.app.modules.common.model.AutoModelSubEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class A_AutoModelSubActivity extends BaseActivity implements MApiRequestHandler {
    String autoBrandPic;
    String autoBrandName;
    private ScrollListView listView;
    private AutoModelSubAdapter adapter;
    private ImageView backButton;
    private TextView titleView;
    int autoModelId;
    String autoModelName;
    private TextView brandNameView;
    private ImageView brandLogo;
    private ImageLoader2 imageLoader;
    /**
     * The adapter is built over this exact list, so it is refilled in place and never replaced. A
     * list position therefore indexes straight into it.
     */
    List<AutoModelSubEntity> models = new ArrayList<AutoModelSubEntity>();
    private A_LoadingView loadingView;

    private void initViews() {
        imageLoader = new ImageLoader2(this, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.def_car));
        brandLogo = (ImageView) findViewById(R.id.ivAutoBrandLogo);
        brandNameView = (TextView) findViewById(R.id.tvAutoBrandName);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        listView = (ScrollListView) findViewById(R.id.lvAutoModelSub);
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvHead);
        titleView.setText("选择发动机排量");

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt gives 0 when the key is absent, so a launch without an id later asks
            // the server for series "0".
            autoModelId = bundle.getInt("mainAutoModelId");
            autoModelName = bundle.getString("mainAutoModelName");
            autoBrandName = bundle.getString("autoBrandName");
            autoBrandPic = bundle.getString("autoBrandPic");
            // Null strings become empty so the header never shows "null" and the forwarded bundle
            // carries empty strings instead of nulls.
            autoModelName = autoModelName == null ? "" : autoModelName;
            autoBrandName = autoBrandName == null ? "" : autoBrandName;
            autoBrandPic = autoBrandPic == null ? "" : autoBrandPic;
        } else {
        	autoModelId = 0;
            autoModelName = "";
            autoBrandName = "";
            autoBrandPic = "";
        }
        // Brand "X" and series "Y" give the header "X Y". With no extras at all it shows just the
        // single space.
        brandNameView.setText(autoBrandName+" "+autoModelName);
        imageLoader.displayImage(autoBrandPic, brandLogo);

        adapter = new AutoModelSubAdapter(this, R.layout.a_activity_car_common_item, models);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            	AutoModelSubEntity item = models.get(position);
                if (item != null) {
                    String pid = item.getAutoModelSubIds();
                    String name = item.getAutoModelSubName();
                    Bundle bundle = new Bundle();
                    bundle.putString("autoBrandName",autoBrandName);
                    bundle.putString("autoBrandPic",autoBrandPic);
                    bundle.putString("mainAutoModelName",autoModelName);
                    bundle.putString("autoModelSubName",name);
                    // The year screen reads this key with a lowercase "m" ("automodelSubIds"), so
                    // both spellings must change together.
                    bundle.putString("automodelSubIds", String.valueOf(pid));
                    IntentUtils.startAutoModelYearActivity(A_AutoModelSubActivity.this, bundle);
                }
            }
        });
        // The back icon's behaviour comes entirely from IntentUtils.getBackListener.
        backButton.setOnClickListener(IntentUtils.getBackListener(this));
    }

    final void loadModels() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The id travels as a decimal string, for example 0 becomes "0".
        params.put("mainAutoModelId", autoModelId + "");
        MApiRequest request = MApiHelper.mapiPostMap(mContext,
                new StringBuilder(URLConfig.URL_API_HOST)
                        .append("/car/getautomodelsublist_1_0.ashx")
                        .toString(), params);
        mapiService().exec(request, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    	 // The loading state is shown only while the loading view is still visible. Once
    	 // onRequestFinish has set it GONE, later requests show no loading state.
    	 if (loadingView.getVisibility() == View.VISIBLE)
             loadingView.showLoading();
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int totalSize) {

    }

    @Override
    public void onRequestFailed(MApiRequest request,
            MApiResponse response) {
    	 // Passing null lets showErrorView supply its default retry.
    	 showErrorView(response.message().content(), null);
    }

    public void showErrorView(String errorMsg,
            android.view.View.OnClickListener retryListener) {
    	// The list is hidden so only the message from the loading view shows. A null listener
    	// becomes one that simply reruns loadModels.
    	listView.setVisibility(View.GONE);
        if (retryListener == null)
            retryListener = new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    loadModels();
                }
            };
        loadingView.showNoData(errorMsg, retryListener);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
    	JSONObject json = (JSONObject) response.result();
        // Without a "body" key the old models stay as they were, but the content is still revealed
        // below.
        if (json.has("body")) {
            try {
                List<AutoModelSubEntity> list = AutoModelSubEntity.parseList(json.optString("body"));
                // The list is cleared before a null check, so a body that parses to null leaves
                // the list empty.
                models.clear();
                if (list != null) {
                    models.addAll(list);
                }
                // The adapter is told about the change only when at least one model arrived.
                if (models != null && models.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // These visibility changes run whether or not parsing succeeded, so a JSONException still
        // ends the loading state.
        findViewById(R.id.llContent).setVisibility(
                View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 2 is acted on. The success is passed up to this screen's
        // caller and this step closes, and any other result leaves the screen open.
        if (resultCode == RESULT_OK && requestCode == 2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_activity_car_automodelsub);
        // initViews must come first: loadModels reads autoModelId, and the request callbacks use
        // loadingView and listView.
        initViews();
        loadModels();
    }
}
