/*
 * Runs the shopping cart screen, where every server call goes through requestCart and one of five
 * load modes: the whole cart, a delivery order type, an auto-model change, an item change, or an
 * installation station. Public methods first store the values a mode needs in fields, then call
 * requestCart, which sends the cart string freshly read from the application. A quantity dialog
 * built once in onCreate and a station dialog built on each request collect the user's choices.
 * onActivityResult reloads the cart after city, station, login or cart-content changes.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ShoppingCartAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.AppConfig;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.CartItem;
import cn.dravadex.app.entity.City;
import cn.dravadex.app.entity.ShoppingCart;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class A_ShoppingCartActivity extends BaseActivity {
	
	LoadingDialog loadingDialog;

	private ApiClient apiClient;
	private ImageView backButton;
	public TextView cityText;	
	
	PullToRefreshListView cartListView;
	private ListView innerListView;
	ShoppingCartAdapter cartAdapter;
	TextView emptyText;
    LinearLayout contentLayout;
	AppApplication app;

    A_LoadingView loadingView; // 加載中進度條
	
	private View countView;

	private Button subButton, addButton;
	EditText countEdit;
	
	AlertDialog countDialog;
	AlertDialog stationDialog;
	/**
	 * Mode codes for requestCart; each chooses an endpoint, its parameters and its response
	 * handler, and any other value sends nothing.
	 */
	private final int loadCartMode = 0;//购物车
	private final int loadOrderMode = 2;
	private final int loadItemsMode = 3;
	private final int loadAutoModelMode = 6;
	private final int loadStationMode = 4;

	private int cityId = 0;
	int orderType = 0;
	int stationId = 0, autoModelSubId = 0;
	private int year = 0;
	
	/**
	 * Passed to ShoppingCartAdapter in onCreate; notifyDataSetChanged in updateEmptyTips refreshes
	 * the rows from this list.
	 */
	List cartItems = new ArrayList();
	private List layoutIds;
	
	CartItem selectedItem;
    ShoppingCart selectedCart = null;
	
	String itemsJson;
	private String autoModelId;
	private String autoModelJson;
    String shoppingCartString;

	private View.OnClickListener dialogClickListener = new StationDialogClickListener(this);

	// Shows or hides the empty-cart tip depending on the loaded items
	void updateEmptyTips(int loadMode) {
		// Non-empty: tip hidden and rows refreshed. Empty after an items load: tip shown and rows
		// refreshed so removed items disappear. Any other empty or null case shows the tip without
		// refreshing the adapter.
		if (cartItems != null && cartItems.size() > 0) {
			emptyText.setVisibility(View.GONE);
			cartAdapter.notifyDataSetChanged();
		} else if (cartItems != null && cartItems.size() == 0 && loadMode == loadItemsMode) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText("您的购物车暂时无任何商品，请尽快在安途汇网选购商品吧！");
			cartAdapter.notifyDataSetChanged();
		} else {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText("您的购物车暂时无任何商品，请尽快在安途汇网选购商品吧！");
		}
	}

	void requestCart(int loadMode) {
        // Read on every call, so each request carries the cart as the application currently stores
        // it.
        shoppingCartString = app.getShoppingCartString();

        try {
            // If encoding fails, autoModelJson keeps its earlier value, which is null on the first
            // call.
            autoModelJson = AutoModelCodec.encode(app.getCurrentAutoModel().getSubModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

		if(loadMode == loadCartMode) {
            // Cart and station modes take the city from the application each time, replacing the
            // id set in onCreate.
            cityId = app.getCurrentCity().getCityId();

            HashMap params = new HashMap();
			params.put("autoModel", autoModelJson);
			params.put("cityId", String.valueOf(cityId));
			params.put("shoppingCartString", shoppingCartString);
			
			apiClient.request(ApiUrls.SHOPPING_CART, params, new CartResponseHandler(this, loadMode));
		}
		else if(loadMode == loadOrderMode){
			HashMap params = new HashMap();
			
			params.put("orderType", String.valueOf(orderType));
			params.put("shoppingCartString", shoppingCartString);
			
            apiClient.request(ApiUrls.SHOPPING_CART_ORDER_TYPE, params, new CartOrderTypeResponseHandler(this));
		}
		else if(loadMode == loadAutoModelMode){
			// This mode and the items mode send the same three parameters, autoModelId and
			// itemsJson as stored by updateItems, and differ only in endpoint and handler.
			HashMap params = new HashMap();
			
			params.put("autoModel", autoModelId);
			params.put("items", itemsJson);
			params.put("shoppingCartString", shoppingCartString);

            apiClient.request(ApiUrls.SHOPPING_CART_AUTO_MODEL, params, new CartAutoModelResponseHandler(this, loadMode));
		}
		else if(loadMode == loadItemsMode){
			HashMap params = new HashMap();
			
			params.put("autoModel", autoModelId);
			params.put("items", itemsJson);
			params.put("shoppingCartString", shoppingCartString);

            apiClient.request(ApiUrls.SHOPPING_CART_ITEMS, params, new CartItemsResponseHandler(this, loadMode));
		} else if(loadMode == loadStationMode) {

			cityId = app.getCurrentCity().getCityId();

			// Replaces the encoded model with JSON built from the fields showStationDialog stored;
			// autoModelSubId 7, year 0 and stationId -1 give
			// {"autoModelSubId":7,"year":0,"serviceStationId":-1}.
			autoModelJson = "{\"autoModelSubId\":"+autoModelSubId+",\"year\":"+year+",\"serviceStationId\":"+stationId+"}";

            HashMap params = new HashMap();
			params.put("cityId", String.valueOf(cityId));
			params.put("shoppingCartString", shoppingCartString);
			params.put("autoModel", autoModelJson);
			params.put("orderType", String.valueOf(orderType));

            apiClient.request(ApiUrls.SHOPPING_CART_STATION, params, new CartStationResponseHandler(this, loadMode));
		}
	}

	void resetStationId() {
		// -1 is what the next station request sends as serviceStationId unless a station is picked
		// first.
		stationId = -1;
	}

	void refreshCart() {
		requestCart(loadCartMode);
	}
	
	//刷新门店
	public void refreshStation() {
		requestCart(loadStationMode);
	}
	
	//按配送方式刷新
	public void setOrderType(int orderType) {
		if(AppConfig.TRACKING_ENABLED){
			com.tendcloud.appcpa.TalkingDataAppCpa.onCustEvent1();
		}

		// Stored before the request, since the order mode reads the field, not a parameter.
		this.orderType = orderType;
		requestCart(loadOrderMode);
	}
	
    public void updateItems(int flag, final String itemsJsonString, final String autoModelIdString) {
		itemsJson = itemsJsonString;
		autoModelId = autoModelIdString;
	
		// Flag 0 picks the auto-model mode and every other value the items mode; both read the two
		// strings just stored.
		requestCart(flag == 0 ? loadAutoModelMode : loadItemsMode);
	}

    //调整数量
	public void showCountDialog(CartItem selectedItem) {
		countEdit.setText(selectedItem.getCount() + "");
		countEdit.setSelection(countEdit.getText().toString().length());//定位光标到文本框最后面
		this.selectedItem = selectedItem;
		// The dialog is only shown while the activity is not finishing.
		if(!isFinishing()){
			countDialog.show();
		}
	}

    //选择同步安装店
	public void showStationDialog(String itemsJsonString, int autoModelSubIdInt, int yearInt, int serviceStationIdInt, int orderTypeInt) {
		// These are the values the station mode reads when refreshStation runs later.
		autoModelSubId = autoModelSubIdInt;
		year = yearInt;
		stationId = serviceStationIdInt;

		orderType = orderTypeInt;

		itemsJson = itemsJsonString;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择特约安装店").setIcon(android.R.drawable.btn_star);
		    
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.a_activity_shopping_shoppingcart_sel_servicestation, null);
		builder.setView(view);
		
		// A new dialog is built on each call; stationDialog keeps the latest so onDestroy can
		// dismiss it.
		stationDialog = builder.create();
		if(!isFinishing()){
			stationDialog.show();
			
			Button cancleButton = (Button)view.findViewById(R.id.btnCancle);
			// Ids are replaced after lookup with 0, 1 and 2, so the one shared dialogClickListener
			// receives three views told apart by id.
			cancleButton.setId(0);
			cancleButton.setOnClickListener(dialogClickListener);
			
			Button noSelectButton = (Button)view.findViewById(R.id.btnNotSelect);
			noSelectButton.setId(1);
			noSelectButton.setOnClickListener(dialogClickListener);
			
			Button selectButton = (Button)view.findViewById(R.id.btnSelectStation);
			selectButton.setId(2);
			selectButton.setOnClickListener(dialogClickListener);
		}
	}
	
	//加载页面或请求数据失败
	public void showLoadError(String errorMsg) {
        // INVISIBLE keeps the content's space in the layout while the error is shown.
        contentLayout.setVisibility(View.INVISIBLE);

		CartReloadListener reloadListener = new CartReloadListener(this);
		loadingView.showError(errorMsg, reloadListener);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(isFinishing()){ return; }
        setContentView(R.layout.a_activity_shopping_shoppingcart);

		// Inflated apart from the screen layout and used as the quantity dialog's body; the count
		// field and buttons live in it, not in the activity's views.
		countView = this.getLayoutInflater().inflate(R.layout.a_activity_self_part_itemcount, null);
		countEdit = (EditText) countView.findViewById(R.id.etItemCount);
		subButton = (Button) countView.findViewById(R.id.btnSub);
		addButton = (Button) countView.findViewById(R.id.btnAdd);
		
		app = (AppApplication)getApplication();
		apiClient = new ApiClient(this);
		loadingDialog = new LoadingDialog(this);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        backButton = (ImageView)findViewById(R.id.ivBack);
		cityText = (TextView)findViewById(R.id.tvCity);
		emptyText = (TextView)findViewById(R.id.noneTips);

        cartListView = (PullToRefreshListView)findViewById(R.id.mPullToRefreshListView);
        innerListView = (ListView)cartListView.getRefreshableView();
		innerListView.setDivider(null);

		cartListView.setOnRefreshListener(new CartPullRefreshListener(this));

		countDialog = new AlertDialog.Builder(this)
		.setTitle("购买数量")
		.setView(countView)
		.setIcon(android.R.drawable.btn_star)
		.setPositiveButton("确认", new CountConfirmListener(this))
		.setNegativeButton("取消", new CountCancelListener(this)).create();
		
		subButton.setOnClickListener(new CountSubtractListener(this));
		
		addButton.setOnClickListener(new CountAddListener(this));
		
		// Without a current city, cityId is 0 and a fixed city name is shown.
		City city = app.getCurrentCity();
		if(city != null) {
			cityId = city.getCityId();
			cityText.setText(city.getCityName());
		}
		else {
			cityId = 0;
			cityText.setText("上海");
		}

		// Six row layouts passed to the adapter in this order.
		layoutIds = new ArrayList();
		layoutIds.add(R.layout.a_activity_shopping_shoppingcart_item_first);
		layoutIds.add(R.layout.a_activity_shopping_shoppingcar_item_second);
		layoutIds.add(R.layout.a_activity_shopping_shoppingcart_item_third);
		layoutIds.add(R.layout.a_activity_shopping_shoppingcart_item_four);
		layoutIds.add(R.layout.a_activity_shopping_shoppingcart_item_five);
		layoutIds.add(R.layout.a_activity_shopping_shoppingcart_item_sixth);

		cartAdapter = new ShoppingCartAdapter(this, cartItems, layoutIds);
		innerListView.setAdapter(cartAdapter);

		backButton.setOnClickListener(UiUtils.backListener(this));
		
		cityText.setOnClickListener(new CartCityClickListener(this));
		
		// The first load uses cart mode.
		requestCart(loadCartMode);
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
        // Open dialogs are dismissed when the activity is destroyed.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
		if(stationDialog != null) {
			stationDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1) { //选择城市或安装店返回
			if(data != null) {
				// A non-empty cityName means a city was chosen: the label changes and a pull
				// refresh starts. Any other result on code 1 is read as a station choice, with 0
				// when stationId is missing.
				if(!StringUtils.isEmpty(data.getStringExtra("cityName"))) {
					cityText.setText(data.getStringExtra("cityName"));
					cartListView.doPullRefreshing(true, 500L);
				}
				else {
					stationId = data.getIntExtra("stationId", 0);
					refreshStation();
				}
			}
		} else if(requestCode == 3) {
            //登录返回
            if (app.isLoggedIn()) {
                // Reached only when a user is now logged in after the code 3 return; the result
                // code is not checked.
                com.tendcloud.tenddata.TCAgent.onEvent(this, "PostOrder");
                cartListView.doPullRefreshing(true, 100L);
            }
        }else if (requestCode == 2) {
			// Code 2 reloads the cart only on RESULT_OK.
			if (resultCode == RESULT_OK) {
                requestCart(loadCartMode);
			}
		} else if(requestCode == 4 && resultCode == 1) { //购物车内容变化后刷新
            String stringCartTmp = app.getShoppingCartString();
            // Reloads only when the stored cart string is non-empty and differs from the one sent
            // in the last request, so unchanged contents skip the request.
            if(!StringUtils.isEmpty(stringCartTmp) && !stringCartTmp.equals(shoppingCartString)) {
                requestCart(loadCartMode);
            }
		}

	}
}
