/*
 * Shows one order's details in a single scrolling list made of a header view, the goods adapter
 * and a footer view, and lets the user act on the order. onCreate builds the views, then loadOrder
 * takes the order id from a deep-link URI or from intent extras and posts the detail request.
 * onRequestFinish parses the response body into fields, goods and actions, and refreshViews turns
 * those fields into text and visibility. Action buttons open confirmation dialogs whose listeners
 * post cancel, delete, rebuy or SMS requests. Each request object is stored in a field so the
 * shared callbacks can tell responses apart by identity.
 */
package cn.dravadex.app.modules.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.order.adapter.OrderDetailAdapter;
import cn.dravadex.app.modules.order.model.MineOrderItemNewEntity.ActionStatus;
import cn.dravadex.app.modules.order.model.OrderDetailEntity;
import cn.dravadex.app.modules.order.model.ShoppingOrderRmasheetEntity.ServiceSartionInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//订单详情
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener ,MApiRequestHandler{

	/**
	 * Read from the detail body with optInt, so it is 0 when the key is absent; no deliveryType
	 * branch in refreshViews then matches, and the hint texts set earlier stay.
	 */
	private int deliveryType;//1-配送 2-自提 3-上门安装
	private int showLogistics;//1-显示查看物流入口
	/**
	 * Types 3 and 4 switch the header to the store-delivery layout, show the tax tip and leave the
	 * invoice line out of the order info; type 4 also shows or hides the call icon based on
	 * isPaid.
	 */
	private int orderType = 0;//订单类型
	/**
	 * Only read when showSuccessTip is false, because the success tip takes priority over the
	 * unpaid layer.
	 */
	private int showPromptPayment;//1-显示待付款层
	private String closeText;//订单倒计时
	private String appointmentTime;//预约时间
	private String serviceCode;//服务码
	/**
	 * Kept as the server's string; shown after the currency sign and passed unchanged to the
	 * payment screen.
	 */
	private String payAmount;//待支付金额
	private String orderCode;
	private int showServiceCode;//是否展示服务码
	private int showAppointmentTime;//是否展示预约时间
	/**
	 * Only read for orderType 4: value 2 shows the call icon and divider, and any other value
	 * makes them INVISIBLE, so they keep their space.
	 */
	private int isPaid;//支付状态
	private int showServiceDetail;//是否显示门店及服务详情
	private String orderStatusText;//订单状态
	private String contactInfo;//联系人信息
	private String address;//联系人地址
	/**
	 * Built only when the first goods entry carries store info; refreshViews and the store name,
	 * address and call handlers read it.
	 */
	private ServiceSartionInfo serviceShop;

	/**
	 * These four start empty so payType.equals and the isEmpty checks in refreshViews have a value
	 * to test; presentUrl and presentText are reset to empty when a response has no presentInfo.
	 */
	private String payType = "";
	private String amountText = "";
	private String presentUrl = "";
	private String presentText = "";

	/**
	 * getIntExtra defaults to 0 when no id is passed; every request sends this value as orderId.
	 */
	int orderId;
	/**
	 * Deep links always set showSuccessTip false and fromShoppingOrder true. When
	 * fromShoppingOrder is true, cancel and back both open the main screen, and onActivityResult
	 * does not set a result.
	 */
	private boolean showSuccessTip,fromShoppingOrder;
	
	private A_LoadingDialog loadingDialog;
	private A_LoadingView loadingView;
	private LayoutInflater inflater;

	private ImageView backButton;
	private TextView titleText;
	
	//订单操作
	private LinearLayout actionListLayout;
	private Button cancelButton;
	private Button payButton;
	private Button deleteButton;
	private Button commentButton;
	private Button buyButton;
	private Button logisticButton;
	private Button isCommentedButton;
	
	//内容视图
	private ListView contentListView;
	/**
	 * Merges the header, the goods adapter and the footer in that order, so all three scroll as
	 * one list.
	 */
	private MergeAdapter contentAdapter;
	
	//商品列表
	private OrderDetailAdapter goodsAdapter;
	/**
	 * The same list instance is given to goodsAdapter, so refills use clear and addAll in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<OrderDetailEntity> goodsList;
	
	//头部视图
	private View headerView;
	/**
	 * At most one timer is live: refreshViews cancels the previous one before scheduling, and
	 * onDestroy cancels the last one.
	 */
	private Timer hideTipTimer;
	private LinearLayout paySuccessLayout;
	/**
	 * Package-private because HideTipTask hides it from its timer callback.
	 */
	RelativeLayout successLayout;
	private TextView payTypeTitleText;
	private TextView closeTimeText,toPayText;
	private RelativeLayout unpaidLayout;
	private TextView statusText;
	private TextView logisticsText;
	private TextView dateText;
	private RelativeLayout  dateLayout;
	private TextView storeHintText,contactHintText;
	private TextView storeNameText,storeAddressText;
	private RelativeLayout storeLayout,contactLayout;
	private ImageView contactCallImage;
	private TextView contactNameText, contactAddressText;
	private TextView codeText,sendMsgText;
	private RelativeLayout codeLayout,serviceDetailLayout;
	private View verticalLineView;
	
	private RelativeLayout contactTopLayout;
	private TextView contactTopText;
	private View stationLineView;
	
	// 底部视图
	private View bottomView;
	private TextView payTypeText, cashDetailText, otherInfoText;
	/**
	 * Holds the last amountInfo entry, drawn in grey and appended after the plain amountText
	 * lines.
	 */
	private Spanned amountHtml;
	private LinearLayout presentLayout,rightLayout;
	private TextView midText;
	//tax tip
	private TextView taxTipText;
	
	// 订单操作列表
	private List<ActionStatus> actionList = new ArrayList<ActionStatus>();
	
	/**
	 * The callbacks compare requests by reference. The package-private ones are assigned by the
	 * listener classes below when the user confirms an action.
	 */
	private MApiRequest detailRequest;
	MApiRequest cancelRequest;
	MApiRequest deleteRequest;
	MApiRequest buyAgainRequest;
	MApiRequest sendSmsRequest;
	
	// 初始化视图
	private void initViews() {
		
		// Views are looked up once here, so initViews must run before any request callback reaches
		// refreshViews.
		loadingDialog = new A_LoadingDialog(mContext);
		loadingView = findViewById(R.id.wgt_loading);
		inflater = LayoutInflater.from(mContext);
		
		backButton = findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		
		titleText = findViewById(R.id.tvHead);
		titleText.setText("订单详情");
		
		//商品列表
		contentListView = findViewById(R.id.lvContent);
		contentListView.setSelector(android.R.color.transparent);// 点击时背景色
		contentListView.setCacheColorHint(android.R.color.transparent);
		contentListView.setDivider(null);
		contentListView.setVerticalScrollBarEnabled(false);
		
		actionListLayout = findViewById(R.id.lay_OrderActionList);
		cancelButton = findViewById(R.id.btnOrderCancel);
		cancelButton.setOnClickListener(this);
		payButton = findViewById(R.id.btnOrderPay);
		payButton.setOnClickListener(this);
		deleteButton = findViewById(R.id.btnOrderDelete);
		deleteButton.setOnClickListener(this);
		commentButton = findViewById(R.id.btnOrderComment);
		commentButton.setOnClickListener(this);
		buyButton = findViewById(R.id.btnOrderBuy);
		buyButton.setOnClickListener(this);
		logisticButton = findViewById(R.id.btnOrderLogistic);
		logisticButton.setOnClickListener(this);
		// Gets no click listener, so it only shows the text of action 7.
		isCommentedButton = findViewById(R.id.btnIsCommented);
		
		// Header and footer are inflated separately and placed in the list by the merge adapter,
		// not as ListView header or footer views.
		headerView = inflater.inflate(R.layout.activity_order_detail_top, null);
		paySuccessLayout = headerView.findViewById(R.id.layPaySuccess);
		successLayout = headerView.findViewById(R.id.laySuccess);
		payTypeTitleText = headerView.findViewById(R.id.tv_order_pay_type);
		unpaidLayout = headerView.findViewById(R.id.layUnPayStatus);
		closeTimeText = headerView.findViewById(R.id.tvTimeToClose);
		toPayText = headerView.findViewById(R.id.tvToPay);
		dateLayout = headerView.findViewById(R.id.layDate);
		dateText = headerView.findViewById(R.id.tv_data);
		statusText = headerView.findViewById(R.id.tvStatus);
		logisticsText = headerView.findViewById(R.id.tvLogisticsText);
		logisticsText.setOnClickListener(this);
		storeLayout = headerView.findViewById(R.id.layStore);
		storeNameText = headerView.findViewById(R.id.tvStoreName);
		storeNameText.setClickable(true);
		storeNameText.setOnClickListener(this);
		storeAddressText = headerView.findViewById(R.id.tvStoreAddress);
		storeAddressText.setClickable(true);
		storeAddressText.setOnClickListener(this);
		contactCallImage = headerView.findViewById(R.id.ivContactCall);
		contactCallImage.setClickable(true);
		contactCallImage.setOnClickListener(this);
		contactTopLayout = headerView.findViewById(R.id.layContactTop);
		contactTopText = headerView.findViewById(R.id.tvContactTop);
		
		contactLayout = headerView.findViewById(R.id.lay_Contact);
		contactHintText = headerView.findViewById(R.id.tvContactHint);
		contactNameText = headerView.findViewById(R.id.tvContactName);
		contactAddressText = headerView.findViewById(R.id.tvContactAddress);
		storeHintText = headerView.findViewById(R.id.tvStoreHint);
		verticalLineView = headerView.findViewById(R.id.view_vline);
		stationLineView=headerView.findViewById(R.id.view_station);
		codeText = headerView.findViewById(R.id.tvCodeText);
		sendMsgText = headerView.findViewById(R.id.tvSendMsg);
		sendMsgText.setOnClickListener(this);
		codeLayout = headerView.findViewById(R.id.rlCode);
		serviceDetailLayout=headerView.findViewById(R.id.layServiceDetail);
		serviceDetailLayout.setOnClickListener(this);
		//底部视图
		bottomView = inflater.inflate(R.layout.a_activity_shopping_order_detail_bottom, null);
		payTypeText = bottomView.findViewById(R.id.tvPayType);
		cashDetailText = bottomView.findViewById(R.id.tvCashDetail);
		otherInfoText = bottomView.findViewById(R.id.tvOtherInfo);
		taxTipText = bottomView.findViewById(R.id.tv_tax_tip);
		presentLayout = bottomView.findViewById(R.id.ll_present);
		rightLayout = bottomView.findViewById(R.id.ll_right);
		midText = bottomView.findViewById(R.id.tv_mid);
		presentLayout.setOnClickListener(this);
		
		// Adding the header, goods and footer in this order fixes their position in the list.
		contentAdapter = new MergeAdapter();
		contentAdapter.addView(headerView);
		//商品
		goodsList = new ArrayList<OrderDetailEntity>();
		goodsAdapter = new OrderDetailAdapter(mContext, goodsList);
		contentAdapter.addAdapter(goodsAdapter);
		contentAdapter.addView(bottomView);
		contentListView.setAdapter(contentAdapter);
	}
	
	final void loadOrder() {
		// A URI with orderId=123 gives orderId 123 with no success tip and fromShoppingOrder true;
		// without a URI all three values come from extras.
		Intent intent=getIntent();
		Uri uri=intent.getData();
		if(intent.getData()!=null){
			this.orderId=StringUtils.toInt(uri.getQueryParameter("orderId"));
			this.showSuccessTip=false;
			this.fromShoppingOrder=true;
		}else{
			this.orderId=intent.getIntExtra("orderId", 0);
			this.showSuccessTip=intent.getBooleanExtra("isShowSuccessTip", false);
			this.fromShoppingOrder=intent.getBooleanExtra("isFromShoppingOrder", false);
		}
		
		HashMap<String,Object> queryParams=new HashMap<String,Object>();
		// The id is sent as a string; with no id in the intent this is "0".
		queryParams.put("orderId",orderId + "");

		detailRequest = MApiHelper.mapiPostMap(mContext, "/usercenter/order_2/getorderdetail_2_0.ashx", queryParams);
		// Passing this activity as the handler routes start, failure and finish callbacks to the
		// methods below.
		mapiService().exec(detailRequest, this);
	}

	/**
	 * Blocks run in order, and later blocks override text set by earlier ones. For example, with
	 * orderType 3 and deliveryType 1 the store hint is first set to "配送至店: " and then overwritten
	 * with "服务店: ".
	 */
	private void refreshViews() {

		if (showLogistics == 1) {// 显示物流入口
			logisticsText.setVisibility(View.VISIBLE);
		} else {
			logisticsText.setVisibility(View.GONE);
		}
		if(showServiceDetail ==1){
			storeLayout.setVisibility(View.VISIBLE);
			serviceDetailLayout.setVisibility(View.VISIBLE);
			storeNameText.setText(serviceShop.getServiceSartionName());//门店名称
			storeAddressText.setText(serviceShop.getServiceSartionAddress());//门店地址
		}else{
			storeLayout.setVisibility(View.GONE);
			serviceDetailLayout.setVisibility(View.GONE);
		}
		// Forces the store row visible for order types 3 and 4 even when showServiceDetail is not
		// 1; serviceDetailLayout keeps the state set just above.
		if(orderType == 4 || orderType == 3){
			storeLayout.setVisibility(View.VISIBLE);
			storeNameText.setText(serviceShop.getServiceSartionName());//门店名称
			storeAddressText.setText(serviceShop.getServiceSartionAddress());//门店地址
		}
		if (showSuccessTip) {// 付款成功提示
			paySuccessLayout.setVisibility(View.VISIBLE);
			// Cancelling first means a reload never leaves two pending hide tasks.
			if (hideTipTimer != null) {
				hideTipTimer.cancel();
			}
			hideTipTimer = new Timer();
			// After 3000 ms the task hides successLayout on the UI thread; the unpaid layer stays
			// hidden while the tip shows.
			hideTipTimer.schedule(new HideTipTask(this), 3000);
			unpaidLayout.setVisibility(View.GONE);

		} else {
			if (showPromptPayment == 1) {// 显示订单关闭时间与支付列表
				unpaidLayout.setVisibility(View.VISIBLE);
				paySuccessLayout.setVisibility(View.GONE);
				closeTimeText.setText(closeText);
				toPayText.setText("待支付： ￥" + payAmount);
			} else {// 不显示
				// Keeps the outer paid layout but hides its inner success part, so the banner
				// appears without the success block.
				paySuccessLayout.setVisibility(View.VISIBLE);
				successLayout.setVisibility(View.GONE);
				unpaidLayout.setVisibility(View.GONE);
			}
		}
		// Exact string match: only these two pay types get the "submitted" title; every other pay
		// type, including empty, gets the "paid" title.
		if(payType.equals("货到付款") || payType.equals("到店支付")){
			payTypeTitleText.setText("订单提交成功");
		}else{
			payTypeTitleText.setText("订单支付成功");
		}
		if (!StringUtils.isEmpty(presentText)) {// 赠送项
			presentLayout.setVisibility(View.VISIBLE);
			midText.setText(presentText);
			// This only hides rightLayout, so the arrow side disappears when a present has no link
			// while the text stays.
			if (StringUtils.isEmpty(presentUrl)) {// 没有链接
				rightLayout.setVisibility(View.GONE);
			}
		} else {
			presentLayout.setVisibility(View.GONE);
		}
		
		if (actionList.size() > 0) {
			actionListLayout.setVisibility(View.VISIBLE);
			// Every button is hidden first so that buttons from an earlier load don't stay after a
			// reload. Each listed action then re-shows its own button; ids outside 1 to 7 are
			// ignored, and a repeated id leaves the last entry's text.
			cancelButton.setVisibility(View.GONE);
			payButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			commentButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
			logisticButton.setVisibility(View.GONE);
			isCommentedButton.setVisibility(View.GONE);
			for (int i = 0; i < actionList.size(); i++) {
				switch (actionList.get(i).getActionId()) {
				case 1:// 取消订单
					cancelButton.setVisibility(View.VISIBLE);
					cancelButton.setText(actionList.get(i).getActionText());
					break;
				case 2:// 立即支付
					payButton.setVisibility(View.VISIBLE);
					payButton.setText(actionList.get(i).getActionText());
					break;
				case 3:// 删除
					deleteButton.setVisibility(View.VISIBLE);
					deleteButton.setText(actionList.get(i).getActionText());
					break;
				case 4:// 评价
					commentButton.setVisibility(View.VISIBLE);
					commentButton.setText(actionList.get(i).getActionText());
					break;
				case 5:// 再次购买
					buyButton.setVisibility(View.VISIBLE);
					buyButton.setText(actionList.get(i).getActionText());
					break;
				case 6:// 查看物流
					logisticButton.setVisibility(View.VISIBLE);
					logisticButton.setText(actionList.get(i).getActionText());
					break;
				case 7:// 已评价
					isCommentedButton.setVisibility(View.VISIBLE);
					isCommentedButton.setText(actionList.get(i).getActionText());
					break;
				default:
					break;
				}
			}
		} else {
			actionListLayout.setVisibility(View.GONE);
		}

		if (showServiceCode==1) { // 显示服务码
			codeLayout.setVisibility(View.VISIBLE);
			codeText.setText(serviceCode);
		} else {
			codeLayout.setVisibility(View.GONE);
		}
		
		if(showAppointmentTime == 1){
			dateLayout.setVisibility(View.VISIBLE);
		}else {
			dateLayout.setVisibility(View.GONE);
		}
		
		// For types 3 and 4 the contact shows in the top layout and the lower contact block is
		// hidden; other types do the reverse.
		if(orderType == 4 || orderType ==3){
			taxTipText.setVisibility(View.VISIBLE);
			contactAddressText.setVisibility(View.GONE);
			
			storeHintText.setText("配送至店: ");
			contactLayout.setVisibility(View.GONE);
			contactTopLayout.setVisibility(View.VISIBLE);
			stationLineView.setVisibility(View.VISIBLE);
		}else {
			storeHintText.setText("服务店: ");
			if(deliveryType == 3){
				contactHintText.setText("上门安装 : ");
			}else {
				contactHintText.setText("配送个人 : ");
			}
			contactAddressText.setVisibility(View.VISIBLE);
			taxTipText.setVisibility(View.GONE);
			contactLayout.setVisibility(View.VISIBLE);
			contactTopLayout.setVisibility(View.GONE);
			stationLineView.setVisibility(View.GONE);
		}
		
		// Overrides both hint texts set above whenever deliveryType is 1, 2 or 3.
		if (deliveryType == 1) {// 配送
			contactHintText.setText("配送个人 :");
			storeHintText.setText("服务店: ");
		} else if (deliveryType == 2) {// 自提
			contactHintText.setText("联系人 :");
			storeHintText.setText("配送至店: ");
		} else if (deliveryType == 3){//上门安装
			contactHintText.setText("上门安装 :");
			storeHintText.setText("服务店: ");
		}
		
		// Runs after the layout choices above, so an empty contact hides both contact blocks
		// whatever the order type.
		if(StringUtils.isEmpty(contactInfo)){//无联系人信息
			contactTopLayout.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
		}
		
		statusText.setText(orderStatusText);
		dateText.setText(appointmentTime);		
		contactNameText.setText(contactInfo);
		contactTopText.setText(contactInfo);
		contactAddressText.setText(address);
		// The address line is hidden when empty, which overrides the visibility set in the
		// order-type block.
		contactAddressText.setVisibility(StringUtils.isEmpty(address)?View.GONE:View.VISIBLE);
		
		// Order types other than 4 leave the call icon and divider as the layout defines them.
		if(orderType == 4){
			if(isPaid == 2){
				contactCallImage.setVisibility(View.VISIBLE);
				verticalLineView.setVisibility(View.VISIBLE);
			}else{
				contactCallImage.setVisibility(View.INVISIBLE);
				verticalLineView.setVisibility(View.INVISIBLE);
			}
		}
		
		//金额与订单信息
		cashDetailText.setText(amountText);
		// With amountInfo [{A,1},{B,2}] the text is "A :   1" plus a newline, followed by "B :
		// 2" in grey.
		if (amountHtml != null) {
			cashDetailText.append(amountHtml);
		}
		payTypeText.setText(payType);
		otherInfoText.setText(orderInfo);
		// goodsList was refilled in place before this call, so notifying the adapter is enough to
		// redraw the goods.
		goodsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRequestStart(MApiRequest request) {
		 // Action requests show a blocking dialog. The detail request only shows the spinner while
		 // the full-screen loading view is still visible, meaning the first load or a retry after
		 // an error; the SMS request shows nothing here.
		 if (request==cancelRequest || request == deleteRequest || request == buyAgainRequest) {
				if (!isFinishing() && loadingDialog != null) {
					loadingDialog.show();
				}
			 } else if (request == detailRequest) {
					if(loadingView.getVisibility() == View.VISIBLE){
						loadingView.showLoading();
					}
				}
		
	}
	
	@Override
	public void onRequestProgress(MApiRequest request, int downloadedBytes,int totalBytes) {
		
	}
	
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		 // An action failure closes the dialog and toasts the server message.
		 if (request==cancelRequest || request == deleteRequest || request == buyAgainRequest) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			showToast(response.message().content());
			} else if (request == detailRequest) {
				// A detail failure before any content is shown becomes a full-screen error with
				// retry; after content is shown it only toasts, and the old content stays.
				if(loadingView.getVisibility() == View.VISIBLE){
					showLoadingError(response.message().content(),null);
				}else {
					showToast(response.message().content());
				}
			}else if (request == sendSmsRequest) {
				showToast(response.message().content());	
		} 
		
	}
	public void showLoadingError(String errorMsg, View.OnClickListener retryListener) {
		contentListView.setVisibility(View.GONE);
		// With no listener given, retry reloads the whole order.
		if (retryListener == null)
			retryListener = new RetryClickListener(this);
		loadingView.showNoData(errorMsg, retryListener);
	} 
	public void showCancelDialog() {
		// Uses the alert dialog shared from the base activity; confirming goes through
		// CancelOrderListener, which dismisses it and posts the cancel request.
		mCustomAlertDialog.setMessage("是否取消该订单？")
				.setRightButton("确定", new CancelOrderListener(this)).show();
	}
	
	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		if (request == cancelRequest) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			showToast("取消订单成功");
			// The result is set before finish so the caller receives RESULT_OK.
			setResult(RESULT_OK);
			finish();
			// Deep-link entries have no order list to return to, so the main screen is opened
			// after finishing.
			if(fromShoppingOrder){
				UIHelper.showMain(this, "tag4");
			}
		} else if (request == deleteRequest) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			showToast("刪除订单成功");
			setResult(RESULT_OK);
			finish();
		} else if(request == buyAgainRequest) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// The body here is a JSON string that is parsed again; its "autos" value goes to the
			// shopping order screen, and an empty body does nothing.
			JSONObject joResponse = (JSONObject) response.result();
			if(!StringUtils.isEmpty(joResponse.optString("body"))){
				try {
					UIHelper.showShoppingOrderActivity(this, NBSJSONObjectInstrumentation.init(joResponse.optString("body")).optString("autos"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if(request == detailRequest) {
			//确保本页面只为详情接口进行数据解析
			JSONObject joResponse = (JSONObject) response.result();
			JSONObject body = joResponse.optJSONObject("body");
			deliveryType=body.optInt("deliveryType");
			showLogistics=body.optInt("viewlogistics");
			orderType=body.optInt("orderType");
			showPromptPayment=body.optInt("viewPromptPayment");
			closeText = body.optString("closeText");
			appointmentTime = body.optString("appointmentTime");
			serviceCode = body.optString("serviceCode");
			payAmount = body.optString("payAmount");
			orderCode = body.optString("orderCode");
			showServiceCode = body.optInt("viewServiceCode");
			showAppointmentTime = body.optInt("viewAppointmentTime");
			isPaid = body.optInt("isPay");
			showServiceDetail = body.optInt("viewServiceDetail");
			orderStatusText = body.optString("orderStatusText");
			//处理联系人信息
			JSONObject userInfo=body.optJSONObject("userInfo");
			if(userInfo!=null){
				// Gives "name  phone", with two spaces between the consignee and the phone number.
				contactInfo=String.valueOf(userInfo.optString("consignee"))
						+"  "
						+userInfo.optString("mobilePhone");
				address=userInfo.optString("address");
			}
			JSONArray goodsArray = body.optJSONArray("autoList");
			
			// Store info is read only from the first goods entry.
			if((showServiceDetail==1 || orderType == 3 || orderType == 4) && goodsArray != null){//获取店铺信息
				JSONObject store = goodsArray.optJSONObject(0).optJSONObject("serviceSartionInfo");
				if(store != null){
				serviceShop = new ServiceSartionInfo();
				serviceShop.setServiceShopId(store.optString("serviceShopId"));
				serviceShop.setServiceSartionName(store.optString("serviceSartionName"));
				serviceShop.setServiceSartionAddress(store.optString("serviceSartionAddress"));
				serviceShop.setServiceSartionTel(store.optString("serviceSartionTel"));
				}			
			}
				//金额与支付信息
				payType = body.optString("payType");
				JSONArray amountArray = body.optJSONArray("amountInfo");
				if (amountArray != null) {
					amountText = "";
					// The loop stops one entry short; the entry at length-1 is handled after it.
					for (int i = 0; i < amountArray.length() - 1; i++) {
						JSONObject jo = amountArray.optJSONObject(i);
						amountText += jo.optString("key") + " :   "
								+ jo.optString("value");
						amountText += "\n";
					}
					JSONObject jo = amountArray
							.optJSONObject(amountArray.length() - 1);
					amountHtml = Html.fromHtml("<font color='#666666'>"
							+ jo.optString("key") + " :   " + jo.optString("value")
							+ "</font>");
				}
				// Types 3 and 4 show only the code and time. Other types add an invoice line as
				// "type - head", or just the head when the type is empty, plus a remark line when
				// the remark is present.
				if (orderType == 4 || orderType ==3){
					orderInfo = "订单编号 ： " + body.optString("orderCode") + "\n"
							+ "下单时间 ： " + body.optString("createTime");
			    }else{
			    	orderInfo = "订单编号 ： " + body.optString("orderCode") + "\n"
							+ "下单时间 ： " + body.optString("createTime") + "\n"
							+ "开具发票 ： ";
					if (!StringUtils.isEmpty(body.optJSONObject("taxInfo").optString(
							"invoiceType"))) {
						orderInfo += body.optJSONObject("taxInfo").optString(
								"invoiceType")
								+ " - ";
					}
					orderInfo += body.optJSONObject("taxInfo")
							.optString("invoiceHead");
					if (!StringUtils.isEmpty(body.optString("UserRemark"))) {
						orderInfo += "\n" + "订单备注 ： "
								+ body.optString("UserRemark");
					}
			    }

				// 赠送项跳转链接以及文本处理
				JSONObject presentInfo = body.optJSONObject("presentInfo");
				if (presentInfo != null) {
					presentUrl = presentInfo.optString("url");
					JSONArray presenttListArray = presentInfo
							.optJSONArray("presentList");
					if (presenttListArray != null) {
						presentText = "";
						for (int i = 0; i < presenttListArray.length(); i++) {
							JSONObject presenProduct = presenttListArray
									.optJSONObject(i);
							presentText += (i + 1) + "、"
									+ presenProduct.optString("presentName");
							if (i != presenttListArray.length() - 1) {
								presentText += "\n";
							}
						}
					}
				}else{
					presentUrl="";
					presentText="";
				}
				
				// Cleared before each fill, so goods come first and gifts follow, with no
				// duplicates across reloads.
				goodsList.clear();
				// 商品
				if (goodsArray != null && goodsArray.length() > 0) {
					List<OrderDetailEntity> orderItems=OrderDetailEntity.parseList(goodsArray);
					if(!StringUtils.isEmptyList(orderItems)){
						goodsList.addAll(orderItems);
					}
				}
				
				JSONArray giftArray = body.optJSONArray("giftItems");
				if(giftArray != null && giftArray.length() > 0 ){
					List<OrderDetailEntity> gift=OrderDetailEntity.parseGiftList(giftArray);
					if(!StringUtils.isEmptyList(gift)){
						goodsList.addAll(gift);
					}
				}

				JSONArray actionArray = body.optJSONArray("actionList");
				// The action list is replaced only when the array is present; otherwise the
				// previous actions stay.
				if (actionArray != null) {
					actionList.clear();
					for (int i = 0; i < actionArray.length(); i++) {
						JSONObject jo = actionArray.optJSONObject(i);
						ActionStatus action = new ActionStatus();
						action.setActionId(jo.optInt("actionId"));
						action.setActionText(jo.optString("actionText"));
						actionList.add(action);
					}
				}

				// Views are filled before the loading view is hidden and the list is shown.
				refreshViews();
				loadingView.setVisibility(View.GONE);
				contentListView.setVisibility(View.VISIBLE);
		} else if(request == sendSmsRequest) {
			showToast("短信发送成功");
		}
		
	}
	
	//订单描述信息
	private String orderInfo;
	public void showDeleteDialog() {
		mCustomAlertDialog.setMessage("是否删除该订单？")
				.setRightButton("删除", new DeleteOrderListener(this)).show();
	}

	public void showBuyAgainDialog() {
		mCustomAlertDialog.setMessage("是否再次购买").setRightButton("确定", new BuyAgainListener(this)).show();
	}

	public void showSendSmsDialog() {
		mCustomAlertDialog.setMessage("是否发送短信").setRightButton("确定", new SendSmsListener(this))
				.show();
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Codes 1 and 2 always reload. Code 4 reloads only when payReturn is "1". Any
			// RESULT_OK is passed on to the caller unless the page came from a deep link.
			if (requestCode == 1
					|| requestCode == 2
					|| requestCode == 4) {
				if (requestCode == 4) {
					if (data != null
							&& "1".equals(data.getStringExtra("payReturn"))) {
						loadOrder();
					}
				} else {
					loadOrder();
				}
			}
			if(!fromShoppingOrder){
				setResult(RESULT_OK);
			}
			
		}
	}

	@Override
	public void onBackPressed() {
		// Deep-link entries return to the main screen instead of a previous page.
		if(fromShoppingOrder){
			UIHelper.showMain((Activity) mContext, "tag4");
		}
		finish();
	}
	@Override
	public void onClick(final View v) {
		// Sends each click to the tracing library before handling it.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btnOrderCancel:
			showCancelDialog();
			break;
		case R.id.tvLogisticsText:
		// The header link and the action button lead to the same logistics screen for this order.
		case R.id.btnOrderLogistic:
			UIHelper.showOrderLogisticsActivity(mContext,orderId);
			break;
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.btnOrderDelete:
			showDeleteDialog();
			break;
		case R.id.btnOrderPay:
			// Passes the orderCode and payAmount strings from the last detail response.
			UIHelper.showShoppingPayment(this, String.valueOf(orderId), orderCode, payAmount);
			break;
		case R.id.btnOrderComment:
			IntentUtils.toOrderComment((Activity) mContext, String.valueOf(orderId));
			break;
		case R.id.btnOrderBuy:
			showBuyAgainDialog();
			break;
		case R.id.ll_present:
			if (!StringUtils.isEmpty(presentUrl)) {
				IntentUtils.openLink(mContext, presentUrl,"");
			}
			break;
		case R.id.tvStoreName:
			// The store name opens the shop detail screen and the store address opens the map,
			// both keyed by the parsed shop id.
			UIHelper.showServiceShopDetailActivity(mContext, StringUtils.parseInt(serviceShop.getServiceShopId()));
			break;
		case R.id.ivContactCall:
			IntentUtils.callPhone(mContext, serviceShop.getServiceSartionTel());
			break;
		case R.id.tvStoreAddress:
			UIHelper.showServiceMapActivity(mContext, StringUtils.parseInt(serviceShop.getServiceShopId()));
			break;
		case R.id.layServiceDetail:
			// Opens the service detail screen for the same orderId.
			Intent intent=new Intent(mContext, A_ShoppingOrderRmasheetDetailActivity.class);
			intent.putExtra("orderId", orderId);
			mContext.startActivity(intent);
			break;
		case R.id.tvSendMsg:
			showSendSmsDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initViews();
		// initViews must come first because the request callbacks write into the views it creates.
		loadOrder();
	}

	@Override
	protected void onDestroy() {
		if (hideTipTimer != null) {
			// Cancelling stops a pending hide task from touching views after the activity is gone.
			hideTipTimer.cancel();
		}
		super.onDestroy();
	}

	static class RetryClickListener implements View.OnClickListener {
		private final OrderDetailActivity activity;

		RetryClickListener(OrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Runs the whole load again, including re-reading the intent.
			activity.loadOrder();
		}
	}

	/** Hides the paid tip (the pay type title stays); the timer runs off the main thread. */
	static class HideTipTask extends TimerTask {
		private final OrderDetailActivity activity;

		HideTipTask(OrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Hops to the UI thread before changing the view.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only successLayout is hidden; paySuccessLayout stays visible.
					activity.successLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	/** The order confirmed by the dialog's right button goes to the server as orderId. */
	abstract static class OrderActionListener implements View.OnClickListener {
		final OrderDetailActivity activity;

		OrderActionListener(OrderDetailActivity activity) {
			this.activity = activity;
		}

		MApiRequest send(String url) {
			// Dismisses the confirmation dialog before posting, then builds a POST whose only
			// argument is orderId.
			activity.mCustomAlertDialog.dismiss();
			MApiRequest request = MApiHelper.mapiPostArgs(activity.mContext, url, "orderId", String.valueOf(activity.orderId));
			activity.mapiService().exec(request, activity);
			// The request is returned so each subclass can store it in the field that the
			// callbacks compare against.
			return request;
		}
	}

	static class CancelOrderListener extends OrderActionListener {
		CancelOrderListener(OrderDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// The stored cancelRequest lets onRequestFinish show the cancel toast, set the result
			// and close the page.
			activity.cancelRequest = send("/usercenter/order_2/submitcancelorder_1_0.ashx");
		}
	}

	static class DeleteOrderListener extends OrderActionListener {
		DeleteOrderListener(OrderDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// The stored deleteRequest lets onRequestFinish show the delete toast and close the
			// page.
			activity.deleteRequest = send("/usercenter/order/deleteorderlist_1_0.ashx");
		}
	}

	static class BuyAgainListener extends OrderActionListener {
		BuyAgainListener(OrderDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// The stored buyAgainRequest lets onRequestFinish forward the returned items to the
			// shopping order screen.
			activity.buyAgainRequest = send("/usercenter/order_2/rebuy_4_0.ashx");
		}
	}

	/** Texts the order's service code to the user's phone. */
	static class SendSmsListener extends OrderActionListener {
		SendSmsListener(OrderDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// The stored sendSmsRequest produces a toast on success or failure; it shows no
			// loading dialog.
			activity.sendSmsRequest = send("/usercenter/order_2/sendservicecode_1_0.ashx");
		}
	}
}
