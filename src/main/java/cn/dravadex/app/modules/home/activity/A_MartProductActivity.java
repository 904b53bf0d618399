/*
 * Shows a paged, sortable and filterable product list for a navigation category, a keyword search,
 * or the alternative items of a maintenance project. initViews reads launch parameters from the
 * intent URI or extras and wires the sort bar, filter panel and pull-to-refresh list. loadProducts
 * gathers the checked filters and the session's vehicle model into request pairs and sends them
 * through DualRequestAltPresenter. Results come back to onFirstSuccess or the MApiRequestHandler
 * callbacks, which parse the body into martItemData, replace or extend itemList, and set the
 * paging flags. The filter panel is built from martItemData only on the first tap of the filter
 * tab, so a successful load has to come before it.
 */
package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.AutoSwitchLineViewGroup;
import cn.dravadex.app.control.ChooseTireParamtersDialog;
import cn.dravadex.app.modules.common.activity.A_SearchActivity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.common.model.MartItemEntity;
import cn.dravadex.app.modules.home.adapter.ProductListAdapter;
import cn.dravadex.app.modules.home.callback.DualRequestAltContract;
import cn.dravadex.app.modules.home.callback.presenter.DualRequestAltPresenter;
import cn.dravadex.app.modules.home.model.ExtendPropertyDetailEntity;
import cn.dravadex.app.modules.home.model.ExtendPropertyEntity;
import cn.dravadex.app.modules.home.model.ItemEntity;
import cn.dravadex.app.modules.home.model.ProductBrandEntity;
import cn.dravadex.app.modules.home.model.ProductSeriesEntity;
import cn.dravadex.app.modules.home.model.PropertyIdEntity;
import cn.dravadex.app.modules.home.model.RequestItemParamEntity;
import cn.dravadex.app.modules.home.model.SelfProductEntity;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.Request;
import com.dravadex.supplier.dataservice.Response;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three roles: click listener for the sort bar and filter panel, result listener for the
 * presenter's first and second requests, and MApiRequestHandler whose four callbacks forward to
 * the handleRequest methods below.
 */
public class A_MartProductActivity extends BaseActivity implements OnClickListener, DualRequestAltContract.ResultListener, MApiRequestHandler {
	/**
	 * Sent as orderType in the normal request and as orderBy in the alternative request; set to 6
	 * by the sales tab, toggled between 1 and 2 by the price tab, and set back to 0 when the
	 * filter tab opens.
	 */
	private int orderType = 0;//当前的排序方式
	/**
	 * Set from the launch URI or by confirming the filter panel, and 0 when no brand is chosen;
	 * used only by the normal list request.
	 */
	private int brandId = 0;//品牌筛选Id
	/**
	 * Series picked for the normal list; confirming the panel forces it to 0 whenever brandId is
	 * 0.
	 */
	private int productId = 0;//系列筛选Id
	/**
	 * Vehicle model JSON sent as the autoModel pair in the normal list request.
	 */
	private String autoModelJson = "";//车型信息Json
	private PullToRefreshListView productListView;//商品数据列表
	private ListView listView;
	private A_LoadingView loadingView;//加载提示控件

	private RelativeLayout salesLayout;//销量排序按钮布局
	private TextView salesText;//销量排序文字按钮
	private RelativeLayout priceLayout;//价格排序按钮布局
	private TextView priceText;//价格排序文字按钮
	private ImageView priceArrow;//价格排序图标//升序、降序
	private RelativeLayout filterLayout;//筛选按钮布局
	private TextView filterText;//筛选按钮
	private ImageView filterArrow;//筛选图标
	private LinearLayout filterPanel;//筛选面板
	private TextView configButton;//筛选面板-确定按钮
	private TextView resetButton;//筛选面板-重置按钮
	private LinearLayout backgroundLayout;//筛选面板-背景
	private LayoutInflater layoutInflater;// 用于初始化布局文件
	private AutoSwitchLineViewGroup brandGroup;//品牌设置布局
	private AutoSwitchLineViewGroup seriesGroup;//系列设置布局
	private AutoSwitchLineViewGroup attrGroupA;
	private AutoSwitchLineViewGroup attrGroupB;
	private LinearLayout filterContainer;//筛选内容容器
	private Map<String, Object> brandCheckBoxes; //品牌选择框
	private Map<String, Object> seriesCheckBoxes; //系列选择框
	private Map<String, Object> propertyCheckBoxes; //属性选择框
	/**
	 * Keyed by extendPropertyId as a string; each inner map holds the CheckBoxes of that property
	 * keyed by detail index ("0", "1", ...). loadProducts and the reset button read it by the same
	 * keys.
	 */
	private Map<String, Map<String, Object>> propertyCheckBoxMap = new HashMap<String, Map<String, Object>>(); //属性选择框组合
	private List<ProductBrandEntity> brandList;// 品牌列表
	private List<ProductSeriesEntity> seriesList;// 系列列表
	private List<ExtendPropertyEntity> extendPropertyList;// 配置属性列表
	private List<ExtendPropertyDetailEntity> extendPropertyDetailList;// 属性详细内容列表
	/**
	 * Set by the response handlers and checked by the pull-up listener, so no further page is
	 * requested once it is true.
	 */
	private boolean noMoreData = false;//是否已没有更多数据
	private List<ItemEntity> itemList = new ArrayList<ItemEntity>();//商品列表
	private ProductListAdapter adapter;
	/**
	 * 1-based; reset to 1 by pull-down and by the sort tabs, and incremented before each pull-up
	 * request.
	 */
	private int pageIndex = 1;//页索引
	/**
	 * Used for the has-more check and sent in pageInfo of the alternative request; the normal
	 * request does not send it.
	 */
	private int pageSize = 10;//页大小
	private boolean isSearch = false;//是否是搜索
	/**
	 * Cleared once the panel has been built from data, so later taps only show the existing panel.
	 */
	private boolean firstFilterLoad = true;//第一次加载筛选框
	private String keywords;
	/**
	 * Latest parsed response body; the filter panel takes its brand and property lists from here.
	 */
	private MartItemEntity martItemData;// 商品信息
	private int totalCount;// 总个数

