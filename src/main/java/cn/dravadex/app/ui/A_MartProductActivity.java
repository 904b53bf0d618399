/*
 * Shows a pull-to-refresh list of shop products for one navigation category, a keyword search, or
 * a tire size filter, and pages through results from the server. onCreate reads the category, tire
 * size and keywords from the launching Intent. It then wires the list, the sort radios and a
 * tire-spec dialog, and calls refreshProducts. For tire lists that call first fetches the spec
 * options through a cached request when any option list is empty; otherwise requestProductList
 * packs the filter state into an ItemParam JSON along with the serialized car model. pageIndex,
 * sortOrder, brandId and productId are shared state that onActivityResult resets or changes before
 * starting a new pull refresh.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoModelSelView;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import cn.dravadex.app.adapter.ProductListAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AppInfo;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.ItemParam;
import cn.dravadex.app.entity.UserCarInfo;

/**
 * 在线商城->商品列表
 */
public class A_MartProductActivity extends BaseActivity {
	/**
	 * Adapters for the three tire-spec spinners, built in initSpinnerAdapters over widthList,
	 * flatList and rimList, so they show whatever those lists hold.
	 */
	ArrayAdapter widthAdapter;
	ArrayAdapter flatAdapter;
	ArrayAdapter rimAdapter;
	/**
	 * Tire size chosen on entry, read from the Intent extras of the same names; it is sent in
	 * every ItemParam and matched against the option lists to preselect the spinners.
	 */
	String tireWidth;
	String tireFlat;
	String tireRim;
	/**
	 * When true, refreshProducts may fetch spec options first, the car-model bar shows the tire
	 * size instead, and onResume skips refreshing the car model.
	 */
	boolean isTire;
	A_LoadingView loadingView;
	LoadingDialog loadingDialog;
	private ApiClient requestClient;
	private String keywords;
	private RelativeLayout cartLayout;
	private A_Badge cartBadge;
	AutoModelSelView autoModelSelView;
	private RadioButton normalRadio;
	RadioButton priceRadio;
	private RadioButton timeRadio;
	private RadioButton brandRadio;
	AppApplication app;
	/**
	 * Taken from the navCategoryID extra, 0 when absent.
	 */
	private int navCategoryId;
	private String navCategoryName;
	private ImageView backImage;
	private TextView categoryNameText;
	PullToRefreshListView pullRefreshList;
	ListView productListView;
	ProductListAdapter productAdapter;
	AppInfo appInfo;
	int totalCount;
	/**
	 * Dialog wrapping filterView and its three spinners, built once in onCreate.
	 */
	AlertDialog specDialog;
	private View filterView;
	Spinner widthSpinner;
	Spinner flatSpinner;
	Spinner rimSpinner;
	
	/**
	 * Filter state sent with each list request; 0 is also what brandId and productId fall back to
	 * when the brand screen returns no extra.
	 */
	int sortOrder = 0;
	int brandId = 0;
	int productId = 0;
	boolean loadingMore = false;
	// 商品列表
	List products = new ArrayList();
	
	/**
	 * 1-based page number, sent as a string; set back to 1 before the refreshes triggered by
	 * request codes 1 and 2.
	 */
	int pageIndex = 1;

	int pageSize = 10;

	List widthList = new ArrayList(); // 轮胎宽度集合
	List flatList = new ArrayList(); // 轮胎扁平比集合
	List rimList = new ArrayList(); // 轮胎轮辋集合
	boolean isLoading = false;
	// 车型
	private String autoModel = "";
	/**
	 * Set only in onCreate when the Keywords extra is non-empty; it switches requestProductList to
	 * the search URL and adds the keywords.
	 */
	private boolean isSearch = false;// 是否查询

	// 初始化轮胎规格下拉框
	final void initSpinnerAdapters() {
		widthAdapter = new ArrayAdapter(this, R.drawable.simple_spinner_item, widthList);
		flatAdapter = new ArrayAdapter(this, R.drawable.simple_spinner_item, flatList);
		rimAdapter = new ArrayAdapter(this, R.drawable.simple_spinner_item, rimList);
		widthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		flatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rimAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		widthSpinner.setPrompt("请选择轮胎宽度");
		widthSpinner.setAdapter(widthAdapter);
		flatSpinner.setPrompt("请选择轮胎扁平度");
		flatSpinner.setAdapter(flatAdapter);
		rimSpinner.setPrompt("请选择轮胎直径");
		rimSpinner.setAdapter(rimAdapter);
		selectCurrentSpinnerItems();
	}// end initSpinnerAdapters
	
