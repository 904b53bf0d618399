/*
 * Holds the shipping name and fee as text, starting as "" and "0", so a screen can show them
 * before any value is set.
 */
package cn.dravadex.app.entity;

/**
 * 邮费：物流名称和运费（元，未返回前为0）。
 */
public class LogisticsInfo {
	private String logisticsName = "";
	private String logisticsPrice = "0";

	public String getLogisticsName() {
		return logisticsName;
	}

	public void setLogisticsName(String logisticsName) {
		this.logisticsName = logisticsName;
	}

	public String getLogisticsPrice() {
		return logisticsPrice;
	}

	public void setLogisticsPrice(String logisticsPrice) {
		this.logisticsPrice = logisticsPrice;
	}
}
