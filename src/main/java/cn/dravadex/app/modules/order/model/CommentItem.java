/*
 * Holds one row of the order comment page and builds the row list from the review response.
 * parseList returns rows in a fixed order: a title, one type 1 row per entry in items, then the
 * tips row, so an order with two goods gives four rows. Shop fields (type 2) are reached only
 * through setters, and parseList never makes a shop row.
 */
package cn.dravadex.app.modules.order.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价页的一行: 0 标题, 1 待评价的商品 (status 3 已评价), 2 服务店 (status 1 可评价, 0 已评价),
 * 3 评价说明 (always the last row).
 */
public class CommentItem {
	/**
	 * type selects the row kind, and OrderCommentAdapter also uses it as the layout index.
	 */
	private int type;
	private String name;
	private int status;
	private String btnText;
	private int orderDetailId;
	private int itemId;
	private String itemPrice;
	private String imageSrc;
	private int serviceShopId;
	private int serviceOrderId;
	private int mainOrderId;
	private String address;
	private String displayName;
	private String shopImagePath;

	/**
	 * The order's goods from the review body {"items":[{orderDetailId, itemId, itemName,
	 * itemPrice, imageSrc, status, btnText}], "tips"}: a title row, one row per item, the tips row.
	 */
	public static List<CommentItem> parseList(String body) throws JSONException {
		JSONObject o = new JSONObject(body);
		List<CommentItem> list = new ArrayList<CommentItem>();
		// The title row keeps the default type 0, because setType is never called on it.
		CommentItem title = new CommentItem();
		title.setName("商品评价");
		list.add(title);
		JSONArray items = o.optJSONArray("items");
		// A missing or non-array items value gives null and skips the loop, leaving just the title
		// and tips rows.
		for (int i = 0; items != null && i < items.length(); i++) {
			// getJSONObject throws JSONException if an entry is not an object, which fails the
			// whole parse.
			JSONObject json = items.getJSONObject(i);
			CommentItem item = new CommentItem();
			item.setType(1);
			// The opt getters fill gaps with defaults: 0 for missing ids and status, and "" for
			// missing strings.
			item.orderDetailId = json.optInt("orderDetailId");
			item.itemId = json.optInt("itemId");
			item.setName(json.optString("itemName"));
			item.itemPrice = json.optString("itemPrice");
			item.imageSrc = json.optString("imageSrc");
			item.setStatus(json.optInt("status"));
			item.setBtnText(json.optString("btnText"));
			list.add(item);
		}
		CommentItem tips = new CommentItem();
		tips.setType(3);
		// A missing tips key gives an empty name.
		tips.setName(o.optString("tips"));
		list.add(tips);
		return list;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public int getOrderDetailId() {
		return orderDetailId;
	}

	public int getItemId() {
		return itemId;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public int getServiceShopId() {
		return serviceShopId;
	}

	public void setServiceShopId(int serviceShopId) {
		this.serviceShopId = serviceShopId;
	}

	public int getServiceOrderId() {
		return serviceOrderId;
	}

	public void setServiceOrderId(int serviceOrderId) {
		this.serviceOrderId = serviceOrderId;
	}

	public int getMainOrderId() {
		return mainOrderId;
	}

	public void setMainOrderId(int mainOrderId) {
		this.mainOrderId = mainOrderId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getShopImagePath() {
		return shopImagePath;
	}

	public void setShopImagePath(String shopImagePath) {
		this.shopImagePath = shopImagePath;
	}
}