	private AutoModelSelView autoModelSelView;//当前车型选择一条

	private String navTitle;
	private int navCategoryId;//二级类目Id
	/**
	 * Brand picked in the filter panel when fromMaintains is true; sent as itemBrandId in the
	 * alternative request.
	 */
	private int itemBrandId;
	private int itemProductId;

	/**
	 * Set by the isFromSelMaintains extra; chooses the alternative request, hides the vehicle
	 * selector and turns item taps into a returned result.
	 */
	private boolean fromMaintains = false;//是否从保养项目的替换列表过来
	private int projectId = 0;//项目ID
	private List<Integer> partIds;//项目所选的配件ID

	/**
	 * Snapshot of the session's vehicle model JSON taken at every loadProducts; onResume reloads
	 * when the current model no longer matches it.
	 */
	private String lastAutoModelJson = "";//之前的车型信息Json
	private DualRequestAltPresenter presenter;

	/**
	 * Created on the first tap of the tire selector and reused afterwards.
	 */
	private ChooseTireParamtersDialog tireDialog;
	private String tireWidth;
	private String tireFlat;
	private String tireRim;
	private boolean isTire;

	/**
	 * Recorded only by the normal branch of loadProducts; when true the response handlers clear
	 * itemList and cache the brand list.
	 */
	private boolean isRefresh;
	/**
	 * Read only from the launch URI, so it stays 0 for launches through extras.
	 */
	private int localIsCar = 0;

	/**
	 * Passed through unchanged and returned to the caller with the chosen item in maintenance
	 * mode.
	 */
	private SelfProductEntity selfProduct = null;

