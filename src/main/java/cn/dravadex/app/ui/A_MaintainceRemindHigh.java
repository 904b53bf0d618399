/*
 * Shows the maintenance reminder projects for the current car and opens one for editing.
 * loadRemindList posts the car encoded as JSON. RemindListCallback stores the returned mileage
 * summary in remindItem and refills items, which the adapter shares. Tapping a project starts the
 * detail screen with request code 1. When that screen returns RESULT_OK, the list reloads and
 * needRefresh is set, so going back reports RESULT_OK to the caller in turn.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.RemindAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.RemindItem;
import cn.dravadex.app.entity.RemindSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 养护提醒-高级设置界面
 *
 */
public class A_MaintainceRemindHigh extends BaseActivity {

	ScrollView scrollView;
	private ScrollListView projectList;// 提醒项目列表
	List items = new ArrayList();
	RemindAdapter adapter;// 适配器
	A_LoadingView loadingView;
	private ImageView backButton;
	private A_LoadingDialog loadingDialog;

	private ApiClient requestHelper;
	private AutoModelSelView carSelector;// 当前车型
	private AppApplication app;
	/**
	 * Set once a detail screen has saved, so BackClickListener returns RESULT_OK; cleared again on
	 * back.
	 */
	boolean needRefresh = false;
	/**
	 * Summary from the last successful load; null until then, in which case
	 * RemindItemClickListener sends an average of 1.
	 */
	RemindSummary remindItem = null;

	/**
	 * 加载提醒项目列表
	 */
	final void loadRemindList() {
		Map params = new HashMap();
		// Stays empty when no car is selected or encoding fails, and is then sent as an empty
		// autoModel value.
		String model = "";
		try {
			if (app.getCurrentAutoModel() != null
					&& app.getCurrentAutoModel().getUserCar() != null) {
				model = AutoModelCodec.toJson(app.getCurrentAutoModel().getUserCar());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("autoModel", model);
		requestHelper.request(ApiUrls.maintaince_remindList, params, new RemindListCallback(this));
	}

	/** 加载失败：隐藏内容并显示可重试的提示 */
	static void showLoadError(A_MaintainceRemindHigh activity, String message) {
		// Hides the list so only the message and its retry action are visible.
		activity.scrollView.setVisibility(View.GONE);
		RemindRetryListener retryListener = new RemindRetryListener(activity);
		activity.loadingView.showNoData(message, retryListener);
	}

	static void clearRefreshFlag(A_MaintainceRemindHigh activity) {
		activity.needRefresh = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a save from the detail screen, started with request code 1, triggers a reload;
		// other results are ignored.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Puts the loading view back over the list while the reload runs.
			loadingView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			loadRemindList();
			this.needRefresh = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_maintaince_remind_high);

			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			loadingDialog = new A_LoadingDialog(this);
			requestHelper = new ApiClient(this);
			scrollView = (ScrollView) findViewById(R.id.scroll);
			app = (AppApplication) getApplication();
			carSelector = (AutoModelSelView) findViewById(R.id.controlSelCar);
			carSelector.setClickable(false);
			projectList = (ScrollListView) findViewById(R.id.lvProject);

			adapter = new RemindAdapter(A_MaintainceRemindHigh.this, items);
			backButton = (ImageView) findViewById(R.id.ivBack);

			// The selector is not clickable here and only shows the current car.
			carSelector.SwitchCurrentCar();
			backButton.setOnClickListener(new BackClickListener(this));
			projectList.setAdapter(adapter);

			// 点击事件
			projectList
					.setOnItemClickListener(new RemindItemClickListener(this));

			// Runs after the adapter and listeners are set, since the callback notifies the
			// adapter.
			loadRemindList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/** Back: a changed setting makes the reminder reload (RESULT_OK). */
	static class BackClickListener implements View.OnClickListener {
		final A_MaintainceRemindHigh activity;

		BackClickListener(A_MaintainceRemindHigh activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.needRefresh)
				activity.setResult(RESULT_OK);
			clearRefreshFlag(activity);
			activity.finish();
		}
	}

	/** A project's setting (request 1), with the car's average km a month. */
	static class RemindItemClickListener implements AdapterView.OnItemClickListener {
		final A_MaintainceRemindHigh activity;

		RemindItemClickListener(A_MaintainceRemindHigh activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, A_MaintainceRemindHighDetail.class);
			// position indexes items, the same list the adapter shows; the RemindItem travels as a
			// serializable extra.
			intent.putExtra("item", (RemindItem) activity.items.get(position));
			intent.putExtra("avgKM", activity.remindItem == null ? 1 : activity.remindItem.getAvgKM());
			activity.startActivityForResult(intent, 1);
		}
	}

	/** The car's mileage and average, and its projects' settings. */
	static class RemindListCallback extends ApiClient.ApiClientCallback {
		final A_MaintainceRemindHigh activity;

		RemindListCallback(A_MaintainceRemindHigh activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			activity.remindItem = new RemindSummary();
			activity.remindItem.setMileage(body.optInt("mileage"));
			// Defaults to 1 when the key is absent; the detail screen divides a km cycle by this
			// average to estimate months.
			activity.remindItem.setAvgKM(body.optInt("avgKM", 1));
			// Refilled in place because the adapter holds this list.
			activity.items.clear();
			activity.items.addAll(RemindItem.parseList(body.optJSONArray("items")));
			activity.loadingView.setVisibility(View.GONE);
			activity.scrollView.setVisibility(View.VISIBLE);
			activity.adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			showLoadError(activity, error.getMessage());
		}
	}

	static class RemindRetryListener implements View.OnClickListener {
		final A_MaintainceRemindHigh activity;

		RemindRetryListener(A_MaintainceRemindHigh activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shows the spinner again, replacing the message, before reloading.
			activity.loadingView.showLoading();
			activity.loadRemindList();
		}
	}
}
