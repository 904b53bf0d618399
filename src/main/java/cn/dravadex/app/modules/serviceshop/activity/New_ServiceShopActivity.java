/*
 * Shows a paged, pull-to-refresh list of service shops that can be filtered by province, city and
 * district and ordered by a chosen sort item. onCreate reads the location and intent, then
 * requests filter data; the first filter response fills the dropdown columns and sort items, then
 * starts the first shop-list request. Taps on tabs, dropdown rows and search results change the
 * shared request fields (provinceId, cityId, districtId, orderBy, coopType, pageIndex,
 * displayNameMatch) and reload. Every response arrives in onRequestFinish or onRequestFailed,
 * which tell the requests apart by comparing against the stored request objects. The "type" extra
 * picks the list endpoint and whether the user may leave without choosing a shop.
 */
package cn.dravadex.app.modules.serviceshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AnimationUtil;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.ShopFilterResult;
import cn.dravadex.app.modules.common.activity.A_SearchActivity;
import cn.dravadex.app.modules.common.adapter.SortAdapter;
import cn.dravadex.app.modules.common.model.SortEntity;
import cn.dravadex.app.modules.home.model.ProvinceEntity;
import cn.dravadex.app.modules.serviceshop.adapter.AreaSelectAdapter;
import cn.dravadex.app.modules.serviceshop.adapter.CitySelectAdapter;
import cn.dravadex.app.modules.serviceshop.adapter.ProvinceSelectAdapter;
import cn.dravadex.app.modules.serviceshop.adapter.ShopListAdapter;
import cn.dravadex.app.modules.serviceshop.model.AreaEntity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;
import cn.dravadex.app.service.locationservice.BaiduLocationService;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_ServiceShopActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, MApiRequestHandler {
	/**
	 * Overlay that holds both the area columns and the sort list; hiding it closes whichever
	 * dropdown is open.
	 */
	private LinearLayout filterLayer;
	private LinearLayout backgroundLayout;
	private RelativeLayout areaLayout;
	// 筛选列表
	private ListView superListView, mainListView, subListView, popListView;
	private View lineCityView, lineAreaView;
	public TextView smartSortView;
	TextView locAddressView;
	private TextView selfMaintainsView, goShopMaintainsView;
	public TextView nearbyView;
	private LinearLayout orderLayout;
	private ImageView backView, searchView, nearbyCheckView,
			smartSortUncheckView;
	ImageView refreshLocView;
	private RelativeLayout nearbyLayout, smartSortLayout;
	/**
	 * Opening either dropdown clears the other flag, so at most one of these is true;
	 * onBackPressed uses them to close a dropdown instead of finishing.
	 */
	private boolean nearbyOpen = false;
	private boolean smartSortOpen = false;

	private ShopListAdapter shopListAdapter;
	private PullToRefreshListView pShopListView;
	private ListView lvShopList;
	private A_LoadingView loadingView;
	private LinearLayout ll_nochoose;
	private Button btn_notchoose;
	private ProvinceSelectAdapter superCategoryAdapter;
	private List<ProvinceEntity> superCategory;
	private CitySelectAdapter mainAreaAdapter;
	private List<CityEntity> mainArea;
	private AreaSelectAdapter subAreaAdapter;
	private List<AreaEntity> subArea;
	private SortAdapter popListAdapter;
	/**
	 * Sort items from the filter response; the first item is the default order, and exactly one
	 * item is flagged selected after each update.
	 */
	private List<SortEntity> popListData = new ArrayList<SortEntity>();
	/**
	 * Shop rows shown by shopListAdapter; page 1 responses replace them and later pages append to
	 * them.
	 */
	private List<JSONObject> datas = new ArrayList<JSONObject>();
	private ShopFilterResult shopFilterResult;
	private MApiRequest shopMatchRequest;
	private MApiRequest shopListRequest;
	private MApiRequest shopFilterRequest;

	/**
	 * Makes resetFilterState skip its first call and act only on later ones.
	 */
	private boolean firstResume = true;
	/**
	 * Sent as OrderBy in list requests; every assignment in this class also copies it into sortId,
	 * which is sent as Sort in filter requests.
	 */
	private int orderBy = 0;
	/**
	 * Holds the ProvinceId of the last tapped province row; a district tap copies it into
	 * provinceId.
	 */
	private int superCategoryId = 0;
	private int subCategoryId = 0;
	private int provinceId = 0;
	private int cityId = 0;
	private int districtId = 0;
	private int sortId = 0;// 智能排序 默认附近
	/*
	 * 用于上一级选择
	 */
	private String areaName = "";
	/**
	 * True until the first filter response arrives; that response loads the list directly, and
	 * later ones reload through pull-to-refresh.
	 */
	private boolean isFirstLoadFilter = true;
	final Handler handler = new Handler();
	/**
	 * Requested page; reset to 1 whenever a filter, tab or sort changes so the next response
	 * replaces the rows.
	 */
	int pageIndex = 1;
	/**
	 * Starts at 10 but is overwritten by the page size the server reports, and is used in the
	 * has-more check.
	 */
	private int pageSize = 10;

	/**
	 * Set when the loaded pages already cover the server's total count.
	 */
	protected boolean isNoMore = false; // 判断数据是否已经加载完

	/*
	 * entryType: 入口类型
	 */
	private int entryType = 0;

	/**
	 * Name filter from the intent or from a search result; sent as an empty string when empty or
	 * null.
	 */
	private String displayNameMatch = "";
	/**
	 * Cooperation type sent as Coop: 0 for the self-maintenance tab and 1 for the go-to-shop tab.
	 */
	int coopType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must exist before loadFilter, because its response fills adapters that are created
		// in initViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_serviceshop);
		initViews();
		loadFilter(1);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.iv_search:
			Intent intent = new Intent(New_ServiceShopActivity.this,
					A_SearchActivity.class);
			intent.putExtra("isStation", true);
			// Request code 2 is the one onActivityResult handles to apply the search text.
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_selfMaintains:
			// Both tabs reload filter data (shop mode 1 or 2), reset paging and swap the tab
			// colours; because isFirstLoadFilter is already false, the filter response then
			// reloads the list through pull-to-refresh.
			loadFilter(1);
			coopType = 0;
			pageIndex = 1;

			selfMaintainsView.setTextColor(this.getResources().getColor(
					R.color.content_white));
			selfMaintainsView.setBackgroundResource(R.drawable.tab_left_select);

			goShopMaintainsView.setTextColor(this.getResources().getColor(
					R.color.content_checked));
			goShopMaintainsView.setBackgroundResource(R.drawable.tab_right_normall);
			break;
		case R.id.tv_goShopMaintains:
			loadFilter(2);
			coopType = 1;
			pageIndex = 1;
			
			selfMaintainsView.setTextColor(this.getResources().getColor(
					R.color.content_checked));
			selfMaintainsView.setBackgroundResource(R.drawable.tab_left_normall);

			goShopMaintainsView.setTextColor(this.getResources().getColor(
					R.color.content_white));
			goShopMaintainsView.setBackgroundResource(R.drawable.tab_right_select);
			break;
		case R.id.rl_nearby:
			// Toggles the area dropdown; opening it also closes the sort dropdown so the two never
			// show together.
			if (nearbyOpen) {
				filterLayer.setVisibility(View.GONE);
				areaLayout.setVisibility(View.GONE);
				orderLayout.setVisibility(View.GONE);

				nearbyView.setTextColor(getResources().getColor(
						R.color.content_color));
				nearbyCheckView
						.setImageResource(R.drawable.item_unchecked);

				nearbyOpen = false;
			} else {
				filterLayer.setVisibility(View.VISIBLE);

				areaLayout.setVisibility(View.VISIBLE);

				// The dropdown reopens at the province column only; city and district columns
				// slide in after taps in onItemClick.
				superListView.setVisibility(View.VISIBLE);
				mainListView.setVisibility(View.INVISIBLE);
				subListView.setVisibility(View.INVISIBLE);

				lineAreaView.setVisibility(View.INVISIBLE);
				lineCityView.setVisibility(View.INVISIBLE);
				// 去除选中状态
				superCategoryAdapter.setSelectedPosition(-1);
				superCategoryAdapter.notifyDataSetChanged();
				// Province selection is cleared and the list scrolled back to the top so each
				// opening starts fresh.
				superListView.setSelection(0);

				orderLayout.setVisibility(View.GONE);

				nearbyView.setTextColor(getResources().getColor(
						R.color.content_checked));
				nearbyCheckView.setImageResource(R.drawable.item_checked);

				nearbyOpen = true;

				smartSortView.setTextColor(getResources().getColor(
						R.color.content_color));
				smartSortUncheckView
						.setImageResource(R.drawable.item_unchecked);
				smartSortOpen = false;
			}
			break;
		// Toggles the sort dropdown; the area columns are hidden while the sort list is shown.
		case R.id.rl_smartsort:
			if (smartSortOpen) {
				filterLayer.setVisibility(View.GONE);
				areaLayout.setVisibility(View.GONE);
				orderLayout.setVisibility(View.GONE);

				smartSortView.setTextColor(getResources().getColor(
						R.color.content_color));
				smartSortUncheckView
						.setImageResource(R.drawable.item_unchecked);
				smartSortOpen = false;
			} else {
				filterLayer.setVisibility(View.VISIBLE);
				areaLayout.setVisibility(View.GONE);
				orderLayout.setVisibility(View.VISIBLE);

				smartSortView.setTextColor(getResources().getColor(
						R.color.content_checked));
				smartSortUncheckView.setImageResource(R.drawable.item_checked);
				smartSortOpen = true;

				nearbyView.setTextColor(getResources().getColor(
						R.color.content_color));
				nearbyCheckView.setImageResource(R.drawable.item_unchecked);
				nearbyOpen = false;
			}
			break;
		// Tapping the dimmed background closes either dropdown and clears both open flags.
		case R.id.llBackground:
			filterLayer.setVisibility(View.GONE);
			nearbyOpen = false;
			smartSortOpen = false;
			nearbyCheckView.setImageResource(R.drawable.item_unchecked);
			smartSortUncheckView.setImageResource(R.drawable.item_unchecked);
			break;
		case R.id.btnNotChoose:
			Intent data = new Intent();
			// -1 means no shop was chosen.
			data.putExtra("ServiceShopId", -1);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.ivRefreshLoc:
			// Restarts location, shows a locating message and spins the icon; the LocationTask
			// thread is created with this activity.
			BaiduLocationService.getInstance().start();
			// Further taps on the refresh icon are ignored while this location run is pending.
			refreshLocView.setClickable(false);
			locAddressView.setText("正在定位中...");
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.anim_rotate);
			// A linear interpolator keeps the rotation at a steady speed instead of easing in and
			// out.
			animation.setInterpolator(new LinearInterpolator());
			refreshLocView.startAnimation(animation);
			new Thread(new LocationTask(this)).start();
			break;
		default:
			break;
		}
	}

	private void initViews() {
		// Filters start from the session's located city and district, so the first list request is
		// scoped to the user's location.
		cityId = AppSession.getInstance().getLocationCity(mContext).getCityId();
		districtId = AppSession.getInstance().getLocationCity(mContext)
				.getAreaId();
		entryType = getIntent().getIntExtra("type", 0);
		autoModelIdList = getIntent().getStringExtra("autoModelIdList");
		serviceShopId = getIntent().getIntExtra("ServiceShopId", 0);
		displayNameMatch = getIntent().getStringExtra("DisPlayNameMatch");
		backView = (ImageView) findViewById(R.id.ivBack);
		backView.setOnClickListener(this);
		searchView = (ImageView) findViewById(R.id.iv_search);
		searchView.setOnClickListener(this);

		// Callers can hide search with the isHideSearch extra; the entry-type checks below may
		// hide it again.
		if (getIntent().getBooleanExtra("isHideSearch", false)) {
			searchView.setVisibility(View.GONE);
		} else {
			searchView.setVisibility(View.VISIBLE);
		}
		selfMaintainsView = (TextView) findViewById(R.id.tv_selfMaintains);
		selfMaintainsView.setOnClickListener(this);
		goShopMaintainsView = (TextView) findViewById(R.id.tv_goShopMaintains);
		goShopMaintainsView.setOnClickListener(this);

		nearbyLayout = (RelativeLayout) findViewById(R.id.rl_nearby);
		nearbyLayout.setOnClickListener(this);
		nearbyView = (TextView) findViewById(R.id.tv_nearby);
		nearbyCheckView = (ImageView) findViewById(R.id.iv_check);
		smartSortLayout = (RelativeLayout) findViewById(R.id.rl_smartsort);
		smartSortLayout.setOnClickListener(this);
		// Stays disabled until a filter response has filled the sort items, so the sort dropdown
		// never opens empty.
		smartSortLayout.setEnabled(false);// 默认不可点击
		smartSortView = (TextView) findViewById(R.id.tv_smartsort);
		smartSortUncheckView = (ImageView) findViewById(R.id.iv_uncheck);

		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		pShopListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		// Pages are loaded by scrolling to the bottom rather than by pulling up.
		pShopListView.setPullLoadEnabled(false);
		pShopListView.setScrollLoadEnabled(true);
		pShopListView.setOnRefreshListener(new RefreshListener(this));
		lvShopList = pShopListView.getRefreshableView();
		lvShopList.setDivider(null);
		shopListAdapter = new ShopListAdapter(mContext, datas, entryType);
		lvShopList.setAdapter(shopListAdapter);

		filterLayer = (LinearLayout) findViewById(R.id.llLayer);
		backgroundLayout = (LinearLayout) findViewById(R.id.llBackground);
		backgroundLayout.setOnClickListener(this);
		areaLayout = (RelativeLayout) findViewById(R.id.rl_area);
		superListView = (ListView) findViewById(R.id.lvSuper);
		mainListView = (ListView) findViewById(R.id.lvMain);
		subListView = (ListView) findViewById(R.id.lvSub);
		lineCityView = findViewById(R.id.view_lineCity);
		lineAreaView = findViewById(R.id.view_lineArea);
		superCategory = new ArrayList<ProvinceEntity>();
		mainArea = new ArrayList<CityEntity>();
		subArea = new ArrayList<AreaEntity>();
		superCategoryAdapter = new ProvinceSelectAdapter(this, superCategory);
		mainAreaAdapter = new CitySelectAdapter(this, mainArea);
		subAreaAdapter = new AreaSelectAdapter(this, subArea);
		superListView.setAdapter(superCategoryAdapter);
		mainListView.setAdapter(mainAreaAdapter);
		subListView.setAdapter(subAreaAdapter);
		orderLayout = (LinearLayout) findViewById(R.id.llOrder);
		popListView = (ListView) findViewById(R.id.lvPop);
		popListAdapter = new SortAdapter(mContext, popListData);
		popListView.setAdapter(popListAdapter);
		superListView.setOnItemClickListener(this);
		mainListView.setOnItemClickListener(this);
		subListView.setOnItemClickListener(this);
		popListView.setOnItemClickListener(this);

		locAddressView = (TextView) findViewById(R.id.tvLocAddress);
		refreshLocView = (ImageView) findViewById(R.id.ivRefreshLoc);
		refreshLocView.setOnClickListener(this);
		// Starts locating as soon as the screen opens; the listener and locAddressView must be set
		// before this call, because onClick uses both.
		refreshLocView.performClick();

		ll_nochoose = (LinearLayout) findViewById(R.id.llNoChoose);
		ll_nochoose.setVisibility(View.GONE);
		btn_notchoose = (Button) findViewById(R.id.btnNotChoose);
		btn_notchoose.setOnClickListener(this);
		/* 判断入口来源 */
		if (entryType == 1) {
			// Type 1 is a picking flow: search is hidden and the no-choice button is shown; type 3
			// only hides search.
			searchView.setVisibility(View.GONE);
			ll_nochoose.setVisibility(View.VISIBLE);
		} else if (entryType == 3) {
			searchView.setVisibility(View.GONE);
		}
	}

	private int totalCount;
	private String autoModelIdList;
	private int serviceShopId;

	/*
	 * 获取筛选数据
	 */
	private void loadFilter(int shopMode) {
		// Asks for the area tree and sort items for the current sort, city, district and shop
		// mode; the response is handled in onRequestFinish.
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("Sort", sortId + "");
		requestParams.put("cityId", cityId + "");
		requestParams.put("areaId", districtId + "");
		requestParams.put("ShopMode", shopMode + "");
		// The request is kept in a field so the callbacks can recognise its response by identity.
		shopFilterRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
				+ "/ServiceShop/GetServiceShopFilter.ashx", requestParams);
		mapiService().exec(shopFilterRequest, this);
	}

	/*
	 * 获取门店列表数据
	 */
	void loadShopList(int coop) {
		// Builds one page request from the shared filter fields and stores the request in the
		// field that matches the entry type, so onRequestFinish knows how to parse the reply.
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("DisPlayNameMatch",
				StringUtils.isEmpty(displayNameMatch) ? "" : displayNameMatch);
		requestParams.put("ProvinceId", provinceId + "");
		requestParams.put("CityId", cityId + "");
		requestParams.put("DistrictId", districtId + "");
		requestParams.put("Lng", AppSession.getInstance().longtitude
				+ "");
		requestParams.put("Lat", AppSession.getInstance().latitude
				+ "");
		// Only the matching endpoint takes model ids, a distance range of 0 to 0 and the current
		// shop id.
		if (entryType == 1) {
			requestParams.put("AutoModelIdList", autoModelIdList);
			requestParams.put("MinKm", 0 + "");
			requestParams.put("MaxKm", 0 + "");
			requestParams.put("ServiceShopId", serviceShopId + "");
		}
		requestParams.put("Coop", coop + "");
		this.coopType = coop; 
		// With no city chosen (cityId 0), IsNear is "1"; with a city it is "0".
		if (cityId == 0) {
			requestParams.put("IsNear", "1");
		} else {
			requestParams.put("IsNear", "0");
		}
		requestParams.put("OrderBy", orderBy + "");
		requestParams.put("PageIndex", pageIndex + "");
		requestParams.put("PageSize", pageSize + "");
		// Types 0 and 3 use the plain list endpoint and type 1 the matching endpoint; any other
		// type sends no request.
		if (entryType == 0 || entryType == 3) {
			shopListRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
					+ "/ServiceShop/GetServiceShopList.ashx", requestParams);
			mapiService().exec(shopListRequest, this);
		} else if (entryType == 1) {
			shopMatchRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
					+ "/ServiceShop/GetServiceShopListMatch.ashx",
					requestParams);
			mapiService().exec(shopMatchRequest, this);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open dropdown by replaying its toggle click, and finishes only when
		// neither is open.
		if (nearbyOpen) {
			nearbyLayout.performClick();
		} else if (smartSortOpen) {
			smartSortLayout.performClick();
		} else {
			finish();
		}
	}

	final void resetFilterState() {
		// After the first call, this resets location, sort and paging to their defaults, as the
		// filter response does, and reloads. With no sort items it falls back to orderBy 0.
		if (!firstResume) {

			nearbyView.setText("附近");
			nearbyView.setTextColor(getResources().getColor(
					R.color.content_color));
			if (popListData == null || popListData.size() == 0) {
				smartSortView.setText("附近");
				orderBy = 0;
				sortId = orderBy;
			} else {
				orderBy = popListData.get(0).getSortID();
				sortId = orderBy;
				smartSortView.setText(popListData.get(0).getSortText());
			}
			smartSortView.setTextColor(getResources().getColor(
					R.color.content_color));

			pageIndex = 1;
			provinceId = 0;
			cityId = AppSession.getInstance().getLocationCity(mContext).getCityId();
			districtId = AppSession.getInstance().getLocationCity(mContext)
					.getAreaId();

			for (int i = 0; i < popListData.size(); i++) {
				if (i == 0) {
					popListData.get(0).setSelected(true);
				} else {
					popListData.get(i).setSelected(false);
				}
			}
			popListAdapter.notifyDataSetChanged();
			// Rows already on screen are reloaded through pull-to-refresh; an empty list is
			// requested directly.
			if (datas != null && datas.size() > 0) {
				pShopListView.doPullRefreshing(true, 500);
			} else {
				loadShopList(coopType);
			}
		} else {
			firstResume = false;
		}
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// Any of the three page requests hides the loading or empty view once it starts.
		if (request == shopFilterRequest || request == shopListRequest
				|| request == shopMatchRequest) {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Result from the search screen opened in onClick; an empty search text leaves the
			// current list unchanged.
			case 2:
				if (data == null) {
					return;
				}
				displayNameMatch = data.getStringExtra("DisPlayNameMatch");
				if (!StringUtils.isEmpty(displayNameMatch)) {
					loadShopList(coopType);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		// A filter failure only shows the message. A list failure shows the empty view with a
		// retry while no rows are shown, and otherwise keeps the current rows and shows the
		// message.
		if (request == shopFilterRequest) {
			showToast(response.message().content());
		} else if (request == shopMatchRequest || request == shopListRequest) {
			// The refresh indicator is stopped first so it does not keep spinning after an error.
			UtilPullToRefresh.refreshComplete(pShopListView);
			if (datas.isEmpty() || pShopListView.getVisibility() != View.VISIBLE) {
				loadingView.setVisibility(View.VISIBLE);
				showEmptyView(response.message().content(),
						null,coopType);
			} else {
				showToast(response.message().content());
			}
		}
	}

	/*
	 * 显示无数据页面
	 */
	public void showEmptyView(String msg, View.OnClickListener retryListener,final int coop) {
		// 没有数据点击重新加载
		pShopListView.setVisibility(View.INVISIBLE);
		// With no listener given, the retry reloads the list with the coop type captured at the
		// time of the failure.
		if (retryListener == null) {
			retryListener = new View.OnClickListener() {
				public void onClick(View v) {
					loadShopList(coop);
				}
			};
		}
		loadingView.showNoData(msg, retryListener);
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// Every branch below reads the "body" string of this response object; an empty body leaves
		// the screen unchanged.
		JSONObject jsonObj = (JSONObject) response.result();

		if (request == shopFilterRequest) {
			if (!StringUtils.isEmpty(jsonObj.optString("body"))) {
				try {
					shopFilterResult = ShopFilterResult.parse(
							jsonObj.optString("body"), this);
					// The area columns are filled only while the province list is empty, so later
					// filter loads refresh only the sort items and the defaults.
					if (superCategory == null || superCategory.size() == 0) {
						superCategory.clear();
						superCategory.addAll(shopFilterResult.getCategories());
						mainArea.clear();
						// superCategoryId and subCategoryId both start at 0, so the first load
						// fills the lower columns from the first category and its first city.
						mainArea.addAll(superCategory.get(superCategoryId)
								.getCities());
						subArea.clear();
						subArea.addAll(mainArea.get(subCategoryId).getAreas());
					}
					popListData.clear();
					popListData.addAll(shopFilterResult.getSortItems());
					// From here on the sort dropdown can open, since popListData now has items.
					smartSortLayout.setEnabled(true);// 都可以点击
					nearbyView.setText("附近");
					pageIndex = 1;
					provinceId = 0;
					cityId = AppSession.getInstance().getLocationCity(mContext)
							.getCityId();
					districtId = AppSession.getInstance().getLocationCity(mContext)
							.getAreaId();
					// The code assumes at least one sort item; the first one becomes the selected
					// default and the source of orderBy.
					smartSortView.setText(popListData.get(0).getSortText());
					for (int i = 0; i < popListData.size(); i++) {
						if (i == 0) {
							popListData.get(0).setSelected(true);
						} else {
							popListData.get(i).setSelected(false);
						}
					}
					orderBy = popListData.get(0).getSortID();
					sortId = orderBy;

					// 重新设置状态
					nearbyView.setTextColor(this.getResources().getColor(
							R.color.content_color));
					nearbyCheckView
							.setImageResource(R.drawable.item_unchecked);
					smartSortView.setTextColor(this.getResources().getColor(
							R.color.content_color));
					smartSortUncheckView
							.setImageResource(R.drawable.item_unchecked);

					popListAdapter.notifyDataSetChanged();
					superCategoryAdapter.notifyDataSetChanged();
					mainAreaAdapter.notifyDataSetChanged();
					subAreaAdapter.notifyDataSetChanged();
					// The first filter response loads page 1 with coop 0 directly; later ones (tab
					// switches) reload through pull-to-refresh.
					if (isFirstLoadFilter) {
						isFirstLoadFilter = false;
						loadShopList(0);
					} else {
						pShopListView.doPullRefreshing(true, 500);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (request == shopListRequest) {
			UtilPullToRefresh.refreshComplete(pShopListView);
			if (!StringUtils.isEmpty(jsonObj.optString("body"))) {
				try {
					// The plain endpoint nests both the shop array and the page info as JSON
					// strings inside body.
					JSONObject b = NBSJSONObjectInstrumentation.init(jsonObj.optString("body"));
					if (!StringUtils.isEmpty(b.optString("ServiceShopList"))) {
						JSONArray jaShipList = NBSJSONArrayInstrumentation.init(b
								.optString("ServiceShopList"));
						List<JSONObject> shopList = new ArrayList<JSONObject>();
						for (int i = 0; i < jaShipList.length(); i++) {
							shopList.add(jaShipList.optJSONObject(i));
						}
						JSONObject pageInfo = null;
						// Without PageInfo, totalCount and pageSize keep their previous values.
						if (!StringUtils.isEmpty(b.optString("PageInfo"))) {
							pageInfo = NBSJSONObjectInstrumentation.init(b.optString("PageInfo"));
							totalCount = pageInfo.optInt("TotalCount");
							pageSize = pageInfo.optInt("PageSize");
						}
						if (shopList != null && shopList.size() > 0) {
							// Page 1 replaces old rows and invalidates the adapter; later pages
							// append and only notify a change.
							if (pageIndex == 1) {/* 第一页清空旧数据 */
								datas.clear();
							}
							datas.addAll(shopList);
							if (pageIndex == 1) {
								shopListAdapter.notifyDataSetInvalidated();

							} else {
								shopListAdapter.notifyDataSetChanged();
							}

							boolean hasMore = false;
							// With pageSize 10 and totalCount 25, page 2 gives 20 < 25, so more
							// can load, and page 3 gives 30 >= 25, so paging stops.
							if (pageIndex * pageSize >= totalCount) {/* 不能加载更多 */
								isNoMore = true;
							} else {/* 可以加载更多 */
								isNoMore = false;
								hasMore = true;
							}
							pShopListView.setHasMoreData(hasMore);

							loadingView.setVisibility(View.GONE);
							pShopListView.setVisibility(View.VISIBLE);
						} else {
							loadingView.setVisibility(View.VISIBLE);
							pShopListView.setVisibility(View.INVISIBLE);
							showEmptyView("\u6682\u6ca1\u627e\u5230\u670d\u52a1\u5e97",
									null,coopType);
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else if (request == shopMatchRequest) {
			UtilPullToRefresh.refreshComplete(pShopListView);
			if (!StringUtils.isEmpty(jsonObj.optString("body"))) {
				try {
					// The matching endpoint puts the shop array directly in body and the paging
					// data in a separate "page" object.
					JSONArray jaShipList = NBSJSONArrayInstrumentation.init(jsonObj
							.optString("body"));
					List<JSONObject> shopList = new ArrayList<JSONObject>();
					for (int i = 0; i < jaShipList.length(); i++) {
						shopList.add(jaShipList.optJSONObject(i));
					}
					// Here the paging keys are tCount and pSize rather than TotalCount and
					// PageSize.
					JSONObject pageInfo = jsonObj.optJSONObject("page");
					totalCount = pageInfo.optInt("tCount");
					pageSize = pageInfo.optInt("pSize");
					if (shopList != null && shopList.size() > 0) {
						if (pageIndex == 1) {/* 第一页清空旧数据 */
							datas.clear();
						}
						datas.addAll(shopList);
						if (pageIndex == 1) {
							shopListAdapter.notifyDataSetInvalidated();
						} else {
							shopListAdapter.notifyDataSetChanged();
						}

						boolean hasMore = true;
						// Same has-more rule as the plain list: more remains while pageIndex *
						// pageSize is below the total.
						if (pageIndex * pageSize >= totalCount) {/* 不能加载更多 */
							isNoMore = true;
							hasMore = false;
						} else {/* 可以加载更多 */
							isNoMore = false;
							hasMore = true;
						}
						pShopListView.setHasMoreData(hasMore);

						loadingView.setVisibility(View.GONE);
						pShopListView.setVisibility(View.VISIBLE);
					} else {
						loadingView.setVisibility(View.VISIBLE);
						pShopListView.setVisibility(View.INVISIBLE);
						showEmptyView("\u6682\u6ca1\u627e\u5230\u670d\u52a1\u5e97",
								null,coopType);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		// 省
		case R.id.lvSuper:
			superCategoryAdapter.setSelectedPosition(position);
			superCategoryAdapter.notifyDataSetChanged();
			// Choosing a province only prepares the city column; no filter field used by requests
			// changes until a district is tapped.
			superCategoryId = superCategory.get(position).getProvinceId();

			mainArea.clear();
			mainArea.addAll(superCategory.get(position).getCities());
			mainAreaAdapter.setSelectedPosition(-1);
			mainAreaAdapter.notifyDataSetChanged();
			mainListView.setSelection(0);
			subArea.clear();
			// The district column is prefilled from the province's first city, so each province
			// needs at least one city.
			subArea.addAll(mainArea.get(0).getAreas());
			subAreaAdapter.notifyDataSetChanged();
			subListView.setVisibility(View.INVISIBLE);
			lineAreaView.setVisibility(View.INVISIBLE);
			if (mainListView.getVisibility() != View.VISIBLE) {
				AnimationUtil.TranslateFromRightToScreen(mainListView, mContext);
				AnimationUtil.TranslateFromRightToScreen(lineCityView, mContext);
			}
			break;
		// 城市
		case R.id.lvMain:
			mainAreaAdapter.setSelectedPosition(position);
			mainAreaAdapter.notifyDataSetInvalidated();
			// The city's id and name are kept for the district tap, which uses the name as the
			// label prefix.
			subCategoryId = ((CityEntity) parent.getItemAtPosition(position)).getCityId();
			areaName = ((CityEntity) parent.getItemAtPosition(position)).getCityName();
			// 设置二级区域
			for (CityEntity city : mainArea) {
				if (city.getCityId() == subCategoryId) {
					subArea.clear();
					subArea.addAll(city.getAreas());
					subAreaAdapter.notifyDataSetChanged();
					break;
				}
			}
			if (subListView.getVisibility() != View.VISIBLE) {
				AnimationUtil.TranslateFromRightToScreen(subListView, mContext);
				AnimationUtil.TranslateFromRightToScreen(lineAreaView, mContext);
			}
			break;
		// 区域
		case R.id.lvSub:
			// Rows past the end of the adapter, such as a footer, give null and are ignored.
			if (subListView.getItemAtPosition(position) == null) {
				return;
			}
			provinceId = superCategoryId;
			cityId = subCategoryId;
			districtId = ((AreaEntity) subListView.getItemAtPosition(position))
					.getAreaId();
			String address = areaName + "-"
					+ ((AreaEntity) subListView.getItemAtPosition(position)).getAreaName();
			// Labels over 8 characters are cut: "ABCDE-FGHIJ" (11 characters) becomes
			// "ABCDE-FG...". If no city was tapped, areaName is "", so the label starts with "-".
			nearbyView.setText(address.length() > 8 ? address.subSequence(0, 8)
					+ "..." : address);
			filterLayer.setVisibility(View.GONE);
			nearbyOpen = false;
			nearbyView.setTextColor(getResources().getColor(
					R.color.content_checked));
			nearbyCheckView.setImageResource(R.drawable.item_unchecked);
			pageIndex = 1;
			// Only a district tap commits the area filter and closes the dropdown before reloading
			// from page 1.
			pShopListView.doPullRefreshing(true, 500);
			break;
		// 排序
		case R.id.lvPop:
			filterLayer.setVisibility(View.GONE);
			popListAdapter.notifyDataSetInvalidated();
			smartSortOpen = false;
			nearbyOpen = false;
			smartSortView.setTextColor(this.getResources().getColor(
					R.color.content_checked));
			smartSortUncheckView.setImageResource(R.drawable.item_unchecked);
			// Taking orderBy from the tapped item and flagging only that item keeps the sort
			// label, the request and the highlighted row in step.
			orderBy = popListData.get(position).getSortID();
			sortId = orderBy;
			pageIndex = 1;
			smartSortView.setText(popListData.get(position).getSortText());
			for (int i = 0; i < popListData.size(); i++) {
				if (i == position) {
					popListData.get(position).setSelected(true);
				} else {
					popListData.get(i).setSelected(false);
				}
			}
			popListAdapter.notifyDataSetChanged();
			// As in resetFilterState, shown rows are refreshed through pull-to-refresh and an
			// empty list is requested directly.
			if (datas != null && datas.size() > 0) {
				pShopListView.doPullRefreshing(true, 500);
			} else {
				loadShopList(coopType);
			}
			break;
		default:
			break;
		}
	}
}
