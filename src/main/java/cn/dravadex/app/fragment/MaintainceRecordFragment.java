/*
 * Shows the maintenance records of the user's current car. initData checks the login and the
 * chosen car, sends the car as JSON to the record list endpoint, and lets RecordListCallback
 * refill the records list behind the adapter, switching between the list and the empty page. When
 * the user must first log in or pick a car, the first attempt opens that screen and sets
 * needsRefresh, so onResume reloads on return. The add controls and the list items start their
 * activities on the host activity with request code 1.
 */
package cn.dravadex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.adapter.MaintainceRecordAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.RecordDetail;
import cn.dravadex.app.entity.UserCarInfo;
import cn.dravadex.app.ui.A_HomeNewActivity;
import cn.dravadex.app.ui.A_MaintainceRecordAddActivity;
import cn.dravadex.app.ui.A_MaintainceRecordDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养记录界面
 */
public class MaintainceRecordFragment extends BaseFragment {
	private AutoModelSelView carSelector;// 选择车型控件
	private TextView addTextView;// 添加保养文本
	private Button addButton;
	private ImageView noRecordImage;// 空图片

	TextView yearMonthText;// 当前年月文本
	ListView recordListView;// 列表
	LinearLayout yearMonthLayout;// 当前年月控件
	/**
	 * Cleared after the first redirect, to login or to car selection, so later loads only show the
	 * error view instead of leaving the page again. Both cases share it, so one redirect uses it
	 * up.
	 */
	private boolean showLoginPrompt = true;// 只显示一次
	Button addRecordsButton;
	LinearLayout noRecordsLayout;// 无保养记录时显示
	AppApplication app;
	List recordItems;
	LinearLayout contentLayout;// 内容容器
	A_LoadingView loadingView;
	ApiClient httpClient;
	private A_HomeNewActivity homeActivity;

	MaintainceRecordAdapter recordAdapter;
	/**
	 * The adapter holds this same list; RecordListCallback clears and refills it in place.
	 */
	List records = new ArrayList();
	/**
	 * onResume时是否需要重新加载
	 */
	boolean needsRefresh;

	/**
	 * One listener is shared by the add text, the add button and the add records button.
	 */
	private View.OnClickListener clickListener = new RecordAddClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new RecordItemClickListener(this);

	@Override
	public final int getLayoutId() {
		return R.layout.activity_maintaince_record;
	}

	@Override
	public final void initViews(View fragmentView) {
		noRecordImage = (ImageView) fragmentView
				.findViewById(R.id.ivNoRecord);
		// Screen width less the spacing on both sides: 720 - 2 * 16 = 688.
		int w = (int) (DensityUtil.getDisplayWidth(activity) - getResources()
				.getDimension(R.dimen.spacing_screen) * 2);
		ImageUtils.setScaledImage(activity, R.drawable.recordadbig, noRecordImage,
				w);
		httpClient = new ApiClient(activity);

		homeActivity = (A_HomeNewActivity) (activity);
		contentLayout = (LinearLayout) fragmentView
				.findViewById(R.id.llContent);
		loadingView = (A_LoadingView) fragmentView
				.findViewById(R.id.wgt_loading);
		//隐藏头部
		View titleLayout = fragmentView.findViewById(R.id.rlTitle);
		// The title bar and car selector are hidden on this tab.
		titleLayout.setVisibility(View.GONE);
		addTextView = (TextView) fragmentView
				.findViewById(R.id.tvAdd);
		carSelector = (AutoModelSelView) fragmentView
				.findViewById(R.id.controlSelCar);
		carSelector.setVisibility(View.GONE);

		yearMonthText = (TextView) fragmentView
				.findViewById(R.id.tvCurrentYearMonth);
		recordListView = (ListView) fragmentView
				.findViewById(R.id.lvRecord);
		yearMonthLayout = (LinearLayout) fragmentView
				.findViewById(R.id.llCurrentYearMonth);
		noRecordsLayout = (LinearLayout) fragmentView
				.findViewById(R.id.llNoRecords);

		addButton = (Button) fragmentView.findViewById(R.id.btnAdd);
		addRecordsButton = (Button) fragmentView
				.findViewById(R.id.btnAddRecords);
		app = (AppApplication) context.getApplicationContext();
		carSelector.setClickable(true);
		carSelector.SwitchCurrentCar();

		recordAdapter = new MaintainceRecordAdapter(context, records);
		recordListView.setAdapter(recordAdapter);
		recordListView
				.setOnItemClickListener(itemClickListener);

		addTextView.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		addRecordsButton.setOnClickListener(clickListener);
	}

	public final void showLoadError(String strErrorMessage,
										View.OnClickListener clickListener) {
		recordListView.setVisibility(View.GONE);
		if (clickListener == null) {
			clickListener = new RecordRetryListener(this);
		}
		// "nologin" is the marker initData passes. It sets needsRefresh and shows the login state
		// instead of the message and listener, and a failure message equal to "nologin" takes the
		// same path.
		if ("nologin".equals(strErrorMessage)) {
			needsRefresh = true;
			loadingView.showLogin();
		} else {
			loadingView.showNoData(strErrorMessage, clickListener);
		}
	}

