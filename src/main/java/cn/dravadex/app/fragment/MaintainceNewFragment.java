/*
 * Builds the maintenance home page: a paged gallery of maintenance projects, four small ad slots,
 * a turning top ad gallery, one wide ad, a column of bottom ads, a mileage field filled from the
 * server and a tire size picker. initViews sizes the ad views from the screen width and builds the
 * tire dialog. initData then sends the car info request, the project list request and four ad list
 * requests. Each answer goes to its own static callback, which writes into this fragment's fields.
 * Tire specs are loaded only when the query button finds no widths, and the dialog is opened
 * through a main-looper handler. onPause and onResume stop and restart the top ads.
 */
package cn.dravadex.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.adapter.PageViewAdapter;
import cn.dravadex.app.common.AdPlayer;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.NavigationDotsView;
import cn.dravadex.app.control.MyGallery;
import cn.dravadex.app.entity.AdInfo;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.ProjectItem;
import cn.dravadex.app.ui.A_HomeNewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintainceNewFragment extends BaseFragment {

	/**
	 * Display width from DensityUtil. It is set first in initViews because every ad size below is
	 * derived from it.
	 */
	int screenWidth;

	A_LoadingView loadingView;
	BitmapManager projectImageLoader;
	BitmapManager adImageLoader;

	MyGallery projectGallery;
	LinearLayout projectAdLayout;
	NavigationDotsView projectDots;
	A_HomeNewActivity homeActivity;
	ApiClient httpClient;

	// 广告投放
	ImageView bigAdImage;
	MyGallery adGallery;
	/**
	 * The four small ad slots in order iv_ad1 to iv_ad4; SmallAdCallback gives ad i to slot i.
	 */
	List adImageViews = new ArrayList();
	LinearLayout adLayout;
	NavigationDotsView topDots;
	/**
	 * Set by TopAdCallback; the ad click and selection listeners index into it modulo its size.
	 */
	List adList;
	int unusedIndex;
	int selectedIndex;
	String pendingText;

	// 普通轮播图自动轮播
	AdPlayer adPlayer;
	/**
	 * Set on finger-down of a project cell and cleared on a blank cell. The gallery's item click
	 * reports only a page, so it reads this to know which cell was hit.
	 */
	ProjectItem currentProject;
	// 轮胎规格选择框
	AlertDialog tireDialog;

	/**
	 * Built on the parent activity, like the spinner adapters, the loading dialog and the tire
	 * dialog that holds it.
	 */
	private View tireFilterView;
	Spinner widthSpinner;
	Spinner flatSpinner;
	Spinner rimSpinner;
	ArrayAdapter widthAdapter;
	ArrayAdapter flatAdapter;
	ArrayAdapter rimAdapter;

	InputMethodManager inputMethodManager;
	A_LoadingDialog tireLoadingDialog;

	// 轮胎宽度
	List widthOptions = new ArrayList();
	// 轮胎扁平度
	List flatOptions = new ArrayList();
	// 轮胎直径
	List rimOptions = new ArrayList();

	/**
	 * Reused across loads: ProjectListCallback clears and refills it before calling fillProjects.
	 */
	List dataList = new ArrayList();
	int unusedCount = 0;

	EditText mileageEdit;

	private Button queryButton;

	AppApplication app;

	/**
	 * The parts of the last confirmed tire size, taken from the spinners; empty until the dialog
	 * is first confirmed.
	 */
	String tireWidth = "", tireFlat = "", tireRim = "";
	/**
	 * Compared with "4.0.4" in fillProjects; on that release the project labels keep their
	 * layout's gravity.
	 */
	final String release = Build.VERSION.RELEASE;

	/**
	 * Only TireSpecsCallback and TireQueryListener send to it, and both send message 0.
	 */
	Handler handler = new MaintainceNewHandler(
			this);

	/**
	 * 按照设计图换算适配当前分别率(宽度)的高度
	 * 
	 * @param w
	 *            适配图的宽度
	 * @param h
	 *            适配图的高度
	 * @param dw
	 *            当前屏幕的宽度
	 * @return 返回适配后的高度
	 */
	private static int scaleValue(int w, int h, int dw) {
		// Keeps the design's aspect ratio: a 318x138 design at width 360 gives 138/318 = 0.4339,
		// and 0.4339 * 360 = 156.2, truncated to 156.
		double bt = (double) h / w;
		return (int) (bt * dw);
	}

	/**
	 * 读取轮胎规格数据（缓存1440分钟）
	 */
	void loadTireSpecs() {
		// Sends no parameters. TireSpecsCallback fills the spinners, and its onAfter dismisses the
		// loading dialog.
		httpClient.requestCached(ApiUrls.TIRE_SPECS, null, 1440,
				new TireSpecsCallback(this));
	}

	/**
	 * 显示错误
	 * 
	 * @param strErrorMessage
	 */
	void showError(String strErrorMessage) {
		// Refreshes the host's pull-to-refresh first. The retry listener reloads only the project
		// list, not the ads or the mileage.
		homeActivity.initPullRefresh();
		projectGallery.setVisibility(View.GONE);
		MaintainceRetryListener clickListener = new MaintainceRetryListener(
				this);
		loadingView.showNoData(strErrorMessage, clickListener);
	}

	/**
	 * 将保养项目按每页8个（每行4个）填充到项目画廊
	 */
	void fillProjects(List list) {
		// An empty list shows the error and returns, leaving the gallery hidden behind the
		// no-data view.
		if (StringUtils.isEmptyList(list)) {
			showError("没有数据,请点击重试");
			return;
		} else {
			loadingView.setVisibility(View.GONE);
			projectGallery.setVisibility(View.VISIBLE);
		}
		// pages collects one vertical layout per 8 cells, and row collects 4 cells at a time.
		List pages = new ArrayList();
		LinearLayout row = new LinearLayout(context);
		LinearLayout page = new LinearLayout(context);
		page.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		page.setOrientation(LinearLayout.VERTICAL);
		// 补足空位，使格子数为8的整数倍
		int cellCount = list.size() % 8 == 0 ? list.size() : list.size() + 8
				- list.size() % 8;
		// With 10 projects cellCount is 16: cells 0 to 9 hold projects and 10 to 15 are blank,
		// giving two pages of two rows each.
		for (int i = 0; i < cellCount; i++) {
			View itemView = inflater.inflate(
					R.layout.activity_maintaince_self_project_item, null);
			ImageView projectImage = (ImageView) itemView
					.findViewById(R.id.imgProject);
			TextView projectText = (TextView) itemView
					.findViewById(R.id.tvProject);
			if (!"4.0.4".equals(release)) {
				projectText.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			// Weight 1 on every cell makes the four cells of a row share its width equally.
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			if (i < list.size()) {
				ProjectItem project = (ProjectItem) list.get(i);
				projectText.setText(project.getName());
				projectImage.setImageResource(R.drawable.ic_launcher);
				projectImageLoader.loadBitmap(project.getImageUrl(),
						projectImage);
				// The touch listener only records the project; the tap itself is handled by the
				// gallery's item click.
				itemView.setOnTouchListener(new ProjectTouchListener(this,
						project));
			} else {
				// Blank cells clear the current project, so a tap on them opens nothing.
				itemView.setOnTouchListener(new EmptyProjectTouchListener(this));
			}
			row.addView(itemView);
			// Every 4th cell closes a row and every 8th closes a page. Because cellCount is a
			// non-zero multiple of 8, the last row and page are always closed and no cell is left
			// out.
			if ((i + 1) % 4 == 0) {
				page.addView(row);
				row = new LinearLayout(context);
			}
			if ((i + 1) % 8 == 0) {
				pages.add(page);
				page = new LinearLayout(context);
				page.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.MATCH_PARENT,
						Gallery.LayoutParams.MATCH_PARENT));
				page.setOrientation(LinearLayout.VERTICAL);
			}
		}
		PageViewAdapter pageAdapter = new PageViewAdapter(context, pages);
		projectGallery.setVisibility(View.VISIBLE);
		projectGallery.setAdapter(pageAdapter);
		// Selection starts far from position 0, and ProjectSelectedListener maps any position back
		// with position % pageCount; with 2 pages it starts at 200, which is dot 0.
		projectGallery.setSelection(pages.size() * 100);
		projectGallery.setOnItemClickListener(new ProjectItemClickListener(
				this));
		int size = list.size();
		int pageCount;
		// Same as cellCount / 8: for 10 projects, 10 / 8 + 1 = 2 pages.
		if (size % 8 == 0) {
			pageCount = size / 8;
		} else {
			pageCount = size / 8 + 1;
		}
		// The project pages drive topDots, while the top ad gallery drives projectDots. With one
		// page the dots stay hidden as initViews left them.
		topDots.setTotalDot(pageCount);
		if (pageCount > 1) {
			topDots.setVisibility(View.VISIBLE);
			topDots.setCurrentDot(0);
		}
		projectGallery.setOnItemSelectedListener(new ProjectSelectedListener(
				this, pageCount));
	}

	/**
	 * 读取项目列表
	 */
	final void loadProjects() {
		// Also called by the retry listener; its callback clears dataList before refilling it.
		httpClient.requestCached(ApiUrls.MAINTAIN_PROJECTS,
				null, 20, new ProjectListCallback(
						this));
	}

	/**
	 * 当前是否已选择有效车型
	 */
	boolean hasAutoModel() {
		// A car counts only when its id is above 0, so a null model or an id of 0 sends project
		// taps to car selection instead.
		AutoModelCodec autoModel = app.getCurrentAutoModel().getAutoModel();
		return autoModel != null && autoModel.getId() > 0;
	}

	void switchToFirstTab() {
		app.setMode(3);
		Intent intent = new Intent("HomeNewActivity");
		activity.sendBroadcast(intent);
		UIHelper.showMain(activity, "tag1");
	}

	@Override
	public final int getLayoutId() {
		return R.layout.a_activity_maintaince_new;
	}

	@Override
	public final void initViews(View fragmentView) {
		screenWidth = DensityUtil.getDisplayWidth(activity);

		// 网络客户端
		httpClient = new ApiClient(this.context);

		homeActivity = (A_HomeNewActivity) this.context;

		// 动态设置广告条高度
		int wh = screenWidth / 2;
		// Each small ad takes half the screen width: at 720 wide, wh is 360 and hh is (138/318) *
		// 360 = 156 after truncation.
		int hh = scaleValue(318, 138, wh);

		ImageView iv1 = (ImageView) fragmentView
				.findViewById(R.id.iv_ad1);
		ImageView iv2 = (ImageView) fragmentView
				.findViewById(R.id.iv_ad2);
		ImageView iv3 = (ImageView) fragmentView
				.findViewById(R.id.iv_ad3);
		ImageView iv4 = (ImageView) fragmentView
				.findViewById(R.id.iv_ad4);
		adImageViews.add(iv1);
		adImageViews.add(iv2);
		adImageViews.add(iv3);
		adImageViews.add(iv4);
		for (Object o : adImageViews) {
			ImageView iv = (ImageView) o;
			iv.getLayoutParams().width = wh;
			iv.getLayoutParams().height = hh;
		}

		bigAdImage = (ImageView) fragmentView
				.findViewById(R.id.iv_ad5);
		bigAdImage.getLayoutParams().width = screenWidth;
		// A 640x140 design: at 720 wide the big ad is 0.21875 * 720 = 157.5, truncated to 157.
		bigAdImage.getLayoutParams().height = scaleValue(640, 140, screenWidth);
		adLayout = (LinearLayout) fragmentView
				.findViewById(R.id.ll_ad111);
		projectAdLayout = (LinearLayout) fragmentView
				.findViewById(R.id.ll_ad11);
		topDots = (NavigationDotsView) fragmentView
				.findViewById(R.id.dots);
		projectDots = (NavigationDotsView) fragmentView
				.findViewById(R.id.dots11);

		// Both dot rows stay hidden until a callback finds more than one page or ad.
		topDots.setVisibility(View.GONE);
		projectDots.setVisibility(View.GONE);
		adGallery = (MyGallery) fragmentView
				.findViewById(R.id.vpAd);
		adGallery.setOnItemClickListener(new AdClickListener(this));
		adGallery.setOnItemSelectedListener(new AdSelectedListener(this));
		adGallery.setOnTouchListener(new AdTouchListener(this));
		loadingView = (A_LoadingView) fragmentView.findViewById(R.id.wgt_loading);
		app = (AppApplication) this.context.getApplicationContext();

		tireLoadingDialog = new A_LoadingDialog(activity.getParent());
		tireFilterView = LayoutInflater.from(activity.getParent()).inflate(
				R.layout.a_activity_mart_tire_filter, null);
		widthSpinner = (Spinner) tireFilterView
				.findViewById(R.id.spWidth);
		flatSpinner = (Spinner) tireFilterView
				.findViewById(R.id.spFlat);
		rimSpinner = (Spinner) tireFilterView
				.findViewById(R.id.spRim);
		mileageEdit = (EditText) fragmentView
				.findViewById(R.id.etKM);
		queryButton = (Button) fragmentView
				.findViewById(R.id.btnQuery);
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE; TireQueryListener uses the
		// manager to hide the keyboard.
		inputMethodManager = (InputMethodManager) context
				.getSystemService("input_method");
		// The adapters wrap the option lists themselves, so TireSpecsCallback refills those lists
		// and calls notifyDataSetChanged instead of building new adapters.
		widthAdapter = new ArrayAdapter(
				activity.getParent(),
				R.drawable.simple_spinner_item, widthOptions);
		flatAdapter = new ArrayAdapter(activity.getParent(),
				R.drawable.simple_spinner_item, flatOptions);
		rimAdapter = new ArrayAdapter(activity.getParent(),
				R.drawable.simple_spinner_item, rimOptions);

		widthAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		flatAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rimAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		widthSpinner.setPrompt("请选择轮胎宽度");
		widthSpinner.setAdapter(widthAdapter);

		flatSpinner.setPrompt("请选择轮胎扁平度");
		flatSpinner.setAdapter(flatAdapter);
		rimSpinner.setPrompt("请选择轮胎直径");
		rimSpinner.setAdapter(rimAdapter);

		projectGallery = (MyGallery) fragmentView
				.findViewById(R.id.viewpager);
		// 保养项目ImageLoader
		projectImageLoader = new BitmapManager(this.context,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.def_pro));
		// 广告ImageLoader
		adImageLoader = new BitmapManager(this.context,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.default_ad_image));

		// Created once here. TireConfirmListener reads the three spinners when it is confirmed.
		tireDialog = new AlertDialog.Builder(activity.getParent())
				.setTitle("选择轮胎规格")
				.setView(tireFilterView)
				.setIcon(android.R.drawable.btn_star)
				.setPositiveButton("确认",
						new TireConfirmListener(this))
				.setNegativeButton("取消",
						new TireCancelListener(this)).create();

		queryButton
				.setOnClickListener(new TireQueryListener(this));

	}

	// 基本数据加载
	@Override
	public final void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String autoModel = "";
		try {
			// On a JSONException the empty string is sent as the car.
			autoModel = AutoModelCodec.toJson(app.getCurrentAutoModel().getAutoModel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("autoModel", autoModel);
		httpClient.request(ApiUrls.AUTO_MODEL_INFO, params,
				new AutoModelCallback(this));
		loadProjects();
		// 顶部广告
		String sID = "100654";
		// The top ad image views are built on the parent activity.
		Activity parentActivity = activity.getParent();
		int defImageLength = screenWidth;
		// A 640x170 design: at 720 wide this is 0.265625 * 720 = 191.25, truncated to 191.
		int defImageHeight = scaleValue(640, 170, defImageLength);
		HashMap<String, String> params1 = new HashMap<String,
				String>();
		params1.put("sID", String.valueOf(sID));
		// Only the top ads use the cached request, with 1200. The small, screen and bottom ads are
		// requested fresh each time.
		httpClient.requestCached(ApiUrls.AD_LIST, params1, 1200, new TopAdCallback(this, defImageLength, defImageHeight, parentActivity));

		String sID2 = "100658";
		HashMap<String, String> params2 = new HashMap<String,
				String>();
		params2.put("sID", String.valueOf(sID2));
		httpClient.request(ApiUrls.AD_LIST, params2, new SmallAdCallback(this));

		// 屏幕广告
		String sID3 = "100660";
		HashMap<String, String> params3 = new HashMap<String,
				String>();
		params3.put("sID", String.valueOf(sID3));
		httpClient.request(ApiUrls.AD_LIST, params3, new ScreenAdCallback(this));

		// 底部广告
		String sid = "100664";
		int labelImageW = screenWidth;
		// A 640x166 design: at 720 wide this is 0.259375 * 720 = 186.75, truncated to 186.
		int labelImageH = scaleValue(640, 166, labelImageW);
		// One params object is shared by every bottom ad view, and its 1 pixel bottom margin
		// separates them.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(labelImageW,
				labelImageH);
		lp.setMargins(0, 0, 0, 1);
		HashMap<String, String> params4 = new HashMap<String,
				String>();
		params4.put("sID", String.valueOf(sid));
		httpClient.request(ApiUrls.AD_LIST, params4, new AdLayoutCallback(this, lp));
	}

	@Override
	public void onPause() {
		super.onPause();
		// The ads stop turning while the page is not in front and restart in onResume.
		if (this.adPlayer != null) {
			adPlayer.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.adPlayer != null) {
			this.adPlayer.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	/** Message 0 shows the tire size dialog. */
	static class MaintainceNewHandler extends Handler {
		final MaintainceNewFragment fragment;

		MaintainceNewHandler(MaintainceNewFragment fragment) {
			// Bound to the main looper, so the dialog is shown on the UI thread whichever thread
			// sends the message.
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// A finishing activity skips the dialog, so none is opened on a screen that is going
			// away.
			if (msg.what == 0 && !fragment.activity.isFinishing())
				fragment.tireDialog.show();
		}
	}

	/** The car's mileage as the server keeps it. */
	static class AutoModelCallback extends ApiClient.ApiClientCallback {
		final MaintainceNewFragment fragment;

		AutoModelCallback(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object data) {
			// The answer is read as text; anything other than a positive integer leaves the field
			// as it was. For example "12000" fills 12000, while "0" or a non-number (default 0)
			// fills nothing.
			int km = StringUtils.toInt(String.valueOf(data), 0);
			if (km > 0)
				fragment.mileageEdit.setText(String.valueOf(km));
		}
	}

	/**
	 * Turns the project array into ProjectItems with id, name and picture in dataList, then lays
	 * them out with fillProjects. A missing array leaves dataList empty before that call.
	 */
	static class ProjectListCallback extends ApiClient.ApiClientCallback {
		final MaintainceNewFragment fragment;

		ProjectListCallback(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object data) {
			JSONArray list = (JSONArray) data;
			fragment.dataList.clear();
			for (int i = 0; list != null && i < list.length(); i++) {
				ProjectItem project = new ProjectItem();
				project.setProjectId(list.optJSONObject(i).optInt("projectId"));
				project.setName(list.optJSONObject(i).optString("projectName"));
				project.setImageUrl(list.optJSONObject(i).optString("projectImage"));
				fragment.dataList.add(project);
			}
			fragment.fillProjects(fragment.dataList);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// A failure shows its message with a retry that reloads only the projects.
			fragment.showError(error.getMessage());
		}
	}

	/**
	 * Retry from the project error view: it reloads the project list only, so the ads and mileage
	 * are not requested again.
	 */
	static class MaintainceRetryListener implements View.OnClickListener {
		final MaintainceNewFragment fragment;

		MaintainceRetryListener(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.loadingView.showLoading();
			fragment.loadProjects();
		}
	}

	/** The project cell touched: the page's click then opens it. */
	static class ProjectTouchListener implements View.OnTouchListener {
		final MaintainceNewFragment fragment;
		final ProjectItem project;

		ProjectTouchListener(MaintainceNewFragment fragment, ProjectItem project) {
			this.fragment = fragment;
			this.project = project;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only finger-down records the project. Returning false leaves the event to the
			// gallery, so its item click still fires.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				fragment.currentProject = project;
			return false;
		}
	}

	/**
	 * Blank filler cells clear currentProject on finger-down, so ProjectItemClickListener ignores
	 * the tap.
	 */
	static class EmptyProjectTouchListener implements View.OnTouchListener {
		final MaintainceNewFragment fragment;

		EmptyProjectTouchListener(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				fragment.currentProject = null;
			return false;
		}
	}

	/** A project: self-service maintenance of the car, or first the car. */
	static class ProjectItemClickListener implements AdapterView.OnItemClickListener {
		final MaintainceNewFragment fragment;

		ProjectItemClickListener(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is a page, not a project, so the last cell touched decides. The chosen
			// project itself is not passed to showSelfProducts.
			if (fragment.currentProject == null)
				return;
			if (fragment.hasAutoModel())
				UIHelper.showSelfProducts(fragment.activity);
			else
				UiUtils.goSelectCar(fragment.activity);
		}
	}

	/**
	 * Keeps the page dots in step with the gallery: with 3 pages, position 301 lights dot 1. The
	 * page count is fixed when the pages are built, and a count of 0 leaves the dots untouched.
	 */
	static class ProjectSelectedListener implements AdapterView.OnItemSelectedListener {
		final MaintainceNewFragment fragment;
		final int pageCount;

		ProjectSelectedListener(MaintainceNewFragment fragment, int pageCount) {
			this.fragment = fragment;
			this.pageCount = pageCount;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (pageCount > 0)
				fragment.topDots.setCurrentDot(position % pageCount);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** The top ads: pictures that turn by themselves, a tap opens the ad's link. */
	static class TopAdCallback extends ApiClient.ApiClientCallback {
		final MaintainceNewFragment fragment;
		final int width, height;
		final Activity parent;

		TopAdCallback(MaintainceNewFragment fragment, int width, int height, Activity parent) {
			this.fragment = fragment;
			this.width = width;
			this.height = height;
			this.parent = parent;
		}

		@Override
		public void onSuccess(Object data) {
			// Stored before the views are built, because the click and selection listeners read it
			// later.
			fragment.adList = ads(data);
			List views = new ArrayList();
			for (Object o : fragment.adList) {
				ImageView view = new ImageView(parent);
				view.setLayoutParams(new Gallery.LayoutParams(width, height));
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				fragment.adImageLoader.loadBitmap(((AdInfo) o).getImageUrl(), view);
				views.add(view);
			}
			// An empty list hides the gallery, but the empty adapter is still set.
			fragment.adGallery.setVisibility(views.isEmpty() ? View.GONE : View.VISIBLE);
			fragment.adGallery.setAdapter(new PageViewAdapter(parent, views));
			fragment.projectDots.setTotalDot(views.size());
			fragment.projectDots.setVisibility(views.size() > 1 ? View.VISIBLE : View.GONE);
			if (views.size() > 1) {
				// With 3 ads the selection starts at 300, which AdSelectedListener maps to dot 0.
				// Only then is a player created and started.
				fragment.adGallery.setSelection(views.size() * 100);
				fragment.adPlayer = new AdPlayer(fragment.adGallery, 5000);
				fragment.adPlayer.start();
			}
		}
	}

	/** Four small ads, two a row. */
	static class SmallAdCallback extends ApiClient.ApiClientCallback {
		final MaintainceNewFragment fragment;

		SmallAdCallback(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object data) {
			List ads = ads(data);
			// The whole block is hidden when no ads come back.
			fragment.adLayout.setVisibility(ads.isEmpty() ? View.GONE : View.VISIBLE);
			// Slots beyond the ad count get null and are hidden by show: with 3 ads, iv_ad4 is
			// hidden.
			for (int i = 0; i < fragment.adImageViews.size(); i++)
				show(fragment, (ImageView) fragment.adImageViews.get(i), i < ads.size() ? (AdInfo) ads.get(i) : null);
		}
	}

	/** One wide ad. */
	static class ScreenAdCallback extends ApiClient.ApiClientCallback {
		final MaintainceNewFragment fragment;

		ScreenAdCallback(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object data) {
			List ads = ads(data);
			// Only the first ad is used.
			show(fragment, fragment.bigAdImage, ads.isEmpty() ? null : (AdInfo) ads.get(0));
		}
	}

	/** The bottom ads, one under the other at the given size. */
	static class AdLayoutCallback extends ApiClient.ApiClientCallback {
		final MaintainceNewFragment fragment;
		final LinearLayout.LayoutParams params;

		AdLayoutCallback(MaintainceNewFragment fragment, LinearLayout.LayoutParams params) {
			this.fragment = fragment;
			this.params = params;
		}

		@Override
		public void onSuccess(Object data) {
			// Old views are removed first, so a repeated answer does not stack the ads twice.
			fragment.projectAdLayout.removeAllViews();
			for (Object ad : ads(data)) {
				ImageView view = new ImageView(fragment.context);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				show(fragment, view, (AdInfo) ad);
				fragment.projectAdLayout.addView(view, params);
			}
		}
	}

	/**
	 * Anything that is not a JSONArray, null included, and any parse failure give a new empty
	 * list, so callers can test isEmpty with no null checks.
	 */
	static List ads(Object data) {
		try {
			return data instanceof JSONArray ? AdInfo.parseList(data.toString()) : new ArrayList();
		} catch (JSONException e) {
			return new ArrayList();
		}
	}

	/** An ad's picture that opens its link; none hides the view. */
	static void show(final MaintainceNewFragment fragment, ImageView view, final AdInfo ad) {
		// A null ad hides the view and returns before any picture is loaded or any listener is
		// set.
		view.setVisibility(ad == null ? View.GONE : View.VISIBLE);
		if (ad == null)
			return;
		fragment.adImageLoader.loadBitmap(ad.getImageUrl(), view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad is captured per call, so each view opens its own ad's link.
				UIHelper.onUriAction(ad.getTargetUrl(), ad.getContent(), fragment.app, fragment.activity);
			}
		});
	}

	static class AdClickListener implements AdapterView.OnItemClickListener {
		final MaintainceNewFragment fragment;

		AdClickListener(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Gallery positions start at size * 100, so they are wrapped: with 3 ads, position 301
			// opens ad 1.
			AdInfo ad = (AdInfo) fragment.adList.get(position % fragment.adList.size());
			UIHelper.onUriAction(ad.getTargetUrl(), ad.getContent(), fragment.app, fragment.activity);
		}
	}

	static class AdSelectedListener implements AdapterView.OnItemSelectedListener {
		final MaintainceNewFragment fragment;

		AdSelectedListener(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The same wrapping as the click listener keeps the ad dots in step.
			fragment.projectDots.setCurrentDot(position % fragment.adList.size());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** The ads stop turning while a finger is on them. */
	static class AdTouchListener implements View.OnTouchListener {
		final MaintainceNewFragment fragment;

		AdTouchListener(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (fragment.adPlayer != null) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					fragment.adPlayer.stop();
				else if (event.getAction() == MotionEvent.ACTION_UP)
					fragment.adPlayer.start();
			}
			// Returning false lets the gallery still scroll and take clicks.
			return false;
		}
	}

	/** The tire sizes to choose from (comma-separated widths, flatness and rims). */
	static class TireSpecsCallback extends ApiClient.ApiClientCallback {
		final MaintainceNewFragment fragment;

		TireSpecsCallback(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			// Each key holds a comma-separated list, and each list fills its own spinner.
			fill(fragment.widthOptions, fragment.widthAdapter, body.optString("tireWidth"));
			fill(fragment.flatOptions, fragment.flatAdapter, body.optString("tireFlat"));
			fill(fragment.rimOptions, fragment.rimAdapter, body.optString("tireRim"));
			// Only TireQueryListener shows the loading dialog, so a showing dialog means a pending
			// query. With no widths the tire dialog is not opened.
			if (fragment.tireLoadingDialog.isShowing() && !fragment.widthOptions.isEmpty())
				fragment.handler.sendEmptyMessage(0);
		}

		static void fill(List options, ArrayAdapter adapter, String values) {
			options.clear();
			// Empty pieces are dropped: "185,195,,205" gives three options, and a missing key
			// (optString gives "") gives none.
			for (String value : values.split(","))
				if (value.length() > 0)
					options.add(value);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(fragment.context, error.getMessage());
		}

		@Override
		public void onAfter() {
			// Dismisses the loading dialog that TireQueryListener showed.
			fragment.tireLoadingDialog.dismiss();
		}
	}

	/** The tire sizes: chosen from the dialog, loaded first when not yet. */
	static class TireQueryListener implements View.OnClickListener {
		final MaintainceNewFragment fragment;

		TireQueryListener(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// No widths means the specs are not loaded, or came back empty, so it loads them and
			// lets TireSpecsCallback open the dialog; otherwise the dialog opens at once through
			// the handler.
			if (fragment.widthOptions.isEmpty()) {
				fragment.tireLoadingDialog.show();
				fragment.loadTireSpecs();
			} else {
				fragment.handler.sendEmptyMessage(0);
			}
		}
	}

	/** The tires of the chosen size (kept as the app's tire size). */
	static class TireConfirmListener implements DialogInterface.OnClickListener {
		final MaintainceNewFragment fragment;

		TireConfirmListener(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// String.valueOf turns a spinner with no selection into "null".
			fragment.tireWidth = String.valueOf(fragment.widthSpinner.getSelectedItem());
			fragment.tireFlat = String.valueOf(fragment.flatSpinner.getSelectedItem());
			fragment.tireRim = String.valueOf(fragment.rimSpinner.getSelectedItem());
			// Kept as width-flat-rim, for example "205-55-16". The product list then opens on the
			// tire category with the same three parts.
			AppSession.getInstance().setTireInfo(fragment.context,
					fragment.tireWidth + "-" + fragment.tireFlat + "-" + fragment.tireRim);
			UIHelper.showMartProduct(fragment.context, 0, "轮胎", fragment.tireWidth, fragment.tireFlat,
					fragment.tireRim, true);
		}
	}

	static class TireCancelListener implements DialogInterface.OnClickListener {
		final MaintainceNewFragment fragment;

		TireCancelListener(MaintainceNewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel only closes the dialog; the earlier tire values stay as they were.
			dialog.dismiss();
		}
	}
}
