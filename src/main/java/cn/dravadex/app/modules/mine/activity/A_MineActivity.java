/*
 * Builds the user's "mine" page as a pull-to-zoom list whose only row is one inflated layout
 * holding the profile area and three menu sections. Each onResume fills the name and placeholders
 * from AppSession, then calls loadData to submit a signed request through InvoiceRequester.
 * onSuccess parses the response body to fill the profile, the message badge and the order,
 * financial and misc menus; it shows or hides each section by whether its JSON object is present.
 * onFailure shows a retry view or a toast. Pulling the header far enough also calls loadData.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.mine.adapter.MineMenuAdapter;
import cn.dravadex.app.modules.mine.callback.InvoiceCallbacks;
import cn.dravadex.app.modules.mine.callback.impl.InvoiceRequester;
import cn.dravadex.app.modules.mine.model.UserEntity;

import com.ecloud.pulltozoomview.PullToZoomBase.OnPullZoomListener;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.A_Badge;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_MineActivity extends BaseActivity implements OnClickListener,
		InvoiceCallbacks.InvoiceResultCallback, MApiRequestHandler {

	/**
	 * Holds the "menus" array from the last successful response's myOrderMenu; onSuccess replaces
	 * it, and its adapter, on every load.
	 */
	private JSONArray orderMenus;

	private JSONArray financialMenus;

	private JSONArray miscMenus;

	private MineMenuAdapter orderMenuAdapter;

	private MineMenuAdapter financialMenuAdapter;

	private MineMenuAdapter miscMenuAdapter;

	/**
	 * Built with this activity in initViews; loadData submits every request through it.
	 */
	private InvoiceRequester dataLoader;
	/**
	 * Built with the decoded def_head drawable; it loads the user photo in onResume and onSuccess.
	 */
	private BitmapManager imageLoader;
	private LayoutInflater inflater;
	
	private ImageView msgIcon;
	private A_Badge msgBadge;
	private TextView settingsText;
	private PullToZoomListViewEx listView;
	private ImageView userPhotoView;
	private TextView userNameText, moneyText, scoreText;
	private A_LoadingView loadingView;
	private LinearLayout contentLayout;
	private RelativeLayout orderMenuLayout;
	private TextView orderTitleText;// 订单模块的标题
	private TextView seeAllText;// 订单模块的查看全部
	private View orderMenuDivider;
	private LinearLayoutForTable orderMenuList;
	private TextView financialTitleText;
	private View financialDivider;
	private LinearLayoutForTable financialList;
	private View financialItemDivider;
	private View miscDivider;
	private LinearLayoutForTable miscList; // 余下菜单

	/**
	 * The four MApiRequestHandler callbacks only forward to the matching public handle* methods.
	 */
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		handleRequestFailed(request, response);
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		handleRequestFinished(request, response);
	}

	@Override
	public void onRequestProgress(MApiRequest request, int progress, int max) {
		handleRequestProgress(request, progress, max);
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		handleRequestStart(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up views on the
		// activity with findViewById.
		setContentView(R.layout.a_activity_mine);
		initViews();
	}

	private void initViews() {

		dataLoader = new InvoiceRequester(this);
		imageLoader = new BitmapManager(mContext,
				NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.def_head));

		inflater = LayoutInflater.from(this);
		listView = (PullToZoomListViewEx) findViewById(R.id.mPullToZoomListViewEx);
		// onPullZooming keeps the latest offset in scrollOffset, and onPullZoomEnd reads it once
		// the pull is released.
		listView.setOnPullZoomListener(new OnPullZoomListener() {
			
			@Override
			public void onPullZooming(int newScrollValue) {
				scrollOffset = newScrollValue;
			}
			
			@Override
			public void onPullZoomEnd() {
				// Only a pull below -280 reloads: a release at -300 calls loadData, and one at
				// -200 does nothing. A logged-out user sees the login toast, but the request is
				// still sent.
				if (scrollOffset < -280) {
					if (!AppSession.getInstance().isLogin) {
						showToast("请先登录");
					}
					loadData();
				}
			}
		});
		// The header is a zero-width-height plain view, and headerImage is passed as the zoom
		// image shown above the list.
		View header = new View(mContext);
		header.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));

		ImageView headerImage = new ImageView(mContext);

		headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headerImage.setImageResource(R.color.content_checked);
		listView.setHeaderView(header, headerImage);

		listView.setHeaderLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 1));

		// The page content is inflated with no parent and added as the single view of a
		// MergeAdapter. The lookups through view below search only this row.
		View view = inflater.inflate(R.layout.a_include_mine, null);
		MergeAdapter adapter = new MergeAdapter();
		adapter.addView(view, true);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setAdapter(adapter);
		contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
		orderMenuLayout = (RelativeLayout) view
				.findViewById(R.id.rl_OrderMenu);
		orderTitleText = (TextView) view.findViewById(R.id.tv_title);
		seeAllText = (TextView) view.findViewById(R.id.tv_seeAll);
		orderMenuDivider = (View) view.findViewById(R.id.v_orderMenu);
		orderMenuList = (LinearLayoutForTable) view
				.findViewById(R.id.ll_OrderMenuItems);

		financialTitleText = (TextView) view
				.findViewById(R.id.tv_FinancialMenu);
		financialDivider = view.findViewById(R.id.v_FinancialMenu);
		financialList = (LinearLayoutForTable) view
				.findViewById(R.id.ll_FinancialMenuItems);
		financialItemDivider = view.findViewById(R.id.v_FinancialItem);

		miscDivider = view.findViewById(R.id.v_MiscMenu);
		miscList = (LinearLayoutForTable) view
				.findViewById(R.id.ll_MiscMenuItems);

		userPhotoView = (ImageView) view.findViewById(R.id.ivUserPhoto);
		// The photo and the name share one click case, which sends the user to the user center or
		// to login.
		userPhotoView.setOnClickListener(this);

		userNameText = (TextView) view.findViewById(R.id.tvUserName);
		userNameText.setOnClickListener(this);
		scoreText = (TextView) view.findViewById(R.id.tvScoreValue);
		moneyText = (TextView) view.findViewById(R.id.tvMoney);
		loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);

		// Settings, the message icon and the badge belong to the activity layout, not to the list
		// row, so they are found on the activity.
		settingsText = (TextView) findViewById(R.id.tvSystemSettings);
		settingsText.setOnClickListener(this);
		
		msgIcon = (ImageView) findViewById(R.id.iv_msg);
		msgIcon.setOnClickListener(this);
		
		msgBadge = (A_Badge) findViewById(R.id.wgt_badge);

	}

	private void loadData() {
		// The one-entry map goes to buildSignedUrl as JSON, and the same map is submitted with the
		// resulting URL.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("A", "dravadex");

		// loadingView stays visible only until onSuccess hides it, so the spinner shows on the
		// first load and later reloads run without it.
		if(loadingView.getVisibility()==View.VISIBLE)
			loadingView.showLoading();
		
		String url = MApiHelper.buildSignedUrl(mContext, "/usercenter/getmymanage_3_1.ashx", new Gson().toJson(params));
		dataLoader.submit(url, params);
	}

	public void handleRequestFailed(MApiRequest request, MApiResponse response) {

	}

	public void handleRequestFinished(MApiRequest request, MApiResponse response) {

	}

	public void openUrlFromJson(JSONObject jobj) {
		if (jobj != null) {
			String url = "";
			try {
				url = URLDecoder.decode(jobj.optString("url"), "utf-8");
				if (url.startsWith("http://") || url.startsWith("https://")) {
					url = "dravadex://AdDetailView?adUrl=" + URLEncoder.encode(url, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// optInt gives 0 when isLogin is missing, so only an explicit 1 goes through
			// startLoginActivity.
			if (jobj.optInt("isLogin") == 1) {
				startLoginActivity(UIHelper.changeScheme(url));
			} else {
				startActivity(UIHelper.changeScheme(url));
			}
		}
	}

	public void handleRequestProgress(MApiRequest request, int progress,
			int max) {

	}

	public void handleRequestStart(MApiRequest request) {

	}

	/**
	 * A null listener is replaced by one that retries loadData, so the no-data view always offers
	 * a retry.
	 */
	private void showEmptyView(String errorMsg, OnClickListener listener) {
		final OnClickListener finalListener = listener == null ? new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				loadData();
				NBSEventTraceEngine.onClickEventExit();
			}
		} : listener;
		loadingView.showNoData(errorMsg, finalListener);
	}
	
	/**
	 * Written by the pull-zoom listener and read when the pull ends.
	 */
	private int scrollOffset = 0;

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().deleteToBaseActivities();
		AppManager.getAppManager().printActivityInfo();
		// While logged in, the nickname is shown and the user name is used when the nickname is
		// empty. Photo, score and money wait for the server data in onSuccess.
		if (AppSession.getInstance().isLogin) {
			String nickName = AppSession.getInstance().getLoginInfo()
					.getNickName(); 
			String nameText = StringUtils.isEmpty(nickName) ?
					AppSession.getInstance().getLoginInfo().getUserName() : nickName;
			userNameText.setText(nameText);
		} else {
			imageLoader.loadBitmap("", userPhotoView);
			scoreText.setText("0");
			moneyText.setText("￥0.00");
			userNameText.setText("点击登录");
		}
		// Called on every resume, so returning to this page always refreshes it.
		loadData();
	}

	@Override
	public void onBackPressed() {
		app.JumpByTagName(this);
	}


	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) { 
		case R.id.tvSystemSettings:
			startActivity("dravadex://SysSettings");
			break;
		case R.id.iv_msg:
			// The message screen opens through startLoginActivity, unlike the settings screen.
			startLoginActivity("dravadex://MyMessage");
			break;
		case R.id.tvUserName:
		case R.id.ivUserPhoto:
			if (AppSession.getInstance().isLogin) {
				startActivity("dravadex://UserCenter");
			} else {
				UIHelper.showLogin(this);
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onSuccess(String content) {
		JSONObject jobj;
		try {
			jobj = NBSJSONObjectInstrumentation.init(content);
			// The content is made visible as soon as the text parses as JSON, before any section
			// is filled.
			contentLayout.setVisibility(View.VISIBLE);
			// Stays 0 unless the user is logged in and myUserInfo is present, so in every other
			// case the badge shows 0.
			int msgCount = 0;
			if (jobj.has("body")) {
				// From here on jobj is the body object. With no body, or a body that is not an
				// object, nothing below runs and the loading view stays as it was.
				jobj = jobj.optJSONObject("body");
				if(jobj!=null){
					try {
						if(AppSession.getInstance().isLogin){
							if(!StringUtils.isEmpty(jobj.optString("myUserInfo"))){
								UserEntity info = AppSession.getInstance().getLoginInfo();
								// The myUserInfo string is stored into the session's login entity,
								// and the fields shown next are read back from it.
								info.setAccountInfo(jobj.optString("myUserInfo"));
								imageLoader.loadBitmap(info.getUserPhoto(),
										userPhotoView);
								scoreText.setText(info.getIntegral() + "");
								// Double.valueOf throws on a non-numeric account value. The outer
								// catch then shows the data-failure toast, and views set before
								// this step keep their new values.
								moneyText.setText(StringUtils.showPrice(Double
										.valueOf(info.getUserAccount())));
								if (!StringUtils.isEmpty(info.getNickName())) {
									String nickName = info.getNickName();
									// Replaces each \\/ sequence in the nickname with \/, so
									// "a\\/b" is shown as "a\/b".
									userNameText.setText(nickName.replace("\\\\/", "\\/"));
								} else {
									String nickName = AppSession
											.getInstance().getLoginInfo()
											.getUserName();
									userNameText.setText(nickName);
								}
								msgCount = StringUtils.parseInt(jobj.optJSONObject("myUserInfo").optString("sysMsgCount"));
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					msgBadge.showNums(msgCount);
					sendHomeMsgDot();
					// Each of the three sections follows the same pattern: if its object is
					// present, its views are shown and a new adapter is built from its "menus"
					// array; if not, the views are hidden.
					JSONObject orderMenuObj = jobj
							.optJSONObject("myOrderMenu");
					if (orderMenuObj != null) {
						orderMenuLayout.setVisibility(View.VISIBLE);
						orderMenuDivider.setVisibility(View.VISIBLE);
						orderMenuList.setVisibility(View.VISIBLE);
						orderTitleText.setText(orderMenuObj.optString("title"));
						final JSONObject link = orderMenuObj.optJSONObject("link");
						// Without a link, seeAllText and the click listener keep whatever an
						// earlier response set.
						if (link != null) {
							seeAllText.setText(link.optString("menuName"));
							orderMenuLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									NBSEventTraceEngine.onClickEventEnter(v, this);
									openUrlFromJson(link);
									NBSEventTraceEngine.onClickEventExit();
								}
							});
						}
						orderMenus = orderMenuObj.optJSONArray("menus");
						orderMenuAdapter = new MineMenuAdapter(mContext,
								orderMenus);
						orderMenuList.setAdapter(orderMenuAdapter, 4, 0, false);
					} else {
						orderMenuLayout.setVisibility(View.GONE);
						orderMenuDivider.setVisibility(View.GONE);
						orderMenuList.setVisibility(View.GONE);

					}

					JSONObject financialObj = jobj.optJSONObject("myFinancialMenu");
					if (financialObj != null) {

						financialTitleText.setVisibility(View.VISIBLE);
						financialDivider.setVisibility(View.VISIBLE);
						financialList.setVisibility(View.VISIBLE);
						financialItemDivider.setVisibility(View.VISIBLE);

						financialTitleText.setText(financialObj
								.optString("title"));
						financialMenus = financialObj.optJSONArray("menus");
						financialMenuAdapter = new MineMenuAdapter(mContext,
								financialMenus);
						// The financial grid passes 3 where the order and misc grids pass 4, and
						// only the misc grid passes true as the last argument.
						financialList.setAdapter(financialMenuAdapter, 3, 0,
								false);
					} else {
						financialTitleText.setVisibility(View.GONE);
						financialDivider.setVisibility(View.GONE);
						financialList.setVisibility(View.GONE);
						financialItemDivider.setVisibility(View.GONE);
					}

					JSONObject miscObj = jobj.optJSONObject("miscMenu");
					if (miscObj != null) {
						miscDivider.setVisibility(View.VISIBLE);
						miscList.setVisibility(View.VISIBLE);
						miscMenus = miscObj.optJSONArray("menus");
						miscMenuAdapter = new MineMenuAdapter(mContext,
								miscMenus);
						miscList.setAdapter(miscMenuAdapter, 4, 0, true);
					} else {
						miscDivider.setVisibility(View.GONE);
						miscList.setVisibility(View.GONE);
					}
					// Hiding the loading view here is what makes loadData and onFailure treat
					// later requests as refreshes.
					loadingView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.handler_data_fail,
					Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void onFailure(String errorMessage) {
		// Before the first successful load, the error text goes to the no-data view with a retry.
		// After that, it is only toasted and the shown content stays.
		if(loadingView.getVisibility()==View.VISIBLE)
			showEmptyView(errorMessage, null);
		else
			showToast(errorMessage);
	}

}
