/*
 * Drives a checkout screen: it serialises the user's address, delivery, payment, invoice,
 * discount, remark and payment-password choices into one JSON string and posts it with the
 * shopping-cart string, either to refresh the checkout data or to submit the order. The deduction
 * toggles in a(int, Boolean) and the address and invoice screen results store an operation type
 * and re-post through c() and sendCheckoutInfo(0). The static bindCheckoutSections() rebuilds the
 * option arrays, selected indices, summary text and flags from a list of checkout sections, and
 * those fields are what the next request reads. Submitting runs confirmSubmit(), then b(),
 * sendCheckoutInfo(1) and a(), which posts the strings the last build left in cartString and
 * checkOutInfo. The application's "currentAddress" attribute is shared state that overrides the
 * sections' address until the back key clears it.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ShoppingCheckoutAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.EditDialog;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.CheckoutData;
import cn.dravadex.app.entity.CheckoutSection;
import cn.dravadex.app.entity.DeliveryAddress;
import cn.dravadex.app.entity.DiscountOption;
import cn.dravadex.app.entity.InvoiceInfo;
import cn.dravadex.app.entity.LogisticOption;
import cn.dravadex.app.entity.PaymentOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class A_ShoppingOrderActivity extends BaseActivity
{
	/**
	 * Serves both as the source of the cart string and as a shared attribute store holding
	 * "currentAddress".
	 */
	AppApplication app;
	CheckoutData extraData;

	/**
	 * Built by bindCheckoutSections with red enlarged amounts and a green note.
	 */
	SpannableStringBuilder orderSummary;

	private ApiClient apiClient;
	LoadingDialog loadingDialog;
	ShoppingCheckoutAdapter listAdapter;
	/**
	 * Created empty in onCreate and handed to the adapter as the same list object.
	 */
	List orderItems;
	/**
	 * The eight row layouts handed to the adapter, in the order added in onCreate.
	 */
	private List layoutIds;

	DeliveryAddress deliveryAddress;									// 配送地址
	InvoiceInfo invoiceInfo;											//发票信息

	/**
	 * Replaced in onCreate by the "orderType" intent extra, which is null when the extra is
	 * absent; org.json's put drops a key whose value is null, so orderType is then left out of
	 * checkOutInfo.
	 */
	private String orderType = "0";										//订单类型
	/**
	 * Sent as oprationType. Values set here: 0 on first load, 1 after an address change, 3 after
	 * an invoice change, 5, 6, 9 and 10 from the deduction toggles, and -1 for a submit.
	 */
	int operationType = 0;												//操作类型
	private boolean useCashAmount = false;								//是否使用现金抵扣
	private boolean useScore = false;									//是否使用积分抵扣
	private boolean usePrepaidAmount = false;							//是否使用预付款抵扣
	private boolean useRebatesAccount = false;							//是否使用返利账户抵扣
	/**
	 * Index -1 means nothing chosen: sendCheckoutInfo sends logisticId only when logisticIndex is
	 * 0 or more, and sends paymentType -1 when paymentIndex is negative, whatever paymentId holds.
	 */
	int paymentIndex = -1;												//当前选中的支付方式序号
	int logisticIndex = -1;												//当前选中的配送方式序号
	/**
	 * Unlike the other indices this starts at 0, which affects the discountInfo check in sendCheckoutInfo().
	 */
	int couponIndex = 0;												//当前选中的优惠券序号
	int cardIndex = -1;													//当前选中的保养卡序号
	/**
	 * IDs are only assigned when bindCheckoutSections finds a selected option; it resets the
	 * indices but leaves these as they are, so they keep the last selected option's ID.
	 */
	int paymentId = -1;													//当前使用的支付方式ID
	int logisticId = -1;												//当前使用的配送方式ID
	int couponId = 0;													//当前使用的优惠券ID
	int cardId = -1;													//当前使用的保养卡ID
	String couponCode;

	/**
	 * Parallel with the ID arrays below, so names[i] belongs to ids[i]; both are null until a bind
	 * supplies that list, and the names feed the choice dialogs in a(int).
	 */
	String[] paymentNames;												//支付方式名称列表
	String[] logisticNames;												//配送方式名称列表
	String[] couponNames;												//优惠券名称列表
	String[] cardNames;													//保养卡名称列表

	int[] paymentIds;													//支付方式ID列表
	int[] logisticIds;													//配送方式ID列表
	int[] couponIds;													//优惠券ID列表
	int[] cardIds;														//保养卡ID列表
	/**
	 * cartString and checkOutInfo are written by sendCheckoutInfo and read by a(), which posts
	 * whatever the latest build produced.
	 */
	private String cartString;
	private String checkOutInfo;
	String remark;

	/**
	 * Its isShown() state decides whether the back key closes the service-cash input or leaves the
	 * screen.
	 */
	LinearLayout contentLayout;
	RelativeLayout serviceCashLayout;
	TextView serviceCashTotal;
	EditText serviceCashInput;
	Button sendButton;

	protected InputMethodManager inputMethodManager;

	private ImageView backView;
	private TextView submitText;
	private Button submitButton;

	A_LoadingView loadingView;
	ScrollView contentScroll;
	private ScrollListView orderListView;

	LinearLayout pwdLayout;
	EditText pwdInput, remarkInput;
	TextView statInfoText;
	/**
	 * Set from the last checkout section; when true, sendCheckoutInfo encrypts the password
	 * field's text into payPwd, which is then sent as payPwd.
	 */
	boolean needPayPwd;					// 支付密码
	String rawPayPwd;
	private String payPwd;
	/**
	 * Set from the last checkout section; when true, confirmSubmit shows confirmMessage in a
	 * dialog before submitting.
	 */
	boolean needsConfirm;
	String confirmMessage;
	int retryLimit;
	int retryCount;
	boolean submitting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup, including the first checkout request, happens only while the activity is not
		// finishing; otherwise the view fields stay null.
		if (!isFinishing()) {
		setContentView(R.layout.a_activity_shopping_checkout);
		submitButton = (Button)findViewById(R.id.btnSubmit);
		loadingDialog = new LoadingDialog(this);
		apiClient = new ApiClient(this);
		loadingView = (A_LoadingView)findViewById(R.id.wgt_loading);
		contentScroll = (ScrollView)findViewById(R.id.scroll);
		app = (AppApplication)getApplication();
		orderListView = (ScrollListView) findViewById(R.id.lvOrderList);
		backView = (ImageView)findViewById(R.id.ivBack);
		submitText = (TextView)findViewById(R.id.tvSubmit);
		pwdLayout = (LinearLayout)findViewById(R.id.llPwd);
		pwdInput = (EditText)findViewById(R.id.etPwd);
		remarkInput = (EditText)findViewById(R.id.tvRemark);
		statInfoText = (TextView)findViewById(R.id.tvstatInfo);
		
		
		contentLayout = (LinearLayout)findViewById(R.id.llInput);

		serviceCashLayout=(RelativeLayout)findViewById(R.id.rlServiceCash);
		serviceCashTotal=(TextView)findViewById(R.id.tvSerciceTotolCash);
		sendButton=(Button)findViewById(R.id.btn_send);
		serviceCashInput=(EditText)findViewById(R.id.etServiceCash);
		serviceCashInput.setHint("");
		// Caps the service-cash input at 30 characters, the same limit the edit dialog in
		// a(String, String) uses.
		serviceCashInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		inputMethodManager = (InputMethodManager)serviceCashInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);;

		serviceCashLayout.setOnClickListener(new ServiceCashClickListener(this));
		sendButton.setOnClickListener(new SendClickListener(this));

		// Overwrites the "0" default, so a missing extra leaves orderType null.
		orderType = getIntent().getStringExtra("orderType");

		orderItems = new ArrayList();
		layoutIds = new ArrayList();
		layoutIds.add(R.layout.a_activity_shopping_checkout_first);
		layoutIds.add(R.layout.a_activity_shopping_checkout_second);
		layoutIds.add(R.layout.a_activity_shopping_checkout_third);
		layoutIds.add(R.layout.a_activity_shopping_checkout_fourth);
		layoutIds.add(R.layout.a_activity_shopping_checkout_fifth);
		layoutIds.add(R.layout.a_activity_shopping_checkout_sixth);
		layoutIds.add(R.layout.a_activity_shopping_checkout_seventh);
		layoutIds.add(R.layout.a_activity_shopping_checkout_eighth);

		backView.setOnClickListener(new BackClickListener6(this));
		submitButton.setOnClickListener(new SubmitClickListener2(this));
		submitText.setOnClickListener(new SubmitTextClickListener(this));

		// The adapter receives the list objects created above, not copies made here.
		listAdapter = new ShoppingCheckoutAdapter(this, orderItems, layoutIds);
		orderListView.setAdapter(listAdapter);
		// 开始加载数据
		sendCheckoutInfo(0);
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps the loading dialog's window from outliving the activity.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the service-cash input is shown, back closes it through the
		// layout's click handler instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (contentLayout.isShown()==true) {
				serviceCashLayout.performClick();
			}else{
				// Clearing the shared address makes the next checkout's bind fall back to the
				// address in the first section.
				if(app.getAttribute("currentAddress") != null)
					app.putAttribute("currentAddress", null);

				if(loadingDialog != null)
					loadingDialog.dismiss();

				// 返回成功
				setResult(RESULT_OK);

				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Code 2 carries an InvoiceInfo under "taxInfo"; it replaces invoiceInfo and re-posts
			// with operation type 3.
			if (requestCode == 2) {
				if (data != null) {
					Serializable addressEntity = data.getExtras().getSerializable("taxInfo");
					InvoiceInfo entity = (InvoiceInfo) addressEntity;
					if(entity != null){
						invoiceInfo = entity;
						c(3);
					}
				}
			} else if (requestCode == 1) {
				if (data != null) {
					Serializable addressEntity = data.getExtras().getSerializable("address");
					DeliveryAddress entity = (DeliveryAddress) addressEntity;
					if(entity != null){
						deliveryAddress = entity;

						// 存在于app中
						app.putAttribute("currentAddress", deliveryAddress);
						
						//更新地址成功后清空之前的选择
						logisticIndex = -1;
						// With both indices at -1 the next request sends no logisticInfo and
						// paymentType -1, so delivery and payment are picked again for the new
						// address.
						paymentIndex = -1;
						
						// 重新加载数据
						c(1);
					}
				}
			} else if(requestCode == 4){
				// Code 4 closes the checkout as well, passing RESULT_OK back to the caller.
				setResult(RESULT_OK);
				finish();
			}else if(requestCode == 3){
				// Code 3 re-posts without changing operationType, so the last value set is sent
				// again.
				sendCheckoutInfo(0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the checkOutInfo JSON from the current selections. Any mode other than 0 hands it to
	 * a(), which posts it with the cart string but without oprationType. Mode 0 posts it to
	 * CHECKOUT_INFO together with oprationType.
	 */
	private void sendCheckoutInfo(int submitMode){
		// The password is read only when the last section asked for one and the field is
		// non-empty; otherwise payPwd keeps its previous value and is still sent if set.
		if (needPayPwd && !StringUtils.isEmpty(pwdInput.getText().toString())) {
			rawPayPwd = pwdInput.getText().toString();
			payPwd = StringUtils.encryptPassword(rawPayPwd);
		}
		
		// The remark typed in the input always replaces the one bindCheckoutSections stored.
		remark = remarkInput.getText().toString();
		cartString = app.getShoppingCartString();

		try {
			JSONObject rootJsonObject = new JSONObject();
			rootJsonObject.put("oprationType", String.valueOf(operationType));
			rootJsonObject.put("orderType", orderType);
			
			JSONObject addressJsonObject = new JSONObject();
			if(deliveryAddress != null){
				addressJsonObject.put("deliveryId", deliveryAddress.getDeliveryId());
				addressJsonObject.put("consignee", deliveryAddress.getConsignee());
				addressJsonObject.put("provinceId", deliveryAddress.getProvinceId());
				addressJsonObject.put("provinceName", deliveryAddress.getProvinceName());
				addressJsonObject.put("cityId", deliveryAddress.getCityId());
				addressJsonObject.put("cityName", deliveryAddress.getCityName());
				addressJsonObject.put("areaId", deliveryAddress.getAreaId());
				addressJsonObject.put("areaName", deliveryAddress.getAreaName());
				addressJsonObject.put("address", deliveryAddress.getAddress());
				addressJsonObject.put("postCode", deliveryAddress.getPostCode());
				addressJsonObject.put("mobliePhone", deliveryAddress.getMobilePhone());
				addressJsonObject.put("telPhone", deliveryAddress.getTelPhone());

				rootJsonObject.put("userAddressInfo", addressJsonObject);
			} else{
				// org.json's put removes a key whose value is null, so userAddressInfo is left out
				// rather than sent as JSON null; logisticInfo, taxInfo and discountInfo behave the
				// same.
				rootJsonObject.put("userAddressInfo", null);
			}

			JSONObject logisticJsonObject = new JSONObject();
			if(logisticIndex >= 0){
				logisticJsonObject.put("logisticId", logisticId);
				rootJsonObject.put("logisticInfo", logisticJsonObject);
			} else{
				rootJsonObject.put("logisticInfo", null);
			}

			JSONObject paymentJsonObject = new JSONObject();
			if(paymentIndex >= 0){
				paymentJsonObject.put("paymentType", paymentId);
				rootJsonObject.put("paymentInfo", paymentJsonObject);
			} else{
				// paymentInfo is always present; with no payment chosen it carries paymentType -1.
				paymentJsonObject.put("paymentType", -1);
				rootJsonObject.put("paymentInfo", paymentJsonObject);
			}

			JSONObject taxInfoObject = new JSONObject();
			if(invoiceInfo != null){
				taxInfoObject.put("taxId", invoiceInfo.getTaxId());
				taxInfoObject.put("invoiceType", invoiceInfo.getInvoiceType());
				taxInfoObject.put("invoiceHead", invoiceInfo.getInvoiceHead());
				taxInfoObject.put("commanyName", invoiceInfo.getCompanyName());
				taxInfoObject.put("taxNO", invoiceInfo.getTaxNo());
				taxInfoObject.put("registerAddress", invoiceInfo.getRegisterAddress());
				taxInfoObject.put("registerPhone", invoiceInfo.getRegisterPhone());
				taxInfoObject.put("bankName", invoiceInfo.getBankName());
				taxInfoObject.put("bankNumber", invoiceInfo.getBankNumber());
				taxInfoObject.put("vatStatus", invoiceInfo.getVatStatus());
				
				rootJsonObject.put("taxInfo", taxInfoObject);
			} else {
				rootJsonObject.put("taxInfo",null);
			}

			JSONObject discountJsonObject = new JSONObject();
			// On the first request couponIndex is still 0, so discountInfo goes out with couponId
			// 0, useMCardOrderId -1 and all flags false. After a bind with no selected coupon or
			// card both indices are -1, and discountInfo returns only once one of the four
			// deduction flags is switched on.
			if(couponIndex >= 0 || cardIndex >= 0 || useCashAmount || useScore || usePrepaidAmount || useRebatesAccount){
				discountJsonObject.put("couponId", couponId);
				discountJsonObject.put("couponcode", couponCode);
				discountJsonObject.put("useScore", useScore);
				discountJsonObject.put("useCashAmount", useCashAmount);
				discountJsonObject.put("usePrepaidAmount", usePrepaidAmount);
				discountJsonObject.put("useMCardOrderId", cardId);
				discountJsonObject.put("useRebatesAccount", useRebatesAccount);

				rootJsonObject.put("discountInfo", discountJsonObject);
			} else{
				rootJsonObject.put("discountInfo", null);
			}

			// reMark and payPwd are added only when non-empty, so an empty remark or a missing
			// password leaves the key out.
			if(!StringUtils.isEmpty(remark))
				rootJsonObject.put("reMark", remark);

			if(!StringUtils.isEmpty(payPwd))
				rootJsonObject.put("payPwd", payPwd);

			checkOutInfo = rootJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(submitMode!=0){
			a();
		}else{
			HashMap params = new HashMap();
			params.put("oprationType",String.valueOf(operationType));
			params.put("shoppingCartString", cartString);
			params.put("checkOutInfo", checkOutInfo);
			// The form parameters repeat oprationType beside the cart string and the JSON.
			apiClient.post(ApiUrls.CHECKOUT_INFO, params, new CheckOutCallback(this));
		}

	}
	
	/**
	 * The parameter shadows the field; it is stored first so that sendCheckoutInfo(0) serialises the new
	 * operation type.
	 */
	final void c(int operationType)
	{
		// 设置操作类型
		this.operationType = operationType;

		// 开始请求数据
		sendCheckoutInfo(0);
	}

	final void a()
	{
		// oprationType travels only inside checkOutInfo here, so this must follow a
		// sendCheckoutInfo call, as b() arranges.
		HashMap params = new HashMap();
		params.put("shoppingCartString", cartString);
		params.put("checkOutInfo", checkOutInfo);
		apiClient.post(ApiUrls.SUBMIT_ORDER, params, new SubmitCallback(this));
	}
	
	//提交订单
	final void b()
	{
		// operationType -1 marks a submit. It is read by sendCheckoutInfo(1), which puts it in checkOutInfo
		// before a() posts the order.
		operationType = -1;
		sendCheckoutInfo(1);
	}
	
	public final void a(int operType)
	{
		AlertDialog dialog = null;
		String title = null;
		// Stays 0, and optionNames stays null, for any operType other than 2, 3, 5 or 6, which
		// then ends in the toast below.
		int choiceItem = 0;
		String[] optionNames = null;

		// 按操作类型，选择数据
		switch(operType){
		case 2:
			title = "请选择配送方式";
			// A stored index of -1 is passed to setSingleChoiceItems, where it leaves no item
			// checked.
			choiceItem = logisticIndex;
			optionNames = logisticNames;

			break;
		case 3:
			title = "请选择支付方式";
			choiceItem = paymentIndex;
			optionNames = paymentNames;

			break;
		case 5:
			title = "请选择优惠券";
			choiceItem = couponIndex;
			optionNames = couponNames;

			break;
		case 6:
			title = "请选择保养卡";
			choiceItem = cardIndex;
			optionNames = cardNames;

			break;
		}

		if(optionNames != null && optionNames.length > 0){
			dialog = new AlertDialog.Builder(this)
					.setTitle(title)
					.setIcon(android.R.drawable.btn_star)
					.setSingleChoiceItems(optionNames, choiceItem, new OptionSelectListener(this, choiceItem, operType))
					.create();
		} else
		{
			UiUtils.showToast(context, "请看上面禁运原因");
		}

		if(dialog != null){
			// Showing is skipped when the activity is finishing, so no dialog window is attached
			// to an activity that is going away.
			if (!isFinishing())
				dialog.show();
		}
	}

	public final void a(int position, Boolean flag)
	{
		// 按操作类型，选择数据
		switch(position){
		// Positions 7, 8, 9 and 10 map to operation types 5, 6, 9 and 10 and the score, cash,
		// prepaid and rebates flags. For example, position 8 with true sets useCashAmount and
		// re-posts with oprationType 6 and useCashAmount true in discountInfo. Other positions do
		// nothing.
		case 7:
			operationType = 5;
			useScore = flag;
			c(operationType);

			break;
		case 8:
			operationType = 6;
			useCashAmount = flag;
			c(operationType);

			break;
		case 9:
			operationType = 9;
			usePrepaidAmount = flag;
			c(operationType);

			break;
		case 10:
			operationType = 10;
			useRebatesAccount = flag;
			c(operationType);

			break;
		}
	}
	
	public final void a(String title, String text)
	{
		// Opens an edit dialog pre-filled with text; what happens to the entered text is left to
		// EditDialogListener.
		EditDialog dialog = new EditDialog(A_ShoppingOrderActivity.this, new EditDialogListener(this), false);
		dialog.setTitle(title);
		dialog.setText(text);
		dialog.getEditText().setHint("");
		dialog.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		dialog.show();
	}

	// 加载失败，显示错误信息
	static void showLoadError(A_ShoppingOrderActivity activity, String message)
	{
		// INVISIBLE hides the content while keeping its layout space; the retry listener is handed
		// to the loading view's error display.
		activity.contentScroll.setVisibility(View.INVISIBLE);
		RetryListener listener = new RetryListener(activity);
		activity.loadingView.showError(message, listener);
	}

	// 解析结算数据
	static void bindCheckoutSections(A_ShoppingOrderActivity activity, List sections)
	{
		// Every option list, array and index is cleared first, so an option type missing from the
		// new data leaves no stale names or choices; the ID fields are not reset.
		activity.logisticNames = null;
		activity.logisticIds = null;
		activity.logisticIndex = -1;
		activity.paymentNames = null;
		activity.paymentIds = null;
		activity.paymentIndex = -1;
		activity.cardNames = null;
		activity.cardIds = null;
		activity.cardIndex = -1;
		activity.couponNames = null;
		activity.couponIds = null;
		// couponIndex becomes -1 here, unlike its initial 0, so later requests send discountInfo
		// only for a real selection or an active flag.
		activity.couponIndex = -1;

		if(sections != null){
			// Expects at least one section when the list is non-null. A stored currentAddress, set
			// after the address screen returns, takes precedence over the first section's address.
			if(activity.app.getAttribute("currentAddress") == null)
				activity.deliveryAddress = ((CheckoutSection)sections.get(0)).getDeliveryAddress();
			else
				activity.deliveryAddress = (DeliveryAddress)activity.app.getAttribute("currentAddress");

			// Only a last section of type 7 supplies options, flags and statistics; with any other
			// type just the address is updated and all option lists stay null.
			CheckoutSection lastSection = (CheckoutSection)sections.get(sections.size() - 1);
			if(lastSection.getSectionType() == 7){
				activity.needsConfirm = lastSection.isNeedConfirm();
				activity.confirmMessage = lastSection.getConfirmMessage();
				List logistics = lastSection.getLogisticList();
				List payments = lastSection.getPaymentList();
				List coupons = lastSection.getCouponList();
				List cards = lastSection.getCardList();
				activity.invoiceInfo = lastSection.getInvoiceInfo();
				activity.needPayPwd = lastSection.isNeedPayPwd();
				activity.remark = lastSection.getRemark();

				// 拼接统计信息
				StringBuilder builder = new StringBuilder();
				builder.append(lastSection.getStatTitle());
				builder.append("\n" + lastSection.getStatLine1());
				if(!StringUtils.isEmpty(lastSection.getStatLine2()))
					builder.append("\n" + lastSection.getStatLine2());
				if(!StringUtils.isEmpty(lastSection.getStatLine3()))
					builder.append("\n" + lastSection.getStatLine3());
				if(!StringUtils.isEmpty(lastSection.getStatLine4()))
					builder.append("\n" + lastSection.getStatLine4());
				if(!StringUtils.isEmpty(lastSection.getStatLine5()))
					builder.append("\n" + lastSection.getStatLine5());
				if(!StringUtils.isEmpty(lastSection.getStatLine6()))
					builder.append("\n" + lastSection.getStatLine6());
				if(!StringUtils.isEmpty(lastSection.getStatLine7()))
					builder.append("\n" + lastSection.getStatLine7());
				if(!StringUtils.isEmpty(lastSection.getStatLine8()))
					builder.append("\n" + lastSection.getStatLine8());
				if(!StringUtils.isEmpty(lastSection.getStatLine9()))
					builder.append("\n" + lastSection.getStatLine9());
				if(!StringUtils.isEmpty(lastSection.getStatLine10()))
					builder.append("\n" + lastSection.getStatLine10());
				if(!StringUtils.isEmpty(lastSection.getStatLine11()))
					builder.append("\n" + lastSection.getStatLine11());
				if(!StringUtils.isEmpty(lastSection.getStatLine12()))
					builder.append("\n" + lastSection.getStatLine12());
				if(!StringUtils.isEmpty(lastSection.getStatLine13()))
					builder.append("\n" + lastSection.getStatLine13());
				if(!StringUtils.isEmpty(lastSection.getStatLine14()))
					builder.append("\n" + lastSection.getStatLine14());
				if(!StringUtils.isEmpty(lastSection.getStatLine15()))
					builder.append("\n" + lastSection.getStatLine15());
				if(!StringUtils.isEmpty(lastSection.getStatNote()))
					builder.append("\n" + lastSection.getStatNote());

				String summary = builder.toString();
				SpannableStringBuilder spannable = new SpannableStringBuilder(summary);

				// 冒号后的金额高亮显示
				Matcher matcher = Pattern.compile("\uff1a([-\\.\uffe50123456789]+)").matcher(summary);
				while(matcher.find()){
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(233, 70, 67));
					AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
					if(matcher.start() + 1 < matcher.end()){
						spannable.setSpan(colorSpan, matcher.start() + 1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(sizeSpan, matcher.start() + 1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						continue;
					}
					spannable.setSpan(colorSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannable.setSpan(sizeSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// 末尾说明文字
				if(!StringUtils.isEmpty(lastSection.getStatNote())){
					// The note is coloured green at 14dp from its first occurrence to the end of
					// the text; a start of 0, or -1 when not found, adds no span.
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(6, 116, 1));
					AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
					int start = summary.indexOf(lastSection.getStatNote());
					int end = summary.length();
					if(start > 0){
						spannable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				activity.orderSummary = spannable;

				// Each list is copied into parallel name and ID arrays. An option marked selected
				// sets the index and ID, the last one winning if several are marked; with none
				// marked the index stays -1.
				if(logistics != null){
					int size = logistics.size();
					activity.logisticIds = new int[size];
					activity.logisticNames = new String[size];
					for(int i = 0; i < size; i++){
						LogisticOption option = (LogisticOption)logistics.get(i);
						activity.logisticNames[i] = option.getName();
						activity.logisticIds[i] = option.getId();
						if(option.isSelected()){
							activity.logisticIndex = i;
							activity.logisticId = option.getId();
						}
					}
				}

				if(payments != null){
					int size = payments.size();
					activity.paymentIds = new int[size];
					activity.paymentNames = new String[size];
					for(int i = 0; i < size; i++){
						PaymentOption option = (PaymentOption)payments.get(i);
						activity.paymentNames[i] = option.getName();
						activity.paymentIds[i] = option.getId();
						if(option.isSelected()){
							activity.paymentIndex = i;
							activity.paymentId = option.getId();
						}
					}
				}

				// Coupons and cards follow the same scheme, read as DiscountOption.
				if(coupons != null){
					int size = coupons.size();
					activity.couponIds = new int[size];
					activity.couponNames = new String[size];
					for(int i = 0; i < size; i++){
						DiscountOption option = (DiscountOption)coupons.get(i);
						activity.couponNames[i] = option.getName();
						activity.couponIds[i] = option.getId();
						if(option.isSelected()){
							activity.couponIndex = i;
							activity.couponId = option.getId();
						}
					}
				}

				if(cards != null){
					int size = cards.size();
					activity.cardIds = new int[size];
					activity.cardNames = new String[size];
					for(int i = 0; i < size; i++){
						DiscountOption option = (DiscountOption)cards.get(i);
						activity.cardNames[i] = option.getName();
						activity.cardIds[i] = option.getId();
						if(option.isSelected()){
							activity.cardIndex = i;
							activity.cardId = option.getId();
						}
					}
				}
			}
		}
	}

	// 需要确认时先弹出提示，再提交订单
	static void confirmSubmit(A_ShoppingOrderActivity activity)
	{
		// needsConfirm and confirmMessage come from the last bind; when confirmation is needed the
		// dialog's listeners decide what follows, otherwise b() submits at once.
		if(activity.needsConfirm){
			new AlertDialog.Builder(activity).setMessage(activity.confirmMessage)
					.setPositiveButton("确认购买", new ConfirmBuyListener(activity))
					.setNegativeButton("取消", new CancelBuyListener(activity)).create().show();
		} else {
			activity.b();
		}
	}

}
