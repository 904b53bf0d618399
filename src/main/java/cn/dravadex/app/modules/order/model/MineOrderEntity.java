/*
 * Parses the order-list response into counts per order state plus the list of orders. parse builds
 * the root object, packs four counters into tabCount and hands the "orders" array to
 * MineOrderItemNewEntity.parseList to build the rows.
 */
package cn.dravadex.app.modules.order.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单实体
 */
public class MineOrderEntity {

	private int tCount;//数据条数
	private int pageSize;//每页数
	/**
	 * Indexed by the TYPE_ constants: 0 is waitPayCount, 1 waitCommentCount, 2 waitDeliveryCount
	 * and 3 waitReceiptCount.
	 */
	private int[] tabCount;// 各订单状态数量
	private List<MineOrderItemNewEntity> items;// 数据

	public int gettCount() {
		return tCount;
	}

	public void settCount(int tCount) {
		this.tCount = tCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int[] getTabCount() {
		return tabCount;
	}

	public void setTabCount(int[] tabCount) {
		this.tabCount = tabCount;
	}

	public List<MineOrderItemNewEntity> getItems() {
		return items;
	}

	public void setItems(List<MineOrderItemNewEntity> items) {
		this.items = items;
	}


	/***********************************************************************
	 * 订单状态	静态变量
	 ***********************************************************************/
	public static final int TYPE_FIRST = 0;//待付款
	public static final int TYPE_SECOND = 1;//待评价
	public static final int TYPE_THIRD = 2;

	/***********************************************************************
	 * 解析数据
	 ***********************************************************************/
	public static MineOrderEntity parse(String json) throws JSONException {
		// Returned as null when the root object is null. parse sets only tabCount and items, so
		// tCount and pageSize stay 0 unless a caller sets them.
		MineOrderEntity mineOrder = null;
		JSONObject o = NBSJSONObjectInstrumentation.init(json);
		if(o != null) {
			mineOrder = new MineOrderEntity();
			// The order of this array matters: a tab that reads tabCount[TYPE_SECOND] gets
			// waitCommentCount. A missing key counts as 0.
			int[] tabCount = new int[]{o.optInt("waitPayCount"), o.optInt("waitCommentCount"),
					o.optInt("waitDeliveryCount"), o.optInt("waitReceiptCount")};
			mineOrder.setTabCount(tabCount);

			JSONArray orders = o.optJSONArray("orders");
			List<MineOrderItemNewEntity> list = MineOrderItemNewEntity.parseList(orders);
			if(list != null){
				mineOrder.setItems(list);
			}
		}
		return mineOrder;
	}
}
