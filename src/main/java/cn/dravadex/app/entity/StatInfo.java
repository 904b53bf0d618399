/*
 * Plain holder of one line of an order's amount breakdown. Name and value are both strings, so the
 * amount is shown as given and is not computed.
 */
package cn.dravadex.app.entity;

/**
 * 订单金额明细的一行（名称、金额）。
 */
public class StatInfo {
	private String amountName;
	private String amountValue;

	public String getAmountName() {
		return amountName;
	}

	public void setAmountName(String amountName) {
		this.amountName = amountName;
	}

	public String getAmountValue() {
		return amountValue;
	}

	public void setAmountValue(String amountValue) {
		this.amountValue = amountValue;
	}
}
