/*
 * Shows one product's detail page and lets the user add it to the cart, buy it, share it or
 * contact customer service. onCreate reads the item id and car model, binds the views, then fires
 * the detail and comment requests. Every request reports back through the MApiRequestHandler
 * callbacks, which branch on which stored request object finished. The detail response is parsed
 * into fields and into lists shared with adapters, and bindData then pushes them into the views.
 * onClick routes user taps, and onActivityResult reloads the detail whenever a child screen
 * returns RESULT_OK.
 */
package cn.dravadex.app.modules.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AnimationUtil;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.ShareDialogBuilder;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.ItemParameterDialog;
import cn.dravadex.app.control.NavigationDotsView;
import cn.dravadex.app.control.QqShareListener;
import cn.dravadex.app.control.ScrollViewContainer;
import cn.dravadex.app.control.ScrollViewWithListener;
import cn.dravadex.app.control.SpecSelectDialog;
import cn.dravadex.app.control.web.YCWebView;
import cn.dravadex.app.modules.common.adapter.YCViewPagerAdapter;
import cn.dravadex.app.modules.home.adapter.CommentListAdapter;
import cn.dravadex.app.modules.home.adapter.PromotionRuleAdapter;
import cn.dravadex.app.modules.home.adapter.ServiceTipAdapter;
import cn.dravadex.app.modules.home.model.AddShoppingCartEntity;
import cn.dravadex.app.modules.home.model.PromotionRuleEntity;
import cn.dravadex.app.modules.shopping.model.ShoppingCar;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.tauth.Tencent;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for most controls and as the callback for all four requests, so
 * both entry points dispatch on identity: the view id in onClick and the request object in the
 * handle methods.
 */
