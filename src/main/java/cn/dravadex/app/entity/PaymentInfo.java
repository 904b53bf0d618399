/*
 * Holds one payment method and, on the default method, the list of selectable methods as further
 * PaymentInfo objects, so one type serves both roles.
 */
package cn.dravadex.app.entity;

import java.util.List;

/**
 * 支付方式：checkout返回的默认支付方式及可选的支付方式列表（paymentType、名称、IsPay、是否选中）。
 */
public class PaymentInfo {
	private int paymentType;
	private String paymentTypeName;
	private int isPay;
	private boolean checked;
	/**
	 * paymentList starts null, so it must be set before anything iterates over it.
	 */
	private List<PaymentInfo> paymentList;

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentTypeName() {
		return paymentTypeName;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		this.paymentTypeName = paymentTypeName;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List<PaymentInfo> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(List<PaymentInfo> paymentList) {
		this.paymentList = paymentList;
	}
}
