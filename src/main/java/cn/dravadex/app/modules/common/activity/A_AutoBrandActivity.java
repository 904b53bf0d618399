/*
 * Shows a car-brand picker in up to three sliding layers: an alphabetic brand list with a letter
 * index bar, a series panel for the chosen brand, and a child-model panel for a series that has
 * children. Brand rows and hot-brand tags both go through selectBrand, which stores the chosen
 * brand, slides in the brand panel and asks the presenter for that brand's series. The presenter
 * reports back through loadDataSuccess / loadModelMainDataSuccess and their failure counterparts,
 * which rebuild brandList or modelList and their section indexers. Picking a series with no
 * children, or a child model, opens the sub-model screen with the brand and series in a Bundle; a
 * request-code-2 OK result closes this screen with OK too.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AnimationUtil;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.BladeView;
import cn.dravadex.app.control.PinnedHeaderListView;
import cn.dravadex.app.control.PullView;
import cn.dravadex.app.control.PullView.HideCallBackListener;
import cn.dravadex.app.control.YCSectionIndexer;
import cn.dravadex.app.modules.common.adapter.AutoBrandAdapter;
import cn.dravadex.app.modules.common.adapter.MainAutoModelAdapter;
import cn.dravadex.app.modules.common.model.AutoBrandEntity;
import cn.dravadex.app.modules.common.model.MainAutoModelEntity;
import cn.dravadex.app.modules.common.model.contract.AutoBrandContract;
import cn.dravadex.app.modules.common.model.contract.presenter.AutoBrandPresenter;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车系品牌
 * 
 */
public class A_AutoBrandActivity extends BaseActivity implements AutoBrandContract.View, MApiRequestHandler {
	
	/********************************** 品牌 *********************************/
	private LinearLayout topLayout, searchLayout;
	private PinnedHeaderListView brandListView;
	private A_LoadingView loadingView;
	private BladeView bladeView;
	private AutoBrandAdapter brandAdapter;
	private YCSectionIndexer brandIndexer;
	/**
	 * Hot brands from the last brand response; OnClick only uses it when it holds exactly 10
	 * entries.
	 */
	private List<AutoBrandEntity> hotBrandList;// 热门品牌
	/**
	 * Backing list of brandListView: after a load, index 0 is a placeholder head item and the real
	 * brands follow, so a row position indexes this list directly.
	 */
	private List<AutoBrandEntity> brandList = new ArrayList<AutoBrandEntity>();// 所有品牌
	/**
	 * Rebuilt by countLetters; for brands whose letters are "A", "A", "C" it becomes [2, 0, 1, 0,
	 * ...], one slot per entry of letters.
	 */
	private int[] letterCounts;// 字母下品牌的数量。与letters匹配
	/**
	 * Same order as letters, so indexOf of a brand's letter gives its slot in letterCounts.
	 */
	final private String alphabet= "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private String[] letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	// 品牌头部布局的图表
	private ImageView brandLogoView;
	private TextView brandNameView;

	private BitmapManager bitmapManager;
	/**
	 * Null until a brand is picked; the series click handlers send empty strings in that case.
	 */
	private AutoBrandEntity selectedBrand;
	private String selectedBrandName;// 选择的品牌

	/********************************** 系列 *********************************/
	private PinnedHeaderListView modelListView;
	private MainAutoModelAdapter modelAdapter;
	private YCSectionIndexer modelIndexer;
	private PullView modelPullView;
	private ListView seriesListView;
	private PullView brandPullView;
	/**
	 * Flat list of all series across every area, in response order, so its positions match the
	 * sections described by areaNames and areaModelCounts.
	 */
	private List<MainAutoModelEntity> modelList = new ArrayList<MainAutoModelEntity>();// 车系

	/**
	 * Parallel to areaModelCounts: entry i names area i and the other array holds how many series
	 * it contributes.
	 */
	private String[] areaNames;// 车系级别名称
	private int[] areaModelCounts;// 车系级别对应车系的数量
	/**
	 * The first time each panel appears it slides in from the right; after that show() is used
	 * instead.
	 */
	private boolean firstBrandShow = true;
	private boolean firstModelShow = true;
	
	/********************************** 网络请求相关 *********************************/
	private MApiRequest brandRequest;
	private MApiRequest seriesRequest;
	
