/*
 * Extends WebView for showing HTML pages: the constructor optionally adds a thin horizontal
 * progress bar, installs the page and chrome clients, and snapshots cart, region, car model, user,
 * version and device values from the application. Those snapshots are package-visible so helpers
 * in the same package can read them, and refreshUserInfo re-reads only the user, version and
 * device values. A static helper posts cart items to the server with a loading dialog and a
 * callback, and pages can be loaded behind a separate loading view.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.entity.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 用于显示HTML格式的内容
 * 
 */
public class YCWebView extends WebView {

	public YCWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.YCWebView);
		// 第0个属性决定是否显示加载进度条
		boolean loadWithProgressBar = typedArray.getBoolean(0, true);
		// Index 0 of the styleable defaults to true, so the bar appears unless XML turns it off;
		// the chrome client is only installed together with the bar.
		if (loadWithProgressBar) {
			this.progressBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyleHorizontal);
			// Three pixels high, full width, pinned to the top-left corner, and hidden from the
			// start.
			this.progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 3, 0, 0));
			addView(progressBar);
			progressBar.setVisibility(View.GONE);
			super.setWebChromeClient(new PageChromeClient(this));
		}

		PageWebViewClient paWebViewClient = new PageWebViewClient(this, this);
		super.setWebViewClient(paWebViewClient);
		typedArray.recycle();

		// The context must be an Activity, as the application is read through it.
		app = (AppApplication) ((Activity) this.context).getApplication();
		shoppingCartString = app.getShoppingCartString();
		regionId = app.getCurrentCity().getId()+"";

		// If the car model fails to encode, carJson stays null and the log below prints null.
		try {
			carJson = AutoModelCodec.toJson(app.getCurrentAutoModel()
					.getModel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userId = UserSession.getInstance().getUserId()==null?"":UserSession.getInstance().getUserId();

		versionName = app.getVersionName();

		// 设备号
		sessionId = app.getDeviceId();

		Log.v("mine_info", "clientShoppingCar=" + shoppingCartString
				+ ",clientRegion=" + regionId + ",clientCar=" + carJson
				+ ",clientUser=" + userId + ",clientVersion=" + versionName);
		
		url = "";
		loadingDialog = new LoadingDialog(context);
		requestHelper = new ApiClient(context);
	} 

	/**
	 * 把商品加入购物车，items的每一项为"商品ID:数量"
	 * 
	 * @param view
	 * @param items
	 */
	static void addItemsToShoppingCart(YCWebView view, String[] items) {
		// Nothing happens, not even the dialog, once the activity is finishing.
		if (!((Activity) view.context).isFinishing()) {
			view.loadingDialog.show();
			HashMap<String, Object> params = new HashMap<String, Object>();
			String itemsJson = "[";
			for (int i = 0; i < items.length; i++) {
				// Each item must contain a colon or split()[1] throws; both parts go in unquoted,
				// so they must be numeric. For {"12:2","7:1"} the result is
				// [{"itemId":12,"itemCount":2},{"itemId":7,"itemCount":1}].
				itemsJson = itemsJson + "{\"itemId\":" + items[i].split(":")[0]
						+ ",\"itemCount\":" + items[i].split(":")[1] + "},";
			}
			// Drops the comma left after the last item before closing the array.
			itemsJson = itemsJson.substring(0, itemsJson.length() - 1) + "]";
			String autoModel = "";
			try {
				autoModel = AutoModelCodec.toJson(view.app.getCurrentAutoModel()
						.getModel());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("autoModel", autoModel);
			params.put("shoppingCartString", view.app.getShoppingCartString());
			params.put("items", itemsJson);
			view.requestHelper.request(ApiUrls.ADD_TO_SHOPPING_CART, params,
					new AddToCartCallback(view));
		}
	}

	public void refreshUserInfo(){
		// A null user id is stored as an empty string.
		userId = UserSession.getInstance().getUserId()==null?"":UserSession.getInstance().getUserId();

		versionName = app.getVersionName();

		// 设备号
		sessionId = app.getDeviceId();

		Log.v("mine_info", "clientShoppingCar=" + shoppingCartString
				+ ",clientRegion=" + regionId + ",clientCar=" + carJson
				+ ",clientUser=" + userId + ",clientVersion=" + versionName);

	}
	String firstLabel;
	String secondLabel;
	String thirdLabel;
	TextView messageView = null;
	boolean hasMessageView = false;
	/**
	 * 设置消息显示View
	 * 
	 * @param view
	 */
	public final void bindMessageView(TextView view, String first, String second,
			String third) {
		this.messageView = view;
		hasMessageView = true;
		this.firstLabel = first;
		this.secondLabel = second;
		this.thirdLabel = third;
	}

	boolean loaded = false;
	A_LoadingView loadingView;

	/**
	 * 绑定Loading界面
	 * 
	 * @param loadingView
	 */
	public final void setLoadingView(A_LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	/**
	 * 隐藏网页，通过Loading界面加载
	 * 
	 * @param url
	 */
	public final void loadPageWithLoading(String url) {
		setVisibility(View.GONE);
		LoadingCallback callback = new LoadingCallback(this);
		// setLoadingView must have been called first, otherwise loadingView is null here.
		loadingView.startLoading(url, callback);
	}

	String regionId;
	String versionName;
	String sessionId;
	String userId;
	String shoppingCartString;
	String carJson;

	Context context;

	private ProgressBar progressBar;

	AppApplication app;

	public String pageTitle;


	public LoadingDialog loadingDialog;

	public final String getCachedUrl() {
		return this.url;
	}

	public final void clearLoadingDialog() {
		// addItemsToShoppingCart calls show() on this field, so it must not run on this view after
		// clearing.
		this.loadingDialog = null;
	}

	public String url = "";
	public String pendingUrl = "";

	public boolean loadFinished = false;
	public boolean errorShown = false;

	ArrayList historyList = new ArrayList();

	public boolean shareEnabled = false;
	
	
	ApiClient requestHelper;
}
