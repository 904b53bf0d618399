/*
 * Shows the merchants for a service category in a web page and lets the user filter them by area,
 * category and sort order through a native panel above it. onCreate reads the category from the
 * intent and calls loadMerchants. MerchantLoadCallback fills the city list, marks the chosen area,
 * then builds and loads the page URL from the current filter fields. Three tabs share one filter
 * layer. The area and category tabs reuse the same left and right list views with different
 * adapters, and categoryFlag tells the item listeners which data those lists hold. A pick updates
 * the filter fields, closes the panel and reloads. Merchant links in the page come back through
 * MerchantWebViewClient to handleMenuChoice.
 */
package cn.dravadex.app.ui;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import cn.dravadex.app.common.URLConfig;
import org.json.JSONObject;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.NearMerchantAdapter;
import cn.dravadex.app.adapter.NearSubMerchantAdapter;
import cn.dravadex.app.adapter.ParentCategoryAdapter;
import cn.dravadex.app.adapter.SubCategoryAdapter2;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.web.YCWebView;
import cn.dravadex.app.entity.Area;
import cn.dravadex.app.entity.Category;
import cn.dravadex.app.entity.City;
import cn.dravadex.app.entity.MerchantInfo;
import cn.dravadex.app.entity.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_ServiceOrderMerchantActivity extends BaseActivity
    implements android.view.View.OnClickListener
{
    public final int modeNear = 0;
    public final int modeCategory = 1;
	NearMerchantAdapter nearAdapter;
	NearSubMerchantAdapter nearSubAdapter;
	private LinearLayout listContainer;
	private ListView nearListView;
	private ListView nearSubListView;
	private LinearLayout orderContainer;
	private ListView popListView;
	MerchantPopAdapter popAdapter;
	/**
	 * Index into nearList of the city shown as selected when the area panel opens. If no area is
	 * marked, the value from an earlier opening stays.
	 */
	private int selectedNearIndex = 0;
	/**
	 * Each open flag is true while its panel is closed, so the next tap on that tab opens it.
	 * onClick flips the tapped tab's flag and resets the other two, and closeFilters resets all
	 * three.
	 */
	boolean nearOpen = true;
	boolean categoryOpen = true;
	boolean popOpen = true;
	/**
	 * True while the shared lists hold cities and areas, and false after the category tab has put
	 * categories in them. Both item listeners branch on it.
	 */
	boolean categoryFlag = true;
	List categoryList;
	List subCategoryList;
	List subCategories = new ArrayList();
	List nearList;
	List nearSubList;
	ParentCategoryAdapter categoryAdapter;
	SubCategoryAdapter2 subCategoryAdapter;
    
	TextView nearTitle;
	TextView popTitle;
	
	String categoryName = "";
	int categoryType;
	/**
	 * Starts from the intent and is replaced by a pick in the category panel. It drives
	 * markSelectedCategory, the merchant request and the page URL.
	 */
	int categoryId;
	int parentCategoryId;
	int areaIndex;
	/**
	 * The full category tree that A_ServiceOrderIndex passes as "categorys". categoryList is
	 * refilled from it each time the category panel opens.
	 */
	List categories;
	String longitude = "";
	String latitude = "";
	int serviceTypeId = 0;
	
	boolean initialLoad = true;
	
	RelativeLayout nearTab;
	private RelativeLayout categoryTab;
	private RelativeLayout popTab;
	
	ImageView nearArrow;
	ImageView categoryArrow;
	ImageView popArrow;
	
	TextView categoryText;
	
	int nearIndex = 0;
	int categoryIndex = 0;
	
	/**
	 * cityId and areaId stay 0 until an area is picked. loadMerchants and loadWebPage both send
	 * cityId, areaId and sortType.
	 */
	int cityId = 0;
	int areaId = 0;
	int sortType = 0;
	
	protected boolean expanding = true;
	
	private LinearLayout background;
	private ImageView backButton;
	private TextView headTitle;
	
	YCWebView webView;
	ApiClient apiClient;
	A_LoadingDialog loadingDialog;
	
	LinearLayout filterLayer;
	AppApplication app;
	MerchantInfo merchantInfo;

	static void clearInitialLoad(A_ServiceOrderMerchantActivity activity) {
		activity.initialLoad = false;
	}

	/**
	 * Builds the web list URL from the current filters and the screen size. Placeholders $1 to $9
	 * are filled, "$2" (isscorefirst) with sortType (0 nearest first, 1 best score first). With
	 * categoryId 5 on a 1080x1920 screen, "$1" becomes "5", "$8" becomes "1080" and "$9" becomes
	 * "1920".
	 */
	static void loadWebPage(A_ServiceOrderMerchantActivity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// The screen's width and height in pixels fill $8 and $9.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		String url = (URLConfig.URL_API_HOST + ApiUrls.MERCHANT_WEB_LIST_URL).replace("$1", activity.categoryId+"")
				.replace("$2", activity.sortType+"")
				.replace("$3", activity.serviceTypeId+"")
				.replace("$4", activity.cityId+"")
				.replace("$5", activity.areaId+"")
				.replace("$6", activity.longitude)
				.replace("$7", activity.latitude)
				.replace("$8", widthPixels+"")
				.replace("$9", heightPixels+"");
		// The login parameters are appended as "&luser=". With no session they are an empty
		// string, so the URL always ends with that parameter.
		UserSession.refresh();
		String loginParams;
		if (UserSession.getLoginParams() == null) {
			loginParams = "";
		} else {
			UserSession.refresh();
			loginParams = UserSession.getLoginParams();
		}
		url = (new StringBuilder(String.valueOf(url))).append("&luser=").append(loginParams).toString();
		Log.v("url", url);
		activity.webView.loadUrl(url);
	}
		
	/**
	 * Sends the current filters as strings. The page itself is loaded only from this request's
	 * success callback, so a failed request leaves the page as it was and only shows a toast.
	 */
	final void loadMerchants() {
        HashMap params = new HashMap();
        params.put("categoryId", categoryId+"");
        params.put("cityId", cityId+"");
        params.put("areaId", areaId+"");
        params.put("sort", sortType+"");
        
        apiClient.request(ApiUrls.MERCHANT_LIST_URL, 
        		params, new MerchantLoadCallback(this));
		
	}

	/**
	 * Sets selected on every sub-category, true only where its id equals categoryId, which also
	 * clears an earlier selection. With categoryId 9, a child with id 9 becomes selected and every
	 * other child is cleared. Parent categories are not touched, and categories must be non-null.
	 */
	final void markSelectedCategory() {
		for (int i = 0; i < categories.size(); i++) {
			for (int j = 0; j < ((Category) categories.get(i)).getChildren()
					.size(); j++)
				if (((Category) ((Category) categories.get(i)).getChildren()
						.get(j)).getId() == categoryId)
					((Category) ((Category) categories.get(i)).getChildren()
							.get(j)).setSelected(true);
				else
					((Category) ((Category) categories.get(i)).getChildren()
							.get(j)).setSelected(false);
		}
	}

	static void resetNearOpen(A_ServiceOrderMerchantActivity activity) {
		activity.nearOpen = true;
	}

	static void resetCategoryOpen(A_ServiceOrderMerchantActivity activity) {
		activity.categoryOpen = true;
	}

	/**
	 * Nothing happens once the activity is finishing. MerchantLoadCallback.onAfter dismisses the
	 * dialog shown here.
	 */
	static void reloadMerchants(A_ServiceOrderMerchantActivity activity) {
		if (!activity.isFinishing()) {
			activity.loadingDialog.show();
			activity.loadMerchants();
		}
	}

	static void resetPopOpen(A_ServiceOrderMerchantActivity activity) {
		activity.popOpen = true;
	}

	/**
	 * choice picks the target: 1 opens the native detail page, 2 the web detail page and 3 the
	 * select page. Any other value does nothing.
	 */
	public final void handleMenuChoice(int choice, int merchantid) {
    	switch (choice) {
    	case 1:
    		getClass().getSimpleName();
     		UiUtils.openMerchantDetail(this, merchantid);
          	break;
    	case 2:
    		// $1 takes the merchant id. After the login parameters are appended, $2 takes
    		// categoryId: merchant 315 in category 5 fills "315" and "5".
    		String s1 = (URLConfig.URL_API_HOST + ApiUrls.MERCHANT_DETAIL_URL).replace("$1", merchantid+"");
    		UserSession.refresh();
            String loginParams;
            if (UserSession.getLoginParams() == null) {
            	loginParams = "";
            } else {
            	UserSession.refresh();
            	loginParams = UserSession.getLoginParams();
            }
            s1 = (new StringBuilder(String.valueOf(s1))).append("&luser=").append(loginParams).toString();
            s1 = s1.replace("$2", (new StringBuilder(String.valueOf(categoryId))).toString());
            UiUtils.openWebView(this, merchantid, categoryId, s1, true);
          	break;
        case 3:
          	UiUtils.openSelectPage(this, merchantid, categoryId, "", 2);
            break;
    	}
    }
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.llNear:
        	// Opening the area tab swaps the shared lists to the city and area adapters and shows
        	// them in place of the sort list.
        	if(nearOpen) {
        		listContainer.setVisibility(View.VISIBLE);
        		orderContainer.setVisibility(View.GONE);
        		nearListView.setAdapter(nearAdapter);
        		nearSubListView.setAdapter(nearSubAdapter);
        		if(nearList != null && nearList.size() > 0)
                {
                    // Picks the last city that has any selected area. If the second of three
                    // cities holds the marked area, selectedNearIndex becomes 1.
                    for(int index = 0;index < nearList.size();index++) 
                    {
                        City city = (City)nearList.get(index);
                        for(int subIndex = 0;subIndex < city.getAreas().size();subIndex++)
                            if(((Area)city.getAreas().get(subIndex)).isSelected())
                                selectedNearIndex = index;
						
                    }
                    nearAdapter.setSelectedIndex(selectedNearIndex);
                    nearAdapter.notifyDataSetChanged();
                    // The right list is refilled with that city's areas only when the city has an
                    // area list.
                    if(((City)nearList.get(selectedNearIndex)).getAreas() != null)
                    {
                        nearSubList.clear();
                        nearSubList.addAll(((City)nearList.get(selectedNearIndex)).getAreas());
                        nearSubAdapter.notifyDataSetChanged();
                    }
                }
                filterLayer.setVisibility(View.VISIBLE);
                nearArrow.setBackgroundResource(R.drawable.arrow_choose_up);
        	} else {
        		filterLayer.setVisibility(View.GONE);
        		nearArrow.setBackgroundResource(R.drawable.arrow_choose_down);
        	}
        	// Whatever this tab did, the other tabs' arrows point down and their flags reset, so
        	// each opens on its next tap. Setting categoryFlag to true makes the item listeners
        	// read cities and areas.
        	categoryArrow.setBackgroundResource(R.drawable.arrow_choose_down);
			popArrow.setBackgroundResource(R.drawable.arrow_choose_down);
			nearOpen = !nearOpen;
			categoryOpen = true;
			popOpen = true;
			categoryFlag = true;
        	break;
        case R.id.llCategory:
        	// Opening the category tab swaps the shared lists to the category adapters and refills
        	// categoryList from the tree.
        	if(categoryOpen) {
        		listContainer.setVisibility(View.VISIBLE);
            	orderContainer.setVisibility(View.GONE);
            	filterLayer.setVisibility(View.VISIBLE);
            	categoryArrow.setBackgroundResource(R.drawable.arrow_choose_up);
            	nearListView.setAdapter(categoryAdapter);
            	nearSubListView.setAdapter(subCategoryAdapter);
            	if(categories != null && categories.size() > 0)
                {
                	categoryList.clear();
                	categoryList.addAll(categories);
                	// With a parent id above 0, the matching parent is selected and its children
                	// fill the right list. With no parent id, the first parent is selected. If no
                	// parent matches, the previous selection and sub-list stay.
                	if(parentCategoryId > 0) {
                		int size = categories.size();
                		for(int i = 0; i < size; i ++) {
                			if(((Category)categories.get(i)).getId() == parentCategoryId) {
                				categoryAdapter.setSelectedIndex(i);
                				subCategoryList.clear();
                				if(((Category)categories.get(i)).getChildren() != null)
                					subCategoryList.addAll(((Category)categories.get(i)).getChildren());
                			}
                		}
                	} else {
                		categoryAdapter.setSelectedIndex(0);
        				subCategoryList.clear();
        				if(((Category)categories.get(0)).getChildren() != null) {
        					subCategoryList.addAll(((Category)categories.get(0)).getChildren());
        					subCategoryAdapter.notifyDataSetChanged();
        				}
        				
                	}
                	categoryAdapter.notifyDataSetChanged();
                	subCategoryAdapter.notifyDataSetChanged();
                } 
        	} else {
            	filterLayer.setVisibility(View.GONE);
        		categoryArrow.setBackgroundResource(R.drawable.arrow_choose_down);
        	}
        	nearArrow.setBackgroundResource(R.drawable.arrow_choose_down);
			popArrow.setBackgroundResource(R.drawable.arrow_choose_down);
			// With categoryFlag false, the item listeners read categoryList and subCategoryList
			// until the area tab is opened again.
			categoryOpen = !categoryOpen;
			nearOpen = true;
			popOpen = true;
			categoryFlag = false;
        	break;
        // The sort tab shows the sort list in place of the two-column lists.
        case R.id.llPop:
        	nearArrow.setBackgroundResource(R.drawable.arrow_choose_down);
			categoryArrow.setBackgroundResource(R.drawable.arrow_choose_down);
			if(popOpen) {
				listContainer.setVisibility(View.GONE);
        		orderContainer.setVisibility(View.VISIBLE);
				filterLayer.setVisibility(View.VISIBLE);
				popArrow.setBackgroundResource(R.drawable.arrow_choose_up);
				popAdapter.notifyDataSetInvalidated();
				popListView.setVisibility(View.VISIBLE);
			}else {
				popListView.setVisibility(View.GONE);
				filterLayer.setVisibility(View.GONE);
				popArrow.setBackgroundResource(R.drawable.arrow_choose_down);
			}
				
			popOpen = !popOpen;
			categoryOpen = true;
			nearOpen = true;
        	break;
        }
    }

		@Override
		protected void onCreate(Bundle savedInstanceState)
        {
			super.onCreate(savedInstanceState);
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			if(isFinishing())
            {
				
                return;
            } else
            {
            	setContentView(R.layout.a_activity_service_order_merchant_list);
            	loadingDialog = new A_LoadingDialog(this);
		    	apiClient = new ApiClient(this);
		    	
		    	backButton = (ImageView)findViewById(R.id.ivBack);

		    	headTitle = (TextView)findViewById(R.id.tvHead);
		    	app = (AppApplication)getApplication();
		    	
		    	filterLayer = (LinearLayout)findViewById(R.id.llAreaLayer);
		    	background = (LinearLayout)findViewById(R.id.llBackground);
		    	nearListView = (ListView)findViewById(R.id.lvMain);
		    	nearSubListView = (ListView)findViewById(R.id.lvSub);

		    	nearList = new ArrayList();
		        nearSubList = new ArrayList();
				nearAdapter = new NearMerchantAdapter(this, nearList);
				nearSubAdapter = new NearSubMerchantAdapter(this, nearSubList);
				nearTab = (RelativeLayout)findViewById(R.id.llNear);
				categoryTab = (RelativeLayout)findViewById(R.id.llCategory);
				popTab = (RelativeLayout)findViewById(R.id.llPop);
				categoryText = (TextView)findViewById(R.id.tvCategory);
				nearArrow = (ImageView)findViewById(R.id.ivNear);
				categoryArrow = (ImageView)findViewById(R.id.ivCategory);
				popArrow = (ImageView)findViewById(R.id.ivPop);
				
				categoryList = new ArrayList();
		    	subCategoryList = new ArrayList();
				categoryAdapter = new ParentCategoryAdapter(this, categoryList);
				subCategoryAdapter = new SubCategoryAdapter2(this, subCategoryList);
				
		    	listContainer = (LinearLayout)findViewById(R.id.llListView);
		    	orderContainer = (LinearLayout)findViewById(R.id.llOrder);
		    	nearTitle = (TextView)findViewById(R.id.tvNearTitle);
		    	popTitle = (TextView)findViewById(R.id.tvPopTitle);
		    	popListView = (ListView)findViewById(R.id.lvPop);
		    	
		    	webView = (YCWebView)findViewById(R.id.webview);
		    			
		    	Intent intent = getIntent();
		    	categoryName = intent.getStringExtra("categoryName");
                categoryType = intent.getIntExtra("categoryType", 0);
                categoryId = intent.getIntExtra("categoryId", 0);
                parentCategoryId = intent.getIntExtra("parentId", 0);
                // categories must be present, because markSelectedCategory walks it right away.
                categories = (List)intent.getSerializableExtra("categorys");
                // The coordinates come from the application's current city and are kept as strings
                // for the URL's $6 and $7.
                longitude = new StringBuilder(String.valueOf(app.getCurrentCity().getLongitude())).toString();
        		latitude = new StringBuilder(String.valueOf(app.getCurrentCity().getLatitude())).toString();
                markSelectedCategory();

                headTitle.setText("服务店");
                categoryText.setText(StringUtils.defaultIfEmpty(categoryName, ""));
                
		    	// The sort rows are in sortType order, so PopItemClickListener can use the clicked
		    	// position as sortType.
		    	popAdapter = new MerchantPopAdapter(this, (byte) 0);
		    	popListView.setAdapter(popAdapter);
		    	
		    	nearTab.setOnClickListener(this);
				categoryTab.setOnClickListener(this);
				popTab.setOnClickListener(this);
		    	backButton.setOnClickListener(UiUtils.backClickListener(this));
		    	
		    	nearListView.setOnItemClickListener(new NearItemClickListener(this));
                nearSubListView.setOnItemClickListener(new NearSubItemClickListener(this));
		    	background.setOnClickListener(new BackgroundClickListener(this));
		    	popListView.setOnItemClickListener(new PopItemClickListener(this));
				
		    	webView.setLoading(null);
		    	// The client has to be built after webView is assigned, because its constructor
		    	// uses webView as the enclosing instance.
		    	webView.setWebViewClient(new MerchantWebViewClient(this));
		    	WebSettings settings = webView.getSettings(); 
		    	// Password and form-data saving are turned off, and JavaScript and zoom are turned
		    	// on for the page.
		    	settings.setSavePassword(false);
		    	settings.setSaveFormData(false);    
		    	settings.setJavaScriptEnabled(true);
		    	settings.setSupportZoom(true);
		    	
		    	loadMerchants();
            }
        }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/**
	 * The merchant list's filters: the cities and areas of the merchants that serve the category
	 * (the chosen area marked), then the list page itself.
	 */
	static class MerchantLoadCallback extends ApiClient.ApiClientCallback {
		private final A_ServiceOrderMerchantActivity activity;

		MerchantLoadCallback(A_ServiceOrderMerchantActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			// cities is parsed from the reply's "cities" field. nearList is the near adapter's
			// backing list, so it is refilled in place.
			List<City> cities = new Gson().fromJson(((JSONObject) data).optString("cities"), new TypeToken<List<City>>() {
			}.getType());
			activity.nearList.clear();
			activity.nearList.addAll(cities);
			// An area is marked only when both its own id and its city's id match the current
			// filter, so an area id shared by two cities marks just one area. onClick later uses
			// these marks to choose which city to show.
			for (City city : cities)
				for (Area area : city.getAreas())
					area.setSelected(area.getAreaId() == activity.areaId && city.getCityId() == activity.cityId);
			activity.nearAdapter.notifyDataSetChanged();
			// The page is loaded only once the city list is ready, with the same filters the
			// request used.
			clearInitialLoad(activity);
			loadWebPage(activity);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "获取数据失败！"));
		}

		@Override
		public void onAfter() {
			// Closes the dialog that reloadMerchants shows.
			activity.loadingDialog.dismiss();
		}
	}

	/**
	 * The list page's client (the older web view's PageWebViewClient part): a merchant's link
	 * "ycclient:ServiceMerchant_<choice>|<merchant id>" goes to handleMenuChoice, the others as
	 * the web view takes them.
	 */
	static class MerchantWebViewClient extends YCWebView.YCWebViewClient {
		private final A_ServiceOrderMerchantActivity activity;

		MerchantWebViewClient(A_ServiceOrderMerchantActivity activity) {
			// YCWebViewClient is an inner class of YCWebView, so this qualified super call names
			// activity.webView as its enclosing instance.
			activity.webView.super();
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Other URLs keep the base client's handling.
			if (!url.startsWith("ycclient:ServiceMerchant_"))
				return super.shouldOverrideUrlLoading(view, url);
			// Cuts at the first underscore and splits on a literal bar.
			// "ycclient:ServiceMerchant_2|315" gives "2|315", which becomes choice 2 and merchant
			// id 315. Returning true stops the web view from loading the link itself.
			String[] args = url.substring(url.indexOf("_") + 1).split("\\|");
			activity.handleMenuChoice(StringUtils.parseInt(args[0]), StringUtils.parseInt(args[1]));
			return true;
		}
	}

	/** The sort choices: 0 nearest first, 1 best score first. */
	static class MerchantPopAdapter extends ArrayAdapter<String> {
		MerchantPopAdapter(A_ServiceOrderMerchantActivity activity, byte unused) {
			super(activity, android.R.layout.simple_list_item_1, new String[] { "距离最近", "评分最高" });
		}
	}

	/** Closes the open filter panel. */
	static void closeFilters(A_ServiceOrderMerchantActivity activity) {
		activity.filterLayer.setVisibility(View.GONE);
		activity.nearArrow.setBackgroundResource(R.drawable.arrow_choose_down);
		activity.categoryArrow.setBackgroundResource(R.drawable.arrow_choose_down);
		activity.popArrow.setBackgroundResource(R.drawable.arrow_choose_down);
		// Resetting all three flags makes the next tap on any tab open its panel.
		resetNearOpen(activity);
		resetCategoryOpen(activity);
		resetPopOpen(activity);
	}

	/** The left list: a city (its areas on the right) or a parent category (its sub-categories). */
	static class NearItemClickListener implements AdapterView.OnItemClickListener {
		private final A_ServiceOrderMerchantActivity activity;

		NearItemClickListener(A_ServiceOrderMerchantActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// categoryFlag tells which data the shared left list holds at this moment. Selecting a
			// row refills the right list in place.
			if (activity.categoryFlag) {
				activity.nearAdapter.setSelectedIndex(position);
				activity.nearSubList.clear();
				activity.nearSubList.addAll(((City) activity.nearList.get(position)).getAreas());
				activity.nearAdapter.notifyDataSetChanged();
				activity.nearSubAdapter.notifyDataSetChanged();
			} else {
				activity.categoryAdapter.setSelectedIndex(position);
				activity.subCategoryList.clear();
				activity.subCategoryList.addAll(((Category) activity.categoryList.get(position)).getChildren());
				activity.categoryAdapter.notifyDataSetChanged();
				activity.subCategoryAdapter.notifyDataSetChanged();
			}
		}
	}

	/** The right list: an area or a sub-category filters the merchants anew. */
	static class NearSubItemClickListener implements AdapterView.OnItemClickListener {
		private final A_ServiceOrderMerchantActivity activity;

		NearSubItemClickListener(A_ServiceOrderMerchantActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Picking an area sets both ids, taking the city from the left list's selection.
			// Picking a sub-category sets categoryId and its parent's id, then re-marks the tree
			// so the category panel shows the pick when reopened.
			if (activity.categoryFlag) {
				Area area = (Area) activity.nearSubList.get(position);
				City city = (City) activity.nearList.get(activity.nearAdapter.getSelectedIndex());
				activity.cityId = city.getCityId();
				activity.areaId = area.getAreaId();
				activity.nearTitle.setText(area.getAreaName());
			} else {
				Category category = (Category) activity.subCategoryList.get(position);
				activity.categoryId = category.getId();
				activity.parentCategoryId = ((Category) activity.categoryList.get(activity.categoryAdapter.getSelectedIndex())).getId();
				activity.categoryText.setText(category.getName());
				activity.markSelectedCategory();
			}
			// Any pick closes the panel and requests the list again with the new filters.
			closeFilters(activity);
			reloadMerchants(activity);
		}
	}

	static class BackgroundClickListener implements View.OnClickListener {
		private final A_ServiceOrderMerchantActivity activity;

		BackgroundClickListener(A_ServiceOrderMerchantActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Tapping the background layout closes the open panel without changing filters or
			// reloading.
			closeFilters(activity);
		}
	}

	static class PopItemClickListener implements AdapterView.OnItemClickListener {
		private final A_ServiceOrderMerchantActivity activity;

		PopItemClickListener(A_ServiceOrderMerchantActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 sets sortType 0 and row 1 sets 1, the values loadWebPage puts into $2.
			activity.sortType = position;
			activity.popTitle.setText(activity.popAdapter.getItem(position));
			closeFilters(activity);
			reloadMerchants(activity);
		}
	}
}
