package cn.dravadex.app.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.MaintainceRecordAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.DensityUtils;
import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.UserCarInfo;
import cn.dravadex.app.ui.A_HomeNewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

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
	 * Shared by the login jump and the select-car jump: whichever fires first clears it, so later
	 * loads only show the error.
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
	List records = new ArrayList();
	/**
	 * onResume时是否需要重新加载
	 */
	boolean needsRefresh;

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
		// Image width is the screen width minus spacing_screen on both sides, e.g. 720 - 2 × 16 =
		// 688.
		int w = (int) (DensityUtils.getScreenWidth(activity) - getResources()
				.getDimension(R.dimen.spacing_screen) * 2);
		ImageUtils.setScaledImage(activity, R.drawable.recordadbig, noRecordImage,
				w);
		httpClient = new ApiClient(activity);

		// Requires A_HomeNewActivity as the host, or the cast throws.
		homeActivity = (A_HomeNewActivity) (activity);
		contentLayout = (LinearLayout) fragmentView
				.findViewById(R.id.llContent);
		loadingView = (A_LoadingView) fragmentView
				.findViewById(R.id.wgt_loading);
		//隐藏头部
		View titleLayout = fragmentView.findViewById(R.id.rlTitle);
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
		carSelector.refresh();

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
		// "nologin" is a marker, not a message: it shows the login prompt and sets needsRefresh so
		// onResume reloads after the user returns.
		if (strErrorMessage.equals("nologin")) {
			needsRefresh = true;
			loadingView.showNoLogin();
		} else {
			loadingView.showError(strErrorMessage, clickListener);
		}
	}

	@Override
	public final void initData() {
		this.homeActivity.refreshScroll();
		if (!app.isLoggedIn()) {
			if (showLoginPrompt) {
				needsRefresh = true;
				// 跳转登录
				UiUtils.goLogin((Activity) context);
				showLoginPrompt = false;
			}
			showLoadError("nologin", null);
		} else if (!app.isDoubleClick()) {
			UserCarInfo userAuto = app.getCurrentAutoModel();
			// Records load only for a car with a non-empty model name and an id above 0; anything
			// else leads to the select-car prompt.
			if ((userAuto != null)
					&& (userAuto.getAutoModel() != null)
					&& !StringUtils.isEmpty(userAuto.getModelName())
					&& userAuto.getAutoModel().getId() > 0) {
				// Switches to the spinner only if the loading view is already showing; a visible
				// list is left as it is.
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.showLoading();
				}
				// No request is sent once the host activity is finishing.
				if (!((Activity) context).isFinishing()) {

					HashMap<String, String> params = new HashMap<String, String>();
					String autoModel = "";
					try {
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
				if (showLoginPrompt) {
					needsRefresh = true;
					UiUtils.goSelectCar(activity);
					showLoginPrompt = false;
				}
				showLoadError("您还没有选择车型，请点击选择", new SelectCarPromptListener(this));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after initData returns, so a needsRefresh set during this call does
		// not trigger another reload.
		if (needsRefresh) {
			initData();
			needsRefresh = false;
		}
	}
}
