/*
 * Runs the order confirmation screen: it posts a checkout request built from the item groups
 * passed in as "autos", fills the page from the response, and posts a submit-order request when
 * the pay button is pressed. loadCheckOut builds the user JSON and the checkout JSON from the
 * current fields and widgets, then sends one of the two requests; onRequestFinish parses the
 * response body back into those same fields and calls refreshView. Every user change (address,
 * shop, service method, payment, coupon, balance, points) first sets operationType and then
 * re-runs checkout. operationType goes out with the request, decides what onRequestFailed rolls
 * back, and decides whether invoice data is read from the response. Results come back through
 * onActivityResult request codes, a broadcast receiver and small static listener classes that hold
 * the activity.
 */
package cn.dravadex.app.modules.order.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AccountPasswordDialog;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.PayChannelDialog;
import cn.dravadex.app.control.ServiceMethodDialog;
import cn.dravadex.app.entity.AddressEntity;
import cn.dravadex.app.entity.LogisticsInfo;
import cn.dravadex.app.entity.PaymentInfo;
import cn.dravadex.app.entity.StatInfo;
import cn.dravadex.app.modules.order.model.ProductListShowItemEntity;
import cn.dravadex.app.modules.order.model.ServiceMethodEntity;
import cn.dravadex.app.modules.order.model.ShoppingTaxInfoEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 提交订单页面
 * 1.整个页面框架是：列表数据以ScrollView+LayoutParams显示，（后台返回参数决定是否加载）尾单独显示（下单合计和支付按钮）
 */
public class A_ShoppingOrderNewActivity extends BaseActivity implements OnClickListener, MApiRequestHandler {
	/**
	 * Filled only when a checkout response carries itemInfo.imgList; the list is cleared and
	 * refilled, and refreshGoodsImages shows at most the first four entries.
	 */
	private List<String> itemImageUrls;//checkout请求返回图片地址列表
	private String itemDescription;//checkout请求返回的描述
	private boolean hasServiceShop = true; //是否有服务店区域，如果true，则显示店铺信息，否则隐藏
	/**
	 * Taken from the response's autoModelIdList and passed unchanged to the service-shop picker.
	 */
	private String autoModelIds = "";//APP汽车车型列表
	/**
	 * A non-empty value makes refreshView choose the deliver-to-person layout, which also forces
	 * serviceMethod to 0.
	 */
	private String tipServiceText;//配送至个人的提示文字，不为空时显示配送至个人
	private boolean showServiceMethod = true; //显示配送方式区域，如果true，则显示，否则隐藏
    /**
     * Stays -1 until the service method dialog returns an index or updateServiceMode(1) sets 0; it
     * is sent as a string in every checkout and submit body.
     */
    int serviceMethod = -1; //选中的配送方式，默认-1
	private boolean showContact = true;//显示联系人区域，如果true，则显示，否则隐藏
	private int batteryStatus;//电瓶状态，为2时联系人标题显示“上门安装”
	/**
	 * Sent as paymentInfo.paymentType; after a non-default checkout it falls back to the server's
	 * default type if the list no longer contains it, and after a successful order the types 5 and
	 * 6 skip the payment screen.
	 */
	int paymentType = -1;//选中的支付类型，默认-1
	/**
	 * Holds the MD5 of the entered password, set by AccountPasswordListener and reset to "" when
	 * the balance toggle is clicked without needing a password; it is added to the request only
	 * when non-empty.
	 */
	String payPassword;//支付密码
	private ServiceMethodEntity serviceMethodInfo;//配送方式
	private LogisticsInfo logisticsInfo = new LogisticsInfo();//邮费信息
	private String couponCode = "";//优惠券码（默认空）
	private String couponName = "";//优惠券名称（默认空）
	private String requestCouponBody = "";//品类优惠券请求参数，跳转优惠券页面时带入
	/**
	 * Updated after each successful coupon checkout and copied back into couponCode when a coupon
	 * checkout fails.
	 */
	private String previousCouponCode = "";//优惠券使用成功后记录下优惠券码,否则就回退
	/**
	 * Both request strings are rebuilt in loadCheckOut right before each request, so they always
	 * reflect the widgets at that moment.
	 */
	private String userInfoJson;//提交的参数一：登陆用户信息json
	private String checkOutInfoJson;//提交的参数二：账单信息json
	private AddressEntity userAddress;//收货地址信息实体类
	private ShoppingTaxInfoEntity taxInfo;//发票信息
	PaymentInfo paymentInfo;// 支付方式
	private String scorePrice;//使用的积分的金额
	private String balancePrice;//使用的余额的金额
	/**
	 * Holds totalAmount from the response, cut at the first "(" in onRequestFinish; it is also
	 * parsed for order tracking and payment.
	 */
	private String totalAmount;//最后合计的金额（需要处理）
	private List<ProductListShowItemEntity> shoppingList;//商品列表（含赠品）
	private List<ProductListShowItemEntity> deliveryList;//配送清单
	private List<StatInfo> statInfoList;//订单金额信息
	private boolean accountSelected;//是否使用余额抵用
	/**
	 * Despite the name, true shows the balance row and false hides it in refreshView.
	 */
	private boolean accountDisabled;//服务端返回的余额抵用disabled标记，为true时显示余额抵用区域
	private boolean integralSelected;//是否使用积分抵用
	/**
	 * Same inverted sense as accountDisabled: true shows the points row.
	 */
	private boolean integralDisabled;//服务端返回的积分抵用disabled标记，为true时显示积分抵用区域
	private JSONObject serviceProjectInfo; //服务店工时费弹框信息
	/**
	 * Read from isPayPwd in each checkout; when true, switching the balance toggle on opens the
	 * password dialog before any checkout is sent.
	 */
	private boolean payPwdRequired = false;//是否需要输入支付密码
	
	/**
	 * The mode values below are sent as oprationType so each checkout tells which change triggered
	 * it; modeDefault also limits tax parsing and the payment-name refresh to the first load.
	 */
	public final int modeDefault = 0;
    /**
     * Starts at modeDefault, so the first checkout reads invoice data and shows the server's
     * payment name.
     */
    int operationType = modeDefault;
	public final int modeAddress = 1, modeServiceMethod = 2, modePayment = 3, modeTax = 4;
    //5:优惠劵;6:积分;7:余额;8:服务店
    public final int modeCoupon = 5;//5:优惠劵
    public final int modeIntegral = 6;
    public final int modeAccount = 7;
    public final int modeServiceShop = 8;
    
    /**
     * Read from payAction in every checkout response; missing means 0, which sends a successful
     * order straight to the result page.
     */
    private int payAction = 0;//大于0且支付方式不是5、6时，下单成功后跳转支付
	/**
	 * 提交订单返回的异常商品itemId，下次checkout时从autos中移除
	 */
	List<String> removedItemIds = new ArrayList<String>();
	/**
	 * 上一页面传入的商品json（autos）
	 */
	String autosJson;
	/**
	 * Set by ErrorItemsConfirmListener and cleared by removeUnavailableItems the next time the
	 * checkout JSON is built, so pruning runs once per confirmation.
	 */
	boolean autosChanged = false;//为true时从autosJson中移除removedItemIds中的商品
	private RelativeLayout accountLayout;//余额抵用区域
	private TextView accountTipText;//余额抵用提示文字
	ToggleButton accountToggle;//余额抵用开关按钮
	private String accountBalanceText;//余额抵用提示文字
	private RelativeLayout integralLayout;//积分抵用区域
	private ToggleButton integralToggle;//积分抵用开关按钮
	private TextView integralTipText;//积分抵用提示文字
	private String integralText;//积分抵用的积分提示文字
	private EditText remarksEdit;//订单备注
	private String remarks;//订单备注内容
	private TextView orderMoneyText;//合计金额
	private Button btnOrderPay;
	private RelativeLayout taxLayout;//发票信息
	private TextView taxText;//发票信息
	private ScrollView scrollView; //主要显示内容
	private A_LoadingView loadingView;//数据加载视图
	private A_LoadingDialog progressDialog; //自定义进度对话框
	private ServiceMethodDialog serviceMethodDialog;//选择配送方式自定义对话框
    private PayChannelDialog popupDialog; //选择支付方式自定义对话框
    private AccountPasswordDialog accountPasswordDialog;//输入支付密码自定义对话框
    private LayoutInflater inflater;
    /**
     * Its first and last children are fixed; refreshView inserts one row per StatInfo between them
     * on every refresh.
     */
    private LinearLayout orderDetailLayout;
	private LinearLayout storeMoneyLayout;//店铺名称下面布局
	private ImageLoader2 imageLoader;
    Dialog serviceProjectDialog;//工时费dialog
	private ImageView backImage;//后退按钮
	private TextView headText;//显示标题
	private RelativeLayout storeLayout;//配送到店
	private TextView storeNameText;//店铺名称
	private TextView storeAddressText;//店铺地址和距离
	private TextView storeMoneyText;//店铺工时费等数据
	private ImageView storeMoneyImage;//店铺工时费等图片
	private int serviceId;
	private RelativeLayout serviceLayout;//配送方式
	private TextView serviceModeText;//配送方式
	private ImageView serviceArrowImage;//配送方式右箭头
	private RelativeLayout contactLayout;//联系人区域
	private TextView contactText;//双标题切换（收货地址/联系人）
	private TextView contactNameText;//联系人姓名
	private TextView contactPhoneText;//手机号码
	private TextView contactAddressText;//联系人地址
	private RelativeLayout goodsLayout;//跳转商品列表
	private ImageView picFirstImage;//第1张图片
	private ImageView picSecondImage;//第2张图片
	private ImageView picThirdImage;//第3张图片
	private ImageView picFourthImage;//第4张图片
	private ImageView dotsImage;//多于4张图的...
	private TextView goodsCountText;// 商品总数量
	private RelativeLayout paymentLayout;//支付方式选择
	private ImageView paymentArrowImage;//支付方式右箭头显示
	private RelativeLayout deliveryLayout;//配送清单
	TextView paymentModeText;//支付方式描述
	private TextView deliveryMoneyText;//配送费用
	private RelativeLayout couponsLayout;// 优惠券
	private TextView couponsText;// 优惠券文本
	private TextView noAddressText;//输入收货地址
	private LinearLayout phoneNameLayout;//电话姓名
	/**
	 * Registered in initListeners and unregistered in onDestroy; it re-runs checkout with a coupon
	 * code sent as a broadcast.
	 */
	private CouponReceiver couponReceiver;
	