	/**
	 * A linear scan selects the index whose option equals the current value; if several match, the
	 * last wins, and if none match, the spinner keeps its selection. equals is called on
	 * tireWidth, tireFlat and tireRim, so each must be non-null whenever its list has entries.
	 */
	final void selectCurrentSpinnerItems() {
		int count;
		if (StringUtils.isNotEmpty(widthList)) {
			count = widthList.size();
			for (int i = 0; i < count; i++) {
				if (tireWidth.equals(widthList.get(i)))
					widthSpinner.setSelection(i);
			}// end for
		}// end if

		// The width scan runs only when StringUtils.isNotEmpty accepts widthList; the flat and rim
		// scans run over whatever their lists hold.
		count = flatList.size();
		for (int i = 0; i < count; i++) {
			if (tireFlat.equals(flatList.get(i)))
				flatSpinner.setSelection(i);
		}// end for

		count = rimList.size();
		for (int i = 0; i < count; i++) {
			if (tireRim.equals(rimList.get(i)))
				rimSpinner.setSelection(i);
		}// end for
	}// end selectCurrentSpinnerItems

	/**
	 * Starting point for every load. For a tire list with any spec list null or empty, it requests
	 * the options with a cache argument of 1440 and passes the loading flag on to OptionsCallback;
	 * otherwise it requests products directly. The parameter shadows the field of the same name.
	 */
	private void refreshProducts(boolean isLoading) {
		if (isTire) {
			// 如果当前列表没有规格列表则获取
			if (widthList == null || widthList.size() <= 0 || flatList == null
					|| flatList.size() <= 0 || rimList == null
					|| rimList.size() <= 0) {
				requestClient.requestWithCache(ApiUrls.TIRE_SPECS, null, 1440, new OptionsCallback(
						this, isLoading));
			} else {
				requestProductList(isLoading);
			}// end if
		} else {
			requestProductList(isLoading);
		}// end if
	}// end refreshProducts

