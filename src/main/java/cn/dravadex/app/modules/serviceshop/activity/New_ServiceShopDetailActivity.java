/*
 * Shows one service shop's detail screen. It starts two requests, one for the shop info and one
 * for the shop's project list. When the shop info succeeds, it requests the first page of
 * comments. All three requests report back to this activity, and each callback finds out which
 * request it is handling by comparing the request object with the stored fields. Pull-to-refresh
 * only repeats the shop-info request, and comments are fetched again as a result. Clicks lead to
 * the map screen, the photo viewer, the phone dialer, the full comment list, or a slide-in dialog
 * listing projects.
 */
package cn.dravadex.app.modules.serviceshop.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AnimationUtil;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.EntryLeaveDialog;
import cn.dravadex.app.modules.serviceshop.model.ServiceShopCommentEntity;
import cn.dravadex.app.modules.serviceshop.model.ServiceShopCommentItemEntity;
import cn.dravadex.app.modules.common.activity.SeeBigPhotosActiviy;
import cn.dravadex.app.modules.serviceshop.adapter.MaintainsProjectAdapter;
import cn.dravadex.app.modules.serviceshop.adapter.CommentListAdapter;
import cn.dravadex.app.base.http.MApiHelper;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.lee.pullrefresh.ui.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_ServiceShopDetailActivity extends BaseActivity  implements OnClickListener,MApiRequestHandler{

	/**
	 * Read from the launching intent's "ServiceShopId" extra, with 0 when the extra is absent, and
	 * sent as a string in every request.
	 */
	private int serviceShopId = 0;
	/**
	 * Coordinates stay 0 until a shop-info response sets them, and they are only passed on to the
	 * map screen.
	 */
	private double lng = 0;
	private double lat = 0;
	/**
	 * Kept beside its TextView so the map intent can reuse the name and address without reading
	 * them back from the views.
	 */
	private String displayName = "";
	private String address = "";
	private ImageView backButton;
	
	private PullToRefreshScrollView refreshLayout;
	private LinearLayout infoContainer;
	
	private ImageView shopImage;
	private TextView displayNameView;
	private TextView techLevelView;
	private TextView realNameView;
	private ImageView locationButton;
	private TextView addressView;
	private TextView serviceTimeView;
	private TextView distanceView;
	private ImageView phoneButton;
	/**
	 * Remains null until the shop info has loaded, and is handed as is to the phone call helper.
	 */
	private String telephone;
	private RelativeLayout maintainsLayout;	
	private LinearLayout promotionLayout; //促销政策
	private LinearLayout promotionListLayout; //促销政策列表
	
	private TextView shopScoreView;
	private TextView goodPercentView;
	private TextView commentCountView;
	private TextView serviceScoreView;
	private TextView techScoreView;
	private TextView envirScoreView;
		
	private LinearLayoutForTable commentList;//店铺评论展示
	private CommentListAdapter commentAdapter;//店铺评论适配器
	private ArrayList<ServiceShopCommentItemEntity> comments;//店铺评论列表
	private A_LoadingView commentLoading;//评论加载等待

	private A_LoadingView shopLoading;//等待加载
	private TextView seeMoreView;//查看更多
	
	/**
	 * Rebuilt on each successful shop-info response. The first URL goes into the header image, and
	 * the whole list goes to the photo viewer.
	 */
	private ArrayList<String> imageUrls;
	private ImageLoader2 imageLoader;

	/**
	 * Each project response appends to this list, and nothing here clears it. The adapter wraps
	 * this same list instance, so the dialog reads whatever was appended.
	 */
	private List<JSONObject> projects; // 项目信息
	private MaintainsProjectAdapter projectAdapter;//项目信息适配器
	private View projectDialogView; // 项目布局
	private EntryLeaveDialog projectDialog; // 项目对话框
	private ListView projectListView;//项目信息列表
	
	/**
	 * Filled from the response key "LazyMaintance" and used only to pick where the dialog's go
	 * button leads.
	 */
	private int lazyMaintenance = 0; // 是否是懒人保养 0不是 1是

	private ServiceShopCommentEntity commentResult; // 店铺评论列表
	/**
	 * Callbacks match requests by reference to these fields. Starting a new request replaces the
	 * field, so a late reply to the replaced request matches no branch and is ignored.
	 */
	private MApiRequest shopInfoRequest;
	private MApiRequest commentRequest;
	private MApiRequest projectRequest; // 项目信息列表
	/**
	 * Set by every call to loadProjects and read when the reply arrives. The startup load passes
	 * false. A click made while the project list is still empty passes true.
	 */
	private boolean showProjectsOnLoad; // 加载完毕项目列表是否马上显示
	/**
	 * Target of the zoom animation that plays while the project dialog is open.
	 */
	RelativeLayout contentLayout;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_serviceshop_detail);

		// Views, lists and adapters must exist before any reply arrives, because the callbacks
		// write into them. The two requests after this run independently.
		initViews();
		loadShopInfo(); // 加载店铺详细信息
		loadProjects(false); // 加载店铺项目主要信息
	}

	private void initViews() {
		// The adapter keeps this list instance, and the comment callback refills it in place
		// rather than replacing it.
		comments = new ArrayList<ServiceShopCommentItemEntity>();
		commentAdapter = new CommentListAdapter(mContext, comments);
		
		serviceShopId = getIntent().getIntExtra("ServiceShopId", 0);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
		LayoutInflater infateLayout = LayoutInflater.from(this);
		// Adds the detail layout to the pull-to-refresh scroll view first. Because it is then part
		// of the activity's view tree, the findViewById calls below can find the views inside it.
		View view = infateLayout.inflate(R.layout.include_serviceshop_detail, null);
		refreshLayout.getRefreshableView().addView(view);
		// A refresh repeats only the shop-info request. Comments follow from its success, and the
		// project list is not requested again.
		refreshLayout.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadShopInfo();
			}

		});
		
		infoContainer = (LinearLayout) findViewById(R.id.ll_content);
		
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		shopImage = (ImageView) findViewById(R.id.iv_shopImg);
		shopImage.setOnClickListener(this);
		displayNameView = (TextView) findViewById(R.id.tv_DisplayName);
		techLevelView = (TextView) findViewById(R.id.tv_TechLevel);
		realNameView = (TextView) findViewById(R.id.tv_RealName);
		locationButton = (ImageView) findViewById(R.id.iv_location);
		locationButton.setOnClickListener(this);
		addressView = (TextView) findViewById(R.id.tv_addr);
		addressView.setOnClickListener(this);
		serviceTimeView = (TextView) findViewById(R.id.tv_ServiceTime);
		distanceView = (TextView) findViewById(R.id.tv_distance);
		phoneButton = (ImageView) findViewById(R.id.iv_Telephone);
		phoneButton.setOnClickListener(this);
		
		maintainsLayout = (RelativeLayout) findViewById(R.id.rl_MaintainsService);
		maintainsLayout.setOnClickListener(this);
		promotionLayout = (LinearLayout) findViewById(R.id.ll_promotion); 
		promotionListLayout = (LinearLayout) findViewById(R.id.ll_promotionList);
		shopScoreView = (TextView) findViewById(R.id.tv_ShopScore);
		goodPercentView = (TextView) findViewById(R.id.tv_GoodCommnentPercent);
		commentCountView = (TextView) findViewById(R.id.tv_CommentCount);	
		serviceScoreView = (TextView) findViewById(R.id.tv_ServiceScore);
		techScoreView = (TextView) findViewById(R.id.tv_TechScore);
		envirScoreView = (TextView) findViewById(R.id.tv_EnvirScore);
		
		commentList = (LinearLayoutForTable) findViewById(R.id.lv_conmmentlist);
		commentLoading = (A_LoadingView) findViewById(R.id.list_loading);
		shopLoading = (A_LoadingView) findViewById(R.id.wgt_loading);
		
		seeMoreView = (TextView) findViewById(R.id.tv_seeMore);
		// Stores the original label in the tag, because the zero-comment case overwrites the text
		// and a later load must be able to put it back.
		seeMoreView.setTag(seeMoreView.getText());
		seeMoreView.setOnClickListener(this);
		
		// Content starts hidden with both loading views visible. onRequestStart animates a loading
		// view only while it is still visible.
		infoContainer.setVisibility(View.GONE);
		commentLoading.setVisibility(View.VISIBLE);
		shopLoading.setVisibility(View.VISIBLE);
		
		promotionLayout.setVisibility(View.GONE);

		imageUrls = new ArrayList<String>();
		// The decoded default bitmap is passed to the image loader together with the context.
		imageLoader = new ImageLoader2(mContext, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.default_ad_image_border));
		
		projects = new ArrayList<JSONObject>();
		projectAdapter = new MaintainsProjectAdapter(mContext, projects);
		// The dialog content is inflated once and reused on every show. Its go button sends clicks
		// to this activity's onClick.
		projectDialogView = LayoutInflater.from(this).inflate(R.layout.include_maintainsitem_dialog, null);
		TextView buttonGo = (TextView) projectDialogView.findViewById(R.id.tv_GoService);
		buttonGo.setOnClickListener(this);
		projectListView = (ListView) projectDialogView.findViewById(R.id.listView);
		projectListView.setAdapter(projectAdapter);
		// The dialog takes the full screen width.
		projectDialog = new EntryLeaveDialog(mContext).setDisPlayWidth(DensityUtil.getDisplayWidth(mContext)).setGravity(Gravity.RIGHT)
				.setWindowEntryOutStyle(R.style.RightInRightOutAnimation).setContent(projectDialogView)
				.setDissmissCallBack(new EntryLeaveDialog.DismissListener() {

					@Override
					public void DismissDialog() {
						// Runs when the dialog is dismissed and calls the zoom animation with true
						// changed to false as the last argument, which is the reverse of the call
						// made when the dialog is shown.
						AnimationUtil.ZoomInZoomOutAnimation(contentLayout, mContext, false,
								false);
					}
				});
	}
	
	/**
	 * Sends the shop id together with the session's current longitude and latitude, all as
	 * strings.
	 */
	final void loadShopInfo() {
		HashMap<String, Object> parames = new HashMap<String, Object>();
		parames.put("ServiceShopId", String.valueOf(serviceShopId));
		parames.put("Lng", String.valueOf(AppSession.getInstance().longtitude));
		parames.put("Lat", String.valueOf(AppSession.getInstance().latitude));
		shopInfoRequest  = MApiHelper
				.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/ServiceShop/GetServiceShopInfo.ashx", parames);
		mapiService().exec(shopInfoRequest, this);
	}

	/**
	 * Always requests page 1 with a page size of 2 and CommentType "0". Only these two comments
	 * are shown here, and the see-more link opens the full list.
	 */
	private void loadComments() {
		HashMap<String, Object> parames = new HashMap<String, Object>();
		parames.put("ServiceShopId", serviceShopId + "");
		parames.put("CommentType", "0");
		parames.put("PageIndex", "1");
		parames.put("PageSize", "2");
		commentRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Comment/GetServiceShopCommentList.ashx", parames);
		mapiService().exec(commentRequest, this);
	}
	
	
	/***
	 * 加载店铺项目信息
	 */
	private void loadProjects(boolean clickReloadProjectsWithShow) {
		// Records the show flag before sending the request, so the reply knows whether to open the
		// dialog.
		HashMap<String, Object> parames = new HashMap<String, Object>();
		parames.put("ServiceShopId", serviceShopId + "");
		showProjectsOnLoad = clickReloadProjectsWithShow;
		projectRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/ServiceProject/GetServiceShopProject.ashx", parames);
		mapiService().exec(projectRequest, this);
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		if (request == shopInfoRequest) {
			if (shopLoading.getVisibility() == View.VISIBLE) {
				shopLoading.showLoading();
			}
		} else if (request == commentRequest) {			
			if (commentLoading.getVisibility() == View.VISIBLE) {
				commentLoading.showLoading();
			}
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int count, int current) {
		
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		// A failed shop-info request stops the refresh spinner and keeps the loading view visible
		// so it can show the server's message, with a tap that retries the request.
		if (request == shopInfoRequest) {
			com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshLayout);
			shopLoading.setVisibility(View.VISIBLE);
			infoContainer.setVisibility(View.GONE);
			showEmptyState(response.message().content(), null);
		} 
		else if (request == commentRequest) {
			// A failed comment request only hides the comment loading view, and earlier rows stay
			// in place.
			commentLoading.setVisibility(View.GONE);
		}
	}

	public void showEmptyState(String text, OnClickListener onClick) {
		// When the caller passes null, the tap action defaults to reloading the shop info.
		if (onClick == null) {
			onClick = new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadShopInfo();
				}
			};
		}
		shopLoading.showNoData(text, onClick);
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// All three replies are handled as JSON objects. Their "body" field holds JSON text, which
		// is parsed a second time below.
		JSONObject jsInfo = (JSONObject)response.result();
		if (request == shopInfoRequest) {
			// An empty body is treated much like a failure: the content is hidden, and a
			// placeholder message with a retry tap is shown at the else branch.
			if (!StringUtils.isEmpty(jsInfo.optString("body"))) {
				try {
					shopLoading.setVisibility(View.GONE);
					com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshLayout);
					
					infoContainer.setVisibility(View.VISIBLE);
					
					// Clearing the list first stops a refresh from adding the same URLs twice.
					imageUrls.clear();
					JSONObject jBody = NBSJSONObjectInstrumentation
							.init(jsInfo.optString("body"));
					if (!StringUtils.isEmpty(jBody.optString("ShopImagePathList"))) {
						JSONArray imageUrlJsonArray = NBSJSONArrayInstrumentation
								.init(jBody.optString("ShopImagePathList"));
						if (imageUrlJsonArray != null && imageUrlJsonArray.length() > 0) {
							for (int i = 0; i < imageUrlJsonArray.length(); i++) {
								imageUrls.add(imageUrlJsonArray.optString(i));
							}
						}
					}
					if (imageUrls != null && imageUrls.size() > 0)
						imageLoader.displayImage(imageUrls.get(0), shopImage);
					
					// Scores are shown with two decimals. For example, a ShopScore of "4.8"
					// becomes "4.80", and 5 becomes "5.00".
					DecimalFormat format = new DecimalFormat("0.00");
					displayNameView.setText(jBody.optString("DisplayName"));
					displayName = jBody.optString("DisplayName");
					if (StringUtils.isEmpty(jBody.optString("TechLevel"))) {
						techLevelView.setVisibility(View.GONE);
					}
					else {
						techLevelView.setText(jBody.optString("TechLevel"));
					}
					realNameView.setText("(" + jBody.optString("RealName") + ")");
					addressView.setText(jBody.optString("Address"));
					address = jBody.optString("Address");
					serviceTimeView.setText(jBody.optString("ServiceTime"));
					distanceView.setText(jBody.optString("Distance"));
					// When CommentCount is 0 or less, each score shows a placeholder string in
					// gray. Otherwise the formatted score is shown in the checked color. For
					// example, count "0" gives the placeholder, while count "5" with ShopScore
					// "4.5" gives "4.50". CommentCount goes through Integer.parseInt, and this
					// catch block handles only JSONException.
					shopScoreView.setText(Integer.parseInt(jBody.optString("CommentCount")) <= 0 ? "暂无"
							: format.format(Double.parseDouble(jBody
									.optString("ShopScore"))));
					shopScoreView
							.setTextColor(Integer.parseInt(jBody.optString("CommentCount")) <= 0 ? getResources()
									.getColor(R.color.content_gray) : getResources().getColor(
									R.color.content_checked));
					goodPercentView.setText(Integer.parseInt(jBody
							.optString("CommentCount")) <= 0 ? "暂无" : jBody
							.optString("GoodCommnentPercent"));
					goodPercentView.setTextColor(Integer.parseInt(jBody
							.optString("CommentCount")) <= 0 ? getResources()
							.getColor(R.color.content_gray) : getResources().getColor(
							R.color.content_checked));
					// The count in parentheses, such as "(5人)", is shown only when the count is
					// positive.
					commentCountView.setText("(" +jBody.optString("CommentCount") + "人)");
					commentCountView.setVisibility(Integer.parseInt(jBody
							.optString("CommentCount")) <= 0 ? View.GONE : View.VISIBLE);
					serviceScoreView.setText(Integer.parseInt(jBody.optString("CommentCount")) <= 0 ? "暂无"
							: format.format(jBody.optDouble("ServiceScore")));
					serviceScoreView
							.setTextColor(Integer.parseInt(jBody.optString("CommentCount")) <= 0 ? getResources()
									.getColor(R.color.content_gray) : getResources().getColor(
									R.color.content_checked));
					techScoreView.setText(Integer.parseInt(jBody.optString("CommentCount")) <= 0 ? "暂无"
							: format.format(jBody.optDouble("TechScore")));
					techScoreView
							.setTextColor(Integer.parseInt(jBody.optString("CommentCount")) <= 0 ? getResources()
									.getColor(R.color.content_gray) : getResources().getColor(
									R.color.content_checked));
					envirScoreView.setText(Integer.parseInt(jBody.optString("CommentCount")) <= 0 ? "暂无"
							: format.format(jBody.optDouble("EnvirScore")));
					envirScoreView
							.setTextColor(Integer.parseInt(jBody.optString("CommentCount")) <= 0 ? getResources()
									.getColor(R.color.content_gray) : getResources().getColor(
									R.color.content_checked));
					
					// The see-more state depends on the count. A count of 0 shows the link
					// disabled with placeholder text. A count of 1 or 2 hides it, because the
					// two-item page already holds every comment. A count of 3 or more shows it
					// enabled with its stored label. For example, with a count of 3, two comments
					// are shown and the link leads to the third.
					if (Integer.parseInt(jBody.optString("CommentCount")) <= 2) { // 评论数不超过2
						if (Integer.parseInt(jBody.optString("CommentCount")) <= 0){
							seeMoreView.setVisibility(View.VISIBLE);
							seeMoreView.setText("暂无评论");
							seeMoreView.setEnabled(false);
						}else {
							seeMoreView.setVisibility(View.GONE);
						}
					}else {
						seeMoreView.setVisibility(View.VISIBLE);
						// Re-enables the link and restores its label in case an earlier load with
						// zero comments disabled it.
						seeMoreView.setText((CharSequence) seeMoreView.getTag());
						seeMoreView.setEnabled(true);
					}
					
					telephone = jBody.optString("Telephone");
					lng = jBody.optDouble("Lng");
					lat = jBody.optDouble("Lat");
					// The flag is 0 when the key is missing, which sends the go button to the
					// regular maintenance screen.
					lazyMaintenance = jBody.optInt("LazyMaintance");
					JSONArray jsPromotionList;
					// Promotion rows are built only when PromotionList is a non-empty array.
					if (!StringUtils.isEmpty(jBody.optString("PromotionList"))) { // 判断是否有促销活动
						jsPromotionList = NBSJSONArrayInstrumentation.init(jBody.optString("PromotionList"));
						if (jsPromotionList != null && jsPromotionList.length() > 0 ) {
							promotionLayout.setVisibility(View.VISIBLE);
							List<JSONObject> promotionList = new ArrayList<JSONObject>();
							for (int i = 0; i < jsPromotionList.length(); i++) {
								promotionList.add(jsPromotionList.optJSONObject(i));
							}
							// Removing the old rows first stops a refresh from stacking a second
							// copy of them.
							promotionListLayout.removeAllViews(); //动态加减项目，，全部移除
							for (int i = 0; i < promotionList.size(); i++) {
								View view=LayoutInflater.from(mContext).inflate(R.layout.include_promote_list, null);
								TextView promoContent = (TextView) view.findViewById(R.id.tv_promotContent);
								TextView promoTime = (TextView) view.findViewById(R.id.tv_promoTime);
								View lineView = (View) view.findViewById(R.id.line_h_divider);
								promoContent.setText(promotionList.get(i).optString("PromotionTitle"));
								promoTime.setText("活动时间: " + promotionList.get(i).optString("EndDate") + "止");
								// Hides the divider on the last row. With three promotions, rows 0
								// and 1 keep their dividers and row 2 does not.
								if (i == promotionList.size() - 1) {
									lineView.setVisibility(View.GONE);
								}
								promotionListLayout.addView(view);
							}
						}
					}
					// Comments are requested only after the shop body has been parsed without a
					// JSONException. If parsing throws before this line, no comment request is
					// made.
					loadComments();//加载店铺部分评论信息
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshLayout);
				shopLoading.setVisibility(View.VISIBLE);
				infoContainer.setVisibility(View.GONE);
				showEmptyState("暂无数据", null); 
			}
		}else if (request == commentRequest) {
			// Hidden as soon as any comment reply arrives, whether or not the body is empty.
			commentLoading.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(jsInfo.optString("body"))) {
				try {
					commentResult = ServiceShopCommentEntity.parse(NBSJSONObjectInstrumentation
							.init(jsInfo.optString("body")));
					// The adapter's list is refilled in place. When the parsed entity is null, the
					// list stays empty.
					comments.clear();
					if (commentResult != null) {
						comments.addAll(commentResult.getCommentList());
					}
					if (comments != null && comments.size() > 0) {
						// A non-empty list is bound to the table-style layout. An empty list
						// removes the old rows instead.
						commentList.setAdapter(commentAdapter, 1);
					} else {
						commentList.removeAllViews();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (request == projectRequest) {
			//解析项目列表
			if (!StringUtils.isEmpty(jsInfo.optString("body"))) {
				try {
					JSONObject body = NBSJSONObjectInstrumentation
							.init(jsInfo.optString("body"));
					if (!StringUtils.isEmpty(body.optString("ProjectList"))) {
						JSONArray projectArray = NBSJSONArrayInstrumentation
								.init(body.optString("ProjectList"));
						if (projectArray != null && projectArray.length() > 0) {
							for (int i = 0; i < projectArray.length(); i++) {
								// Adds to the existing list without clearing it.
								projects.add(projectArray.optJSONObject(i));
							}
						}
					}
					// The dialog opens here only for a reload triggered by a click. The startup
					// load just fills the list for a later tap.
					if (showProjectsOnLoad && projects != null && projects.size() > 0) {
						projectAdapter.notifyDataSetChanged();
						projectDialog.show();
						AnimationUtil.ZoomInZoomOutAnimation(contentLayout, mContext, false, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Records the click for tracing before handling it.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tv_addr:
		// Tapping the address and tapping the location icon both open the map with the cached id,
		// coordinates, name and address.
		case R.id.iv_location: {
			Intent serviceShop = new Intent(mContext, New_ServiceShopMapActivity.class);
			serviceShop.putExtra("serviceId", serviceShopId);
			serviceShop.putExtra("Lng", lng);
			serviceShop.putExtra("Lat", lat);
			serviceShop.putExtra("ShopName", displayName);
			serviceShop.putExtra("address", address);
			serviceShop.putExtra("isfromServiceDitail", true);
			startActivity(serviceShop);
			break;
		}
		case R.id.tv_GoService:
			// When the flag is 0, the regular maintenance flow starts. Any other value opens an
			// external link instead.
			if (lazyMaintenance == 0) {
				IntentUtils.startMaintenance(mContext);
			} else {
				IntentUtils.openLink(mContext,"http://dd.autocare.example", "");
			}
			break;
		case R.id.iv_shopImg:
				// Opens the viewer at the first image only when at least one URL was loaded. The
				// same list is passed as both the small and the big image URLs.
				if(imageUrls!=null&&imageUrls.size()>0){
					Intent intentImage = new Intent(mContext, SeeBigPhotosActiviy.class);
					intentImage.putStringArrayListExtra("imgUrls", imageUrls);
					intentImage.putStringArrayListExtra("bigImgUrls", imageUrls);
					intentImage.putExtra("position", 0);
					mContext.startActivity(intentImage);
				}
				break;
		case R.id.iv_Telephone:
			IntentUtils.callPhone(mContext, telephone);
			break;

		case R.id.rl_MaintainsService:
			// If projects are already loaded, the dialog opens at once. Otherwise the list is
			// requested again with the show flag set, so it opens when the reply arrives.
			if (projects != null && projects.size() > 0) {
				projectDialog.show();
				AnimationUtil.ZoomInZoomOutAnimation(contentLayout, mContext, false, true);
			} else {
				loadProjects(true);
			}
			break;
		case R.id.tv_seeMore:
			// Opens the full comment list for this shop id.
			IntentUtils.startShopComments(this,serviceShopId);
			break;
		default:
			break;
		}
		
	}

}