	/**
	 * These four callbacks only forward to the matching handleRequest method.
	 */
	public void onRequestStart(MApiRequest request) {
		handleRequestStart(request);
	}

	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		handleRequestFinished(request, response);
	}

	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		handleRequestFailed(request, response);
	}

	public void onRequestProgress(MApiRequest request, int done, int total) {
		handleRequestProgress(request, done, total);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mart_product);
		initViews();
		// With no vehicle model, localIsCar 1 asks the user to register a model instead of
		// loading; 0 loads anyway, and any other value loads nothing. With a model the first page
		// always loads.
		if (!AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel() ) {
			if (localIsCar==1){
				showToast("您还未选中车型！");
				UIHelper.showAutoModelRegister(this, navCategoryId, navTitle);
			} else if (localIsCar==0) {
				loadProducts(true, fromMaintains);
			}
		} else {
			loadProducts(true, fromMaintains);
		}
	}

	@Override
	protected void onLeftButtonClicked() {
		// Back from the title bar first closes an open filter panel and restores the filter tab's
		// look; onKeyDown does the same for the hardware back key.
		if (filterPanel.getVisibility() == View.VISIBLE) {
			filterArrow.setImageResource(R.drawable.icon_filter_uncheck);
			filterText.setTextColor(getResources().getColor(R.color.content_color));
			filterPanel.setVisibility(View.GONE);
		} else {
			onBackPressed();
		}
	}

	/**
	 * Must run before any load: it creates the presenter, reads every launch parameter and builds
	 * the adapter that the response handlers notify.
	 */
	private void initViews() {
		presenter = new DualRequestAltPresenter(this);
		setRightView("\ue60d", new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(A_MartProductActivity.this, A_SearchActivity.class));
			}
		});
		setRightColorSize(getResources().getColor(R.color.content_gray),20);

		Intent intent = getIntent();
		Uri uri = intent.getData();
		// A URI launch takes category, brand, series, localIsCar and title from its query; note
		// the category key differs in case from the extra used otherwise.
		if (uri != null) {
			navCategoryId = StringUtils.parseInt(uri.getQueryParameter("navCategoryid"));
			brandId = StringUtils.parseInt(uri.getQueryParameter("brandId"));
			productId = StringUtils.parseInt(uri.getQueryParameter("productId"));
			localIsCar = StringUtils.parseInt(uri.getQueryParameter("localIsCar"));
			navTitle = uri.getQueryParameter("navTitle");
		} else {
			navCategoryId = intent.getIntExtra("navCategoryID", 0);// 二级类目ID
			navTitle = intent.getStringExtra("navCategoryName");// title
		}
		// These extras are read for both launch styles.
		fromMaintains = intent.getBooleanExtra("isFromSelMaintains", false);
		projectId = intent.getIntExtra("projectId", 0);
		partIds = intent.getIntegerArrayListExtra("partIds");
		selfProduct = (SelfProductEntity) intent.getSerializableExtra("itemEntity");
		layoutInflater = LayoutInflater.from(this);
		autoModelSelView = (AutoModelSelView) this.findViewById(R.id.controlSelCar);
		autoModelSelView.setBackGroundColor(Color.parseColor("#FFFEEF"));
		autoModelSelView.setTextColor(getResources().getColor(R.color.content_checked));
		autoModelSelView.setBottomLineColor(Color.parseColor("#FFF3B8"));
		productListView = (PullToRefreshListView) findViewById(R.id.lvPullProduct);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);

		salesLayout = (RelativeLayout) findViewById(R.id.rl_sales);
		salesLayout.setOnClickListener(this);
		salesText = (TextView) findViewById(R.id.tv_sales);
		priceLayout = (RelativeLayout) findViewById(R.id.rl_price);
		priceLayout.setOnClickListener(this);
		priceText = (TextView) findViewById(R.id.tv_price);
		priceArrow = (ImageView) findViewById(R.id.iv_pricechk);
		filterLayout = (RelativeLayout) findViewById(R.id.rl_filter);
		filterLayout.setOnClickListener(this);
		filterText = (TextView) findViewById(R.id.tv_filter);
		filterArrow = (ImageView) findViewById(R.id.iv_filterchk);
		if (fromMaintains) {
			autoModelSelView.setVisibility(View.GONE);
		} else {
			autoModelSelView.setVisibility(View.VISIBLE);
		}
		//筛选面板
		filterPanel = (LinearLayout) findViewById(R.id.llLayer);
		configButton = (TextView) findViewById(R.id.tv_config);
		resetButton = (TextView) findViewById(R.id.tv_reset);
		configButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		brandGroup = (AutoSwitchLineViewGroup) findViewById(R.id.llBrandType);
		seriesGroup = (AutoSwitchLineViewGroup) findViewById(R.id.llStandardType);
		backgroundLayout = (LinearLayout) findViewById(R.id.llBackground);
		backgroundLayout.setOnClickListener(this);
		filterContainer = (LinearLayout) findViewById(R.id.ll_filer);
		// Further pages are loaded when the list is scrolled to its end rather than by a pull-up
		// gesture.
		productListView.setPullLoadEnabled(false);
		productListView.setScrollLoadEnabled(true);

		//为ListView添加上拉加载与下拉刷新
		productListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pull-down always restarts from page 1 with isRefresh true, so the handlers
				// replace itemList.
				pageIndex = 1;
				loadProducts(true, fromMaintains);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				System.out.println(noMoreData);
				// Example: after page 3 of 25 items, 30 >= 25 set noMoreData, so this listener
				// does nothing.
				if (!noMoreData) {
					pageIndex++;
					loadProducts(false, fromMaintains);
				}
			}
		});
		listView = productListView.getRefreshableView();
		listView.setSelector(android.R.color.transparent);
		listView.setDivider(null);
		//商品点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows beyond itemList, such as a footer row, are ignored.
				if (!StringUtils.isEmptyList(itemList) && position<itemList.size()) {
					ItemEntity item= itemList.get(position);
					// In maintenance mode the tapped item goes back to the caller with projectId
					// and selfProduct under RESULT_OK, and the activity closes.
					if(fromMaintains){
						Intent intent = new Intent();
						intent.putExtra("projectId", projectId);
						intent.putExtra("item", item);
						intent.putExtra("itemEntity", selfProduct);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						// Otherwise the item detail opens through the app's own URI scheme.
						startActivity("dravadex://ItemDetail?itemId=" + item.getItemId());
					}
				}
			}
		});
		tireWidth = intent.getStringExtra("tireWidth");
		tireFlat = intent.getStringExtra("tireFlat");
		tireRim = intent.getStringExtra("tireRim");
		isTire = intent.getBooleanExtra("isTire", false);
		// Long titles keep their first 9 characters plus "...", so a 12-character title becomes 9
		// characters and the ellipsis.
		if(!StringUtils.isEmpty(navTitle)&&navTitle.length()>10){
			navTitle=	navTitle.substring(0,9)+"...";
		}
		// A keyword search overrides both the maintenance title and the category title.
		String title = fromMaintains ? "可增加商品列表" : navTitle;
		keywords = intent.getStringExtra("Keywords");
		if (!StringUtils.isEmpty(keywords)) {
			isSearch = true;
			title = "搜索商品";
		}
		setTitle(title);
		//当前车型设置
		CurrentAutoModel currentAutoModel = AppSession.getInstance().getCurrentAutoModel(mContext);
		// Tire mode shows the tire spec in place of the vehicle model, e.g. "205 / 55 R 16", and
		// hides the model icon.
		if(isTire){
			autoModelSelView.tvCurrentAutoModel.setText("轮胎规格："+tireWidth+" / "+tireFlat+" R "+tireRim);
			autoModelSelView.ivCurrentAutoModel.setVisibility(View.GONE);
		}

		// The selector is hidden only when there is neither a current model name nor tire mode;
		// otherwise a tap opens the tire dialog or the car detail screen.
		if ((StringUtils.isEmpty(currentAutoModel.getCurrentAutoModelName())) && !isTire) {
			autoModelSelView.setVisibility(View.GONE);
		} else {
			if (isTire) {
				autoModelSelView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// setValues seeds the dialog only when it is created; later picks update
						// the fields through the callback below.
						if(tireDialog == null)
						{
							tireDialog = new ChooseTireParamtersDialog(mContext, new ChooseTireParamtersDialog.ChooseTireInfoListener()
							{
								@Override
								public void ChooseTireInfo(String width, String flat, String rim)
								{
									tireWidth = width;
									tireFlat = flat;
									tireRim = rim;
									autoModelSelView.tvCurrentAutoModel.setText("轮胎规格："+tireWidth+" / "+tireFlat+" R "+tireRim);
									// The spec is stored joined with hyphens, e.g. "205-55-16".
									AppSession.getInstance().setTireInfo(mContext, tireWidth +"-" +tireFlat+"-"+tireRim);  //将参数保存下来
									// When the list is visible the pull-down animation runs, which
									// goes through onPullDownToRefresh and resets pageIndex; when
									// the empty view is showing the load is called directly.
									if(productListView.getVisibility() == View.VISIBLE) {
										productListView.doPullRefreshing(true, 500);
									}
									else {
										loadProducts(true, fromMaintains);
									}
								}
							});
							tireDialog.setValues(tireWidth, tireFlat, tireRim );
						}
						tireDialog.GetTireInfoAndShow();
					}
				});
			}
			else {
				autoModelSelView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						UIHelper.showCarDetail(A_MartProductActivity.this);
					}
				});
			}

		}
		// The response handlers change itemList and then call notifyDataSetChanged on this
		// adapter.
		adapter = new ProductListAdapter(mContext, itemList, R.layout.a_activity_mart_product_item, fromMaintains);
		listView.setAdapter(adapter);
	}

	/**
	 * isRefresh asks the handlers to replace itemList rather than append to it; isAlternative
	 * picks the maintenance alternative request (sendSecond) over the normal list or search
	 * request (sendFirst).
	 */
	private void loadProducts(boolean isRefresh, boolean isAlternative) {
		lastAutoModelJson = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr();
		// extendPropertyList is set only when the filter panel is first built, so before that this
		// loop is skipped and no property filter is sent.
		List<PropertyIdEntity> propertys = new ArrayList<PropertyIdEntity>();
		if (null != extendPropertyList && extendPropertyList.size() > 0) {
			for (int j = 0; j < extendPropertyList.size(); j++) {
				Map<String, Object> propertyCheckBoxes = propertyCheckBoxMap.get(extendPropertyList.get(j).getExtendPropertyId() + "");
				List<ExtendPropertyDetailEntity> detailList = extendPropertyList.get(j).getExtendPropertyDetailList();
				for (int i = 0; i < detailList.size(); i++) {
					// Each detail's CheckBox is looked up by its index string, matching the keys
					// used when the panel was built.
					if (((CheckBox) propertyCheckBoxes.get(i + "")).isChecked()) {
						PropertyIdEntity data = new PropertyIdEntity();
						data.setExtendPropertyId(detailList.get(i).getExtendPropertyId());
						data.setExtendPropertyDetailId(detailList.get(i).getExtendPropertyDetailId());
						propertys.add(data);
					}
				}
			}
		}
		if (isAlternative) {//  保养项目下的替换列表
			LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
			// Example: projectId 5 with partIds [3, 7] gives {"projectId":5,"parts":[3,7]}; with
			// no partIds, parts is an empty array.
			JSONObject projectObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			if (partIds!=null&&partIds.size()>0) {
				for (int i = 0; i < partIds.size(); i++) {
					jsonArray.put(partIds.get(i));
				}
			}
			try {
				projectObject.put("projectId", projectId);
				projectObject.put("parts", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pairs.put("project", projectObject.toString());
			pairs.put("autoModelSubId", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId() + "");

			JSONObject pageobject = new JSONObject();
			try {
				pageobject.put("pageSize", pageSize);
				pageobject.put("pageIndex", pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pairs.put("pageInfo", pageobject.toString());
			pairs.put("userId", AppSession.getInstance().getLoginInfo().getUserID());
			pairs.put("year", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear() + "");
			pairs.put("itemId", "");
			// Each car parameter becomes an object with paramTypeId and paramValueId in the
			// autoParams array.
			List<CurrentRequestAutoModel.CarParam> lstTemp = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getCarParams();
			JSONArray autoParamObj = new JSONArray();
			if (!StringUtils.isEmptyList(lstTemp)) {
				for (CurrentRequestAutoModel.CarParam carParam : lstTemp) {
					JSONObject jObj = new JSONObject();
					try {
						jObj.put("paramTypeId", carParam.getParamType());
						jObj.put("paramValueId", carParam.getParamValueId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					autoParamObj.put(jObj);
				}
			}
			pairs.put("autoParams", autoParamObj.toString());
			pairs.put("orderBy", orderType + "");
			pairs.put("itemBrandId", itemBrandId + "");
			pairs.put("itemProductId", itemProductId + "");
			JSONArray propertyJsonArray = new JSONArray();
			try {
				if (!StringUtils.isEmptyList(propertys)) {
					for (int i = 0; i < propertys.size(); i++) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("extendPropertyId", propertys.get(i).getExtendPropertyId());
						jsonObject.put("extendPropertyDetailId", propertys.get(i).getExtendPropertyDetailId());
						propertyJsonArray.put(jsonObject);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pairs.put("extendPropertys", propertyJsonArray.toString());
			// The pairs are signed as their Gson JSON; a LinkedHashMap iterates in insertion
			// order, so the signed text follows the order of the put calls above.
			String url = MApiHelper.buildSignedUrl(mContext, "/maintenance/getalternativeitem_2_2.ashx", new Gson().toJson(pairs));
			presenter.sendSecond(url,pairs);
		} else {
			this.isRefresh = isRefresh;
			autoModelJson = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr();
			LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
			RequestItemParamEntity requestParam = new RequestItemParamEntity();
			requestParam.setSubNavId(navCategoryId);
			requestParam.setOrderType(orderType);
			requestParam.setBrandId(brandId);
			requestParam.setProductId(productId);
			requestParam.setTireWidth(tireWidth);
			requestParam.setTireFlat(tireFlat);
			requestParam.setTireRim(tireRim);
			requestParam.setPropertyIdEntities(propertys);
			// The normal request sends only the page index, the filter JSON built from
			// RequestItemParamEntity and the vehicle model JSON.
			pairs.put("pageIndex", pageIndex+"");
			pairs.put("filterParam", RequestItemParamEntity.toJsonStr(requestParam));
			pairs.put("autoModel", autoModelJson);
			// 获取数据
			String url = "/item/getitemlist_3_1.ashx";
			// A keyword launch switches to the search endpoint and adds the keywords as a further
			// pair.
			if (isSearch) {
				pairs.put("keyWords", keywords);
				url = "/item/searchitemlist_2_1.ashx";
			}
			String curl = MApiHelper.buildSignedUrl(mContext, url, new Gson().toJson(pairs));
			// The loading view's spinner is shown only while that view is already visible, i.e.
			// before any list is on screen; otherwise the pull-to-refresh header shows progress.
			if(loadingView.getVisibility() == View.VISIBLE)
				loadingView.showLoading();
			presenter.sendFirst(curl, pairs);
		}
	}

	/**
	 * Hides the list and shows the message in the loading view; with no callback given, tapping it
	 * retries a full refresh.
	 */
	public void showEmptyView(String message, OnClickListener callBack) {
		productListView.setVisibility(View.INVISIBLE);
		if (callBack == null) {
			callBack = new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadProducts(true, fromMaintains);
				}
			};
		}
		loadingView.showNoData(message, callBack);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1, a reload happens if the result was OK or a vehicle model now exists;
		// otherwise the activity closes.
		if (requestCode == 1) {
			if (resultCode==RESULT_OK||AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel()){
				loadProducts(true, fromMaintains);
			}else {
				finish();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		// In tire mode the selector keeps its tire text instead of switching to the current car.
		if (!isTire) {
			autoModelSelView.SwitchCurrentCar();
		}
		// Comparing against the snapshot from the last loadProducts means returning without
		// changing the vehicle model does not reload.
		if (!AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr().equals(lastAutoModelJson)) {
			if (productListView.getVisibility()==View.VISIBLE) {
				pageIndex = 1;
				productListView.doPullRefreshing(true, 500);
			}else {
				loadProducts(true, fromMaintains);
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_sales: //销量排序
				salesText.setTextColor(getResources().getColor(R.color.content_checked));
				priceText.setTextColor(getResources().getColor(R.color.content_color));
				priceArrow.setImageResource(R.drawable.icon_price_normal);
				filterText.setTextColor(getResources().getColor(R.color.content_color));
				filterArrow.setImageResource(R.drawable.icon_filter_uncheck);
				filterPanel.setVisibility(View.GONE);
				// Repeated taps on the sales tab do nothing once sales order is active; the first
				// tap reloads from page 1.
				if (orderType != 6) {
					orderType = 6;
					pageIndex = 1;
					productListView.doPullRefreshing(true, 500);
				}
				break;

			case R.id.rl_price://价格排序
				salesText.setTextColor(getResources().getColor(R.color.content_color));
				filterText.setTextColor(getResources().getColor(R.color.content_color));
				filterArrow.setImageResource(R.drawable.icon_filter_uncheck);
				filterPanel.setVisibility(View.GONE);
				priceText.setTextColor(getResources().getColor(R.color.content_checked));
				// Each tap flips between 1 (up arrow) and 2 (down arrow); coming from any other
				// order the first tap gives 1. Every tap reloads.
				if (orderType == 1) {
					priceArrow.setImageResource(R.drawable.icon_price_down);
					orderType = 2;
				} else {
					orderType = 1;
					priceArrow.setImageResource(R.drawable.icon_price_up);
				}
				pageIndex = 1;
				productListView.doPullRefreshing(true, 500);
				break;
			case R.id.rl_filter://筛选按钮
				salesText.setTextColor(getResources().getColor(R.color.content_color));
				priceText.setTextColor(getResources().getColor(R.color.content_color));
				priceArrow.setImageResource(R.drawable.icon_price_normal);
				filterText.setTextColor(getResources().getColor(R.color.content_checked));
				filterArrow.setImageResource(R.drawable.icon_filter_check);
				filterPanel.setVisibility(View.VISIBLE);
				// Opening the filter tab clears the sort order without reloading; the next confirm
				// or refresh sends 0.
				orderType = 0;
				//第一次加载筛选框
				if (martItemData != null && firstFilterLoad) {
					brandList = martItemData.getBrandList();
					extendPropertyList = martItemData.getExtendPropertyList();
					firstFilterLoad = false;
				} else
					return;
				//配置属性加载
				if (null != extendPropertyList && extendPropertyList.size() > 0) {
					allPropertyDetails = new ArrayList<ExtendPropertyDetailEntity>();
					for (int j = 0; j < extendPropertyList.size(); j++) {
						// One block per property, each holding a CheckBox for every detail, tagged
						// with its index and its property id.
						LinearLayout propertyContainer = (LinearLayout) layoutInflater.inflate(R.layout.include_filter_block, filterContainer, false);
						TextView propertyNameText = (TextView) propertyContainer.findViewById(R.id.tv_filterName);
						AutoSwitchLineViewGroup propertyGroup = (AutoSwitchLineViewGroup) propertyContainer.findViewById(R.id.auto_attr);
						propertyNameText.setText(extendPropertyList.get(j).getExtendPropertyName());
						propertyCheckBoxes = new HashMap<String, Object>();
						propertyGroup.removeAllViews();
						//动态创建属性配置复选框
						extendPropertyDetailList = extendPropertyList.get(j).getExtendPropertyDetailList();
						for (int i = 0; i < extendPropertyDetailList.size(); i++) {
							allPropertyDetails.add(extendPropertyDetailList.get(i));
							CheckBox checkBox = (CheckBox) layoutInflater.inflate(R.layout.checkbox_filter_property, brandGroup, false);
							checkBox.setText(extendPropertyDetailList.get(i).getExtendPropertyDetailName());
							Bundle bundle = new Bundle();
							bundle.putInt("position", i);
							bundle.putInt("extentPropertyId", extendPropertyDetailList.get(i).getExtendPropertyId());
							checkBox.setTag(bundle);
							propertyCheckBoxes.put(i + "", checkBox);
							propertyGroup.addView(checkBox);
							checkBox.setPadding(DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 6), DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 6));
							// Makes each property single-choice: checking a box unchecks the
							// others of the same property, while unchecking leaves the whole
							// property unchecked.
							checkBox.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									CheckBox checkBoxChecked = (CheckBox) v;
									Bundle index = (Bundle) v.getTag();
									Map<String, Object> propertyCheckBoxMap = null;
									List<ExtendPropertyDetailEntity> propertyDetailList = null;
									propertyCheckBoxMap = A_MartProductActivity.this.propertyCheckBoxMap.get(index.get("extentPropertyId") + "");
									for (int k = 0; k < extendPropertyList.size(); k++) {
										if ((int) index.get("extentPropertyId") == extendPropertyList.get(k).getExtendPropertyId()) {
											propertyDetailList = extendPropertyList.get(k).getExtendPropertyDetailList();
										}
									}
									if (checkBoxChecked.isChecked()) {
										for (int i = 0; i < propertyDetailList.size(); i++) {
											if ((int) index.get("position") != i) {
												((CheckBox) propertyCheckBoxMap.get(i + "")).setChecked(false);
											}
										}
									}
								}
							});
						}
						filterContainer.addView(propertyContainer);
						// Registered under the property id string so loadProducts and the reset
						// button find the boxes.
						propertyCheckBoxMap.put(extendPropertyList.get(j).getExtendPropertyId() + "", propertyCheckBoxes);
					}
				}
				//动态创建品牌复选框
				if (brandList != null && brandList.size() > 0) {//品牌设置加载
					brandCheckBoxes = new HashMap<String, Object>();
					brandGroup.setVisibility(View.VISIBLE);
					brandGroup.removeAllViews();
					//初始化系列列表为全部
					seriesList = new ArrayList<ProductSeriesEntity>();
					ProductSeriesEntity productSeriesEntity = new ProductSeriesEntity();
					productSeriesEntity.setProductId(0);
					productSeriesEntity.setProductName("全部");
					seriesList.add(productSeriesEntity);
					if (seriesList != null && seriesList.size() > 0) {
						seriesCheckBoxes = new HashMap<String, Object>();
						seriesGroup.setVisibility(View.VISIBLE);
						seriesGroup.removeAllViews();
						for (int j = 0; j < seriesList.size(); j++) {
							CheckBox checkBox = (CheckBox) layoutInflater.inflate(R.layout.checkbox_filter_property, brandGroup, false);
							checkBox.setText(seriesList.get(j).getProductName());
							checkBox.setTag(j);
							seriesGroup.addView(checkBox);
							seriesCheckBoxes.put(j + "", checkBox);
							checkBox.setPadding(DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 6),
									DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 6));
							// Series boxes are single-choice in the same way as property boxes.
							checkBox.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									CheckBox checkBoxChecked = (CheckBox) v;
									if (checkBoxChecked.isChecked()) {
										for (int k = 0; k < seriesList.size(); k++) {
											if ((int) v.getTag() != k) {
												((CheckBox) seriesCheckBoxes.get(k + "")).setChecked(false);
											}
										}
									}
								}
							});
						}
					}
					for (int i = 0; i < brandList.size(); i++) {
						CheckBox checkBox = (CheckBox) layoutInflater.inflate(R.layout.checkbox_filter_property, brandGroup, false);
						checkBox.setText(brandList.get(i).getBrandName());
						checkBox.setTag(i);
						brandGroup.addView(checkBox);
						brandCheckBoxes.put(i + "", checkBox);
						checkBox.setPadding(DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 6),
								DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 6));
						// Brands are single-choice; checking one rebuilds the series group from
						// that brand's series and pre-checks the entry with productId 0, and hides
						// the group if the brand has none. Unchecking a brand unchecks every
						// series box.
						checkBox.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								CheckBox checkBoxChecked = (CheckBox) v;
								if (checkBoxChecked.isChecked()) {
									for (int j = 0; j < brandList.size(); j++) {
										if ((int) v.getTag() != j) {
											((CheckBox) brandCheckBoxes.get(j + "")).setChecked(false);
										}
									}

									// This replaces the shared seriesList, so the confirm and
									// reset buttons act on the checked brand's series.
									seriesList = brandList.get((int) v.getTag()).getSeriesEntities();
									if (seriesList != null && seriesList.size() > 0) {
										seriesCheckBoxes = new HashMap<String, Object>();
										seriesGroup.setVisibility(View.VISIBLE);
										seriesGroup.removeAllViews();
										for (int j = 0; j < seriesList.size(); j++) {
											CheckBox checkBox = (CheckBox) layoutInflater.inflate(R.layout.checkbox_filter_property, brandGroup, false);
											checkBox.setText(seriesList.get(j).getProductName());
											if (seriesList.get(j).getProductId() == 0) {
												checkBox.setChecked(true);
											}
											checkBox.setTag(j);
											seriesGroup.addView(checkBox);
											seriesCheckBoxes.put(j + "", checkBox);
											checkBox.setPadding(DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 6),
													DensityUtil.dip2px(mContext, 15), DensityUtil.dip2px(mContext, 6));
											checkBox.setOnClickListener(new OnClickListener() {
												public void onClick(View v) {
													CheckBox checkBoxChecked = (CheckBox) v;
													if (checkBoxChecked.isChecked()) {
														for (int k = 0; k < seriesList.size(); k++) {
															if ((int) v.getTag() != k) {
																((CheckBox) seriesCheckBoxes.get(k + "")).setChecked(false);
															}
														}
													}
												}
											});
										}
									} else {
										seriesGroup.setVisibility(View.GONE);
									}
								} else {
									for (int k = 0; seriesList != null && k < seriesList.size(); k++) {
										((CheckBox) seriesCheckBoxes.get(k + "")).setChecked(false);
									}
								}
							}
						});
					}

				} else {
					brandGroup.setVisibility(View.GONE);
				}
				break;
			// Clears the ids for the current mode and then takes the checked brand and series;
			// example: brand id 12 with the "All" series gives brandId 12 and productId 0.
			case R.id.tv_config://筛选面板确定按钮
				if (fromMaintains) {
					itemBrandId = 0;
					itemProductId = 0;
				}else {
					brandId = 0;
					productId = 0;
				}
				if (brandList != null && brandList.size() > 0) {//选中的品牌
					for (int i = 0; i < brandList.size(); i++) {
						if (((CheckBox) brandCheckBoxes.get(i + "")).isChecked()) {
							if (fromMaintains) {
								itemBrandId = brandList.get(i).getBrandId();
							}else {
								brandId = brandList.get(i).getBrandId();
							}
						}
					}
				}
				if (seriesList != null && seriesList.size() > 0) {//选中的系列
					for (int i = 0; i < seriesList.size(); i++) {
						if (((CheckBox) seriesCheckBoxes.get(i + "")).isChecked()) {
							if (fromMaintains) {
								itemProductId = seriesList.get(i).getProductId();
							}else {
								productId = seriesList.get(i).getProductId();
							}
						}
					}
				}
				// A series without a brand is dropped, in both modes.
				if (brandId == 0) {
					productId = 0;
				}
				if (itemBrandId == 0) {
					itemProductId = 0;
				}
				// The pull-down listener resets pageIndex to 1 before the reload.
				productListView.doPullRefreshing(true, 500);
				filterPanel.setVisibility(View.GONE);
				break;
			// Reset only unchecks every box and zeroes the ids; the list is not reloaded until the
			// confirm button is tapped.
			case R.id.tv_reset://筛选面板重置按钮
				//重置品牌设置
				if (brandList != null && brandList.size() > 0) {
					for (int i = 0; i < brandList.size(); i++) {
						((CheckBox) brandCheckBoxes.get(i + "")).setChecked(false);
					}
				}
				//重置系列
				if (seriesList != null && seriesList.size() > 0) {
					for (int i = 0; i < seriesList.size(); i++) {
						((CheckBox) seriesCheckBoxes.get(i + "")).setChecked(false);
					}
				}
				//重置属性配置
				if (null != extendPropertyList && extendPropertyList.size() > 0) {
					for (int j = 0; j < extendPropertyList.size(); j++) {
						Map<String, Object> propertyCheckBoxes = propertyCheckBoxMap.get(extendPropertyList.get(j).getExtendPropertyId() + "");
						for (int i = 0; i < extendPropertyList.get(j).getExtendPropertyDetailList().size(); i++) {
							((CheckBox) propertyCheckBoxes.get(i + "")).setChecked(false);
						}
					}
				}
				if (fromMaintains) {
					itemBrandId = 0;
					itemProductId = 0;
				}else {
					brandId = 0;
					productId = 0;
				}
				break;
			// Tapping outside the panel closes it without applying the current checks.
			case R.id.llBackground://筛选面板背景
				filterText.setTextColor(getResources().getColor(R.color.content_color));
				filterArrow.setImageResource(R.drawable.icon_filter_uncheck);
				filterPanel.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 请求失败
	 *
	 * @param request
	 * @param response
	 */
	public void handleRequestFailed(MApiRequest request, MApiResponse response) {
		// Ends the refresh animation; with nothing listed yet the retry view is shown, otherwise
		// the server message is shown as a toast.
		UtilPullToRefresh.refreshComplete(productListView);
		if (loadingView.getVisibility()==View.VISIBLE) {
			showEmptyView("获取数据失败", null);
		}else {
			showToast(response.message().content());
		}
	}

	/**
	 * 请求完成
	 *
	 * @param request
	 * @param response
	 */
	public void handleRequestFinished(MApiRequest request, MApiResponse response) {
		// Same paging logic as onFirstSuccess, reading an already parsed JSONObject from the
		// response.
		UtilPullToRefresh.refreshComplete(productListView);
		JSONObject jObject = (JSONObject) response.result();//数据
		boolean hasMore = false;
		if (!StringUtils.isEmpty(jObject.optString("body"))) {
			martItemData = MartItemEntity.parse(jObject.optJSONObject("body"));
			try {
				// The body is parsed again from its string only to read totalCount.
				JSONObject json = new JSONObject(jObject.optString("body"));
				totalCount = json.optInt("totalCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Proceeds when items came back or this is a later page; an empty first page falls
			// through to the empty view.
			if ((null != martItemData.getItemList() && martItemData.getItemList().size() > 0) || pageIndex > 1) {
				if (isRefresh) {
					this.app.setMemCache("mart_brandlist.dat", martItemData.getBrandList());
					itemList.clear();
				}
				productListView.setVisibility(View.VISIBLE);
				// An empty later page sets noMoreData while hasMore stays false, so the list
				// reports no more data.
				if (pageIndex > 1 && StringUtils.isEmptyList(martItemData.getItemList())) {//上拉刷新没有更多数据的情况
					noMoreData = true;
				} else {
					// Example with totalCount 25: page 2 gives 20 < 25, so more remain; page 3
					// gives 30 >= 25, so loading stops.
					if (pageIndex * pageSize >= totalCount) {
						noMoreData = true;
						hasMore = false;
					} else {
						noMoreData = false;
						hasMore = true;
					}
					// Page 1 always replaces itemList, even when isRefresh was false.
					if (pageIndex == 1) {
						itemList.clear();
					}
					itemList.addAll(martItemData.getItemList());
					adapter.notifyDataSetChanged();
				}
				productListView.setHasMoreData(hasMore);
				loadingView.setVisibility(View.GONE);
			} else {
				productListView.setVisibility(View.INVISIBLE);
				loadingView.setVisibility(View.VISIBLE);
				showEmptyView("暂时没有相关商品，我们正在努力筹备中......", null);
			}
		}
	}

	/**
	 * Progress is not shown.
	 */
	public void handleRequestProgress(MApiRequest request, int done, int total) {

	}

	/**
	 * 请求开始
	 *
	 * @param request
	 */
	public void handleRequestStart(MApiRequest request) {
		// The spinner is shown only while the loading view is visible, matching loadProducts.
		if(loadingView.getVisibility() == View.VISIBLE)
		  loadingView.showLoading();
	}

	/**
	 * Filled with every property detail each time the filter panel is built.
	 */
	private List<ExtendPropertyDetailEntity> allPropertyDetails;

	@Override
	public void onBackPressed() {
		// Any exception from the default back handling is caught and printed instead of being
		// thrown.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A first back press closes an open filter panel instead of leaving; key repeats and other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (filterPanel.getVisibility() == View.VISIBLE) {
				filterArrow.setImageResource(R.drawable.icon_filter_uncheck);
				filterText.setTextColor(getResources().getColor(R.color.content_color));
				filterPanel.setVisibility(View.GONE);
			} else {
				onBackPressed();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onFirstSuccess(String json) {
		UtilPullToRefresh.refreshComplete(productListView);
		try{
			JSONObject jObject = new JSONObject(json);
			
			// A response without a body changes nothing except ending the refresh animation.
			if (!StringUtils.isEmpty(jObject.optString("body"))) {
				martItemData = MartItemEntity.parse(jObject.optJSONObject("body"));
				try {
					JSONObject json2 = new JSONObject(jObject.optString("body"));
					totalCount = json2.optInt("totalCount");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				boolean hasMore = false;
				if ((null != martItemData.getItemList() && martItemData.getItemList().size() > 0) || pageIndex > 1) {
					if (isRefresh) {
						this.app.setMemCache("mart_brandlist.dat", martItemData.getBrandList());
						itemList.clear();;
					}
					productListView.setVisibility(View.VISIBLE);
					if (pageIndex > 1 && StringUtils.isEmptyList(martItemData.getItemList())) {//上拉刷新没有更多数据的情况
						noMoreData = true;
					} else {
						// With pageSize 10, page 1 of totalCount 10 gives 10 >= 10, so that single
						// page is the last.
						if (pageIndex * pageSize >= totalCount) {
							noMoreData = true;
							hasMore = false;
						} else {
							noMoreData = false;
							hasMore = true;
						}
						if (pageIndex == 1) {
							itemList.clear();
						}
						itemList.addAll(martItemData.getItemList());
						adapter.notifyDataSetChanged();
					}
					productListView.setHasMoreData(hasMore);
					loadingView.setVisibility(View.GONE);
				} else {
					productListView.setVisibility(View.INVISIBLE);
					loadingView.setVisibility(View.VISIBLE);
					showEmptyView("暂时没有相关商品，我们正在努力筹备中......", null);
				}
			}
		} catch (Exception e){ e.printStackTrace(); onFirstFailure(null);}
	}

	@Override
	public void onFirstFailure(String message) {
		UtilPullToRefresh.refreshComplete(productListView);
		
		if(loadingView.getVisibility() == View.VISIBLE)
			this.showEmptyView("获取数据失败", null);
		else {
			String msg = message!=null && !message.isEmpty()? message : "数据获取失败";
			this.showToast(msg);
		}
	}
}