public class New_MartProductDetailActivity extends BaseActivity implements
		View.OnClickListener, MApiRequestHandler {

	private Button btnAdd;

	private ScrollViewWithListener scrollView;
	RelativeLayout rlContent;

	ViewPager viewPager;

	private YCViewPagerAdapter viewPagerAdapter;
	/**
	 * Page views wrapped by viewPagerAdapter; bindData refills this same list in place, so the
	 * adapter built in initViews sees the new pages.
	 */
	private ArrayList<View> imageViews;

	/**
	 * Filled from itemImageUrl on each detail load; the first entry also becomes the share image.
	 */
	ArrayList<String> imageUrls;
	private RelativeLayout rlReviseNum;
	private ImageView ivSub, ivAdd;
	private EditText etCount;

	private LinearLayout llForList;

	private LinearLayoutForTable llPromo;
	private PromotionRuleAdapter promoAdapter;
	/**
	 * Shared with promoAdapter and with the full-text sheet built in onPromotionEllipsized;
	 * cleared and refilled on every detail load.
	 */
	private List<PromotionRuleEntity> promoRules;

	private LinearLayout llParam;
	private RelativeLayout rlParameter;
	private RelativeLayout rlComment;
	private TextView tvPercent, tvNum;
	/**
	 * Kept as the strings from itemReviewInfo; bindData parses reviewTotal as an int to decide
	 * whether the average is shown.
	 */
	private String reviewAverage, reviewTotal;

	private LinearLayoutForTable llCommentContainer;
	private TextView tvSeeAllComment;

	YCWebView webView;

	private A_LoadingDialog loadingDialog;
	private A_LoadingView loadingView;
	private ImageLoader2 imageLoader;

	NavigationDotsView navigationDots;

	private LinearLayout llTip;
	private ImageView ivTip;
	private TextView tvTip;
	private TextView tvDisplayName;
	private String displayName;
	private int purchaseNumber;

	private TextView tvLabel;
	private String labelText;

	private LinearLayout llPresent;
	private TextView tvPresent;
	private String scoreEqualPrice;
	private String presentText;

	private TextView tvPrice, tvSoldNum, tvNumTip;

	private LinearLayoutForTable llServiceTip;
	private ServiceTipAdapter serviceTipAdapter;
	/**
	 * Shared with serviceTipAdapter; holds one itemServiceTipsName per entry of serviceTipsList.
	 */
	private List<String> serviceTips;

	A_LoadingView loadingViewWeb;

	private ItemParameterDialog parameterDialog;
	private SpecSelectDialog specSelectDialog;

	/**
	 * Property key to all of its values, in response order because LinkedHashMap keeps insertion
	 * order.
	 */
	LinkedHashMap<String, ArrayList<String>> propertyValues;
	/**
	 * SKU item id to that SKU's property pairs plus price, inventory, imageSrc and MaxNumber. When
	 * both this map and propertyValues are non-empty, the add button opens the spec dialog and the
	 * quantity stepper is hidden.
	 */
	LinkedHashMap<String, LinkedHashMap<String, String>> specItems;

	/**
	 * Kept so the callbacks can compare by reference. Each request method overwrites its field, so
	 * a response to an earlier detail request no longer matches once a new one has started, and no
	 * branch handles it.
	 */
	MApiRequest detailRequest;
	MApiRequest addCartRequest;
	MApiRequest serviceRequest;
	MApiRequest commentRequest;

	private ScrollViewContainer scrollViewContainer;

	RelativeLayout topBar;

	private RelativeLayout cartLayout;

	TextView titleView;
	ImageView backView, cartIcon, shareIcon;

	private A_Badge badge;
	View topLine;

	private LinearLayout customerServiceLayout;

	private RelativeLayout addCartLayout;

	int pageIndex = 0;

	/**
	 * Values of itemStatus.itemStatusId; bindData picks the button colour from them and onClick
	 * picks the action.
	 */
	private final int ITEM_STATUS_1 = 1;
	private final int ITEM_STATUS_2 = 2;
	private final int ITEM_STATUS_3 = 3;
	private final int ITEM_STATUS_4 = 4;
	private final int ITEM_STATUS_5 = 5;
	private final int ITEM_STATUS_6 = 6;
	private final int ITEM_STATUS_7 = 7;

	/**
	 * These defaults hold until the first detail response arrives.
	 */
	private int itemStatusId = 1;
	private String itemStatusText = "加入购物车";

	double price = 0d;
	/**
	 * 0, 1 and 2 each select a tip icon and text in bindData; any other value leaves the tip
	 * unchanged.
	 */
	private int isMatch = 0;
	private String autoModelName = "";
	private int sendScore = 0;
	private String parameterText = "";
	private int buyCount = 1;
	/**
	 * Zero means no upper bound for the plus button.
	 */
	private int maxNumber = 0;
	private String showPriceText = "";
	private String soldNumberText = "";
	private String theAmountText = "";
	/**
	 * With 1, addToCart requires a car model to be chosen first.
	 */
	private int isAutoModel = 1;
	String introduce = "";
	private String userId = "";
	int itemId = 0;
	int autoModelSubId = 0;
	/**
	 * autoModelSubId and year are read once in initData, while requestDetail also sends the
	 * session's current model JSON on every call.
	 */
	int year = 0;

	private boolean readOnly = false;// true 代表只能看 false 能看也能下单

	/**
	 * A instance of Tencent.
	 */
	private Tencent tencent = null;

	/**
	 * The listener passed on with QQ share results.
	 */
	private QqShareListener qqShareListener = null;

	/**
	 * Built on first share tap and then reused.
	 */
	private Dialog shareDialog;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_mart_product_detail);
		// initData must run first because requestDetail needs itemId and userId. findViews sets
		// readOnly and the views that initViews configures. initViews creates the lists and
		// adapters that the callbacks fill, so the requests come last.
		initData();
		findViews();
		initViews();
		requestDetail();
		requestComments();
	}

	/**
	 * Hides the content container and shows the message in the full-screen loading view; a null
	 * listener is replaced by LoadErrorClickListener.
	 */
	private void showLoadError(String msg,
			android.view.View.OnClickListener listener) {
		scrollViewContainer.setVisibility(View.INVISIBLE);
		if (listener == null)
			listener = new LoadErrorClickListener(this);
		this.loadingView.showNoData(msg, listener);
	}

	/**
	 * 获取评价
	 */
	private void requestComments() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId + "");
		// Uses the session user id directly, not the userId field that initData turns into "0"
		// when empty.
		params.put("userId", AppSession.getInstance().getLoginInfo().getUserID());

		JSONObject pageInfoJson = new JSONObject();
		// 每页只取一条评价
		try {
			pageInfoJson.put("pageSize", 1);
			pageInfoJson.put("pageNumber", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// pageInfo is sent as a JSON string, not a nested object.
		params.put("pageInfo", pageInfoJson.toString());
		commentRequest = MApiHelper.mapiPostMap(mContext,
				"/Item/getitemcomment_2_0.ashx", params);
		mapiService().exec(commentRequest, this);
	}

	/**
	 * 获取详情数据
	 */
	void requestDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("itemId", itemId + "");
		params.put("year", year + "");
		params.put("autoModelSubId", autoModelSubId + "");
		// The current car model is serialized fresh on each call, so a reload after a model change
		// sends the new model.
		params.put("autoModel", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr());
		detailRequest = MApiHelper.mapiPostMap(mContext, "/item/getitemdetail_2_0.ashx",
				params);
		mapiService().exec(detailRequest, this);
	}

	/**
	 * 绑定
	 */
	private void bindData() {
		// 绑定图片
		imageViews.clear();
		// One full-size ImageView per URL; each click listener gets the image's index.
		for (int i = 0; i < imageUrls.size(); i++) {

			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ScaleType.FIT_CENTER);
			imageLoader.displayImage(imageUrls.get(i), imageView);

			imageView.setOnClickListener(new ProductImageClickListener(this,
					i));

			imageViews.add(imageView);
		}

		// Set after the list is filled so the pager lays out the new pages.
		viewPager.setAdapter(viewPagerAdapter);
		// Dots appear only for two or more images; with zero or one they are made invisible.
		if (imageUrls.size() > 1) {
			navigationDots.setVisibility(View.VISIBLE);
			navigationDots.setTotalDot(imageUrls.size());
		} else
			navigationDots.setVisibility(View.INVISIBLE);
		// The tip row is hidden when there is no model name, but the tip text below is still set.
		if (StringUtils.isEmpty(autoModelName))
			llTip.setVisibility(View.GONE);
		else {
			llTip.setVisibility(View.VISIBLE);
		}
		// 0 shows the match icon with the model name, 1 asks for model parameters, and 2 shows the
		// not-match icon.
		if (isMatch == 0) {
			ivTip.setImageResource(R.drawable.icon_match);
			tvTip.setText("当前商品适用于" + autoModelName);
		} else if (isMatch == 1) {
			ivTip.setImageResource(R.drawable.icon_ques);
			tvTip.setText("无法判断是否适用当前车型，需填写车型参数");
		} else if (isMatch == 2) {
			ivTip.setImageResource(R.drawable.icon_notmatch);
			tvTip.setText("当前商品不适用于" + autoModelName);
		}
		tvDisplayName.setText(displayName);
		// For example, with purchaseNumber 2 a small red note containing 2 is appended after the
		// name; with 0 the name stands alone.
		if (purchaseNumber > 0) {
			Spanned sp = Html
					.fromHtml("<font color='#FF1E02'><small>  （限购"
							+ purchaseNumber + "件）</small></font>");
			tvDisplayName.append(sp);
		}
		if (StringUtils.isEmpty(labelText))
			tvLabel.setVisibility(View.GONE);
		else {
			tvLabel.setVisibility(View.VISIBLE);
			tvLabel.setText(labelText);
		}
		// 贈送積分
		if (sendScore > 0) {
			llPresent.setVisibility(View.VISIBLE);
			// Combines the score count with scoreEqualPrice exactly as the server sent it.
			presentText = "赠送" + sendScore + "积分，相当于商品价格￥" + scoreEqualPrice;
			tvPresent.setText(presentText);
		} else
			llPresent.setVisibility(View.GONE);
		// The parameter row is shown only when handleFinish built at least one name: value line.
		if (StringUtils.isEmpty(parameterText))
			llParam.setVisibility(View.GONE);
		else
			llParam.setVisibility(View.VISIBLE);
		tvPrice.setText(showPriceText);
		tvSoldNum.setText(soldNumberText);
		if (StringUtils.isEmpty(theAmountText))
			tvNumTip.setVisibility(View.GONE);
		else {
			tvNumTip.setVisibility(View.VISIBLE);
			tvNumTip.setText("(参考用量：" + theAmountText + ")");
		}

		llServiceTip.setAdapter(serviceTipAdapter, 4);
		llServiceTip.setBackgroundResource(R.color.tabbar_bgcolor);
		llPromo.setAdapter(promoAdapter, 1);
		// The whole promotion block is hidden when no rules came back.
		if (StringUtils.isEmptyList(promoRules))
			llForList.setVisibility(View.GONE);
		else
			llForList.setVisibility(View.VISIBLE);

		tvNum.setText(reviewTotal + "人");
		// A reviewTotal of "0" or a non-numeric value parses to 0 and shows the gray placeholder;
		// "12" shows reviewAverage in the checked colour.
		if (StringUtils.toInt(reviewTotal, 0) > 0) {
			tvPercent.setText(reviewAverage);
			tvPercent
					.setTextColor(getResources().getColor(R.color.content_checked));
		} else {
			tvPercent.setText("暂无");
			tvPercent.setTextColor(getResources().getColor(
					R.color.content_gray));
		}

		// Statuses 1, 2 and 6 use #F5A623 and 3, 4, 5 and 7 use #D8D8D8; every case shows the
		// server's itemvalue text.
		switch (itemStatusId) {
		case ITEM_STATUS_1:
			btnAdd.setBackgroundColor(Color.parseColor("#F5A623"));
			btnAdd.setText(itemStatusText);
			break;
		case ITEM_STATUS_2:
			btnAdd.setBackgroundColor(Color.parseColor("#F5A623"));
			btnAdd.setText(itemStatusText);
			break;
		case ITEM_STATUS_3:
			btnAdd.setBackgroundColor(Color.parseColor("#D8D8D8"));
			btnAdd.setText(itemStatusText);
			break;
		case ITEM_STATUS_4:
			btnAdd.setBackgroundColor(Color.parseColor("#D8D8D8"));
			btnAdd.setText(itemStatusText);
			break;
		case ITEM_STATUS_5:
			btnAdd.setBackgroundColor(Color.parseColor("#D8D8D8"));
			btnAdd.setText(itemStatusText);
			break;
		case ITEM_STATUS_6:
			btnAdd.setBackgroundColor(Color.parseColor("#F5A623"));
			btnAdd.setText(itemStatusText);
			break;
		case ITEM_STATUS_7:
			btnAdd.setBackgroundColor(Color.parseColor("#D8D8D8"));
			btnAdd.setText(itemStatusText);
			break;
		}

		webView.setLoading(null);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置适应屏幕

		// These controls become visible only after a successful bind; handleFailed hides them on a
		// first-load error.
		btnAdd.setVisibility(View.VISIBLE);
		shareIcon.setVisibility(View.VISIBLE);
		cartIcon.setVisibility(View.VISIBLE);

		// Closes the dialog that handleStart showed for a reload.
		if (null != this.loadingDialog && this.loadingDialog.isShowing())
			this.loadingDialog.dismiss();

		badge.setVisibility(View.INVISIBLE);
		badge.setNumber(AppSession.getInstance().getShoppingCart(this.mContext).getShoppingCartCount());
		// The stepper is hidden when both spec maps are non-empty, because the spec dialog then
		// takes the count, or whenever the page is read-only.
		if ((null != this.propertyValues && propertyValues.size() > 0)

		&& (null != this.specItems && specItems.size() > 0) || readOnly) {
			rlReviseNum.setVisibility(View.GONE);
		} else {
			rlReviseNum.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		userId = AppSession.getInstance().getLoginInfo().getUserID();
		// An empty user id is sent to the server as "0".
		if (StringUtils.isEmpty(userId))
			userId = "0";
		Intent intent = getIntent();
		// A deep link supplies itemId as a query parameter, for example ?itemId=123 gives 123; a
		// missing or non-numeric value gives 0. Without a link, the "itemID" extra is used.
		Uri uri = intent.getData();// 得到是scheme地址
		// 通过scheme跳转时从链接中取itemId
		if (null == uri) {
			itemId = intent.getIntExtra("itemID", 0);
		} else {
			itemId = StringUtils.toInt(uri.getQueryParameter("itemId"), 0);// 一个参数的，获取itemId参数值
		}
		autoModelSubId = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId();
		year = AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getYear();
	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		// The Tencent instance and QQ share listener are needed later by the share dialog and
		// onActivityResult.
		this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this.mContext.getApplicationContext());
		this.qqShareListener = new QqShareListener(this.mContext);
		// Read here because initViews, which runs next, depends on it.
		this.readOnly = getIntent().getBooleanExtra("readOnly", false);

		rlContent = (RelativeLayout) findViewById(R.id.rl_content);

		scrollViewContainer = (ScrollViewContainer) findViewById(R.id.Container);
		topBar = (RelativeLayout) findViewById(R.id.rl_top);
		cartLayout = (RelativeLayout) findViewById(R.id.rl_gouwuche);
		backView = (ImageView) findViewById(R.id.iv_fanhui);
		titleView = (TextView) findViewById(R.id.tvHead);
		shareIcon = (ImageView) findViewById(R.id.iv_fenxiang);
		badge = (A_Badge) findViewById(R.id.wgt_badge);
		cartIcon = (ImageView) findViewById(R.id.iv_gouwuche);
		topLine = findViewById(R.id.topline);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		navigationDots = (NavigationDotsView) findViewById(R.id.view_dots);
		llTip = (LinearLayout) findViewById(R.id.ll_tip);
		ivTip = (ImageView) findViewById(R.id.iv_tip);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		tvDisplayName = (TextView) findViewById(R.id.tv_displayName);

		tvLabel = (TextView) findViewById(R.id.tv_label);

		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvSoldNum = (TextView) findViewById(R.id.tv_soldNum);

		llPresent = (LinearLayout) findViewById(R.id.ll_present);
		tvPresent = (TextView) findViewById(R.id.tv_present);

		llServiceTip = (LinearLayoutForTable) findViewById(R.id.ll_serviceTip);
		tvNumTip = (TextView) findViewById(R.id.tv_numTip);
		rlReviseNum = (RelativeLayout) findViewById(R.id.rlReviseNum);
		ivSub = (ImageView) findViewById(R.id.iv_Sub);
		etCount = (EditText) findViewById(R.id.et_Count);
		ivAdd = (ImageView) findViewById(R.id.iv_Add);

		llForList = (LinearLayout) findViewById(R.id.ll_forlist);
		llPromo = (LinearLayoutForTable) findViewById(R.id.ll_Promo);
		llParam = (LinearLayout) findViewById(R.id.ll_param);
		rlParameter = (RelativeLayout) findViewById(R.id.rl_parameter);
		tvPercent = (TextView) findViewById(R.id.tv_percent);
		tvNum = (TextView) findViewById(R.id.tv_num);

		rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
		llCommentContainer = (LinearLayoutForTable) findViewById(R.id.ll_commentcontainer);
		tvSeeAllComment = (TextView) findViewById(R.id.tv_seeallcomment);
		tvSeeAllComment
				.setOnClickListener(new SeeAllCommentsClickListener(this));

		addCartLayout = (RelativeLayout) findViewById(R.id.rlAddCart);
		customerServiceLayout = (LinearLayout) findViewById(R.id.llCostomerService);

		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);

		loadingViewWeb = (A_LoadingView) findViewById(R.id.wgt_loading_web);
		// The web area shows its loader right away, before any detail data arrives.
		loadingViewWeb.showLoading();

		btnAdd = (Button) findViewById(R.id.btnAdd);
		scrollView = (ScrollViewWithListener) findViewById(R.id.mScrollView);
		webView = (YCWebView) findViewById(R.id.mWebView);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// Read-only mode hides the cart icon, stepper and add bar; bindData keeps the stepper
		// hidden as well.
		if (this.readOnly) {
			this.cartLayout.setVisibility(View.GONE);
			this.rlReviseNum.setVisibility(View.GONE);
			this.addCartLayout.setVisibility(View.GONE);
		}

		imageUrls = new ArrayList<String>();
		// The decoded bitmap is handed to the loader alongside the context.
		imageLoader = new ImageLoader2(
				mContext,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.no_img_big));

		imageViews = new ArrayList<View>();
		viewPagerAdapter = new YCViewPagerAdapter(imageViews);

		serviceTips = new ArrayList<String>();
		serviceTipAdapter = new ServiceTipAdapter(mContext, serviceTips);

		promoRules = new ArrayList<PromotionRuleEntity>();
		promoAdapter = new PromotionRuleAdapter(mContext, promoRules);

		// The top bar background starts fully transparent.
		topBar.getBackground().setAlpha(0);
		loadingDialog = new A_LoadingDialog(this);

		// All of these route to onClick, which switches on the view id.
		rlParameter.setOnClickListener(this);
		ivSub.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		backView.setOnClickListener(this);
		cartIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		rlComment.setOnClickListener(this);
		customerServiceLayout.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		scrollViewContainer
				.setScrollListener(new ContainerScrollListener(
						this));
		viewPager
				.addOnPageChangeListener(new ImagePageChangeListener(
						this));
		scrollView.setOnScrollListener(new DetailScrollListener(
				this));
	}

	/**
	 * A promotion message is too long for its row: the promotions then open in full in a sheet.
	 */
	public void onPromotionEllipsized() {
		// Each call replaces the row's click listener. A tap builds a fresh adapter over the same
		// promoRules with ellipsizing off, one rule per row, and shows it in an
		// ItemParameterDialog titled for promotions.
		llForList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromotionRuleAdapter fullAdapter = new PromotionRuleAdapter(mContext, promoRules);
				fullAdapter.setEllipsizeEnabled(false);
				LinearLayoutForTable table = new LinearLayoutForTable(mContext, null);
				table.setAdapter(fullAdapter, 1);
				ItemParameterDialog dialog = new ItemParameterDialog(mContext, "");
				dialog.setTitleText("促销");
				dialog.setContent(table);
				dialog.show();
			}
		});
	}

	/**
	 * 获取客服详情数据
	 */
	private void requestServiceDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId + "");
		serviceRequest = MApiHelper.mapiPostMap(mContext,
				"/item/serviceitemdetail_1_0.ashx", params);
		// Its result opens customer service in handleFinish, or in handleFailed on error.
		mapiService().exec(serviceRequest, this);
	}

	/**
	 * 加入购物车
	 * 
	 * @param count
	 * @param productId
	 */
	public void addToCart(int count, int productId) {
		// If the item needs a car model and none is chosen (subId 0), the selection screen opens
		// and nothing is added; if that screen returns RESULT_OK, onActivityResult reloads the
		// detail.
		if ((isAutoModel == 1) && (AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId() == 0))// 判断车型是否选择
		{
			IntentUtils.startSelectAutoModel(this);
		} else {
			// The body is a one-element array, for example [{"itemId":123,"itemCount":2}].
			JSONArray cartArr = new JSONArray();
			JSONObject ja = new JSONObject();
			try {
				ja.put("itemId", productId);
				ja.put("itemCount", count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cartArr.put(ja);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("autoModelStr", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr());
			params.put("itemsStr", cartArr.toString());
			addCartRequest = MApiHelper.mapiPostMap(mContext,
					"/shopping/ShoppingCart/AddItems_3_0.ashx", params);

			mapiService().exec(addCartRequest, this);
		}
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		handleStart(request);
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
		handleProgress(request, current, total);
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		handleFailed(request, response);
	}

	public void handleStart(MApiRequest request) {
		if (request == detailRequest) {
			// On first load the full-screen loader is still visible and shows progress; on a
			// reload it is gone, so the dialog is used instead.
			if (loadingView.getVisibility() == View.VISIBLE)
				loadingView.showLoading();
			else
				loadingDialog.show();
		} else if (request == addCartRequest || request == serviceRequest) {
			if (!isFinishing()) {
				if (this.loadingDialog != null)
					this.loadingDialog.show();
			}
		}

	}

	public void handleProgress(MApiRequest request, int left, int total) {
	}

	public void handleFailed(MApiRequest request, MApiResponse response) {
		if (request == detailRequest) {
			// The error screen replaces the page only on first load; a failed reload just closes
			// the dialog and keeps the content already shown.
			if (loadingView.getVisibility() == View.VISIBLE) {
				scrollViewContainer.setVisibility(View.INVISIBLE);
				btnAdd.setVisibility(View.INVISIBLE);
				shareIcon.setVisibility(View.INVISIBLE);
				cartIcon.setVisibility(View.INVISIBLE);
				showLoadError(response.message().content(), null);
			}
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
		} else if (request == addCartRequest) {
			// Cart failures show the server's message as a toast.
			loadingDialog.dismiss();
			showToast(response.message().content());
		} else if (request == serviceRequest) {
			// 闪烁图标消失
			if (!isFinishing()) {
				if (this.loadingDialog != null)
					this.loadingDialog.dismiss();
			}
			// A failed lookup still opens customer service, just with 0 and an empty string
			// instead of goods details.
			IntentUtils.startCustomerService(mContext, 0, "");
		}
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		handleFinish(request, response);
	}

	public void handleFinish(MApiRequest request, MApiResponse response) {
		if (request == detailRequest) {
			// Expects body, itemDetailInfo, itemStatus, itemReviewInfo and oldItemSkuPropertyInfo
			// to be present, since their opt results are used without null checks.
			JSONObject resjson = (JSONObject) response.result();
			JSONObject body = resjson.optJSONObject("body");
			JSONObject detailInfo = body.optJSONObject("itemDetailInfo");

			JSONArray itemImageUrl = detailInfo.optJSONArray("itemImageUrl");
			// Cleared first so a reload replaces the images instead of appending to them.
			imageUrls.clear();
			if (null != itemImageUrl) {
				for (int i = 0; i < itemImageUrl.length(); i++) {
					imageUrls.add(itemImageUrl.optString(i));
				}
			}

			isMatch = body.optInt("isMatch", 0);
			isAutoModel = body.optInt("isAutoModel", 1);
			JSONObject autoModel = body.optJSONObject("autoModel");
			if (autoModel != null)
				autoModelName = autoModel.optString("fullAutoName");
			else
				autoModelName = "";
			displayName = detailInfo.optString("itemDisplayName");

			JSONArray itemLabelList = detailInfo.optJSONArray("itemLabelList");
			// Labels are joined with single spaces, for example ["New","Hot"] becomes "New Hot".
			labelText = "";
			if (null != itemLabelList) {
				for (int i = 0; i < itemLabelList.length(); i++) {
					labelText += itemLabelList.optString(i);
					if (i != itemLabelList.length() - 1)
						labelText += " ";
				}
			}
			sendScore = detailInfo.optInt("sendScore");
			scoreEqualPrice = detailInfo.optString("scoreEqualPrice");

			// Falls back to status 1 and the default button text when the keys are missing.
			itemStatusId = detailInfo.optJSONObject("itemStatus").optInt(
					"itemStatusId", 1);
			itemStatusText = detailInfo.optJSONObject("itemStatus").optString(
					"itemvalue", "加入购物车");
			maxNumber = detailInfo.optInt("maxNumber", 0);
			showPriceText = detailInfo.optString("showPrice");
			soldNumberText = detailInfo.optString("soldNumber");
			theAmountText = detailInfo.optString("theAmount");
			purchaseNumber = detailInfo.optInt("purchaseNumber", 0);

			serviceTips.clear();
			JSONArray itemServiceTipsList = body
					.optJSONArray("serviceTipsList");
			if (null != itemServiceTipsList) {
				JSONObject tipObject;
				for (int i = 0; i < itemServiceTipsList.length(); i++) {
					tipObject = (JSONObject) itemServiceTipsList.opt(i);
					serviceTips.add(tipObject.optString("itemServiceTipsName"));

				}
			}

			promoRules.clear();
			JSONArray itemPromoRuleInfo = body.optJSONArray("itemPromoRuleInfo");
			if (null != itemPromoRuleInfo)
				promoRules.addAll(PromotionRuleEntity.parseList(itemPromoRuleInfo));

			JSONObject itemReviewInfo = body.optJSONObject("itemReviewInfo");
			reviewAverage = itemReviewInfo.optString("reviewAverage");
			reviewTotal = itemReviewInfo.optString("reviewTotal");

			// Builds one "name: value" line per parameter, for example "Color: Red\nSize: L";
			// empty text hides the parameter row.
			parameterText = "";
			JSONArray itemParameters = body.optJSONArray("itemParameter");
			if (null != itemParameters)
				for (int i = 0; i < itemParameters.length(); i++) {
					JSONObject item = itemParameters.optJSONObject(i);
					parameterText += item.optString("itemParametersName") + ": "
							+ item.optString("itemParametersValue");
					if (i != itemParameters.length() - 1)
						parameterText += "\n";
				}
			JSONObject spuInfo = body.optJSONObject(
					"oldItemSkuPropertyInfo").optJSONObject("spuInfo");
			// Both spec maps are rebuilt only when spuInfo exists; otherwise they keep whatever a
			// previous load left in them.
			if (spuInfo != null) {
				JSONArray allPropertyList = spuInfo
						.optJSONArray("allPropertyList");// 所有属性
				propertyValues = new LinkedHashMap<String, ArrayList<String>>();
				if (null != allPropertyList) {
					if (allPropertyList.length() > 0) {
						for (int i = 0; i < allPropertyList.length(); i++) {
							JSONObject lineObj = null;
							try {
								lineObj = allPropertyList.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							ArrayList<String> va = new ArrayList<String>();
							// Entries that are not objects are skipped and add no key.
							if (null == lineObj)
								continue;
							JSONArray value = lineObj.optJSONArray("value");
							if (value != null) {
								for (int j = 0; j < value.length(); j++) {
									va.add(value.optString(j));
								}
							}

							// A repeated key overwrites the earlier value list but keeps its first
							// position.
							propertyValues.put(lineObj.optString("key"), va);
						}
					}
				}

				JSONArray spu = spuInfo.optJSONArray("spu");
				specItems = new LinkedHashMap<String, LinkedHashMap<String, String>>();
				if (null != spu) {
					if (spu.length() > 0) {
						for (int i = 0; i < spu.length(); i++) {
							JSONObject obj = new JSONObject();
							try {
								obj = spu.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This local string shadows the itemId field, which is left unchanged.
							String itemId = obj.optString("itemid");
							LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
							JSONArray propertyList = obj
									.optJSONArray("propertyList");
							// An item with a missing or empty propertyList is still stored, mapped
							// to an empty map without price or inventory.
							if (null != propertyList) {
								if (propertyList.length() > 0) {
									properties = new LinkedHashMap<String, String>();
									for (int j = 0; j < propertyList.length(); j++)
										properties.put(propertyList
												.optJSONObject(j)
												.optString("key"), propertyList
												.optJSONObject(j).optString(
														"value"));
									properties.put("price",
											obj.optString("price"));
									properties.put("inventory",
											obj.optString("inventory"));
									properties.put("imageSrc",
											obj.optString("imageSrc"));
									properties.put("MaxNumber",
											obj.optString("MaxNumber"));
								}
							}
							specItems.put(itemId, properties);
						}
					}
				}
			}

			introduce = body.optString("itemIntroduce");
			// The loader is hidden before bindData, so later failures of detail requests take the
			// reload path in handleFailed.
			loadingView.setVisibility(View.GONE);// 网络请求成功后
			scrollViewContainer.setVisibility(View.VISIBLE);// 网络请求成功后
			this.bindData();
		} else if (request == addCartRequest) {
			loadingDialog.dismiss();
			JSONObject resjson = (JSONObject) response.result();

			// The body arrives as a string and is parsed into the entity; the badge and the
			// session cart both take its total count.
			if (!StringUtils.isEmpty(resjson.optString("body"))) {
				try {
					AddShoppingCartEntity cr = AddShoppingCartEntity.parse(resjson.optString("body"));
					badge.setNumber(cr.getCartTotalItemCount());
					AppSession.getInstance().setShoppingCart(mContext,
							new ShoppingCar(cr.getShopcart(), cr.getCartTotalItemCount()));
					showToast("加入购物车成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (request == serviceRequest) {
			JSONObject data = (JSONObject) response.result();

			// 闪烁图标消失
			if (!isFinishing()) {
				if (this.loadingDialog != null)
					this.loadingDialog.dismiss();
			}

			// On success customer service opens with goods name, price and image, using type 3.
			JSONObject body = data.optJSONObject("body");
			String goods_name = body.optString("goods_name");
			String goods_price = body.optString("goods_price");
			String goods_image = body.optString("goods_image");
			IntentUtils.startCustomerServiceWithGoods(mContext,
					3, goods_name,
					goods_price, goods_image);
		} else if (request == commentRequest) {
			JSONObject resjson = (JSONObject) response.result();
			JSONObject pageObj = resjson.optJSONObject("body");
			JSONArray itemReviewDetailInfo = null;
			// The review list is read as a string and reparsed as an array; a missing or empty
			// value leaves the comment container untouched.
			if (!StringUtils.isEmpty(pageObj.optString("itemReviewDetailInfo"))) {

				try {
					itemReviewDetailInfo = new JSONArray(
							pageObj.optString("itemReviewDetailInfo"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<JSONObject> objs = new ArrayList<JSONObject>();

				for (int i = 0; i < itemReviewDetailInfo.length(); i++)
					objs.add(itemReviewDetailInfo.optJSONObject(i));

				// Shown one review per row; with pageSize 1 there is at most one.
				llCommentContainer.setAdapter(
						new CommentListAdapter(this, objs, false),
						1);

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request code 10104 are forwarded to Tencent with the QQ share listener.
		if (requestCode == 10104) {
			Tencent.onActivityResultData(
					requestCode,
					resultCode,
					data,
					this.qqShareListener.getListener());
		}
		// Any RESULT_OK, whatever the request code, reloads the detail.
		if (resultCode == RESULT_OK) {
			requestDetail();
		}
	}

	@Override
	public void onBackPressed() {
		// Always reports RESULT_OK to the caller, whether leaving by the back key or the top-bar
		// back icon.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.iv_Sub: {
			// Going below 1 is ignored: from "1" the result 0 is dropped, and an empty field
			// parses to 0, giving -1, also dropped.
			int num = StringUtils.toInt(etCount.getText().toString(), 0) - 1;
			if (num >= 1) {
				etCount.setText(String.valueOf(num));
			}
			break;
		}
		case R.id.iv_Add: {
			// With maxNumber 3 and "3" in the field, 4 exceeds the limit and only a toast appears;
			// with maxNumber 0 there is no limit.
			int num = StringUtils.toInt(etCount.getText().toString(), 0) + 1;
			if (maxNumber != 0) {
				if (num > maxNumber)
					showToast("数量不能超过限购数量");
				else
					etCount.setText(String.valueOf(num));
			} else
				etCount.setText(String.valueOf(num));
			break;
		}
		case R.id.iv_fanhui:
			onBackPressed();
			break;
		case R.id.iv_fenxiang: {
			// Built from displayName and showPriceText; a fixed logo URL is used when there are no
			// images.
			String text = displayName + "￥" + showPriceText + "来爱车网看看吧！";
			String imgUrl;
			if (StringUtils.isEmptyList(imageUrls)) {
				imgUrl = "http://img.shop.example/webresources/images/logo.png";
			} else
				imgUrl = imageUrls.get(0).toString();
			// The dialog is built once, so later reloads do not change its text or image.
			if (null == shareDialog)
				shareDialog = (ShareDialogBuilder
						.build((Activity) this.mContext,
								"爱车网，汽车保养更省钱",
								text,
								"http://www.shop.example",
								imgUrl, this.tencent));
			shareDialog.show();
			break;
		}
		case R.id.iv_gouwuche:
			// 显示购物车
			IntentUtils.startShoppingCart(mContext);
			break;
		case R.id.rl_comment:
			IntentUtils.startProductComments(mContext, itemId);
			break;
		case R.id.rl_parameter:
			// A new dialog is built on each tap, with the content zoom animation;
			// ParameterDialogListener receives the dismiss.
			parameterDialog = new ItemParameterDialog(this.mContext, this.parameterText);
			this.parameterDialog
					.setDissmissCallBack(new ParameterDialogListener(this));
			this.parameterDialog.show();
			AnimationUtil.ZoomInZoomOutAnimation(this.rlContent,
					mContext, false, true);
			break;
		case R.id.btnAdd:
			switch (itemStatusId) {
			case ITEM_STATUS_1:
				// The spec dialog is created once and captures buyCount at that moment, so later
				// edits to the count field do not reach it. Without spec data the field is cleared
				// and the item goes straight to the cart with the typed count.
				if ((null != this.propertyValues && propertyValues.size() > 0)
						&& (null != this.specItems && specItems.size() > 0)) {
					buyCount = StringUtils.toInt(etCount.getText().toString(), 0);
					if (null == this.specSelectDialog)
						this.specSelectDialog = new SpecSelectDialog(this.mContext,
								itemId, this.buyCount, this.propertyValues,
								this.specItems);
				} else
					this.specSelectDialog = null;
				if (null != this.specSelectDialog)
					this.specSelectDialog.show();
				else
					this.addToCart(StringUtils.toInt(etCount.getText()
							.toString(), 0), itemId);
				break;
			// Status 2 opens buy-now and 6 opens urge-buy; 3, 4, 5 and 7 do nothing.
			case ITEM_STATUS_2:
				IntentUtils.startBuyNow(mContext, itemId);
				break;
			case ITEM_STATUS_3:
				break;
			case ITEM_STATUS_4:
				break;
			case ITEM_STATUS_5:
				break;
			case ITEM_STATUS_6:
				IntentUtils.startUrgeBuy(this, "", "", itemId + "",
						new ArrayList());
				break;
			case ITEM_STATUS_7:
				break;
			}
			break;
		case R.id.llCostomerService:
			this.requestServiceDetail();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes and drops the web view's loader so it does not outlive the activity.
		if (webView.loading != null) {
			webView.loading.dismiss();
			webView.loading = null;
		}
		scrollViewContainer.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.mContext != null) {
			// Refreshes the badge from the session cart on each return; it stays hidden while the
			// cart icon is invisible, as before a successful load.
			this.badge.setNumber(AppSession.getInstance().getShoppingCart(mContext).getShoppingCartCount());
			if (cartIcon.getVisibility() == View.INVISIBLE)
				badge.setVisibility(View.INVISIBLE);
		}
	}

}
