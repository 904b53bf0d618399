/*
 * Exposes a merchant's id, name, address and phone through getters only; the text fields start as
 * "" rather than null.
 */
package cn.dravadex.app.entity;

/** A merchant (service station) of the service orders. */
public class MerchantInfo {
	private int serviceId;
	private String serviceName = "";
	private String address = "";
	private String telephone = "";

	public int getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}
}
