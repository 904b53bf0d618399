package cn.dravadex.app.entity;

import java.io.Serializable;

/**
 * A part the user bought in an order, offered for a write-up (chooseparts); parts are listed in
 * groups of their order.
 */
public class Accessory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemId, name, imgUrl, orderId, orderCode, createTimeText;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setCreateTimeText(String createTimeText) {
		this.createTimeText = createTimeText;
	}

	/** The order the part came in, as its group title: date first, so newer orders sort first in reverse order. */
	public String getGroupKey() {
		return createTimeText + "  订单号：" + orderCode;
	}
}
