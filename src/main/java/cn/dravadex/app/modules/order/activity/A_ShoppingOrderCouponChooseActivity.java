/*
 * Lets the user pick a coupon for the order being checked out, switching between a usable tab
 * (type 1) and an unusable tab (type 2). loadCoupons posts the type plus the caller-supplied
 * request body and records which type each request asked for. onRequestFinish parses the reply,
 * refills that type's cached list and rebuilds the list adapter only when the reply matches the
 * tab on screen. A typed code goes out by broadcast, and ShoppingOrderCouponReceiver closes the
 * page when a success broadcast comes back; the "no coupon" header row returns an empty code as
 * the result.
 */
package cn.dravadex.app.modules.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.order.adapter.CouponChooseAdapter;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.util.PullRefreshHelper;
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

public class A_ShoppingOrderCouponChooseActivity extends BaseActivity implements OnClickListener,OnTouchListener,MApiRequestHandler{	
	private ShoppingOrderCouponReceiver receiver;
	private ImageView backButton;
	private TextView titleView;
	/** 可使用优惠券列表项 */
	private RelativeLayout canUseLayout;
	/** 可使用优惠券子项文本 */
	private TextView canUseText;
	/** 可使用优惠券分隔线 */
	private View canUseLine;
	/** 不可使用优惠券列表项 */
	private RelativeLayout unUseLayout;
	/** 不可使用优惠券子项文本 */
	private TextView unUseText;
	/** 不可使用优惠券分隔线 */
	private View unUseLine;
	/** 优惠券码区域 */
	private RelativeLayout couponLayout;
	/** 当前选中的标签：1可用，2不可用 */
	int currentTab = 1;
	/** 输入框 */
	EditText searchInput;
	/** 使用优惠券按钮 */
	private TextView useCouponText;
	private A_LoadingView loadingView;
    A_LoadingDialog loadingDialog;

	/** 优惠券列表容器 */
	private LinearLayout listContainer;

	/** 优惠券列表适配器 */
	private CouponChooseAdapter couponAdapter;
	/** 可用优惠券列表 */
	private List<JSONObject> usableCoupons = new ArrayList<JSONObject>();
	/** 不可用优惠券列表 */
	private List<JSONObject> unusableCoupons = new ArrayList<JSONObject>();
	
	private MergeAdapter headerAdapter;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private String requestBody;
	private String couponCode;
	
	/**
	 * Header row inflated once and placed first in every MergeAdapter built in onRequestFinish;
	 * its check image reflects whether a coupon code came in with the intent.
	 */
	private View unchooseItemView;
	private ImageView checkImage;
	private RelativeLayout cancelLayout;


