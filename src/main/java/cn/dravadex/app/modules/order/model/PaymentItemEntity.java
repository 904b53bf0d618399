/*
 * Represents a row in the payment screen and parses the list of payment methods from a JSON
 * response. Rows are told apart by type. parseList fills only the payment-method fields (name, id
 * and bank code) and marks those rows with type 2. The order fields, the prompt fields, and the
 * amount text and unit are not read from JSON here, so they get values only through their setters.
 */
package cn.dravadex.app.modules.order.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式实体
 */
public class PaymentItemEntity {
	private int type; //2为支付方式


	/***********************************************************************
	 * 标题
	 ***********************************************************************/
	private int orderId;// 订单
	private String orderCode;// 订单号
	private String orderAmount;// 订单总额
	private String payAmount;// 支付金额
	/**
	 * Set and read only through its own setter and getter; parseList leaves it null.
	 */
	private String FillOrderCode;

	/***********************************************************************
	 * 支付方式
	 ***********************************************************************/
	private String payName;
	private int payId;
	private String payBankCode;

	/***********************************************************************
	 * 警告
	 ***********************************************************************/
	private String warmPromptTitle;
	private String warmPromptContext;
	private String warmPromptNote;

	/**
	 * The amount text and unit are not touched by parseList and stay null until set.
	 */
	private String payAmountText;
	private String payAmountUnit;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public int getPayId() {
		return payId;
	}

	public void setPayId(int payId) {
		this.payId = payId;
	}

	public String getPayBankCode() {
		return payBankCode;
	}

	public void setPayBankCode(String payBankCode) {
		this.payBankCode = payBankCode;
	}

	public static List<PaymentItemEntity> parseList(String json) throws JSONException {
		// Stays null only when the root object is null. Otherwise the result is a list, which is
		// empty when "payList" is absent or has no elements.
		List<PaymentItemEntity> payments = null;
		JSONObject o = NBSJSONObjectInstrumentation.init(json);
		if(o != null){
			payments = new ArrayList<PaymentItemEntity>();
			JSONArray paymentsOb = o.optJSONArray("payList");
			// The length is read once into paymentLength, with 0 standing for a missing array, so
			// the loop below needs no separate null check on paymentsOb.
			int paymentLength = 0;
			if (paymentsOb != null) {
				paymentLength = paymentsOb.length();
			}
			if (paymentLength > 0) {
				for (int i = 0; i < paymentLength; i++) {
					// Each element is used directly as an object; payName and payBankCode become
					// "" and payId becomes 0 when their keys are missing.
					JSONObject item = paymentsOb.optJSONObject(i);
					PaymentItemEntity payment = new PaymentItemEntity();
					// For a payList of two methods, the result holds two rows, both of type 2, in
					// array order.
					payment.setType(2);
					payment.setPayName(item.optString("payName"));
					payment.setPayId(item.optInt("payId"));
					payment.setPayBankCode(item.optString("payBankCode"));
					payments.add(payment);
				}
			}
		}

		return payments;
	}

	public String getWarmPromptTitle() {
		return warmPromptTitle;
	}

	public void setWarmPromptTitle(String warmPromptTitle) {
		this.warmPromptTitle = warmPromptTitle;
	}

	public String getWarmPromptContext() {
		return warmPromptContext;
	}

	public void setWarmPromptContext(String warmPromptContext) {
		this.warmPromptContext = warmPromptContext;
	}

	public String getWarmPromptNote() {
		return warmPromptNote;
	}

	public void setWarmPromptNote(String warmPromptNote) {
		this.warmPromptNote = warmPromptNote;
	}

	public String getPayAmountText() {
		return payAmountText;
	}

	public void setPayAmountText(String payAmountText) {
		this.payAmountText = payAmountText;
	}

	public String getPayAmountUnit() {
		return payAmountUnit;
	}

	public void setPayAmountUnit(String payAmountUnit) {
		this.payAmountUnit = payAmountUnit;
	}

	public String getFillOrderCode() {
		return FillOrderCode;
	}

	public void setFillOrderCode(String fillOrderCode) {
		FillOrderCode = fillOrderCode;
	}
}