	final void requestProductList(boolean isLoading) {
		try {
			// Serialized again on each request, so both the request and the model-change check in
			// onActivityResult see the latest choice; if serialization fails, autoModel keeps its
			// previous value.
			autoModel = AutoModelCodec.toJson(app.getCarInfo().getAutoModel());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap reqMap = new HashMap();

		String url = ApiUrls.PRODUCT_LIST;

		// Page numbers go out as strings, e.g. page 2 becomes "2".
		reqMap.put("pageIndex", pageIndex + "");

		// All list filters travel as one JSON string under itemParam rather than as separate keys.
		ItemParam itemParam = new ItemParam();
		itemParam.setNavCategoryId(navCategoryId);
		itemParam.setSortOrder(sortOrder);
		itemParam.setBrandId(brandId);
		itemParam.setProductId(productId);
		itemParam.setTireWidth(tireWidth);
		itemParam.setTireFlat(tireFlat);
		itemParam.setTireRim(tireRim);
		reqMap.put("itemParam", ItemParam.toJson(itemParam));
		reqMap.put("autoModel", autoModel);

		// A search uses a different URL but keeps itemParam and autoModel, adding the keywords
		// under Keywords.
		if (isSearch) {// 如果是搜索
			reqMap.put("Keywords", keywords);
			url = ApiUrls.PRODUCT_SEARCH;
		}// end if

		requestClient.request(url, reqMap, new ProductListCallback(this, isLoading));

	}// end requestProductList

	/**
	 * 显示加载错误
	 * 
	 * @param msg
	 */
	public final void showLoadError(String msg) {
		// Hides the list and has the loading view show the message with a RetryListener bound to
		// this activity.
		pullRefreshList.setVisibility(View.INVISIBLE);
		pullRefreshList.setVisibility(View.INVISIBLE);

		RetryListener retryListener = new RetryListener(this);
		loadingView.showError(msg, retryListener);
	}// end showLoadError

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results matter. Code 2 restarts from page 1 through a pull refresh after
		// 500 ms. Code 4 reloads only when the current car model serializes to a non-empty string
		// different from the last one sent. Code 1 reads the brandID and productID extras, 0 if
		// missing, before a page-1 refresh.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				pageIndex = 1;
				pullRefreshList.doPullRefreshing(true, 500L);
			}
			if (requestCode == 4) {
				if (resultCode == RESULT_OK) {
					try {
						// The comparison is on JSON strings: switching to another model yields a
						// different string and triggers a reload behind the loading view.
						String currentAutoModel = AutoModelCodec.toJson(app.getCarInfo()
								.getAutoModel());
						// 车型不为空并且切换车型
						if (!StringUtils.isEmpty(currentAutoModel)
								&& !currentAutoModel.equals(autoModel)) {
							pullRefreshList.setVisibility(View.INVISIBLE);
							loadingView.setVisibility(View.VISIBLE);
							refreshProducts(true);
						}// end if
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (requestCode == 1) {// 品牌返回
				if (data != null) {
					pageIndex = 1;
					brandId = data.getIntExtra("brandID", 0);
					productId = data.getIntExtra("productID", 0);
					pullRefreshList.doPullRefreshing(true, 500L);
				}
			}
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup is skipped when the activity is already finishing.
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_mart_product);

			cartBadge = (A_Badge) findViewById(R.id.wgt_badge);
			autoModelSelView = (AutoModelSelView) findViewById(R.id.controlSelCar);
			cartLayout = (RelativeLayout) findViewById(R.id.rlShoppingCart);

			requestClient = new ApiClient(this);

			pullRefreshList = (PullToRefreshListView) findViewById(R.id.lvPullProduct);

			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);

			app = (AppApplication) getApplication();

			backImage = (ImageView) findViewById(R.id.ivBack);
			categoryNameText = (TextView) findViewById(R.id.tvNavCategoryName);

			normalRadio = (RadioButton) findViewById(R.id.rbNormal);
			priceRadio = (RadioButton) findViewById(R.id.rbPrice);
			timeRadio = (RadioButton) findViewById(R.id.rbTime);
			brandRadio = (RadioButton) findViewById(R.id.rbBrand);

			// 从layout中获取视图
			LayoutInflater factory = getLayoutInflater();
			// Inflated without a parent because it becomes the content of specDialog rather than
			// part of the screen layout.
			filterView = factory.inflate(
					R.layout.a_activity_mart_tire_filter, null);
			widthSpinner = (Spinner) filterView.findViewById(R.id.spWidth);
			flatSpinner = (Spinner) filterView.findViewById(R.id.spFlat);
			rimSpinner = (Spinner) filterView.findViewById(R.id.spRim);

			loadingDialog = new LoadingDialog(context);

			cartLayout.setOnClickListener(new CartLayoutClickListener(this));

			// 下拉刷新
			pullRefreshList.setPullLoadEnabled(false);
			// More items load on scroll rather than by pulling up; both kinds of load report to
			// RefreshListener.
			pullRefreshList.setScrollLoadEnabled(true);
			pullRefreshList.setOnRefreshListener(new RefreshListener(this));
			productListView = (ListView) pullRefreshList.getRefreshableView();
			productListView.setCacheColorHint(android.R.color.transparent);
			productListView
					.setSelector(android.R.color.transparent);
			productListView.setDivider(null);
			productListView.setOnItemClickListener(new ProductItemClickListener(this));
			// navCategoryID defaults to 0 and isTire to false; the three tire strings are null
			// when not supplied.
			navCategoryId = getIntent().getIntExtra("navCategoryID", 0);
			navCategoryName = getIntent().getStringExtra("navCategoryName");
			tireWidth = getIntent().getStringExtra("tireWidth");
			tireFlat = getIntent().getStringExtra("tireFlat");
			tireRim = getIntent().getStringExtra("tireRim");
			isTire = getIntent().getBooleanExtra("isTire", false);

			// Names longer than 10 characters are cut to their first 9 plus "...", e.g. a
			// 12-character name shows 9 characters and the ellipsis.
			if (!StringUtils.isEmpty(navCategoryName)
					&& navCategoryName.length() > 10)
				navCategoryName = navCategoryName.substring(0, 9) + "...";

			categoryNameText.setText(navCategoryName);

			// 接收搜索参数 Keywords
			keywords = getIntent().getStringExtra("Keywords");
			// A non-empty Keywords extra turns the screen into a search and replaces the category
			// title.
			if (!StringUtils.isEmpty(keywords)) {// 如果是搜索
				isSearch = true;
				categoryNameText.setText("搜索商品");
			}

			normalRadio.setOnClickListener(radioClickListener);
			priceRadio.setOnClickListener(radioClickListener);
			timeRadio.setOnClickListener(radioClickListener);
			brandRadio.setOnClickListener(radioClickListener);

			specDialog = new AlertDialog.Builder(this)
					.setTitle("选择轮胎规格")
					.setView(filterView)
					.setIcon(android.R.drawable.btn_star)
					.setPositiveButton("确认",
							new PositiveClickListener(this))
					.setNegativeButton("取消", new NegativeClickListener(this))
					.create();

			UserCarInfo carInfo = app.getCarInfo();

			// 轮胎列表隐藏车型选择显示规格筛选
			if (isTire) {
				// E.g. width 205, flat 55 and rim 16 show as "轮胎规格：205 / 55 R 16", with the
				// selection arrow hidden.
				autoModelSelView.autoModelText.setText("轮胎规格："
						+ tireWidth + " / " + tireFlat
						+ " R " + tireRim);
				autoModelSelView.arrowView.setVisibility(View.GONE);
			}// end if
				// 未选车型且非轮胎列表时隐藏车型选择
			if (StringUtils.isEmpty(carInfo.getModelName()) && !isTire) {
				autoModelSelView.setVisibility(View.GONE);
			} else if (isTire) {
				autoModelSelView.setOnClickListener(new AutoModelClickListener(this));
			}// end if

			// The adapter wraps the shared products list that paging fills.
			productAdapter = new ProductListAdapter(context, products);
			backImage.setOnClickListener(UiUtils.finishListener(this));

			refreshProducts(true);
		}// end if

	}// end onCreate

	@Override
	protected void onResume() {
		super.onResume();
		
		// Cart count and car model are refreshed on every return to this screen, so changes made
		// elsewhere show up; tire lists keep their size label instead.
		cartBadge.setNumber(app.getCartCount());

		// 设置车型
		if (!isTire) {
			autoModelSelView.refreshAutoModel();
		}// end if
	}// end onResume

	/**
	 * One listener shared by the four sort radio buttons, created at field initialization so it
	 * exists before onCreate registers it.
	 */
	private View.OnClickListener radioClickListener = new RadioClickListener(this);
}