	/********************************** presenter *********************************/
	private AutoBrandPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_car_autobrand);

		// initViews must run first because loadBrands uses loadingView and presenter.
		initViews();
		loadBrands();
	}
	
	
	/**
	 * 查找组件，赋值
	 */
	private void initViews(){
		
		// The presenter calls back into this activity through the AutoBrandContract.View methods
		// at the end of the class.
		presenter = new AutoBrandPresenter(this);
		searchLayout=(LinearLayout)findViewById(R.id.llsearch);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);

		brandListView = (PinnedHeaderListView) findViewById(R.id.lvAutoBrand);
		bladeView = (BladeView) findViewById(R.id.bladeView);

		final AppApplication appApplication = (AppApplication) getApplication();
		brandListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 防重复点击
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// A second tap within the application's double-click window is ignored, so a fast
				// double tap cannot select twice.
				if (appApplication.isFastDoubleClick()) {
					NBSEventTraceEngine.onItemClickExit();
					return;
				} else {
					AutoBrandEntity item = brandList.get(position);
					// The head row at position 0 holds no brand data, so a tap on it does nothing.
					if (item.isHead()) {
						// 是头部不做处理
						NBSEventTraceEngine.onItemClickExit();
						return;
					}

					selectBrand(item);
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		// 搜索
		searchLayout.setOnClickListener(UIHelper.showAutoSearch(this));

		topLayout = (LinearLayout) findViewById(R.id.llTop);
		brandPullView = (PullView) findViewById(R.id.mPullView);
		// Hiding the brand panel also hides the model panel, so the child-model layer never stays
		// on screen without its parent.
		brandPullView.setmListener(new HideCallBackListener() {
			@Override
			public void callBack() {
				if (modelPullView.getVisibility() == View.VISIBLE) {
					modelPullView.hide();
				}
			}
		});

		// 品牌顶部布局，选择品牌后显示
		brandLogoView = (ImageView) topLayout.findViewById(R.id.ivAutoBrandLogo);
		brandNameView = (TextView) topLayout.findViewById(R.id.tvAutoBrandName);
		// The decoded def_car drawable is handed to BitmapManager together with the activity when
		// it is built.
		bitmapManager = new BitmapManager(this, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.def_car));

		modelListView = (PinnedHeaderListView) findViewById(R.id.lvAutoMain);
		modelListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				if (appApplication.isFastDoubleClick()) {
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				// Positions index modelList directly, since the series adapter is built from that
				// same list.
				final MainAutoModelEntity item = modelList.get(position);
				//当前车系
				//如果子车种列表为空直接跳转到子车系页面
				if(StringUtils.isEmptyList(item.getChildren())){
					// No child models: the child panel is hidden and the sub-model screen opens
					// straight away with this series.
					modelPullView.setVisibility(View.GONE);
					Bundle bd = new Bundle();
					bd.putString("autoBrandPic", selectedBrand != null ? selectedBrand.getAutoBrandPic() : "");
					bd.putString("autoBrandName", selectedBrand != null ? selectedBrand.getAutoBrandName() : "");
					bd.putInt("mainAutoModelId", item.getMainAutoModelId());
					bd.putString("mainAutoModelName", item.getMainAutoModelName());

					bd.putString("autoBrandId", item.getMainAutoModelId() + "");
					bd.putString("autoBrandName", item.getMainAutoModelName());
					UIHelper.showAutoModelSub(A_AutoBrandActivity.this, bd);
				} else {
					// The header shows brand plus series, for example "Brand Series"; the
					// modelPullView hide callback puts back the brand name alone.
					brandNameView.setText(selectedBrandName + " " + item.getMainAutoModelName());
					//构建车系列表ListView的Adapter
					final List<MainAutoModelEntity> children = item.getChildren();
					
					// Each child's toString becomes one row text; buildModelMaps wraps them under
					// the "model" key that SimpleAdapter binds to tvItem.
					List<String> childrenStrs = new ArrayList<String>();
					for (int i = 0; i < children.size(); i++) {
						MainAutoModelEntity subItem = children.get(i);
						childrenStrs.add(subItem.toString());
					}
					ArrayList<HashMap<String, String>> modelData = buildModelMaps(childrenStrs);
					SimpleAdapter modelAdapter = new SimpleAdapter(mContext, modelData, R.layout.a_activity_common_item_withline, new String[] { "model" }, new int[] { R.id.tvItem });
					
					//设置车系表的adapter,并设置OnItemClickListener,跳转
					seriesListView.setAdapter(modelAdapter);
					// The listener captures this click's children list, so a row position picks
					// the child shown in that row even after another series is tapped.
					seriesListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							NBSEventTraceEngine.onItemClickEnter(view, position, this);
							Bundle bd = new Bundle();
							bd.putString("autoBrandPic", selectedBrand != null ? selectedBrand.getAutoBrandPic() : "");
							bd.putString("autoBrandName", selectedBrand != null ? selectedBrand.getAutoBrandName() : "");
							// A child model's id and name go in the same keys a childless series
							// uses, so the sub-model screen reads both cases the same way.
							bd.putInt("mainAutoModelId", children.get(position).getMainAutoModelId());
							bd.putString("mainAutoModelName", children.get(position).getMainAutoModelName());

							bd.putString("autoBrandId", children.get(position).getMainAutoModelId() + "");
							bd.putString("autoBrandName", children.get(position).getMainAutoModelName());
							UIHelper.showAutoModelSub(A_AutoBrandActivity.this, bd);   
							NBSEventTraceEngine.onItemClickExit();
						}
					});
					
					// If the panel is already visible only its adapter is swapped; the slide-in or
					// show() runs only when it is hidden.
					if (modelPullView.getVisibility() != View.VISIBLE) {
						if (firstModelShow) {
							AnimationUtil.TranslateFromRightToScreen(modelPullView, mContext, 200);
							firstModelShow = false;
						}
						else {
							modelPullView.show();
						}
					}
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		// The click listeners above refer to modelPullView, but they only fire on taps after
		// initViews has finished, so this field is set by then.
		modelPullView = (PullView) findViewById(R.id.mPullViewModel);
		modelPullView.setmListener(new HideCallBackListener() {
			@Override
			public void callBack() {
				brandNameView.setText(selectedBrandName);
			}
		});
		seriesListView = (ListView) findViewById(R.id.lv_model);
	}
	
	/**
	 * Wraps each string in its own one-entry map under "model"; an empty input list gives an empty
	 * result.
	 */
	private ArrayList<HashMap<String, String>> buildModelMaps(List<String> data){
		ArrayList<HashMap<String, String>> modelData = new ArrayList<HashMap<String, String>>();
		for(int i=0;i<data.size();i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("model", data.get(i));
			modelData.add(map);
		}
		return modelData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 2 with an OK result is passed on: this screen reports OK to its caller
		// and closes.
		if (resultCode == RESULT_OK && requestCode == 2) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/** 获取品牌 */
	private void loadBrands(){
		
		// A LinkedHashMap keeps insertion order, so the JSON used for the signature lists
		// parameters in the same order they are sent.
		LinkedHashMap<String, String> reqBodyParameters = new LinkedHashMap<String, String>();
		reqBodyParameters.put("A", "dravadex");
		
		// The loading view is still visible only until a load succeeds and hides it, so later
		// reloads do not bring the spinner back.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
		String url = MApiHelper.buildSignedUrl(mContext, URLConfig.URL_API_HOST+"/car/picker/getautobrandlist_2_0.ashx", new Gson().toJson(reqBodyParameters));
		presenter.loadData(url, reqBodyParameters);
	}

	/** 计算品牌字母搜索的数量, *匹配letters */
	private void countLetters(List<AutoBrandEntity> brands) {
		// A fresh array each call, so counts from an earlier response never add onto the new ones.
		letterCounts = new int[letters.length];	
		for (AutoBrandEntity item : brands) {
			int index=alphabet.indexOf(item.getAlphabet());
			letterCounts[index]++;
		}
	}

	/** 数据加载或请求发生异常 */
	public void showNoData(final String messsage, OnClickListener clickListener) {

		brandListView.setVisibility(View.GONE);
		// With no listener given, tapping the no-data view retries loadBrands.
		if (clickListener == null) {
			clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					loadBrands();
					NBSEventTraceEngine.onClickEventExit();
				}
			};
		}

		loadingView.showNoData(messsage, clickListener);
	}
	
	public void OnClick(View v) {

		// The view tag holds the hot-brand index; the guard accepts only 0 to 9 and needs a full
		// list of 10 hot brands.
		int tag = StringUtils.parseInt(v.getTag().toString());
		//tag小于10的是热门品牌
		if (tag < 0 || tag >= 10 || StringUtils.isEmptyList(hotBrandList) || hotBrandList.size() != 10)
			return;

		AutoBrandEntity item = hotBrandList.get(tag);
		selectBrand(item);
	}
	
	private void selectBrand(AutoBrandEntity item){
		
		// selectedBrand and selectedBrandName are set before the series request, so the click
		// handlers and the header callback see the new brand.
		selectedBrand = item;
		bitmapManager.loadBitmap(item.getAutoBrandPic(), brandLogoView);
		brandNameView.setText(item.getAutoBrandName());
		selectedBrandName = item.getAutoBrandName();
		// 选择完毕显示topLayout
		if (firstBrandShow) {
			firstBrandShow = false;
			AnimationUtil.TranslateFromRightToScreen(brandPullView, mContext, 200);
		}
		else {
			brandPullView.show();
		}
		// 如果二级系列车系是显示，则当然该为不显示，重新选择车系
		if (modelPullView.getVisibility() == View.VISIBLE) {
			modelPullView.hide();
		}
		// The series list stays hidden until loadModelMainDataSuccess has rebuilt it for the new
		// brand.
		modelListView.setVisibility(View.GONE);
		loadSeries(item);
	}

	/** 获取品牌对应的车系,车种 */
	private void loadSeries(AutoBrandEntity item) {
		LinkedHashMap<String, String> reqBodyParameters = new LinkedHashMap<String, String>();
		reqBodyParameters.put("autoBrandId", item.getAutoBrandId() + "");

		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}

		String url = MApiHelper.buildSignedUrl(mContext, "/car/picker/getAutoSeriesList_1_0.ashx", new Gson().toJson(reqBodyParameters));
		// The result comes back through loadModelMainDataSuccess or loadModelMainDataFailed.
		presenter.loadModelMainData(url, reqBodyParameters);
	}

	/** 开始响应网络请求 */
	@Override
	public void onRequestStart(MApiRequest request) {
		// Each MApiRequestHandler callback forwards to a matching handle method.
		handleRequestStart(request);
	}

	/** 响应网络请求进度 */
	@Override
	public void onRequestProgress(MApiRequest request, int processed, int total) {
		handleRequestProgress(request, processed, total);
	}

	/** 完成响应网络请求 */
	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		handleRequestFinish(request, response);
	}

	/** 响应网络请求失败 */
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		handleRequestFailed(request, response);
	}
	
	/** 数据加载或请求发生异常 */
	public void handleRequestFailed(MApiRequest request, MApiResponse response) {

	}

	/** 完成响应网络请求 */
	public void handleRequestFinish(MApiRequest request, MApiResponse response) {

		if (request == brandRequest || request != seriesRequest) {
		}
	}

	/** 响应网络请求进度 */
	public void handleRequestProgress(MApiRequest request, int processed, int total) {

	}

	/** 开始响应网络请求 */
	public void handleRequestStart(MApiRequest request) {

		// Shows the loading state for the two tracked requests, and only while the loading view is
		// still on screen.
		if (request == brandRequest || request == seriesRequest) {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.showLoading();
			}
		}
	}


	@Override
	public void loadDataSuccess(String result) {
		
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(result);
					// A response without "body" leaves the list, adapter and views unchanged.
					if (json.has("body")) {
						json = json.optJSONObject("body");
						List<AutoBrandEntity> brands = AutoBrandEntity.parseList(json.optString("brandList"));
						
						hotBrandList = AutoBrandEntity.parseList(json.optString("hotBrandList"));
						// Cleared before refilling; when brands is null the list stays empty and
						// letterCounts keeps its previous value.
						brandList.clear();
						if (brands != null) {
							// 更新letterCounts
							countLetters(brands);
							// 第1个总是紧凑头部
							AutoBrandEntity headItem = new AutoBrandEntity();
							headItem.setHead(true);

							brandList.add(headItem);
							brandList.addAll(brands);
						}
						// 如果之前没有生成letters indexer
						if(brandAdapter == null){
							brandIndexer = new YCSectionIndexer(letters, letterCounts, 1);
							brandAdapter = new AutoBrandAdapter(this, R.layout.a_activity_car_autobrand_item, brandList, hotBrandList, brandIndexer);
							brandListView.setAdapter(brandAdapter);
							brandListView.setOnScrollListener(brandAdapter);
							brandListView
									.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.a_activity_car_mainautomodel_item_tag, brandListView, false));
							
							// The blade index bar scrolls brandListView through the same indexer
							// the adapter uses for section headers.
							bladeView.setListView(brandListView);
							bladeView.setSectionIndexter(brandIndexer);
						}else if(brandAdapter != null){
							//已经创建了其他的SectionIndexer，只用刷新一下
							brandAdapter.notifyDataSetChanged();
						}
						
						// Showing the list and index bar while hiding the loading view also stops
						// the showLoading calls guarded by its visibility.
						brandListView.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						bladeView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
					// A malformed response leaves the current views as they are and shows a toast.
					Toast.makeText(this, R.string.handler_data_fail, Toast.LENGTH_SHORT).show();
				}
	}


	@Override
	public void loadModelMainDataSuccess(String result) {
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(result);
			// The body is an array of areas, each with autoAreaName, autoAreaId and an autoSeries
			// array of objects with key, name and an optional child array.
			JSONArray areas=json.optJSONArray("body");
			modelList.clear();
			if(areas!=null){
				
				// Sized per area: two areas with 3 and 2 series give areaModelCounts [3, 2] and
				// five entries in modelList, in that order.
				areaModelCounts=new int[areas.length()];
				areaNames=new String[areas.length()];
				//车系层级
				for (int i = 0; i < areas.length(); i++) {
					
					JSONObject obj_area=areas.optJSONObject(i);
					areaNames[i]=obj_area.optString("autoAreaName");
					int areaId=obj_area.optInt("autoAreaId");
					
					JSONArray autoSeries=obj_area.optJSONArray("autoSeries");
					// An area without an autoSeries array makes this throw; the catch at the end
					// turns that into a toast.
					areaModelCounts[i]=autoSeries.length();
					//车系列表
					for (int j = 0; j < autoSeries.length(); j++) {
						JSONObject obj_seria=autoSeries.optJSONObject(j);
						MainAutoModelEntity entity=new MainAutoModelEntity();
						entity.setMainAutoModelId(obj_seria.optInt("key"));
						entity.setMainAutoModelName(obj_seria.optString("name"));
						entity.setAutoAreaId(areaId);
						
						//子车种列表
						JSONArray childrens=obj_seria.optJSONArray("child");
						// Only a non-empty child array sets children; otherwise they are left
						// unset on the entity.
						if(childrens!=null&&childrens.length()>0){
							List<MainAutoModelEntity> subEntities=new ArrayList<MainAutoModelEntity>();
							for (int k = 0; k < childrens.length(); k++) {
								JSONObject obj_subseria=childrens.optJSONObject(k);
								MainAutoModelEntity subEntity=new MainAutoModelEntity();
								subEntity.setMainAutoModelId(obj_subseria.optInt("key"));
								subEntity.setMainAutoModelName(obj_subseria.optString("name"));
								subEntities.add(subEntity);
							}
							entity.setChildren(subEntities);
						}
						
						modelList.add(entity);
					}
				}
				
				if (areaNames != null && areaModelCounts != null) {
					// Unlike the brand list, the indexer and adapter are rebuilt on every series
					// response, since areas differ from brand to brand.
					modelIndexer = new YCSectionIndexer(areaNames, areaModelCounts, 0);
					modelAdapter = new MainAutoModelAdapter(mContext, modelList, modelIndexer);
					modelListView.setAdapter(modelAdapter);
					modelListView.setOnScrollListener(modelAdapter);
					modelListView
							.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.a_activity_car_mainautomodel_item_tag, modelListView, false));
				}

				// Hiding the loading view and showing the list happens only when a body array was
				// present.
				loadingView.setVisibility(View.GONE);
				modelListView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			Toast.makeText(this, R.string.handler_data_fail, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void loadDataFailed(String errMsg) {
		// A brand-list failure swaps the list for the no-data view with the default retry action.
		showNoData(errMsg,null);
	}


	@Override
	public void loadModelMainDataFailed(String errMsg) {
		// A series failure only shows a toast; the series list stays hidden as selectBrand left
		// it.
		showToast(errMsg);
	}
}