	/**
	 * Set from the type of the request whose response is being handled. The response handler
	 * reads it to decide which list to fill.
	 */
	private int queryType;
	/** 每个请求对应的查询类型 */
	private HashMap<MApiRequest, Integer> requestTypes = new HashMap<MApiRequest, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingorder_choosecoupon);
		initViews();
		// Only the usable tab is fetched at start, matching currentTab's initial value 1; the
		// unusable tab loads the first time it is selected.
		loadCoupons(1);
		
	}
    /**
     * Handles the reply broadcast with action "ShoppingOrderCouponActivity" after a typed code was
     * sent. It always hides the progress dialog that UseCouponListener showed, and only a true
     * "UseSuccess" extra (default false) closes the page, so after a failed code the user can edit
     * the input and try again.
     */
    public class ShoppingOrderCouponReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		    loadingDialog.dismiss();
			boolean useSuccess = intent.getBooleanExtra("UseSuccess", false);
			if(useSuccess){
			showToast("券码使用成功");
			finish();
			}
			else{
			 loadingDialog.dismiss();	
			}
		}
    	
    }
	/**
	 * 获取优惠券
	 * @param type 1：查询可用优惠券；2：查询不可用优惠券
	 */
	private void loadCoupons(int type) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("queryType", String.valueOf(type));
		data.put("queryData", requestBody);
		// The shared field is only a fallback: onRequestFinish takes the type from requestTypes,
		// so with a type 1 and a type 2 request in flight each reply fills its own list, whichever
		// arrives last.
		queryType = type;
		MApiRequest couponRequest = MApiHelper.mapiPostMap(mContext, "/shopping/Coupon/GetCouponList_2_0.ashx", data);
		requestTypes.put(couponRequest, type);
		mapiService().exec(couponRequest, this);
	}
	
	/**
	 * 隐藏输入键盘
	 * @param edittext 用于获取窗口令牌的视图
	 */
	private void hideKeyboard(View edittext) {
		InputMethodManager imm = (InputMethodManager)edittext .getContext()   
                .getSystemService(Context.INPUT_METHOD_SERVICE);   
        if (imm.isActive()) {   
            imm .hideSoftInputFromWindow(edittext.getApplicationWindowToken(),0);   
        }
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		NBSEventTrace.onTouchEvent(view, event);
		// Every touch on the list hides the soft keyboard that the code input may have opened.
		hideKeyboard(view);
		// Returning false leaves the event unconsumed, so the list still scrolls and handles taps
		// after the keyboard is hidden.
		return false;
	}

	private void showError(String msg, OnClickListener listener) {
		// INVISIBLE keeps the container's space while the loading view shows the message; a null
		// listener is replaced by one that reloads the tab current at click time.
		listContainer.setVisibility(View.INVISIBLE);
		if(listener==null) 
		listener = new CouponRetryListener(this);
		loadingView.showNoData(msg, listener);
	}

	private void initViews() {
		loadingDialog=new A_LoadingDialog(this); 
		loadingView=(A_LoadingView) this.findViewById(R.id.wgt_loading);
		receiver=new ShoppingOrderCouponReceiver();
		IntentFilter filter =new IntentFilter();
		filter.addAction("ShoppingOrderCouponActivity");  
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvHead);
		titleView.setText("使用优惠券");
		canUseLayout = (RelativeLayout) findViewById(R.id.rl_canUse);
		canUseLayout.setOnClickListener(this);
		canUseText = (TextView) findViewById(R.id.tv_canUseCoupon);
		canUseLine = findViewById(R.id.v_canUseLine);
		unUseLayout = (RelativeLayout) findViewById(R.id.rl_unUse);
		unUseLayout.setOnClickListener(this);
		unUseText = (TextView) findViewById(R.id.tv_unUseCoupon);
		unUseLine = findViewById(R.id.v_unUseLine);
		couponLayout = (RelativeLayout) findViewById(R.id.rl_coupon);
		searchInput = (EditText) findViewById(R.id.et_input);
	    useCouponText = (TextView) findViewById(R.id.tv_usecoupon);
	    listContainer=(LinearLayout) findViewById(R.id.ll_coupon);
		refreshListView = ((PullToRefreshListView) findViewById(R.id.mPullToRefreshListView));
		// A pull refresh reloads whichever tab is current; onClick also starts one in code when
		// the selected tab already has cached coupons.
		refreshListView.setOnRefreshListener(new CouponRefreshListener(this));

		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setOnTouchListener(this);
		useCouponText.setOnClickListener(new UseCouponListener(this));
		Intent intent = getIntent();
		// requestCouponBody is forwarded unchanged as queryData in every coupon request;
		// couponCode is the code already chosen, passed to each adapter and used for the header's
		// check mark.
		requestBody = intent.getStringExtra("requestCouponBody");
		couponCode = intent.getStringExtra("couponCode");
		
		unchooseItemView = LayoutInflater.from(mContext).inflate(R.layout.a_activity_shopping_couponunchoose_item, null);
		checkImage = (ImageView) unchooseItemView.findViewById(R.id.iv_check);
		cancelLayout = (RelativeLayout) unchooseItemView.findViewById(R.id.rl_cancle);
		cancelLayout.setOnClickListener(this);
		// With an empty or missing couponCode the "no coupon" row starts checked.
		checkImage.setImageResource(StringUtils.isEmpty(couponCode) ? R.drawable.radio_bnt_selecter : R.drawable.radio_bnt_unselecter);

	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.rl_canUse:
			currentTab = 1;
			couponLayout.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			unchooseItemView.setVisibility(View.VISIBLE);
			canUseText.setTextColor(getResources().getColor(R.color.content_checked));
			unUseText.setTextColor(getResources().getColor(R.color.content_color));
			canUseLine.setVisibility(View.VISIBLE);
			unUseLine.setVisibility(View.GONE);
		    // With an empty cache the list is hidden behind the spinner and fetched directly;
		    // otherwise the cached list stays visible and a pull refresh reloads it, which still
		    // reaches loadCoupons through CouponRefreshListener.
		    if (StringUtils.isEmptyList(usableCoupons)) {
		    			listContainer.setVisibility(View.GONE);
		    		    loadingView.setVisibility(View.VISIBLE);
		    		    loadingView.showLoading();
		    			//请求数据
		    			loadCoupons(1);
		    } else {
		        		listContainer.setVisibility(View.VISIBLE);
		    			loadingView.setVisibility(View.GONE);
		    			// 刷新列表
		    			refreshListView.doPullRefreshing(true, 200);
		    }
			break;
		case R.id.rl_unUse:
			currentTab = 2;
			// The code input area and the "no coupon" row are shown only on the usable tab.
			couponLayout.setVisibility(View.GONE);
			unchooseItemView.setVisibility(View.GONE);
			canUseText.setTextColor(getResources().getColor(R.color.content_color));
			unUseText.setTextColor(getResources().getColor(R.color.content_checked));
			canUseLine.setVisibility(View.GONE);
			unUseLine.setVisibility(View.VISIBLE);
		    if (StringUtils.isEmptyList(unusableCoupons)) {
		    	          listContainer.setVisibility(View.GONE);
		    			  loadingView.setVisibility(View.VISIBLE);
		    			  loadingView.showLoading();
		    			//请求数据
		    			  loadCoupons(2);
		    } else {
		        		listContainer.setVisibility(View.VISIBLE);
		    			loadingView.setVisibility(View.GONE);
		    			// 刷新列表
		    			refreshListView.doPullRefreshing(true, 200);
		    }
			break;
		case R.id.rl_cancle:
			checkImage.setImageResource(R.drawable.radio_bnt_selecter);

			// Choosing "no coupon" returns RESULT_OK with an empty couponCode extra, which the
			// caller receives in place of a real code.
			Intent intent = new Intent();
			intent.putExtra("couponCode", "");
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog!=null) 
		loadingDialog.dismiss();
		// Pairs with the registerReceiver call in initViews; the dialog is dismissed first so it
		// is not left attached to the destroyed window.
		unregisterReceiver(receiver);
	}

	
	@Override
	public void onRequestStart(MApiRequest request) {
		// Only switches the loading view to its spinner when
		// that view is already visible.
		if(loadingView.getVisibility()==View.VISIBLE){
			loadingView.showLoading();
		}	
 
		
	}

	/**
	 * A full-screen error with retry appears while the loading
	 * view is visible; otherwise only a toast is shown.
	 */
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		// Removing the entry keeps failed requests from staying in requestTypes.
		requestTypes.remove(request);
		PullRefreshHelper.finishRefresh(refreshListView);
    	   // The container is shown again even on failure; showError below hides it once more when
    	   // the full-screen error is used.
    	   listContainer.setVisibility(View.VISIBLE);//显示优惠券列表容器 
		if(loadingView.getVisibility()==View.VISIBLE){
			this.showError(response.message().content(),null);
		}else {
			this.showToast(response.message().content());
		}
		
		
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		JSONObject jsonObject = (JSONObject) response.result();
		// A reply takes the type of its own request; if the request is not in the map, the type of
		// the latest loadCoupons call stays in effect.
		Integer requestType = requestTypes.remove(request);
		if (requestType != null) queryType = requestType;
		PullRefreshHelper.finishRefresh(refreshListView);
	    listContainer.setVisibility(View.VISIBLE);//显示优惠券列表容器 
		String data = jsonObject.optString("body");
		if(!StringUtils.isEmpty(data)) {
		try {
			JSONObject dataJson = NBSJSONObjectInstrumentation.init(data);
			if(dataJson != null){
				//设置可用和不可用数量
				canUseText.setText("可用优惠券("+dataJson.optString("AvalidCount")+")");
				unUseText.setText("不可用优惠券("+dataJson.optString("InvalidCount")+")");
				
				String couponList = dataJson.optString("CouponList");
				// An empty or missing CouponList string leaves both cached lists as they were.
				if(!StringUtils.isEmpty(couponList)){
					JSONArray couponArray = NBSJSONArrayInstrumentation.init(dataJson.optString("CouponList"));
					// An empty array clears the cache for the current type. The unusable tab then
					// shows "暂无相关的优惠券" with a retry option.
					if (couponArray == null || couponArray.length() <= 0){
						if(queryType == 1){
							usableCoupons.clear();
						}else if(queryType == 2){
							unusableCoupons.clear();
						}
                        if(queryType == 2){
                        	showError("暂无相关的优惠券......",null);
                        }else{
                            loadingView.setVisibility(View.GONE);
                        }
					}else{
						loadingView.setVisibility(View.GONE);
						// The cache for the reply's type is replaced rather than appended, so a
						// pull refresh does not duplicate entries.
						if(queryType == 1){
							usableCoupons.clear();
						}else if(queryType == 2){
							unusableCoupons.clear();
						}
						
						List<JSONObject> coupons = new ArrayList<JSONObject>();
						for (int i = 0; i < couponArray.length(); i++) {
							coupons.add(couponArray.getJSONObject(i));
						}
						if(!StringUtils.isEmptyList(coupons)){
							if(queryType == 1){
								usableCoupons.addAll(coupons);
							}else if(queryType == 2){
								unusableCoupons.addAll(coupons);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		
		//--------------调整优惠券数据到适配器------------------
		if(queryType == 1 && currentTab == 1){
			// Each matching reply sets a new MergeAdapter with the "no coupon" header first and
			// the coupons after it; the last constructor argument is true for the usable list and
			// false for the unusable one.
			couponAdapter = new CouponChooseAdapter(mContext, usableCoupons, couponCode, true);
			headerAdapter = new MergeAdapter();

			headerAdapter.addView(unchooseItemView, true);
			headerAdapter.addAdapter(couponAdapter);

			listView.setAdapter(headerAdapter);
			couponAdapter.notifyDataSetChanged();
		}else if(queryType == 2 && currentTab == 2){
			couponAdapter = new CouponChooseAdapter(mContext, unusableCoupons, couponCode, false);
			headerAdapter = new MergeAdapter();

			headerAdapter.addView(unchooseItemView, true);
			headerAdapter.addAdapter(couponAdapter);

			listView.setAdapter(headerAdapter);
			couponAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onRequestProgress(MApiRequest req, int count, int total) {
		
	}



	/** 加载失败后点击重新加载当前标签的优惠券 */
	static class CouponRetryListener implements OnClickListener {
		private final A_ShoppingOrderCouponChooseActivity activity;

		CouponRetryListener(A_ShoppingOrderCouponChooseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shows the spinner, then reloads the tab that is current when the user taps, not
			// necessarily the one whose request failed.
			activity.loadingView.showLoading();
			activity.loadCoupons(activity.currentTab);
		}
	}

	/** 下拉刷新当前标签的优惠券 */
	static class CouponRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final A_ShoppingOrderCouponChooseActivity activity;

		CouponRefreshListener(A_ShoppingOrderCouponChooseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.loadCoupons(activity.currentTab);
		}
	}

	/**
	 * 使用输入的券码：广播给确认订单页去checkout，成功后确认订单页广播回来关闭本页。
	 */
	static class UseCouponListener implements OnClickListener {
		private final A_ShoppingOrderCouponChooseActivity activity;

		UseCouponListener(A_ShoppingOrderCouponChooseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The code is trimmed, so input made only of spaces is rejected with a toast.
			String code = activity.searchInput.getText().toString().trim();
			if (StringUtils.isEmpty(code)) {
				activity.showToast("请输入优惠券码");
				return;
			}
			activity.hideKeyboard(activity.searchInput);
			activity.loadingDialog.show();
			// The broadcast is limited to this app's package; the dialog shown above stays until
			// ShoppingOrderCouponReceiver gets the reply or the page is destroyed.
			activity.sendBroadcast(new Intent("ShoppingOrderNewActivity").setPackage(activity.getPackageName()).putExtra("couponCode", code));
		}
	}
}
