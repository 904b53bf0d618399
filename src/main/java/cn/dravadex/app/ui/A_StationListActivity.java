/*
 * Lists service stations to choose from, with paging, sorting and an area filter. onCreate reads
 * the intent and the application's current city and coordinates, sets the title and buttons, then
 * calls loadStations(true). loadStations builds the query from the activity's fields and hands the
 * reply and the reset flag to StationListCallback. The sort buttons and the area picker change
 * those fields and reload from page 1. A list tap calls selectStation, and a result from request 1
 * is passed straight back to the caller.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.StationListAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.StationInfo;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_StationListActivity extends BaseActivity {
	private ApiClient requester;

	private AppApplication app;
	private String callerActivity;
	// 控件
	private TextView titleView;
	private ImageView backView;
	private TextView sureView;

	private RadioButton techRadio;
	private RadioButton commentRadio;
	private RadioButton allRadio;
	private RadioButton partRadio;
	// 检索内容
	private double longitude;
	private double latitude;
	// 列表
	PullToRefreshListView pullListView;
	private ListView stationList;
	// 加载框
	A_LoadingView loadingView;
	RelativeLayout contentLayout;
	TextView noProductView;

	public boolean refreshing = false;
	
	int pageCount;
	// page of data, begin with 1
	int pageIndex = 1;
	int lastSortType;
	/**
	 * Nothing in this class changes it from 1, so the title branch in onCreate always runs.
	 */
	private int pageType = 1;
	private int orderType = 0;
	private int sortField = 0;
	private int sortOrder = 0;
	/**
	 * Read from the "isPrice" extra. 1 shows the confirm button, and the value is passed to the
	 * adapter.
	 */
	private int priceMode = 0;

	private int cityId = 0;
	private int areaId = 0;
	
	/**
	 * 是否查询所有类型服务
	 */
	int isAllStations = 1;

	String itemIds;
	int rmaSheetId = 0;

	// data array
	List stations = new ArrayList();

	protected boolean hasMore = false;
	int autoModelSubId; // 当前车型子ID
	
	StationInfo selectedStation;

	/**
	 * 选择地区、服务商
	 * 
	 * @param v
	 */
	public void RadioClick(View v) {
		switch (v.getId()) {
		case R.id.rbDefault:
			contentLayout.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);

			// Default sorting always sends sortOrder 1 (ascending) and leaves the arrow icons
			// unchanged.
			sortField = 0;
			sortOrder = 1;

			// 排序并刷新页面
			loadStations(true);

			break;
		case R.id.rbComment:
			contentLayout.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			// 点评正序，倒序切换
			if (sortField == 1 && sortOrder != 1 && sortOrder == 0) {
				sortOrder = 1;

				Drawable drawable = getResources().getDrawable(
						R.drawable.arrow_choose_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				commentRadio.setCompoundDrawables(null, null, drawable, null);
			} else {
				sortOrder = 0;
				Drawable drawable = getResources().getDrawable(
						R.drawable.arrow_choose_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				commentRadio.setCompoundDrawables(null, null, drawable, null);
			}

			// sortField is set after the check, so the check compares against the previous column.
			sortField = 1;

			// 排序并刷新页面
			loadStations(true);

			break;
		case R.id.rbTech:
			contentLayout.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);

			if (sortField == 2 && sortOrder != 1 && sortOrder == 0) {
				sortOrder = 1;

				Drawable drawable = getResources().getDrawable(
						R.drawable.arrow_choose_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				techRadio.setCompoundDrawables(null, null, drawable, null);
			} else {
				sortOrder = 0;
				Drawable drawable = getResources().getDrawable(
						R.drawable.arrow_choose_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				techRadio.setCompoundDrawables(null, null, drawable, null);
			}

			sortField = 2;

			// 排序并刷新页面
			loadStations(true);
			
			break;
		case R.id.rbSelect:
			// The current city and area go to the picker. Its result comes back with request code
			// 2.
			int cityIdTemp = cityId;
			int areaIdTemp = areaId;

			Intent intent = new Intent(A_StationListActivity.this,
					A_ServiceOrderSelectAreaActivity.class);
			intent.putExtra("cityId", cityIdTemp);
			intent.putExtra("areaId", areaIdTemp);
			intent.putExtra("activity", getClass().getSimpleName());
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择某个服务店
	 * 
	 * @param i
	 */
	public final void selectStation(int i) {
		// i indexes stations directly and must be within the list's size.
		selectedStation = (StationInfo) stations.get(i);
	}

	/**
	 * 显示异常
	 * 
	 * @param msg
	 */
	public final void showError(final String msg) {
		contentLayout.setVisibility(View.GONE);

		StationListRetryListener errorClick = new StationListRetryListener(this);
		loadingView.a(msg, errorClick);
	}

	/**
	 * 异步加载服务店信息
	 */
	private void loadStations(boolean reset) {
			// This local is filled from the current car model, not from the field of the same
			// name.
			int autoModelSubId = 0;
			int autoYear = 0;
			if (reset) {
				pageIndex = 1;
			}

			// 返回当前汽车
			AutoModelCodec carNode = app.getCurrentAutoModel().a();
			autoModelSubId = carNode != null ? carNode.a() : 0;
			autoYear = carNode != null ? carNode.b() : 0;

			String shoppingCart = "";
			// callerActivity must be non-null here. The cart is left empty when the caller is
			// "MartProductDetailActivity".
			if (!callerActivity.equals("MartProductDetailActivity")) {
				shoppingCart = app.getShoppingCartString();
			}

			HashMap params = new HashMap();
			params.put("pageIndex", pageIndex + "");
			params.put("autoModelSubId", autoModelSubId + "");
			params.put("autoYear", autoYear + "");
			// Never null, because onCreate turns a blank extra into "".
			params.put("itemIds", itemIds);
			params.put("shoppingCar", shoppingCart);
			params.put("orderType", orderType + "");
			params.put("cityId", cityId + "");
			params.put("areaId", areaId + "");
			params.put("rmaSheetId", rmaSheetId + "");
			params.put("lng", longitude + "");
			params.put("lat", latitude + "");

			params.put("sort", sortField + ""); // 排列字段:0,默认;1,点评排序;2,技压服务排序
			params.put("sortType", sortOrder + ""); // 排序顺序:0降序;1升序

			params.put("isAll", isAllStations + ""); // 是否查询所有类型服务
			// Always "1", whatever priceMode is.
			params.put("isPrice", "1");

			// The reset flag goes to the callback, which decides from it how to apply the new
			// page.
			requester.a(ApiUrls.ae, params, new StationListCallback(
							this, reset));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies that carry data are handled.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 2) {
				// 当区域选择变化，刷新页面
				contentLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);

				cityId = data.getIntExtra("cityId", 0);
				areaId = data.getIntExtra("areaId", 0);
				// 重新加载店铺信息
				loadStations(true);
			}

			// Request 1's data is returned unchanged to this activity's caller, and the activity
			// closes.
			if (requestCode == 1) {
				this.setResult(RESULT_OK, data);
				this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!this.isFinishing()) {
			setContentView(R.layout.a_activity_station_list);

			requester = new ApiClient(A_StationListActivity.this);

			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			contentLayout = (RelativeLayout) findViewById(R.id.rlContent);

			app = ((AppApplication) getApplication());
			backView = (ImageView) findViewById(R.id.ivBack);
			sureView = (TextView) findViewById(R.id.tvSure);
			noProductView = (TextView) findViewById(R.id.tvNoProduct);

			techRadio = (RadioButton) findViewById(R.id.rbTech);
			commentRadio = (RadioButton) findViewById(R.id.rbComment);

			allRadio = (RadioButton) findViewById(R.id.rbAll);
			partRadio = (RadioButton) findViewById(R.id.rbPart);
			
			titleView = (TextView) findViewById(R.id.tvNavCategoryName);
			pullListView = (PullToRefreshListView) findViewById(R.id.lvPullStation);
			InitPullToListView();
			// The inner ListView comes from the pull-to-refresh wrapper. Adapter and item clicks
			// are attached to it.
			stationList = (ListView) pullListView.getRefreshableView();

			callerActivity = getIntent().getStringExtra("activity"); // 调用此页面的Activity
			Resources resources = this.getResources();
			titleView.setText(resources
					.getText(R.string.activity_station_list_head_title));
			itemIds = StringUtils.b(getIntent().getStringExtra(
					"itemIds")) ? "" : this.getIntent()
					.getStringExtra("itemIds");
			rmaSheetId = StringUtils.a((Object) getIntent().getStringExtra(
					"rmaSheetId"));
			// The "activity" extra must be present, or this equals call throws. The all/part
			// buttons show only when the caller is the shopping cart.
			if (callerActivity
					.equals(A_ShoppingCartActivity.class
							.getSimpleName())) {
				allRadio.setVisibility(View.VISIBLE);
				partRadio.setVisibility(View.VISIBLE);
			} else {
				allRadio.setVisibility(View.GONE);
				partRadio.setVisibility(View.GONE);
			}
			priceMode = getIntent().getIntExtra("isPrice", 0);
			// orderType defaults to 1 when the intent omits it.
			orderType = getIntent().getIntExtra("orderType", 1);
			// 获取当前城市
			cityId = app.getCurrentCity().g();
			autoModelSubId = getIntent()
					.getIntExtra("autoModelSubId", 0);
			longitude = app.getCurrentCity().e();
			latitude = app.getCurrentCity().f();

			// This replaces the resource title. Item ids present with priceMode 0 gives "查看人工费".
			// Otherwise the HomeActivityGroup caller gets "特约安装店", and all others get "选择特约安装店".
			if (pageType != 2) {
				if (!StringUtils.b(itemIds) && 0 == priceMode)
					titleView.setText("查看人工费");
				else if (callerActivity.equals("HomeActivityGroup"))
					titleView.setText("特约安装店");
				else
					titleView.setText("选择特约安装店");
			}

			if (priceMode == 1) {
				sureView.setVisibility(View.VISIBLE);
			} else {
				sureView.setVisibility(View.GONE);
			}

			// radioClickListener is set when the object is constructed, so it is already non-null
			// here.
			allRadio.setOnClickListener(radioClickListener);
			partRadio.setOnClickListener(radioClickListener);

			// bind list data and layout
			stationAdapter = new StationListAdapter(
					A_StationListActivity.this, stations,
					priceMode);
			stationList.setAdapter(stationAdapter);
			stationList
					.setOnItemClickListener(new StationItemClickListener(this));

			backView.setOnClickListener(UiUtils
					.l(A_StationListActivity.this));

			sureView.setOnClickListener(new StationSureClickListener(this));

			// 加载数据
			loadStations(true);
		}
	}

	/**
	 * pullListView初始化
	 */
	private void InitPullToListView() {
		// Pull-up loading is off and scroll loading is on, so further pages load while scrolling.
		// A pull-down refresh goes to the listener.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		// 下拉刷新监听
		pullListView
				.setOnRefreshListener(new StationPullRefreshListener(this));
	}

	StationListAdapter stationAdapter;

	private View.OnClickListener radioClickListener = new StationRadioClickListener(
			this);
}
