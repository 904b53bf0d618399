/*
 * A plain bean with getters and setters for one delivery option; no method checks or derives a
 * value. checked starts false and serviceMethodList starts null until set, and that list holds
 * further instances of this same class.
 */
package cn.dravadex.app.modules.order.model;

import java.util.List;

/**
 * 配送方式：checkout返回的一种配送方式（serviceType、名称、说明、是否选中）；确认订单页用它的
 * serviceMethodList 保存全部配送方式。
 */
public class ServiceMethodEntity {
	private boolean checked;
	private int serviceType;
	private String serviceTypeName;
	private String serviceDescription;
	/**
	 * Holds other ServiceMethodEntity objects, so one instance can carry the whole option list
	 * alongside its own fields.
	 */
	private List<ServiceMethodEntity> serviceMethodList;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public List<ServiceMethodEntity> getServiceMethodList() {
		return serviceMethodList;
	}

	public void setServiceMethodList(List<ServiceMethodEntity> serviceMethodList) {
		this.serviceMethodList = serviceMethodList;
	}
}