	@Override
	public final void initData() {
		this.homeActivity.initPullRefresh();
		if (!app.isLoggedIn()) {
			if (showLoginPrompt) {
				needsRefresh = true;
				// 跳转登录
				UiUtils.goLogin((Activity) context);
				showLoginPrompt = false;
			}
			// The error view is shown on every logged-out load, but the login page opens only
			// once.
			showLoadError("nologin", null);
		} else if (!app.isFastDoubleClick()) {
			UserCarInfo userAuto = app.getCurrentAutoModel();
			// A car counts only with a model object, a non-empty model name and an id above 0.
			if ((userAuto != null)
					&& (userAuto.getAutoModel() != null)
					&& !StringUtils.isEmpty(userAuto.getModelName())
					&& userAuto.getAutoModel().getId() > 0) {
				// The loading state is shown only if the loading view is already visible, as after
				// an error; a list that is showing stays up during the reload.
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.showLoading();
				}
				if (!((Activity) context).isFinishing()) {

					HashMap<String, String> params = new HashMap<String, String>();
					String autoModel = "";
					try {
						// A missing car or a JSONException sends the empty string.
						autoModel = (app.getCurrentAutoModel() != null && app.getCurrentAutoModel().getAutoModel() != null) ? AutoModelCodec.toJson(app.getCurrentAutoModel().getAutoModel()) : "";
					} catch (JSONException e) {
						e.printStackTrace();
					}
					params
							.put("autoModel", autoModel);
					httpClient.request(ApiUrls.MAINTAIN_RECORDS, params,
							new RecordListCallback(this));
				}
			} else {
				// No car yet: car selection opens once, using the same one-time flag as the login
				// redirect.
				if (showLoginPrompt) {
					needsRefresh = true;
					UiUtils.goSelectCar(activity);
					showLoginPrompt = false;
				}
				// The listener passed here replaces the default retry, so a tap opens car
				// selection instead.
				showLoadError("您还没有选择车型，请点击选择", new SelectCarPromptListener(this));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before initData runs, so a needsRefresh set during this call
		// triggers a reload on the next resume.
		if (needsRefresh) {
			needsRefresh = false;
			initData();
		}
	}

	/** A new record (type "1", no parts yet); the home reloads on its result (request 1). */
	static class RecordAddClickListener implements View.OnClickListener {
		final MaintainceRecordFragment fragment;

		RecordAddClickListener(MaintainceRecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.app.putAttribute("ChoosePartsFromOrder", null);
			fragment.activity.startActivityForResult(new Intent(fragment.activity, A_MaintainceRecordAddActivity.class)
					.putExtra("type", "1"), 1);
		}
	}

	/** A record's detail (request 1). */
	static class RecordItemClickListener implements AdapterView.OnItemClickListener {
		final MaintainceRecordFragment fragment;

		RecordItemClickListener(MaintainceRecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// No header views are added to the list, so the position indexes records directly.
			RecordDetail record = (RecordDetail) fragment.records.get(position);
			fragment.activity.startActivityForResult(new Intent(fragment.activity, A_MaintainceRecordDetailActivity.class)
					.putExtra("id", record.getRecordId()), 1);
		}
	}

	/** The car's records, latest first; none shows the empty page. */
	static class RecordListCallback extends ApiClient.ApiClientCallback {
		final MaintainceRecordFragment fragment;

		RecordListCallback(MaintainceRecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object data) {
			JSONArray list = (JSONArray) data;
			fragment.records.clear();
			// A missing array leaves records empty, which shows the empty page below.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				RecordDetail record = new RecordDetail();
				record.setRecordId(o.optString("recordId"));
				record.setTime(o.optString("time"));
				record.setMileage(o.optString("mileage"));
				record.setProjectNames(o.optString("projectNames"));
				record.setCharge(o.optString("charge"));
				fragment.records.add(record);
			}
			// The list and current-month row show only with records, and the empty page only
			// without them.
			boolean none = fragment.records.isEmpty();
			fragment.loadingView.setVisibility(View.GONE);
			fragment.contentLayout.setVisibility(View.VISIBLE);
			fragment.recordListView.setVisibility(none ? View.GONE : View.VISIBLE);
			fragment.yearMonthLayout.setVisibility(none ? View.GONE : View.VISIBLE);
			fragment.noRecordsLayout.setVisibility(none ? View.VISIBLE : View.GONE);
			if (!none)
				fragment.yearMonthText.setText("最近保养：" + ((RecordDetail) fragment.records.get(0)).getTime());
			// Needed because the list was refilled in place rather than given to a new adapter.
			fragment.recordAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// A failure hides the list and shows its message with the retry listener.
			fragment.showLoadError(error.getMessage(), null);
		}
	}

	/**
	 * The retry reruns the whole initData, so the login and car checks apply again.
	 */
	static class RecordRetryListener implements View.OnClickListener {
		final MaintainceRecordFragment fragment;

		RecordRetryListener(MaintainceRecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.loadingView.showLoading();
			fragment.initData();
		}
	}

	/** No car: choosing one reloads the records on return. */
	static class SelectCarPromptListener implements View.OnClickListener {
		final MaintainceRecordFragment fragment;

		SelectCarPromptListener(MaintainceRecordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Set before leaving, so onResume reloads the records after a car is chosen.
			fragment.needsRefresh = true;
			UiUtils.goSelectCar(fragment.activity);
		}
	}
}
