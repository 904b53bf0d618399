/*
 * Lists the sub-models of one main car model and passes a successful result back up the selection
 * chain. onCreate reads the main model id and names from the intent, shows a breadcrumb, attaches
 * the list adapter and item click listener, then calls loadModels, which posts the main model id
 * to AUTO_MODEL_SUB_LIST as a cached request. showError hides the list and shows an error with a
 * retry listener.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ModelAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 车型系列
 */
public class A_AutoModelSubActivity extends BaseActivity {
	private ScrollListView listView;
	private ImageView backButton;
	private TextView crumbText;
	private ApiClient requestHelper;
	// loading视图
	A_LoadingView loadingView;

	// 数据列表
	List models = new ArrayList();
	/**
	 * Adapter built over the models list, which is the shared data source the list shows.
	 */
	ModelAdapter modelAdapter;

	private int mainAutoModelId;
	String mainAutoModelName;
	String autoBrandName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_car_automodelsub);

			requestHelper = new ApiClient(this);

			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			listView = (ScrollListView) findViewById(R.id.lvAutoModelSub);
			backButton = (ImageView) findViewById(R.id.ivBack);
			crumbText = (TextView) findViewById(R.id.tvCrumb);

			Bundle bundle = getIntent().getExtras();
			this.mainAutoModelId = bundle.getInt("mainAutoModelId");
			this.mainAutoModelName = bundle.getString("mainAutoModelName");
			this.autoBrandName = bundle.getString("autoBrandName");

			crumbText.setText(this.autoBrandName + " > "
					+ this.mainAutoModelName);

			modelAdapter = new ModelAdapter(this, models);
			AppApplication appApplication = (AppApplication) getApplication();

			listView.setAdapter(modelAdapter);
			// Item clicks are handled by a separate listener that receives this activity and the
			// application object.
			listView.setOnItemClickListener(new AutoModelSubItemClickListener(this, appApplication));

			backButton.setOnClickListener(UiUtils
					.backClickListener(A_AutoModelSubActivity.this));
			loadModels();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("resultCode:", String.valueOf(resultCode) + " requestCode:"
				+ String.valueOf(requestCode));
		// Only RESULT_OK with request code 2 is passed on: this screen returns RESULT_OK itself
		// and closes, so the whole selection chain can close together.
		if (resultCode == RESULT_OK
				&& requestCode == 2) {
			setResult(RESULT_OK);
			finish();
		}
	}

	final void loadModels() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The int id is sent as a string, e.g. 42 becomes "42".
		map.put("mainAutoModelId", this.mainAutoModelId + "");
		// 1440 is the cache argument of ApiClient.requestCached.
		requestHelper.requestCached(ApiUrls.AUTO_MODEL_SUB_LIST, map, 1440,
				new AutoModelSubCallback(this));
	}

	/**
	 * The list is hidden so only the loading view's error and retry control are visible.
	 */
	public final void showError(String message) {
		listView.setVisibility(View.GONE);
		this.loadingView.setError(message, new AutoModelSubRetryListener(this));
	}
}