	/**
	 * Set true only by CouponReceiver and false by the coupon-chooser result; only while true does
	 * a successful coupon checkout broadcast UseSuccess=true back.
	 */
	private Boolean couponBroadcastPending = false;
	/**
	 * Both request fields are compared by identity in the callbacks; a response for a request that
	 * no longer matches either field is ignored.
	 */
	private MApiRequest checkOutRequest;
	private MApiRequest submitOrderRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops setup when the activity is already finishing, so no layout, receiver or request is
		// created.
		if(isFinishing()){
			return;
		}
        setContentView(R.layout.a_activity_shopping_order_new);
		// Order matters: views must exist before initListeners attaches to them, and initListeners
		// creates the lists and progress dialog that the first checkout response uses.
		initViews();
		initListeners();
		loadCheckOut(0);
	}
	
	/**
	 * Null when the response's serviceShop is empty; refreshView then shows the choose-a-shop
	 * prompt.
	 */
	JSONObject serviceShopInfo;//服务店信息
	private void initViews() {
		// May be null or empty, in which case buildCheckOutJson leaves "autos" out of the request.
		autosJson = getIntent().getStringExtra("autos");
		picFirstImage = (ImageView) findViewById(R.id.ivPicFirst);
		picSecondImage = (ImageView) findViewById(R.id.ivPicSecond);
		picThirdImage = (ImageView) findViewById(R.id.ivPicThird);
		picFourthImage = (ImageView) findViewById(R.id.ivPicFourth);
		dotsImage = (ImageView) findViewById(R.id.ivDots);
		goodsCountText = (TextView) findViewById(R.id.tvGoodsCount);
		storeMoneyLayout = (LinearLayout) findViewById(R.id.llStoreMoney);
		backImage = (ImageView) findViewById(R.id.ivBack);
		headText = (TextView) findViewById(R.id.tvHead);
		storeLayout = (RelativeLayout) findViewById(R.id.layStore);
		serviceLayout = (RelativeLayout) findViewById(R.id.layService);
		contactLayout = (RelativeLayout) findViewById(R.id.layContact);
		storeAddressText = (TextView) findViewById(R.id.tvStoreAddress);
		storeNameText = (TextView) findViewById(R.id.tvStoreName);
		storeMoneyText = (TextView) findViewById(R.id.tvStoreMoney);
		storeMoneyImage = (ImageView) findViewById(R.id.ivStoreMoney);
		// Tapping this image opens the labor-cost dialog through onClick, case ivStoreMoney.
		storeMoneyImage.setClickable(true);
		storeMoneyImage.setOnClickListener(this);
		serviceModeText = (TextView) findViewById(R.id.tvServiceMode);
		serviceArrowImage = (ImageView) findViewById(R.id.ivServiceArrow);
		contactText = (TextView) findViewById(R.id.tvContact);
		contactAddressText = (TextView) findViewById(R.id.tvContactAddress);
		paymentModeText = (TextView) findViewById(R.id.tvPaymentMode);
		deliveryMoneyText = (TextView) findViewById(R.id.tvDeliveryMoney);
		noAddressText = (TextView) findViewById(R.id.tvNoAddress);
		phoneNameLayout = (LinearLayout) findViewById(R.id.layPhoneName);
		contactNameText = (TextView) findViewById(R.id.tvContactName);
		contactPhoneText = (TextView) findViewById(R.id.tvContactPhone);
		contactAddressText = (TextView) findViewById(R.id.tvContactAddress);
		goodsLayout = (RelativeLayout) findViewById(R.id.layGoods);
		paymentLayout = (RelativeLayout) findViewById(R.id.layPayment);
		paymentArrowImage = (ImageView) findViewById(R.id.ivPaymentArrow);
		deliveryLayout = (RelativeLayout) findViewById(R.id.layDelivery);
		couponsLayout = (RelativeLayout) findViewById(R.id.layCoupons);
		couponsText = (TextView) findViewById(R.id.tvCouponsText);
		accountLayout = (RelativeLayout) findViewById(R.id.layAccount);
		accountTipText = (TextView) findViewById(R.id.tvAccountTip);
		accountToggle = (ToggleButton) findViewById(R.id.tbAccount);
		integralLayout = (RelativeLayout) findViewById(R.id.layIntegral);
		integralTipText = (TextView) findViewById(R.id.tvIntegralTip);
		integralToggle = (ToggleButton) findViewById(R.id.tbIntegral);
		remarksEdit = (EditText) findViewById(R.id.etRemarks);
		remarksEdit.clearFocus();
		orderMoneyText = (TextView) findViewById(R.id.tvOrderMoney);
		btnOrderPay = (Button) findViewById(R.id.btnOrderPay);
		taxLayout = (RelativeLayout) findViewById(R.id.layTax);
		taxText = (TextView) findViewById(R.id.tvTaxText);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		// Shared inflater for the StatInfo rows in refreshView and the labor-cost rows in
		// showOptionDialog.
		inflater = LayoutInflater.from(mContext);
		orderDetailLayout = (LinearLayout) findViewById(R.id.layOrderDetail);
	}
	
	/**
	 * 更新服务店布局
	 * @param type 0-显示服务店信息, 1-配送至个人, 2-未选择安装店
	 */
    private void updateServiceMode(int type){
		// Type 0 shows the shop address and cost block and lets the service row open the method
		// dialog.
		if(type==0){
			storeNameText.setTextColor(getResources().getColor(R.color.content_color));
			storeAddressText.setVisibility(View.VISIBLE);
			storeMoneyLayout.setVisibility(View.VISIBLE);
			serviceArrowImage.setVisibility(View.VISIBLE);
			serviceLayout.setOnClickListener(this);
		}else if(type==1){
			storeNameText.setTextColor(getResources().getColor(R.color.content_checked));
			storeAddressText.setVisibility(View.GONE);
			storeMoneyLayout.setVisibility(View.GONE);
			serviceModeText.setText("配送至个人");
			serviceMethod=0;
			contactText.setText("收货地址");
			serviceArrowImage.setVisibility(View.INVISIBLE);
			storeNameText.setTextColor(getResources().getColor(R.color.content_checked));
			storeNameText.setText(tipServiceText);
			serviceLayout.setOnClickListener(null);
		}else if(type==2){
			storeNameText.setTextColor(getResources().getColor(R.color.content_checked));
			storeNameText.setText("请选择您需要的安装店");
			serviceLayout.setOnClickListener(this);
			serviceArrowImage.setVisibility(View.VISIBLE);
			storeAddressText.setVisibility(View.GONE);
			storeMoneyLayout.setVisibility(View.GONE);
		}
	}

	private void initListeners() {
		// The lists are created here rather than in initViews; onRequestFinish clears and refills
		// them, so they must exist before the first response.
		itemImageUrls=new ArrayList<String>();
		statInfoList=new ArrayList<StatInfo>();
		deliveryList=new ArrayList<ProductListShowItemEntity>();
		shoppingList=new ArrayList<ProductListShowItemEntity>();
		// The decoded def_bg bitmap is the loader's placeholder for the goods thumbnails.
		imageLoader= new ImageLoader2(mContext, NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.def_bg));
		progressDialog=new A_LoadingDialog(this);
		// Not cancelable, so a request cannot be hidden by the back key while it runs.
		progressDialog.setCancelable(false);
		backImage.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		goodsLayout.setOnClickListener(this);
		paymentLayout.setOnClickListener(this);
		deliveryLayout.setOnClickListener(this);
		couponsLayout.setOnClickListener(this);
		taxLayout.setOnClickListener(this);
		accountToggle.setOnClickListener(this);
		integralToggle.setOnClickListener(this);
		btnOrderPay.setOnClickListener(this);
		storeAddressText.setVisibility(View.GONE);
		storeMoneyLayout.setVisibility(View.GONE);
		storeNameText.setText("请选择您需要的安装店");
		headText.setText("确认订单");
		couponReceiver = new CouponReceiver();
		// Only broadcasts with this action reach CouponReceiver.
		IntentFilter filter = new IntentFilter("ShoppingOrderNewActivity");
		// On API 33 and above the flag form is used; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33)
			this.registerReceiver(couponReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(couponReceiver, filter);
	}

	//弹出配送方式、支付方式、支付密码、工时费对话框
	private void showOptionDialog(int modeType) {
		// These codes (1 method, 2 payment, 3 password, 4 labor cost) are separate from the mode
		// constants.
		switch (modeType) {
		//配送方式
		case 1:
			// Needs serviceMethodInfo, which exists only after a checkout response has held at
			// least one serviceMethod entry.
			serviceMethodDialog = new ServiceMethodDialog(mContext,
					new ServiceMethodConfirmListener(this),
					serviceMethodInfo.getServiceMethodList());
			serviceMethodDialog.show();
			break;
		//支付方式
		case 2:
			// Names are copied in list order, so the index PaymentSelectListener receives maps
			// straight back to the same PaymentInfo.
			String[] PaymentListStr = new String[paymentInfo.getPaymentList().size()];
			for (int i = 0; i < paymentInfo.getPaymentList().size(); i++) {
				PaymentListStr[i] = paymentInfo.getPaymentList().get(i).getPaymentTypeName();
			}
			new AlertDialog.Builder(this)
					.setTitle("支付方式")
					.setItems(PaymentListStr, new PaymentSelectListener(this)).show();
			break;
		//使用余额抵用：输入支付密码
		case 3:
			// When the password is confirmed, a balance checkout runs; a successful response
			// dismisses this dialog in onRequestFinish.
			accountPasswordDialog = new AccountPasswordDialog(mContext, new AccountPasswordListener(this));
			accountPasswordDialog.show();
			break;
		//工时费	
		case 4:
			// Any earlier labor-cost dialog is dismissed and dropped before a new one is built, so
			// only one exists at a time.
			if (null != serviceProjectDialog) {
				serviceProjectDialog.dismiss();
				serviceProjectDialog = null;
			}
			serviceProjectDialog = new Dialog(this);
			serviceProjectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			serviceProjectDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
			View view = LayoutInflater.from(this).inflate(R.layout.activity_shopping_order_serviceprojectinfo, null);
			LinearLayout llServiceProjectInfo = (LinearLayout)view.findViewById(R.id.llServiceProjectInfo);
			TextView tvTotal = (TextView)view.findViewById(R.id.tvTotal);
			ScrollView scrollView = (ScrollView)view.findViewById(R.id.scroll);
			((TextView)view.findViewById(R.id.tvSure)).setOnClickListener(new ServiceProjectSureListener(this));
			// The dialog is shown only when both totalAmount and appServiceProject are non-empty;
			// otherwise only a toast appears.
			if (null != serviceProjectInfo && !StringUtils.isEmpty(serviceProjectInfo.optString("totalAmount")) && !StringUtils.isEmpty(serviceProjectInfo.optString("appServiceProject"))) {
				tvTotal.setText("合计：");
				String string = serviceProjectInfo.optString("totalAmount");
				// Adds the yuan sign when it is missing, e.g. "35.00" becomes "￥35.00"; "￥35.00"
				// stays as it is.
				if(!string.contains("￥")){
					string = "￥" + string;
				}
				tvTotal.append(Html.fromHtml("<font color='#FF7519'>" + string + "</font>"));
				JSONArray arr = serviceProjectInfo.optJSONArray("appServiceProject");
				// More than 8 rows caps the scroll area at 350dp; with 8 or fewer the layout's own
				// height is kept.
				if (null != arr && arr.length()>8) {//超过8条时限制滚动区域高度
					scrollView.getLayoutParams().height = DensityUtil.dip2px(mContext, 350);
				}
				// Each project adds a name/price row followed by a 0.5dp divider, so n projects
				// add 2n child views.
				for (int j=0; j<arr.length(); j++) {
					View v = inflater.inflate(R.layout.activity_shoppingorder_serviceprojectinfo_item, null);
					TextView tv_left = (TextView) v.findViewById(R.id.tv_left);
					TextView tv_right = (TextView) v.findViewById(R.id.tv_right);
					tv_left.setText(arr.optJSONObject(j).optString("serviceProjectName"));
					String price = arr.optJSONObject(j).optString("serviceProjectPrice");
					if(!price.contains("￥")){
						price = "￥" + price;
					}
					tv_right.setText(price);
					llServiceProjectInfo.addView(v);
					View divider = new View(this);
					LinearLayout.LayoutParams paParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 0.5f));
					divider.setLayoutParams(paParams);
					divider.setBackgroundColor(getResources().getColor(R.color.content_divider));
					llServiceProjectInfo.addView(divider);
				}
				serviceProjectDialog.setContentView(view);
				serviceProjectDialog.show();
			} else {
				//暂无工时费
				showToast("暂无工时费信息");
			}
			break;
		}
	}
	
	/**
	 * 用户信息json(用户Id，客户端类型)
	 * @return
	 * @throws JSONException
	 */
	private String buildUserInfoJson() throws JSONException {
		// ClientType is the constant "3"; UserID comes from the session's login info, which must
		// be present.
		JSONObject root = new JSONObject();
		root.put("UserID", AppSession.getInstance().getLoginInfo().getUserID());
		root.put("ClientType", "3");
		// root is always a JSONObject here, so the string comes from
		// NBSJSONObjectInstrumentation.toString.
		return !(root instanceof JSONObject)?root.toString():NBSJSONObjectInstrumentation.toString(root);
	}
	
	/**
	 * 构建checkout和提交订单的账单信息json
	 * @throws JSONException
	 */
	private String buildCheckOutJson(boolean useAddress, AddressEntity userAddressInfo) throws JSONException {
		// The same body serves both checkout and submit, so a submitted order carries exactly the
		// choices shown on screen.
		JSONObject root = new JSONObject();
		JSONObject userAddressInfoJson = new JSONObject();
		root.put("oprationType", operationType+"");
		if (!StringUtils.isEmpty(autosJson)) {
			// Pruning runs before serialization so items rejected by the last submit are left out
			// of this request.
			removeUnavailableItems();
			root.put("autos", NBSJSONArrayInstrumentation.init(autosJson));
		}
		// With useAddress false the stored userAddress is sent; with true the caller's address is
		// sent, while userAddress itself changes only when a response returns userAddressInfo.
		if(!useAddress){
			userAddressInfo = userAddress;
		}
		if(null == userAddressInfo){
			// org.json's put with a null value removes the key, so the body then holds no
			// userAddressInfo at all.
			root.put("userAddressInfo", null);
		}else{
			userAddressInfoJson.put("provinceId", userAddressInfo.getProvinceId());
	        userAddressInfoJson.put("mobliePhone", userAddressInfo.getMobilePhone());
	        userAddressInfoJson.put("deliveryId", userAddressInfo.getDeliveryId());
	        userAddressInfoJson.put("areaName", userAddressInfo.getAreaName());
	        userAddressInfoJson.put("telPhone", userAddressInfo.getTelPhone());
	        userAddressInfoJson.put("address", userAddressInfo.getAddress());
	        userAddressInfoJson.put("cityId", userAddressInfo.getCityId());
	        userAddressInfoJson.put("consignee", userAddressInfo.getConsignee());
	        userAddressInfoJson.put("cityName", userAddressInfo.getCityName());
	        userAddressInfoJson.put("postCode", userAddressInfo.getPostCode());
	        userAddressInfoJson.put("provinceName", userAddressInfo.getProvinceName());
	        userAddressInfoJson.put("areaId", userAddressInfo.getAreaId());
	        root.put("userAddressInfo", userAddressInfoJson);
		}
		JSONObject taxInfoJson = new JSONObject();
		if (taxInfo == null) {
			// Same rule: with no invoice chosen the taxInfo key is absent.
			root.put("taxInfo", null);
		} else {
			taxInfoJson.put("vatStatus", taxInfo.getVatStatus());
			taxInfoJson.put("commanyName",taxInfo.getCommanyName());
			taxInfoJson.put("taxId",taxInfo.getTaxId());
			taxInfoJson.put("taxNO", taxInfo.getTaxNO());
			taxInfoJson.put("invoiceType", taxInfo.getInvoiceType());
			taxInfoJson.put("bankName", taxInfo.getBankName());
			taxInfoJson.put("registerAddress", taxInfo.getRegisterAddress());
			taxInfoJson.put("registerPhone", taxInfo.getRegisterPhone());
			taxInfoJson.put("invoiceHead", taxInfo.getInvoiceHead());
			taxInfoJson.put("bankNumber", taxInfo.getBankNumber());
			root.put("taxInfo", taxInfoJson);
		}
		JSONObject paymentInfoJson = new JSONObject();
		// -1 is sent until the user picks a payment method.
		paymentInfoJson.put("paymentType", paymentType + "");
		root.put("paymentInfo", paymentInfoJson);
		JSONObject discountInfoJson = new JSONObject();
		// Reads the toggles' state at send time; a click has already flipped them, so the request
		// carries the new choice.
		discountInfoJson.put("useScore", integralToggle.isChecked());
		discountInfoJson.put("useBalance", accountToggle.isChecked());
		//couponCode
		discountInfoJson.put("couponcode",couponCode+"");
		// Both prices come from the last response; before any response they are null, and put then
		// drops these keys.
		discountInfoJson.put("balancePrice", balancePrice);
		discountInfoJson.put("scorePrice",scorePrice);
		root.put("discountInfo", discountInfoJson);
		// Remarks are read from the edit box on every build, so text typed since the last checkout
		// is included.
		remarks = remarksEdit.getText().toString();
		if(!StringUtils.isEmpty(remarks)) {
			root.put("reMark", remarks);
		}
		if(!StringUtils.isEmpty(payPassword)) {
			root.put("payPwd", payPassword);
		}
		//服务店id和配送方式
		root.put("serviceId", serviceId + "");
		root.put("serviceMethod", serviceMethod + "");
		// Coordinates are read from the session each time and sent as strings.
		root.put("lat", String.valueOf(AppSession.getInstance().latitude));
        root.put("lng", String.valueOf(AppSession.getInstance().longtitude));
        return !(root instanceof JSONObject)?root.toString():NBSJSONObjectInstrumentation.toString(root);
	}

	/**
	 * 从autosJson中移除提交订单时返回的异常商品
	 * @throws JSONException
	 */
	private void removeUnavailableItems() throws JSONException {
		boolean removed = false;
		// Runs only after the user confirmed the error dialog and there are IDs to remove; the
		// flag is cleared first so later builds skip this.
		if (autosChanged && !StringUtils.isEmptyList(removedItemIds)) {
			autosChanged = false;
			JSONArray autosArray = NBSJSONArrayInstrumentation.init(autosJson);
			// Each group's items array is scanned, and matching entries are replaced by JSON null
			// in place, so no indices shift.
			for (int i = autosArray.length() - 1; i >= 0; i--) {
				// Every autos element is expected to hold an items array.
				JSONArray items = autosArray.optJSONObject(i).optJSONArray("items");
				for (int j = items.length() - 1; j >= 0; j--) {
					String itemId = items.optJSONObject(j).optString("itemId");
					if (removedItemIds.contains(itemId)) {
						items.put(j, null);
						removed = true;
					}
				}
			}
			// If something matched, the stored IDs are dropped and the nulls are stripped from the
			// text: [{"items":[null,{"itemId":"7"}]}] loses "null," and becomes
			// [{"items":[{"itemId":"7"}]}], while ",null]" and "[null]" become "]" and "[]".
			if (removed) {
				removedItemIds.clear();
				//去掉置空的商品
				autosJson = (!(autosArray instanceof JSONArray) ? autosArray.toString()
						: NBSJSONArrayInstrumentation.toString(autosArray)).replace("null,", "")
						.replace(",null]", "]").replace("[null]", "[]");
			}
		}
	}

	/**
	 * 加载checkout数据
	 * @param type 请求接口的类型 0：checkout，1：submitorder
	 */
	private void loadCheckOut(int type) {
		// If building throws, only the stack trace is printed and the request still goes out with
		// whatever the two fields held before.
		try {
			userInfoJson = buildUserInfoJson();
			checkOutInfoJson = buildCheckOutJson(false, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// type 0 sends a checkout, any other value submits the order.
		if (type == 0) {
			requestCheckOut();
		} else {
			requestSubmitOrder();
		}
	}
	
	/**
	 * 使用传入的收货地址加载checkout数据
	 * @param type 请求接口的类型 0：checkout，1：submitorder
	 */
	private void loadCheckOutWithAddress(int type, AddressEntity userAddressInfo) {
		try {
			userInfoJson = buildUserInfoJson();
			// Same as loadCheckOut, but sends the address passed in instead of the stored one.
			checkOutInfoJson = buildCheckOutJson(true, userAddressInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (type == 0) {
			requestCheckOut();
		} else {
			requestSubmitOrder();
		}
	}

	/**
	 * 提交checkout
	 */
	final void requestCheckOut() {
        // The two JSON strings go out as the fields UserInfo and CheckOutInfo; the request is kept
        // in checkOutRequest so the callbacks can recognise its response.
        HashMap<String,Object> reqMap=new HashMap<String,Object>();
        reqMap.put("UserInfo", userInfoJson);
        reqMap.put("CheckOutInfo",checkOutInfoJson);
        checkOutRequest = MApiHelper.mapiPostMap(mContext,"/shopping/CheckOut/CheckOut_3_0.ashx", reqMap);
        mapiService().exec(checkOutRequest, this);
	}

	private void showError(String msg, OnClickListener onClickListener) {
		// Hides the page content and lets the loading view show the message and a retry action.
		scrollView.setVisibility(View.INVISIBLE);
		// With no listener given, tapping retries the checkout through ErrorReloadListener.
		if(onClickListener==null){//默认点击后重新加载
			onClickListener=new ErrorReloadListener(this);
		}
		loadingView.showNoData(msg, onClickListener);
	}

	/**
	 * 根据checkout返回的数据刷新页面
	 */
	private void refreshView() {
		//服务店信息
		if(!StringUtils.isEmpty(tipServiceText)){
			// A non-empty tipServiceText takes precedence over any shop returned in the same
			// response.
			updateServiceMode(1);//配送至个人
		}else if(serviceShopInfo == null){
			updateServiceMode(2);//未选择安装店
		}else {
			updateServiceMode(0);//显示服务店信息
			storeNameText.setText(serviceShopInfo.optString("serviceName"));
			storeAddressText.setText(serviceShopInfo.optString("serviceAddress")+" ");
			storeAddressText.append(Html.fromHtml("<font color='#FF7519'>"+ serviceShopInfo.optString("distance") +"</font>"));
			storeMoneyText.setText(serviceShopInfo.optString("serviceDescription"));
			storeMoneyText.append(Html.fromHtml("<font color='#FF7519'>"+ serviceShopInfo.optString("serviceCost") +"</font>"));
		}
		// hasServiceShop is false when the response lacks the flag, which hides the whole store
		// block.
		if (hasServiceShop) {
			storeLayout.setVisibility(View.VISIBLE);
		} else {
			storeLayout.setVisibility(View.GONE);
		}
		//显示选中的配送方式
		for (int i = 0; i < serviceMethodInfo.getServiceMethodList().size(); i++) {
			if (serviceMethodInfo.getServiceMethodList().get(i).isChecked()) {
				serviceModeText.setText(serviceMethodInfo.getServiceMethodList().get(i).getServiceTypeName());
			}
		}
		//配送方式只有一个，禁止点击
		if(serviceMethodInfo.getServiceMethodList().size()==1){
			serviceLayout.setOnClickListener(null);
			serviceArrowImage.setVisibility(View.GONE);
		}
		if(showServiceMethod){
			serviceLayout.setVisibility(View.VISIBLE);
		} else {
			serviceLayout.setVisibility(View.GONE);
		}
		// A deliveryId of 0 or an empty consignee counts as having no address, and the add-address
		// prompt is shown.
		if (userAddress.getDeliveryId() == 0 || StringUtils.isEmpty(userAddress.getConsignee())) {
			noAddressText.setVisibility(View.VISIBLE);
			phoneNameLayout.setVisibility(View.GONE);
			contactAddressText.setVisibility(View.GONE);
		} else {
			noAddressText.setVisibility(View.GONE);
			phoneNameLayout.setVisibility(View.VISIBLE);
			contactNameText.setText(userAddress.getConsignee());
			contactPhoneText.setText(userAddress.getMobilePhone());
			contactAddressText.setText(userAddress.getProvinceName() + " "
					+ userAddress.getCityName() + " " + userAddress.getAreaName() + " "
					+ userAddress.getAddress());
			// isShowAddress picks between a full delivery address and a contact-only label.
			if (userAddress.isShowAddress()) {
				contactAddressText.setVisibility(View.VISIBLE);
				contactText.setText("收货地址");
			} else {
				contactAddressText.setVisibility(View.GONE);
				contactText.setText("联系人");
			}
		}
		if (showContact) {
			contactLayout.setVisibility(View.VISIBLE);
		} else {
			contactLayout.setVisibility(View.GONE);
		}
		// This runs after the address block, so its text replaces the label chosen there:
		// batteryStatus 2 gives the on-site installation label, any other value the delivery
		// address label.
		if(batteryStatus==2){
			contactText.setText("上门安装");
		}else{
			contactText.setText("收货地址");
		}
		refreshGoodsImages();// 货物及图片
		// accountDisabled true shows the row; the toggle is then set to the server's isSelected
		// value.
		if(!accountDisabled){//disabled为false时隐藏余额抵用
			accountLayout.setVisibility(View.GONE);
		}else{
			accountLayout.setVisibility(View.VISIBLE);
		}
		accountTipText.setText(accountBalanceText);
		accountToggle.setChecked(accountSelected);
		//支付方式：非首次加载时，所选支付方式不在列表中则改用默认支付方式
		if (operationType == modeDefault) {
			paymentModeText.setText(paymentInfo.getPaymentTypeName());
			taxText.setText(taxInfo.getInvoiceHead());
		}else{
			// On later loads the current paymentType is looked up in the new list, e.g. type 3
			// against types {1, 2} is not found, so type and label fall back to the server
			// default.
			boolean flag = false;
			for(int i=0;i<paymentInfo.getPaymentList().size();i++){
				if(paymentType == paymentInfo.getPaymentList().get(i).getPaymentType()){
					flag = true;
					break;
				}
			}
			if(flag == false){
				paymentType = paymentInfo.getPaymentType();
				paymentModeText.setText(paymentInfo.getPaymentTypeName());
			}
		}
		// With zero or one payment option the row is not clickable and the arrow is hidden.
		if (paymentInfo.getPaymentList().size() <= 1) {
			paymentLayout.setClickable(false);
			paymentArrowImage.setVisibility(View.INVISIBLE);
		} else {
			paymentLayout.setClickable(true);
			paymentArrowImage.setVisibility(View.VISIBLE);
		}
		if(!integralDisabled){//disabled为false时隐藏积分抵用
			integralLayout.setVisibility(View.GONE);
		}else{
			integralLayout.setVisibility(View.VISIBLE);
		}
		integralTipText.setText(integralText);
		integralToggle.setChecked(integralSelected);
		orderMoneyText.setText(totalAmount);//下订单合计
		//邮费
		if (Double.valueOf(logisticsInfo.getLogisticsPrice()) <= 0) {
			deliveryMoneyText.setText(Html
					.fromHtml("<font color='#FF7519'> 免邮</font>"));
		} else {
			deliveryMoneyText.setText(Html
					.fromHtml(logisticsInfo.getLogisticsName()
							+ "<font color='#FF7519'>"
							+ logisticsInfo.getLogisticsPrice() + "元</font>"));
		}
		//费用详细动态显示
		int count = orderDetailLayout.getChildCount();
		for(int z=count-2;z>=1;z--){
			if(z>=1){
				orderDetailLayout.removeViewAt(z);
			}
		}
		// Each row goes in just before the current last child, so rows keep response order and the
		// trailing view stays last.
		for (int i = 0; i < statInfoList.size(); i++) {
			View v = inflater.inflate(R.layout.a_activity_shopping_order_statinfo_item, null);
			TextView tv_left = (TextView) v.findViewById(R.id.tv_left);
			TextView tv_right = (TextView) v.findViewById(R.id.tv_right);
			tv_left.setText(statInfoList.get(i).getAmountName());//--name
			String value = statInfoList.get(i).getAmountValue();//--value
			// Values containing "-" (deductions) are shown in green, all others in the
			// checked-content color.
			if(value.contains("-")){
				tv_right.setTextColor(Color.parseColor("#02C273"));
			}else{
				tv_right.setTextColor(getResources().getColor(R.color.content_checked));
			}
			tv_right.setText("￥"+value);
			orderDetailLayout.addView(v,orderDetailLayout.getChildCount()-1);
		}
		couponsText.setText(couponName);
	}

	/**
	 * 加载图片
	 */
	private void refreshGoodsImages() {
		// With no image URLs the method returns early, so the goods count text is not updated
		// either.
		if (itemImageUrls == null || itemImageUrls.size() == 0) {
			return;
		}
		// One to four URLs fill that many thumbnails; five or more fill all four and show the dots
		// image.
		if (itemImageUrls.size() == 1) {
			picFirstImage.setVisibility(View.VISIBLE);
			picSecondImage.setVisibility(View.GONE);
			picThirdImage.setVisibility(View.GONE);
			picFourthImage.setVisibility(View.GONE);
			dotsImage.setVisibility(View.GONE);
			imageLoader.displayImage(itemImageUrls.get(0), picFirstImage);
		} else if (itemImageUrls.size() == 2) {
			picFirstImage.setVisibility(View.VISIBLE);
			picSecondImage.setVisibility(View.VISIBLE);
			picThirdImage.setVisibility(View.GONE);
			picFourthImage.setVisibility(View.GONE);
			dotsImage.setVisibility(View.GONE);
			imageLoader.displayImage(itemImageUrls.get(0), picFirstImage);
			imageLoader.displayImage(itemImageUrls.get(1), picSecondImage);
		} else if (itemImageUrls.size() == 3) {
			picFirstImage.setVisibility(View.VISIBLE);
			picSecondImage.setVisibility(View.VISIBLE);
			picThirdImage.setVisibility(View.VISIBLE);
			picFourthImage.setVisibility(View.GONE);
			dotsImage.setVisibility(View.GONE);
			imageLoader.displayImage(itemImageUrls.get(0), picFirstImage);
			imageLoader.displayImage(itemImageUrls.get(1), picSecondImage);
			imageLoader.displayImage(itemImageUrls.get(2), picThirdImage);
		} else if (itemImageUrls.size() == 4) {
			picFirstImage.setVisibility(View.VISIBLE);
			picSecondImage.setVisibility(View.VISIBLE);
			picThirdImage.setVisibility(View.VISIBLE);
			picFourthImage.setVisibility(View.VISIBLE);
			dotsImage.setVisibility(View.GONE);
			imageLoader.displayImage(itemImageUrls.get(0), picFirstImage);
			imageLoader.displayImage(itemImageUrls.get(1), picSecondImage);
			imageLoader.displayImage(itemImageUrls.get(2), picThirdImage);
			imageLoader.displayImage(itemImageUrls.get(3), picFourthImage);
		} else {
			picFirstImage.setVisibility(View.VISIBLE);
			picSecondImage.setVisibility(View.VISIBLE);
			picThirdImage.setVisibility(View.VISIBLE);
			picFourthImage.setVisibility(View.VISIBLE);
			dotsImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(itemImageUrls.get(0), picFirstImage);
			imageLoader.displayImage(itemImageUrls.get(1), picSecondImage);
			imageLoader.displayImage(itemImageUrls.get(2), picThirdImage);
			imageLoader.displayImage(itemImageUrls.get(3), picFourthImage);
		}
		goodsCountText.setText(itemDescription);
	}
	
	/**
	 * 提交submitOrder
	 */
	private void requestSubmitOrder() {
        // Sends the same two fields to the submit endpoint; the request is kept in
        // submitOrderRequest for the callbacks.
        HashMap<String,Object> reqMap=new HashMap<String,Object>();
        reqMap.put("UserInfo", userInfoJson);
        reqMap.put("CheckOutInfo",checkOutInfoJson);
        submitOrderRequest = MApiHelper.mapiPostMap(mContext,"/shopping/CheckOut/submitOrder_3_0.ashx", reqMap);
        mapiService().exec(submitOrderRequest, this);
	}
	
	/**
	 * Saved from the submit response and used again when the payment screen returns on request
	 * code 4.
	 */
	int orderId;

    @Override
    public void onRequestStart(MApiRequest req) {
            // While the full-screen loading view is still visible (no checkout has succeeded yet)
            // its animation is used; later checkouts use the progress dialog.
            if (req == checkOutRequest) {
            	if (loadingView.getVisibility() == View.VISIBLE) {
                	this.loadingView.showLoading(); //显示加载动画
                }else{
                	if(!isFinishing() && progressDialog != null){
            			progressDialog.show();
            		}
                }
    		}else if(req == submitOrderRequest){
    			if(!isFinishing() && progressDialog != null){
    				progressDialog.show();
    			}
    		}
    }

    @Override
    public void onRequestProgress(MApiRequest request, int bytesRead, int totalBytes) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // A failed checkout is rolled back by what triggered it: points mode unchecks the
            // points toggle, coupon mode restores the last accepted code and broadcasts
            // UseSuccess=false; balance mode changes nothing here.
            if(request == checkOutRequest) {
            	
            	//根据操作类型回退页面状态
            	if(operationType != modeAccount){
            		if(operationType == modeIntegral){
            			integralToggle.setChecked(false);
            		}else if(operationType == modeCoupon){
            			couponCode = previousCouponCode ;
            			Intent intent = new Intent("ShoppingOrderCouponActivity");
    					intent.putExtra("UseSuccess", false);	
    					sendBroadcast(intent);
            		}
            	}
            	
            	// If no checkout has succeeded yet the whole page turns into an error view with
            	// retry; otherwise only a toast is shown.
            	if(loadingView.getVisibility() == View.VISIBLE) {
            		showError(response.message().content(), null);
                }else{
                	showToast(response.message().content());
                }
            	progressDialog.dismiss();
            }else if(request == submitOrderRequest){
            	showToast(response.message().content());
            	progressDialog.dismiss();
            }
    }
    
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response){
    	if (request == checkOutRequest) {
			progressDialog.dismiss();
    		// In balance mode with a password required, a successful checkout marks the password
    		// dialog as successful before closing it.
    		if(operationType == modeAccount && payPwdRequired && accountPasswordDialog != null){
    			//关闭支付密码对话框
    			accountPasswordDialog.isSuccess = true;
    			accountPasswordDialog.dismiss();
    		}
			JSONObject jsonObject = (JSONObject) response.result();
			JSONObject jsonObjectbody = jsonObject.optJSONObject("body");
			// optBoolean returns false for a missing key, so absent flags hide their sections.
			hasServiceShop = jsonObjectbody.optBoolean("hasServiceShop");
			serviceProjectInfo = jsonObjectbody.optJSONObject("appServiceProjectInfo");
			tipServiceText = jsonObjectbody.optString("tipServiceTxt");
			showServiceMethod = jsonObjectbody.optBoolean("isShowServiceMethod");
			showContact = jsonObjectbody.optBoolean("isContact");
			batteryStatus = jsonObjectbody.optInt("batteryStatus");
			autoModelIds = jsonObjectbody.optString("autoModelIdList");
			payAction = jsonObjectbody.optInt("payAction", 0);
			// An empty or missing serviceShop clears the shop; otherwise serviceId follows the
			// shop the server returned.
			if(StringUtils.isEmpty(jsonObjectbody.optString("serviceShop"))){
				serviceShopInfo = null;
			}else{
				serviceShopInfo = jsonObjectbody.optJSONObject("serviceShop");
                serviceId = serviceShopInfo.optInt("serviceId");
			}
			
			// The stored address is replaced only when the response holds one, so a response
			// without it keeps the earlier address.
			if(jsonObjectbody.optJSONObject("userAddressInfo") != null){
				try {
					JSONObject userAddressInfoJson = jsonObjectbody.optJSONObject("userAddressInfo");
					userAddress = AddressEntity
							.fromJson(!(userAddressInfoJson instanceof JSONObject)?userAddressInfoJson.toString():NBSJSONObjectInstrumentation.toString(userAddressInfoJson));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//服务器返回：邮费服务
			JSONObject logisticsPriceInfo = jsonObjectbody.optJSONObject("newLogisticsInfo");
			if(null != logisticsPriceInfo){
				logisticsInfo.setLogisticsName(logisticsPriceInfo.optString("logisticsName"));
				logisticsInfo.setLogisticsPrice(logisticsPriceInfo.optString("logisticsPrice"));
			}
			//json优惠券参数
			requestCouponBody = jsonObjectbody.optString("requestCouponBody");
            JSONObject discountInfosJson = jsonObjectbody.optJSONObject("discountInfos");
            if(null != discountInfosJson){
            	//优惠券：couponInfos为空代表未使用
            	if(StringUtils.isEmpty(discountInfosJson.optString("couponInfos"))){
            		couponName = "未使用";
            		couponCode = "";
            	}else{
            		couponCode =  discountInfosJson.optJSONObject("couponInfos").optString("CouponCode");
            		couponName = discountInfosJson.optJSONObject("couponInfos").optString("CouponName");
            	}
            	
            	//优惠券使用成功，记录优惠券码，并广播通知优惠券页面
            	if(operationType == modeCoupon){
            		previousCouponCode = couponCode;// 保存使用成功的优惠劵
            		if(couponBroadcastPending){
            			Intent intent = new Intent("ShoppingOrderCouponActivity");
            			intent.putExtra("UseSuccess", true);	
            			sendBroadcast(intent);
            		}
            	}
            	//添加使用余额抵用
            	JSONObject balanceAmountInfoJson = discountInfosJson.optJSONObject("balanceAmountInfo");
            	if(null != balanceAmountInfoJson){
            		accountBalanceText = balanceAmountInfoJson.optString("balanceAmountText");
            		accountSelected = balanceAmountInfoJson.optBoolean("isSelected");
            		balancePrice = balanceAmountInfoJson.optString("usePrice");
            		accountDisabled = balanceAmountInfoJson.optBoolean("disabled");
            	}
            	//添加使用积分抵用
            	JSONObject scoreInfoJson = discountInfosJson.optJSONObject("scoreInfo");
            	if(null != scoreInfoJson){
            		integralText = scoreInfoJson.optString("scoreText");
            		integralSelected = scoreInfoJson.optBoolean("isSelected");
            		scorePrice = scoreInfoJson.optString("usePrice");
            		integralDisabled = scoreInfoJson.optBoolean("disabled");
            	}
            }
			
			// Invoice data is read only on the first load; later checkouts keep the invoice chosen
			// on the tax screen.
			if(operationType == modeDefault){
				//通过发票信息（Checkout返回）
				JSONObject taxJsonObjectBody = jsonObjectbody.optJSONObject("taxInfo");
				if (null != taxJsonObjectBody) {
					taxInfo=new ShoppingTaxInfoEntity();
					taxInfo.setTaxId(taxJsonObjectBody.optInt("taxId"));
					taxInfo.setInvoiceType(taxJsonObjectBody.optInt("invoiceType"));
					taxInfo.setInvoiceHead(taxJsonObjectBody.optString("invoiceHead"));
					taxInfo.setCommanyName(taxJsonObjectBody.optString("commanyName"));
					taxInfo.setTaxNO(taxJsonObjectBody.optString("taxNO"));
					taxInfo.setRegisterAddress(taxJsonObjectBody.optString("registerAddress"));
					taxInfo.setRegisterPhone(taxJsonObjectBody.optString("registerPhone"));
					taxInfo.setInvoiceContent(taxJsonObjectBody.optString("taxContent"));
					taxInfo.setBankName(taxJsonObjectBody.optString("bankName"));
					taxInfo.setBankNumber(taxJsonObjectBody.optString("bankNumber"));
					taxInfo.setVatStatus(taxJsonObjectBody.optInt("vatStatus"));
				}
			}
			//通过支付方式信息
			JSONObject paymentJsonObjectBody = jsonObjectbody.optJSONObject("paymentInfo");
			if(null != paymentJsonObjectBody){
				paymentInfo = new PaymentInfo();
				paymentInfo.setPaymentType(paymentJsonObjectBody.optInt("paymentType"));
				paymentInfo.setPaymentTypeName(paymentJsonObjectBody.optString("paymentTypeName"));
				paymentInfo.setIsPay(paymentJsonObjectBody.optInt("IsPay"));
				paymentInfo.setChecked(paymentJsonObjectBody.optBoolean("isChecked"));
				//支付方式集合
				JSONArray paymentJSonArray = paymentJsonObjectBody.optJSONArray("PaymentList");
				List<PaymentInfo> payments = new ArrayList<PaymentInfo>();
				if(null != paymentJSonArray){
					for(int i=0;i<paymentJSonArray.length();i++){
						JSONObject paymentObject = paymentJSonArray.optJSONObject(i);
						PaymentInfo childPayInfo = new PaymentInfo();
						childPayInfo.setChecked(paymentObject.optBoolean("isChecked"));
						childPayInfo.setPaymentType(paymentObject.optInt("paymentType"));
						childPayInfo.setIsPay(paymentObject.optInt("IsPay"));
						childPayInfo.setPaymentTypeName(paymentObject.optString("paymentTypeName"));
						payments.add(childPayInfo);
					}
				}
				paymentInfo.setPaymentList(payments);
			}
			//顶部图片地址
		    JSONObject itemInfoJsonObject = jsonObjectbody.optJSONObject("itemInfo");
		    if(null != itemInfoJsonObject){
				JSONArray urlArrays = itemInfoJsonObject.optJSONArray("imgList");
				if(null != urlArrays){
					itemImageUrls.clear();
					for (int i = 0; i < urlArrays.length(); i++) {
						itemImageUrls.add(urlArrays.optString(i));
					}
				}
				itemDescription = itemInfoJsonObject.optString("itemDescription");
		    }
			//配送方式信息
			JSONArray serviceMethodJSONArray = jsonObjectbody.optJSONArray("serviceMethod");
			List<ServiceMethodEntity> serviceMethodItems = new ArrayList<ServiceMethodEntity>();
			if(null != serviceMethodJSONArray){
				for (int i = 0; i < serviceMethodJSONArray.length(); i++) {
					JSONObject serviceMethodInfoJson = new JSONObject();
					try {
						serviceMethodInfoJson = (JSONObject) serviceMethodJSONArray.get(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ServiceMethodEntity childServiceMedthod=new ServiceMethodEntity();
					childServiceMedthod.setChecked(serviceMethodInfoJson.optBoolean("isChecked"));
					childServiceMedthod.setServiceType(serviceMethodInfoJson.optInt("serviceType"));
					childServiceMedthod.setServiceTypeName(serviceMethodInfoJson.optString("serviceTypeName"));
					childServiceMedthod.setServiceDescription(serviceMethodInfoJson.optString("serviceDescription"));
					serviceMethodItems.add(childServiceMedthod);
				}
			}
			if(null != serviceMethodItems && serviceMethodItems.size() > 0){
				if(null == serviceMethodInfo){
					serviceMethodInfo = new ServiceMethodEntity();
				}
				serviceMethodInfo.setServiceMethodList(serviceMethodItems);
			}
			//订单明细信息
            JSONArray statInfoJsonArray = jsonObjectbody.optJSONArray("statInfo");
            // The detail rows are replaced only when statInfo is present.
            if(null != statInfoJsonArray){
            	statInfoList.clear();
            	for(int i=0;i<statInfoJsonArray.length();i++){
            		JSONObject statObject = statInfoJsonArray.optJSONObject(i);
            		StatInfo statInfo = new StatInfo();
            		statInfo.setAmountName(statObject.optString("amountName"));
            		statInfo.setAmountValue(statObject.optString("amountValue"));
            		statInfoList.add(statInfo);
            	}
            }
			
			// Both lists are built from the same shoppingList array; gifts are appended after the
			// products for the goods list screen.
			deliveryList.clear();
			deliveryList.addAll(ProductListShowItemEntity.getDeliveryList(jsonObjectbody.optJSONArray("shoppingList")));
			shoppingList.clear();
			shoppingList.addAll(ProductListShowItemEntity.getProduceList(jsonObjectbody.optJSONArray("shoppingList")));
			shoppingList.addAll(ProductListShowItemEntity.getGiftList(jsonObjectbody.optJSONArray("giftList")));
			//订单金额
			totalAmount = jsonObjectbody.optString("totalAmount");
			// Decides whether switching the balance toggle on asks for a password next time.
			payPwdRequired = jsonObjectbody.optBoolean("isPayPwd");
			//去掉金额中括号及之后的内容，"$"开头的金额改为"￥"开头
			if(!StringUtils.isEmpty(totalAmount) && totalAmount.contains("$") && totalAmount.contains("(")){
				totalAmount = "￥" + totalAmount.substring(totalAmount.indexOf("$")+1,totalAmount.indexOf("("));
			}else if(!StringUtils.isEmpty(totalAmount) && totalAmount.contains("￥") && totalAmount.contains("(")){
				totalAmount = totalAmount.substring(0,totalAmount.indexOf("("));
			}
			   
			// After the first success the loading view is gone for good, so later checkouts use
			// the progress dialog and their failures use toasts.
			refreshView();
			scrollView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}else if (request == submitOrderRequest){
			progressDialog.dismiss();
			JSONObject jsonObject = (JSONObject) response.result();
			JSONObject jsonObjectbody = jsonObject.optJSONObject("body");
			orderId = jsonObjectbody.optInt("orderId");
			String orderNumber = jsonObjectbody.optString("orderCode");
			int status = jsonObjectbody.optInt("status");
			// status 0 is a placed order; the order is tracked at once with the last shown total.
			if (status == 0) {// 下单成功
				IntentUtils.trackOrder(mContext,orderNumber,IntentUtils.parseAmount(totalAmount), false);
				// Goes to the payment screen only when the type is neither 5 nor 6 and payAction
				// is positive; otherwise the result page opens, and type 0 is tracked again with
				// the flag true.
				if(paymentType != 6&& paymentType != 5 && payAction > 0){
					IntentUtils.startPay(this,orderId+"",orderNumber,IntentUtils.parseAmount(totalAmount));
				}else{
					if(paymentType == 0){
						IntentUtils.trackOrder(mContext, orderNumber, IntentUtils.parseAmount(totalAmount), true);
					}
					IntentUtils.startPayResult(mContext, orderId, true, true);
				}
			} else if(status == -1) {//异常：商品下架或无货
				String ErrorMessage = jsonObjectbody.optString("errorMessage");
				String ErrorItemsStr = jsonObjectbody.optString("errorItems");
				try {
					// Parsing only checks that the text is a JSON array; the IDs are then taken by
					// stripping brackets and splitting on commas, e.g. "[101,102]" gives "101" and
					// "102".
					NBSJSONArrayInstrumentation.init(ErrorItemsStr);//确认是json数组
					ErrorItemsStr = ErrorItemsStr.replace("[", "").replace("]", "");
					String[] itemIds = ErrorItemsStr.split(",");
					removedItemIds.clear();
					removedItemIds.addAll(Arrays.asList(itemIds));
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器异常");
					//关闭掉弹窗
					progressDialog.dismiss();
					return;
				}
				
				// "确定" triggers a checkout that drops those items; "取消" keeps the IDs stored until
				// a later confirmation.
				new AlertDialog.Builder(this)
				.setMessage(ErrorMessage)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new ErrorItemsConfirmListener(this)).show();
				progressDialog.dismiss();
			}
		}
    }

    /**
	 * 回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; cancelled screens leave the page unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// The invoice result only updates taxInfo and its label; no checkout runs, and the
			// next request carries it.
			if (requestCode == 2) {
				//发票信息
				if (null != data && null != data.getExtras()) {
					taxInfo = (ShoppingTaxInfoEntity) data.getExtras().getSerializable("taxInfo");
					if (taxInfo != null) {
						if (!StringUtils.isEmpty(taxInfo.getInvoiceHead())) {
							taxText.setText(taxInfo.getInvoiceHead());
						}
					}
				}
			} else if(requestCode == 100){
				if(null != data){
					int serviceShopId = data.getIntExtra("ServiceShopId", 0);
                    // Any ID of -1 or above is accepted and re-checked out in service-shop mode.
                    if(serviceShopId>= -1){
                        serviceId = serviceShopId;
                        operationType = modeServiceShop;
                        loadCheckOut(0);
                    }
				}
			} else if(requestCode == 101){
				if(null != data && null != data.getExtras()){
				    AddressEntity tempUserAddress = (AddressEntity) data.getExtras()
				    		.getSerializable("address");
				    //地址没有变化时不重新加载
				    if(userAddress==null&&tempUserAddress==null||(userAddress!=null&&tempUserAddress!=null&&userAddress.getDeliveryId()>0
				    		&&userAddress.getDeliveryId()==tempUserAddress.getDeliveryId()&&userAddress.getProvinceId()==tempUserAddress.getProvinceId()&&userAddress.getCityId()==tempUserAddress.getCityId()
				    		&&userAddress.getAreaId()==tempUserAddress.getAreaId()&&userAddress.getConsignee().equals(tempUserAddress.getConsignee())&&userAddress.getMobilePhone().equals(tempUserAddress.getMobilePhone())
				    		&&userAddress.getAddress().equals(tempUserAddress.getAddress()))){
				    }else{
				    	operationType = modeAddress;
						loadCheckOutWithAddress(0, tempUserAddress);
				    }
				}
			} else if (requestCode == 102) {//选择优惠券
				if(null != data){
					// The pending flag is cleared because this change did not come from a
					// broadcast, so no UseSuccess message is sent.
					couponBroadcastPending = false;
					couponCode = data.getStringExtra("couponCode");
					operationType = modeCoupon;
					loadCheckOut(0);
				}
			}else if (requestCode == 4) {// 支付返回
                if (data != null) {
                    // "1" opens the result page as paid and "0" as not paid.
                    String payReturn = data.getStringExtra("payReturn");
					if(!StringUtils.isEmpty(payReturn)
							&& "0".equals(payReturn) || "1".equals(payReturn))
                    {
						IntentUtils.startPayResult(mContext, orderId, "1".equals(payReturn), true);
                    }
                }
            }
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btnOrderPay:
			// The order cannot be submitted until the first checkout has filled the page.
			if(loadingView.getVisibility() == View.VISIBLE){
        		showToast("请等待数据加载完毕，再支付");
        		return;
        	}
				// Submitting goes through loadCheckOut so the order body is rebuilt from the
				// current screen state.
				loadCheckOut(1);
			break;
		case R.id.layStore:// 配送到店
			// Opens the shop picker by class name with the current shop and car-model list; the
			// choice returns on request code 100.
			Intent intent3 = new Intent().setClassName(mContext, "cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity");
			intent3.putExtra("autoModelIdList", autoModelIds);
			intent3.putExtra("ServiceShopId", serviceId);
			intent3.putExtra("type", 1);
			startActivityForResult(intent3, 100);
			break;
		case R.id.ivStoreMoney:// 工时费详情
			showOptionDialog(4);
			break;
		case R.id.layService:// 配送方式
			showOptionDialog(1);
			break;
		case R.id.layContact:// 收货地址
			Intent intent5 = new Intent();
			// Opens the address list through the dravadex URI with the current deliveryId and
			// mode; the choice returns on request code 101.
			intent5.setData(Uri.parse("dravadex://MyAddressList"));
			intent5.putExtra("deliveryId", userAddress == null ? 0 : userAddress.getDeliveryId());
            intent5.putExtra("isShowAddress", userAddress == null ? false : userAddress.isShowAddress());
            startActivityForResult(intent5, 101);
			break;
		case R.id.layGoods:// 跳转商品清单
			Intent mIntentGoods = new Intent(mContext, A_ShoppingProductListActivity.class);
			Bundle bundleGoods = new Bundle();
			// The list is an ArrayList, so the cast to Serializable holds.
			bundleGoods.putSerializable("shoppingList",
					(Serializable) shoppingList);
			mIntentGoods.putExtras(bundleGoods);
			startActivity(mIntentGoods);
			break;
		case R.id.layPayment:// 选择支付方式
			showOptionDialog(2);
			break;
		case R.id.layDelivery:// 配送清单
			Intent mIntentDelivery = new Intent(mContext, A_ShoppingOrderDeliveryActivity.class);
			Bundle bundleDelivery = new Bundle();
			bundleDelivery.putSerializable("deliveryList",
					(Serializable) deliveryList);
			mIntentDelivery.putExtras(bundleDelivery);
			startActivity(mIntentDelivery);
			break;
		case R.id.layCoupons:// 优惠券
			Intent couponsIntent = new Intent();
			couponsIntent.setClass(mContext, A_ShoppingOrderCouponChooseActivity.class);
			couponsIntent.putExtra("requestCouponBody", requestCouponBody);
			couponsIntent.putExtra("couponCode", couponCode);
			startActivityForResult(couponsIntent, 102);
			break;
		case R.id.tbAccount:
			//开启余额抵用且需要支付密码时，先输入支付密码
			if(accountToggle.isChecked() && payPwdRequired){
				showOptionDialog(3);
				return;
			}
			payPassword = "";
			operationType = modeAccount;
			loadCheckOut(0);
			break;		
		case R.id.tbIntegral:
			// The flipped toggle state goes out as useScore; a failure unchecks it again in
			// onRequestFailed.
			operationType = modeIntegral;
			loadCheckOut(0);
			break;
		case R.id.layTax:// 发票信息
			Intent mIntentTaxId = new Intent(mContext, A_ShoppingTaxListActivity.class);
			mIntentTaxId.putExtra("taxId", taxInfo==null?0:taxInfo.getTaxId());
			mIntentTaxId.putExtra("invoiceType", taxInfo==null ? 0 : taxInfo.getInvoiceType());
			startActivityForResult(mIntentTaxId, 2);
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Receives coupon codes sent as broadcasts, marks the change as broadcast-driven and re-runs
	  * checkout in coupon mode.
	  */
	 private class CouponReceiver extends BroadcastReceiver { 
		@Override
        public void onReceive(Context context, Intent intent) {
			couponBroadcastPending = true;
			couponCode = intent.getStringExtra("couponCode");
			operationType = modeCoupon;
			loadCheckOut(0);
        }
	} 
	
	@Override
	protected void onDestroy() {
		//关闭对话框
		if(serviceMethodDialog !=null){
			serviceMethodDialog.dismiss();
		}
		if(popupDialog !=null){
			popupDialog.dismiss();
		}
		if(null != serviceProjectDialog){
			serviceProjectDialog.dismiss();
		}
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		// Unregisters the receiver registered in initListeners, pairing the two calls.
		if(couponReceiver!=null){
			unregisterReceiver(couponReceiver);
		}
		
	    super.onDestroy();
	}
    

	/** 选择配送方式后按新的配送方式重新checkout */
	static class ServiceMethodConfirmListener implements ServiceMethodDialog.ServiceMethodListener {
		private final A_ShoppingOrderNewActivity activity;

		ServiceMethodConfirmListener(A_ShoppingOrderNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void ChooseMethod(int index) {
			activity.serviceMethod = index;
			activity.operationType = activity.modeServiceMethod;
			activity.loadCheckOut(0);
		}
	}

	/** 选择支付方式后按新的支付方式重新checkout */
	static class PaymentSelectListener implements DialogInterface.OnClickListener {
		private final A_ShoppingOrderNewActivity activity;

		PaymentSelectListener(A_ShoppingOrderNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes the current payment list, in the same order the dialog names were
			// built.
			PaymentInfo payment = activity.paymentInfo.getPaymentList().get(which);
			activity.paymentType = payment.getPaymentType();
			activity.paymentModeText.setText(payment.getPaymentTypeName());
			activity.operationType = activity.modePayment;
			activity.loadCheckOut(0);
		}
	}

	/**
	 * 支付密码：确定后带密码（MD5）checkout使用余额，成功时由checkout关闭对话框；未成功关闭对话框则取消余额抵用。
	 */
	static class AccountPasswordListener implements AccountPasswordDialog.OnPasswordListener {
		private final A_ShoppingOrderNewActivity activity;

		AccountPasswordListener(A_ShoppingOrderNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPassword(String password) {
			// An empty entry only shows a toast; no checkout is sent.
			if (StringUtils.isEmpty(password)) {
				activity.showToast("请输入支付密码");
				return;
			}
			// Only the MD5 of the password is kept and sent with the balance checkout.
			activity.payPassword = StringUtils.toMD5(password);
			activity.operationType = activity.modeAccount;
			activity.loadCheckOut(0);
		}

		@Override
		public void onCancel() {
			// Cancelling unchecks the balance toggle without sending a checkout, so the page keeps
			// its last server state.
			activity.accountToggle.setChecked(false);
		}
	}

	/** 关闭工时费对话框 */
	static class ServiceProjectSureListener implements OnClickListener {
		private final A_ShoppingOrderNewActivity activity;

		ServiceProjectSureListener(A_ShoppingOrderNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes the dialog built by showOptionDialog(4); the field was set before this
			// listener could fire.
			activity.serviceProjectDialog.dismiss();
		}
	}

	/** 加载失败后点击重新加载 */
	static class ErrorReloadListener implements OnClickListener {
		private final A_ShoppingOrderNewActivity activity;

		ErrorReloadListener(A_ShoppingOrderNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Retries with the current operationType and fields unchanged.
			activity.loadCheckOut(0);
		}
	}

	/** 确认移除下架或无货的商品后重新checkout */
	static class ErrorItemsConfirmListener implements DialogInterface.OnClickListener {
		private final A_ShoppingOrderNewActivity activity;

		ErrorItemsConfirmListener(A_ShoppingOrderNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Marks the stored error IDs for removal; the checkout built next prunes them from
			// autosJson.
			activity.autosChanged = true;
			activity.loadCheckOut(0);
		}
	}
}
