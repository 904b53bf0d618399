/*
 * Shows the user's coupons in a pull-to-refresh list, one page per request. onCreate sets up the
 * list, with scroll-to-end loading on and pull-up loading off, attaches a CouponRefreshListener,
 * and calls loadCoupons for the first page. loadCoupons reads pageIndex, so that field must be set
 * to the wanted page before each call. showLoadError hides the list and shows the message with a
 * CouponRetryListener.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.CouponAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.DensityUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.CouponEntity;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineCouponActivity extends BaseActivity {
	private ImageView backButton;
	A_LoadingView loadingView;
	private ApiClient requestHelper;
	/**
	 * totalCount, totalPages, selectedCoupon and loadingMore are only declared here; this class
	 * never reads or writes them after construction.
	 */
	int totalCount;
	int totalPages;
	PullToRefreshListView pullList;
	private ListView listView;
	CouponAdapter couponAdapter;
	List coupons = new ArrayList();
	CouponEntity selectedCoupon;
	/**
	 * Pages count from 1; the value is sent as text, so page 3 goes out as "3".
	 */
	int pageIndex = 1;
	protected boolean loadingMore = false;
	private AppApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after the base setup, nothing is built and no
		// request is sent.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.a_activity_mine_mycouponlist);
		pullList = (PullToRefreshListView) findViewById(R.id.lvPullCoupon);
		requestHelper = new ApiClient(this);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		backButton = (ImageView) findViewById(R.id.ivBack);
		app = (AppApplication) getApplication();
		// Pull-up loading is turned off while scroll loading is on, so more pages are requested by
		// scrolling to the end of the list.
		pullList.setPullLoadEnabled(false);
		pullList.setScrollLoadEnabled(true);
		pullList.setOnRefreshListener(new CouponRefreshListener(this));
		listView = (ListView) pullList.getRefreshableView();
		listView.setDivider(getResources().getDrawable(R.color.content_bgcolor));
		// 8 dp is converted to pixels for this screen's density before it is used as the gap
		// between coupon cards.
		listView.setDividerHeight(DensityUtils.dpToPx(this, 8.0F));
		couponAdapter = new CouponAdapter(this, coupons);
		listView.setAdapter(couponAdapter);
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		loadCoupons();
	}

	final void loadCoupons() {
		HashMap params = new HashMap();
		params.put("userid", app.getUserId());
		// Always "1" here, so only one status of coupon is requested from this screen.
		params.put("statustype", "1");
		params.put("pageindex", new StringBuilder(String.valueOf(pageIndex))
				.toString());
		requestHelper.request(ApiUrls.COUPON_LIST,
				params, new CouponsCallback(this));
	}

	public final void showLoadError(String message) {
		// INVISIBLE keeps the list's space in the layout while the error is shown, unlike GONE.
		pullList.setVisibility(View.INVISIBLE);
		CouponRetryListener retryListener = new CouponRetryListener(this);
		loadingView.showError(message, retryListener);
	}
}
