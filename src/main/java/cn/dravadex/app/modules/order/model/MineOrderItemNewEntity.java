/*
 * Models one order in the order list and builds a list of orders from the JSON "orders" array.
 * parseList walks each order object and copies its scalar fields. It then builds three nested
 * lists: action buttons from "actionList" into ActionStatus, goods from "items" into ItemEntity,
 * and delivery services from "serviceInfo" through MineOrderItemServiceEntity.parseList. The
 * result keeps the array's order, with one entry per index.
 */
package cn.dravadex.app.modules.order.model;

import cn.dravadex.app.modules.home.model.ItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单Item实体
 */
public class MineOrderItemNewEntity {

	private int orderId;
	private String orderCode;
	private String orderStatusText;
	/**
	 * The amount is kept as the server's text; no numeric parsing happens here.
	 */
	private String orderAmount;
	private String orderAmountText;
	/**
	 * Built by parseList; it is empty, not null, when the order has no "actionList".
	 */
	private List<ActionStatus> actionStatus;
	private List<ItemEntity> items;
	/**
	 * Unlike actionStatus and items, this is null when the order's "serviceInfo" array is missing
	 * or empty, because MineOrderItemServiceEntity.parseList returns null in that case.
	 */
	private List<MineOrderItemServiceEntity> serviceInfos;//服务信息

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getOrderAmountText() {
		return orderAmountText;
	}

	public void setOrderAmountText(String orderAmountText) {
		this.orderAmountText = orderAmountText;
	}

	public String getOrderStatusText() {
		return orderStatusText;
	}

	public void setOrderStatusText(String orderStatusText) {
		this.orderStatusText = orderStatusText;
	}

	public List<ActionStatus> getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(List<ActionStatus> actionStatus) {
		this.actionStatus = actionStatus;
	}

	public List<ItemEntity> getItems() {
		return items;
	}

	public void setItems(List<ItemEntity> items) {
		this.items = items;
	}

	public List<MineOrderItemServiceEntity> getServiceInfos() {
		return serviceInfos;
	}

	public void setServiceInfos(List<MineOrderItemServiceEntity> serviceInfos) {
		this.serviceInfos = serviceInfos;
	}

	/***********************************************************************
	 * 解析数据 model
	 ***********************************************************************/
	public static List<MineOrderItemNewEntity> parseList(JSONArray orders) {
		List<MineOrderItemNewEntity> orderList = new ArrayList<MineOrderItemNewEntity>();

		// Each element is read with optJSONObject and used directly, so every element must be an
		// object.
		for (int i = 0; i < orders.length(); i++) {
			//订单
			MineOrderItemNewEntity order = new MineOrderItemNewEntity();
			JSONObject json = orders.optJSONObject(i);
			order.setOrderId(json.optInt("orderId"));
			order.setOrderCode(json.optString("orderCode"));
			order.setOrderStatusText(json.optString("orderStatusText"));
			order.setOrderAmount(json.optString("orderAmount"));
			order.setOrderAmountText(json.optString("orderAmountText"));
			//状态列表
			JSONArray orderStatusArray = json.optJSONArray("actionList");
			List<ActionStatus> actionStatusList = new ArrayList<ActionStatus>();
			// The null check sits in the loop condition, so a missing array leaves the list empty
			// and the loop body never runs.
			for (int j = 0; orderStatusArray != null && j < orderStatusArray.length(); j++) {
				ActionStatus actionStatus = new ActionStatus();
				JSONObject statusJson = orderStatusArray.optJSONObject(j);
				actionStatus.setActionId(statusJson.optInt("actionId"));
				actionStatus.setActionText(statusJson.optString("actionText"));
				actionStatusList.add(actionStatus);
			}
			order.setActionStatus(actionStatusList);
			//订单商品
			JSONArray itemsArray = json.optJSONArray("items");
			List<ItemEntity> itemList = new ArrayList<ItemEntity>();
			// Only id, image, name, price and count are copied onto each ItemEntity; its other
			// fields keep their defaults.
			for (int j = 0; itemsArray != null && j < itemsArray.length(); j++) {
				ItemEntity item = new ItemEntity();
				JSONObject itemJson = itemsArray.optJSONObject(j);
				item.setItemId(itemJson.optInt("itemId"));
				item.setImageSrc(itemJson.optString("imageSrc"));
				item.setItemName(itemJson.optString("itemName"));
				item.setItemPrice(itemJson.optString("itemPrice"));
				item.setItemCount(itemJson.optInt("itemCount"));
				itemList.add(item);
			}
			order.setItems(itemList);

			//配送服务
			JSONArray serviceArray = json.optJSONArray("serviceInfo");
			// This may store null, so callers must check getServiceInfos before iterating.
			order.setServiceInfos(MineOrderItemServiceEntity.parseList(serviceArray));

			orderList.add(order);
		}

		return orderList;
	}

	/**
	 * One action offered on an order: an id plus its display text, read from "actionList".
	 */
	public static class ActionStatus{
		private int actionId;
		private String actionText;

		public int getActionId() {
			return actionId;
		}

		public void setActionId(int actionId) {
			this.actionId = actionId;
		}

		public String getActionText() {
			return actionText;
		}

		public void setActionText(String actionText) {
			this.actionText = actionText;
		}
	}

}
