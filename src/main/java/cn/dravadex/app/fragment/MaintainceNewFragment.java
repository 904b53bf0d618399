package cn.dravadex.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.PageViewAdapter;
import cn.dravadex.app.common.AdPlayer;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.DensityUtils;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.NavigationDotsView;
import cn.dravadex.app.control.SlowGallery;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.ProjectItem;
import cn.dravadex.app.ui.A_HomeNewActivity;
import cn.dravadex.app.ui.A_MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MaintainceNewFragment extends BaseFragment {

	int screenWidth;

	A_LoadingView loadingView;
	ImageLoader3 projectImageLoader;
	ImageLoader3 adImageLoader;

	SlowGallery projectGallery;
	LinearLayout projectAdLayout;
	NavigationDotsView projectDots;
	A_HomeNewActivity homeActivity;
	ApiClient httpClient;

	// 广告投放
	ImageView bigAdImage;
	SlowGallery adGallery;
	List adImageViews = new ArrayList();
	LinearLayout adLayout;
	NavigationDotsView topDots;
	List adList;
	int unusedIndex;
	int selectedIndex;
	String pendingText;

	// 普通轮播图自动轮播
	AdPlayer adPlayer;
	ProjectItem currentProject;
	// 轮胎规格选择框
	AlertDialog tireDialog;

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

	List dataList = new ArrayList();
	int unusedCount = 0;

	EditText mileageEdit;

	private Button queryButton;

	AppApplication app;

	String pendingTagA = "", pendingTagB = "", pendingTagC = "";
	final String release = Build.VERSION.RELEASE;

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
		// Height for width dw at the design aspect h/w, truncated: scaleValue(318, 138, 360) = 138
		// / 318 × 360 ≈ 156.2, giving 156. Callers pass fixed non-zero w.
		double bt = (double) h / w;
		return (int) (bt * dw);
	}

	/**
	 * 读取轮胎规格数据（缓存1440分钟）
	 */
	void loadTireSpecs() {
		httpClient.requestCached(ApiUrls.TIRE_SPECS, null, 1440,
				new TireSpecsCallback(this));
	}

	/**
	 * 显示错误
	 * 
	 * @param strErrorMessage
	 */
	void showError(String strErrorMessage) {
		homeActivity.refreshScroll();
		projectGallery.setVisibility(View.GONE);
		MaintainceRetryListener clickListener = new MaintainceRetryListener(
				this);
		loadingView.showError(strErrorMessage, clickListener);
	}

	/**
	 * 将保养项目按每页8个（每行4个）填充到项目画廊
	 */
	void fillProjects(List list) {
		// An empty list shows the error but does not return: the code below builds no pages, sets
		// 0 dots and still installs the adapter and listeners.
		if (StringUtils.isEmptyList(list)) {
			showError("没有数据,请点击重试");
		} else {
			loadingView.setVisibility(View.GONE);
			projectGallery.setVisibility(View.VISIBLE);
		}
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
		for (int i = 0; i < cellCount; i++) {
			View itemView = inflater.inflate(
					R.layout.activity_maintaince_self_project_item, null);
			ImageView projectImage = (ImageView) itemView
					.findViewById(R.id.imgProject);
			TextView projectText = (TextView) itemView
					.findViewById(R.id.tvProject);
			// Centering is skipped only when the Android release string is exactly "4.0.4".
			if (!"4.0.4".equals(release)) {
				projectText.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			if (i < list.size()) {
				ProjectItem project = (ProjectItem) list.get(i);
				projectText.setText(project.getName());
				projectImage.setImageResource(R.drawable.ic_launcher);
				projectImageLoader.displayImage(project.getImageUrl(),
						projectImage);
				itemView.setOnTouchListener(new ProjectTouchListener(this,
						project));
			} else {
				itemView.setOnTouchListener(new EmptyProjectTouchListener(this));
			}
			row.addView(itemView);
			// A row closes every 4 cells and a page every 8. Because cellCount is a multiple of 8,
			// every row and page gets added, and the fresh ones made after the last cell stay
			// unused.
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
		// The start position is pages.size() * 100, e.g. 200 for two pages. That is a multiple of
		// the page count, so its remainder by the page count is 0, matching the first dot set
		// below; with no pages it is 0.
		projectGallery.setSelection(pages.size() * 100);
		projectGallery.setOnItemClickListener(new ProjectItemClickListener(
				this));
		int size = list.size();
		int pageCount;
		// Same value as cellCount / 8. Dots are only made visible here, never hidden, so a later
		// call with one page keeps dots that an earlier call showed.
		if (size % 8 == 0) {
			pageCount = size / 8;
		} else {
			pageCount = size / 8 + 1;
		}
		topDots.setDotCount(pageCount);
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
		httpClient.requestCached(ApiUrls.MAINTAIN_PROJECTS,
				null, 20, new ProjectListCallback(
						this));
	}

	/**
	 * 当前是否已选择有效车型
	 */
	boolean hasAutoModel() {
		AutoModelCodec autoModel = app.getCurrentAutoModel().getAutoModel();
		// A model counts as chosen only when it is present and its id is above 0.
		return autoModel != null && autoModel.getId() > 0;
	}

	void switchToFirstTab() {
		app.setCurrentPage(3);
		Intent intent = new Intent("HomeNewActivity");
		activity.sendBroadcast(intent);
		A_MainActivity.tabHost.setCurrentTabByTag("tag1");
	}

	@Override
	public final int getLayoutId() {
		return R.layout.a_activity_maintaince_new;
	}

	@Override
	public final void initViews(View fragmentView) {
		screenWidth = DensityUtils.getScreenWidth(activity);

		// 网络客户端
		httpClient = new ApiClient(this.context);

		homeActivity = (A_HomeNewActivity) this.context;

		// 动态设置广告条高度
		int wh = screenWidth / 2;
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
		// Full-width banner at 640:140; 720 px gives 157.
		bigAdImage.getLayoutParams().height = scaleValue(640, 140, screenWidth);
		adLayout = (LinearLayout) fragmentView
				.findViewById(R.id.ll_ad111);
		projectAdLayout = (LinearLayout) fragmentView
				.findViewById(R.id.ll_ad11);
		topDots = (NavigationDotsView) fragmentView
				.findViewById(R.id.dots);
		projectDots = (NavigationDotsView) fragmentView
				.findViewById(R.id.dots11);

		topDots.setVisibility(View.GONE);
		projectDots.setVisibility(View.GONE);
		adGallery = (SlowGallery) fragmentView
				.findViewById(R.id.vpAd);
		adGallery.setOnItemClickListener(new AdClickListener(this));
		adGallery.setOnItemSelectedListener(new AdSelectedListener(this));
		adGallery.setOnTouchListener(new AdTouchListener(this));
		loadingView = (A_LoadingView) fragmentView.findViewById(R.id.wgt_loading);
		app = (AppApplication) this.context.getApplicationContext();

		// The tire dialog, its views and the spinner adapters are built on the host's parent
		// activity, so the host must be running inside a parent activity.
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
		inputMethodManager = (InputMethodManager) context
				.getSystemService("input_method");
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

		projectGallery = (SlowGallery) fragmentView
				.findViewById(R.id.viewpager);
		// 保养项目ImageLoader
		projectImageLoader = new ImageLoader3(this.context,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.def_pro));
		// 广告ImageLoader
		adImageLoader = new ImageLoader3(this.context,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.default_ad_image));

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
		// If JSON encoding fails, the model-info request is still sent with an empty autoModel.
		try {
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
		Activity parentActivity = activity.getParent();
		int defImageLength = screenWidth;
		// The top ad's default size is full width at 640:170; 720 px gives 191.
		int defImageHeight = scaleValue(640, 170, defImageLength);
		HashMap<String, String> params1 = new HashMap<String,
				String>();
		params1.put("sID", String.valueOf(sID));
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
		// Bottom ad height at 640:166 with a 1 px bottom margin; 720 px gives 186.
		int labelImageH = scaleValue(640, 166, labelImageW);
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
		// Auto-rotation stops while paused and restarts in onResume; the null check covers the
		// time before any player exists.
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

}
