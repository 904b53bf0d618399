/*
 * Builds the service-shop home screen: a pull-to-refresh scroll area holding a grid of service
 * projects, a shop list rendered by a WebView, the current address with a location button, and
 * scan and search entries. onCreate wires the views and calls loadAll. loadAll requests the
 * project list through the cached API call, runs a background reload task, loads the shop list
 * page built from the app's current city and position, and finally clicks the location button in
 * code. Projects and list each have their own loading view with a retry listener. onActivityResult
 * handles a scan result, and on request code 3 it resumes a pending action kept in scanMode.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.DensityUtils;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.common.NetworkUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.TaskExecutor;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_SearchView;
import cn.dravadex.app.control.YCWebView;
import cn.dravadex.app.entity.ProjectItem;

import com.tallalix.zxing.activity.CaptureActivity;
import com.lee.pullrefresh.ui.PullToRefreshScrollView;

import java.util.List;

public class A_ServiceShopActivity extends BaseActivity {

    private ApiClient apiClient;
	Handler handler = new Handler();
    PullToRefreshScrollView refreshScrollView;
    ScrollView scrollView;
	ImageLoader3 imageLoader;
	LayoutInflater inflater;
	List projectList;
	LinearLayout projectLayout,listLayout;
	private YCWebView webView;
	A_LoadingView loadingView,listLoadingView,locationLoadingView;
	AppApplication app;

	boolean refreshing = false;
	/**
	 * 0 means no pending action; 1 and 2 are read in onActivityResult under request code 3 and
	 * reset to 0 there.
	 */
	int scanMode = 0;
	
	TextView addressText;
	ImageView locationButton;
	private TextView serviceOrderText,moreText;
	private ImageView scanButton;
	private A_SearchView searchView;
    private ImageView stationTipImage;

	Handler refreshHandler = new ServiceShopRefreshHandler(this);

    @Override
    public void onBackPressed() {
        UiUtils.handleBackPressed(this);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_service_shop);
        apiClient = new ApiClient(this);
        app = (AppApplication)getApplication();
		// Placeholder bitmap that ImageLoader3 is built with.
		Bitmap def = ((BitmapDrawable) getResources().getDrawable(R.drawable.def_pro)).getBitmap();
		imageLoader = new ImageLoader3(this, def);
		inflater = LayoutInflater.from(context);
		refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.mPullToRefreshScrollView);

        scrollView = (ScrollView) refreshScrollView.getRefreshableView();
        // The included layout goes inside the refreshable ScrollView, so findViewById for its
        // views works only after this addView.
        scrollView.addView(inflater.inflate(R.layout.a_include_service_shop, null));

        stationTipImage = (ImageView) findViewById(R.id.ivStationTip);

        // Screen width minus the screen spacing on both sides, computed in float and then
        // truncated; a 1080-pixel screen with 30-pixel spacing gives 1020.
        int selfStationImageWidth = (int) (DensityUtils.getScreenWidth(this)-getResources().getDimension(R.dimen.spacing_screen)*2);
        ImageUtils.setImageFitWidth(this, R.drawable.station_tip, stationTipImage, selfStationImageWidth);

		refreshScrollView.setOnRefreshListener(new ServiceShopPullRefreshListener(this));
		
		locationLoadingView = (A_LoadingView) findViewById(R.id.wgt_loadinglocation);
		
		addressText = (TextView)findViewById(R.id.tvAddress);
		// The address is shown and made clickable only when the current city has one and a network
		// is available; otherwise a hint text is shown and no listener is set.
		if(!StringUtils.isEmpty(app.getCurrentCity().getAddress()) && NetworkUtils.isNetworkAvailable(this))
		{
			addressText.setText(app.getCurrentCity().getAddress());
			addressText.setClickable(true);
			addressText.setOnClickListener(new ServiceShopAddressClickListener(this));
		}
		else
		{
			addressText.setText("请检查相关手机设置");
		}
		locationButton = (ImageView)findViewById(R.id.ivMyLocation);
		locationButton.setOnClickListener(new ServiceShopLocationClickListener(this));
		
		serviceOrderText = (TextView)findViewById(R.id.tvServiceOrder);
		
		serviceOrderText.setOnClickListener(new ServiceShopOrderClickListener(this));
		
		inflater = LayoutInflater.from(this); //从当前activity上下文中取出一个LayoutInflater
		listLayout = (LinearLayout) findViewById(R.id.ll_listmian);
		moreText = (TextView)findViewById(R.id.tv_more);
		webView = (YCWebView) findViewById(R.id.webview);
		webView.setWebViewClient(new ServiceShopWebViewClient(this));
		
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		listLoadingView = (A_LoadingView) findViewById(R.id.wgt_loading_list);
		projectLayout = (LinearLayout) findViewById(R.id.ll_model);
		
		scanButton = (ImageView)findViewById(R.id.iv_saoma);
		scanButton.setOnClickListener(new ServiceShopScanClickListener(this));
		
		moreText.setOnClickListener(new ServiceShopMoreClickListener(this));
		
		searchView = (A_SearchView)findViewById(R.id.wgt_search);
		// Not focusable, so a tap reaches the click listener instead of starting text entry here.
		searchView.getSearchEditText().setFocusable(false);
		searchView.getSearchEditText().setHint("请输入您想查询的店名称");
		searchView.getSearchEditText().setOnClickListener(new ServiceShopSearchClickListener(this));
		
		loadAll();
	}
	
	void loadAll()
	{
		loadShopInfo();
		reloadData();
        loadShopList();
		// Runs the location button's click listener as if the user tapped it, after the other
		// loads have been started.
		locationButton.performClick();
	}

	// Fills two rows of four cells; cells without a project show a "more" entry
	void showProjects(List list) {
		// For a non-empty list exactly eight cells are built whatever its size; with three
		// projects, cells 0-2 show them and cells 3-7 show the more-projects entry, and items
		// after the eighth are not shown.
		if (!StringUtils.isEmptyList(list)) {
			loadingView.setVisibility(View.GONE);
			projectLayout.setVisibility(View.VISIBLE);
			projectLayout.removeAllViews();
			LinearLayout rowLayout = new LinearLayout(this);
			LinearLayout pageLayout = new LinearLayout(this);
			pageLayout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < 8; i++) {
				View itemView = inflater.inflate(R.layout.activity_maintaince_self_project_item, null);
				ImageView projectImage = (ImageView) itemView.findViewById(R.id.imgProject);
				TextView projectText = (TextView) itemView.findViewById(R.id.tvProject);
				// Weight 1 splits each row's width evenly among its four cells.
				itemView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
				if (i < list.size()) {
					ProjectItem projectItem = (ProjectItem) list.get(i);
					projectText.setText(projectItem.getProjectName());
					imageLoader.displayImage(((ProjectItem) list.get(i)).getIconUrl(), projectImage);
					itemView.setOnClickListener(new ServiceShopProjectClickListener(this, projectItem));
				} else {
					projectText.setText("更多项目");
					projectImage.setImageResource(R.drawable.more_project);
					itemView.setOnClickListener(new ServiceShopMoreProjectsListener(this));
				}
				rowLayout.addView(itemView);
				// After cells 3 and 7 the full row goes into the page; after cell 7 the page goes
				// into projectLayout, so one page of two rows is added.
				if ((i + 1) % 4 == 0) {
					pageLayout.addView(rowLayout);
					rowLayout = new LinearLayout(this);
				}
				if ((i + 1) % 8 == 0) {
					projectLayout.addView(pageLayout);
					pageLayout = new LinearLayout(this);
					pageLayout.setOrientation(LinearLayout.VERTICAL);
				}
			}
			return;
		}
		// An empty list is shown as an error with a retry.
		showLoadError("没有查询到数据,点击重试");
	}
	
	void showLoadError(String errorMsg) {
        projectLayout.setVisibility(View.GONE);
        ServiceShopReloadListener reloadListener = new ServiceShopReloadListener(this);
		loadingView.showError(errorMsg, reloadListener);
	}

	void loadShopInfo() {
        apiClient.requestCached(ApiUrls.SERVICE_SHOP_PROJECTS, null, 60 * 12, new ServiceShopProjectsHandler(this));
	}

	void showListLoadError(String errorMsg) {
        listLayout.setVisibility(View.GONE);
        ServiceShopListReloadListener reloadListener = new ServiceShopListReloadListener(this);
        listLoadingView.showError(errorMsg, reloadListener);
	}
	
	void reloadData() {
		// The spinner is restarted only while the loading view is still showing, so a refresh
		// after the projects appeared does not cover them.
		if(loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}

		TaskExecutor.getInstance().execute(new ServiceShopReloadTask(this));
	}
	
	void loadShopList() {

        // Each call shows the list spinner, hides the list and clears the flag that setRefreshing
        // sets.
        listLoadingView.setVisibility(View.VISIBLE);
        listLoadingView.showLoading();
		listLayout.setVisibility(View.GONE);
		refreshing = false;

		// Fills the eight placeholders of the list URL: city id, area id, longitude and latitude
		// from the current city, then an empty $5 and the fixed values 0, 0 and 5 for $6 to $8;
		// for city 21 and area 3, "$1" becomes "21" and "$2" becomes "3".
		String url = ApiUrls.SERVICE_SHOP_LIST.replace("$1", app.getCurrentCity().getCityId() + "")
				.replace("$2", app.getCurrentCity().getAreaId() + "")
				.replace("$3", app.getCurrentCity().getLongitude() + "")
				.replace("$4", app.getCurrentCity().getLatitude() + "")
				.replace("$5", "")
				.replace("$6", "0")
				.replace("$7", "0")
				.replace("$8", "5");
		webView.loadUrl(url);
    }

	void setRefreshing() {
		refreshing = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
			case 1:
                // 处理扫描结果
                if (null != data && null != data.getExtras()) {
                    String result = data.getExtras().getString("result");
                    // Only a non-empty result containing "YC" is opened as a scan result; anything
                    // else shows a toast, and a missing extras bundle does nothing.
                    if (!StringUtils.isEmpty(result) && result.contains("YC")) {
                        UiUtils.openScanResult(this, "0", 0, result, A_ServiceShopActivity.class.getSimpleName());
                    } else {
                        UiUtils.showToast(context,"请扫描安途汇商户二维码");
                    }
                }
			break;
			case 3:

                // The result code is not checked; only whether a user is now logged in decides if
                // the pending action runs.
                if (app.isLoggedIn()) {
                    if(scanMode == 1) {
                        UiUtils.openServiceOrder(this);
                    } else if(scanMode == 2) {
                        Intent intent = new Intent();
                        intent.setClass(this,CaptureActivity.class);
                        // Starts the scanner with request code 1, so its result comes back to the
                        // case above.
                        startActivityForResult(intent,1);
                    }
                }

                // Cleared even when no one is logged in, so a pending action never runs on a later
                // return.
                scanMode = 0;

            break;
			default:
			break;
		}
	}
	
}
