/*
 * Read-only record of one service order: every field has a getter and none has a setter. Numbers
 * start at 0, and text fields start as empty strings so that a screen showing an order whose text
 * was never filled gets "" rather than null.
 */
package cn.dravadex.app.entity;

/** A service order of the user: booked at a merchant, to be paid (payStatus 0) and commented. */
public class ServiceOrder {
	private int serviceOrderId;
	private int serviceId;
	/**
	 * These empty-string defaults let callers concatenate or set text without null checks.
	 */
	private String serviceOrderCode = "";
	private String serviceName = "";
	private String serviceAddress = "";
	private String serviceMobile = "";
	private String reservationTime = "";
	private String orderTime = "";
	private double totalAmount;
	private int payStatus;
	private int operationStatus;
	private String statusText = "";

	public int getServiceOrderId() {
		return serviceOrderId;
	}

	public int getServiceId() {
		return serviceId;
	}

	public String getServiceOrderCode() {
		return serviceOrderCode;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}

	public String getServiceMobile() {
		return serviceMobile;
	}

	public String getReservationTime() {
		return reservationTime;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public int getOperationStatus() {
		return operationStatus;
	}

	public String getStatusText() {
		return statusText;
	}
}
