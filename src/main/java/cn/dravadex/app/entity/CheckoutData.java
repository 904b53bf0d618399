package cn.dravadex.app.entity;

import java.io.Serializable;

/**
 * A placed (or paid) order's summary for the submitted page (A_MineOrderSubmitSuccessActivity):
 * its tag, amounts and pay type as shown, the warm tip, the goods left in the cart; or, for a
 * recharge, the amount recharged.
 */
public class CheckoutData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String orderTag;
	private String totalAmount;
	private String paidAmount;
	private String payableAmount;
	private String payType;
	private String rechargeAmount;
	private String warmTitle;
	private String warmContext;
	private String warmNote;
	private int shopCartCount;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderTag() {
		return orderTag;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public String getPayableAmount() {
		return payableAmount;
	}

	public String getPayType() {
		return payType;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public String getWarmTitle() {
		return warmTitle;
	}

	public String getWarmContext() {
		return warmContext;
	}

	public String getWarmNote() {
		return warmNote;
	}

	public int getShopCartCount() {
		return shopCartCount;
	}
}
