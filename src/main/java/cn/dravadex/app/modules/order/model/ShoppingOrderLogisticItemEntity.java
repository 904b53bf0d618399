/*
 * A plain getter and setter holder for one logistics row, in which type tells the two kinds of row
 * apart and every other field is text. Only isSeeDitail has a set default; it is a public field
 * read and written directly, without accessors, so any code holding the row can collapse or expand
 * it.
 */
package cn.dravadex.app.modules.order.model;

/**
 * 订单物流的一行：包裹（TYPE_FIRST）或其下的一条物流记录（TYPE_SECOND）
 */
public class ShoppingOrderLogisticItemEntity {
	/**
	 * type is stored as given; this class defines no constants and no range check for it.
	 */
	private int type;
	private String packageName;
	private String packageStatus;
	private String expressCompany;
	private String expressCode;
	private String title;
	private String des;
	private String acceptTime;
	/** A package's steps are shown while true; every package starts expanded. */
	public boolean isSeeDitail = true;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageStatus() {
		return packageStatus;
	}

	public void setPackageStatus(String packageStatus) {
		this.packageStatus = packageStatus;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public String getExpressCode() {
		return expressCode;
	}

	public void setExpressCode(String expressCode) {
		this.expressCode = expressCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}
}
