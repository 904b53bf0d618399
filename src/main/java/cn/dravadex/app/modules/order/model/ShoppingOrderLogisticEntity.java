/*
 * Parses a package-tracking response into one flat list that mixes package rows and tracking-step
 * rows, told apart by type. parse builds a JSONArray from the string and passes it to parseList.
 * For each package, parseList appends a TYPE_FIRST row followed by that package's breadcrumb steps
 * as TYPE_SECOND rows. A list view can then render both kinds of row from the single logisticList.
 */
package cn.dravadex.app.modules.order.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单物流实体类
 * 
 * 
 */
public class ShoppingOrderLogisticEntity {
	
	/**
	 * Row kind for a package summary; a TYPE_SECOND step belongs to the nearest TYPE_FIRST row
	 * above it.
	 */
	public static final int TYPE_FIRST = 0; 
	public static final int TYPE_SECOND = 1; 
	
	private int errCode;
	private String msg;
	private List<ShoppingOrderLogisticItemEntity> logisticList;
	
	public int getErrCode() {
		return errCode;
	}
	
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public List<ShoppingOrderLogisticItemEntity> getLogisticList() {
		return logisticList;
	}
	
	public void setLogisticList(List<ShoppingOrderLogisticItemEntity> logisticList) {
		this.logisticList = logisticList;
	}

	/**
	 * Creates an entity whenever the array is non-null; logisticList is set only when
	 * StringUtils.isEmptyList reports rows, otherwise it keeps its default null.
	 */
	public static ShoppingOrderLogisticEntity parse(String jsonStr) throws JSONException {
		ShoppingOrderLogisticEntity entity = null;
		JSONArray jsonFirst = NBSJSONArrayInstrumentation.init(jsonStr);
		if (jsonFirst != null) {
			entity = new ShoppingOrderLogisticEntity();
				List<ShoppingOrderLogisticItemEntity> cartList = parseList(jsonFirst);
				if (!StringUtils.isEmptyList(cartList)) {
					entity.setLogisticList(cartList);
				}
		}
		return entity;
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array. getJSONObject throws
	 * JSONException when an element is not an object.
	 */
	private static  List<ShoppingOrderLogisticItemEntity> parseList(JSONArray jsonArray) throws JSONException {
		 List<ShoppingOrderLogisticItemEntity> list = null;
		int size = 0;
		if (jsonArray != null) {
			size = jsonArray.length();
		}
		if (size > 0) {
			JSONObject jsonObject = null;
			list = new ArrayList<ShoppingOrderLogisticItemEntity>();
			ShoppingOrderLogisticItemEntity entity = null;
			for (int i = 0; i < size; i++) {
				entity = new ShoppingOrderLogisticItemEntity();
				jsonObject = jsonArray.getJSONObject(i);
				entity.setType(TYPE_FIRST);
				entity.setPackageName(jsonObject.optString("packageName"));
				entity.setPackageStatus(jsonObject.optString("packageStatus"));
				entity.setExpressCompany(jsonObject.optString("expressCompany"));
				entity.setExpressCode(jsonObject.optString("expressCode"));
				
				list.add(entity);
				
				JSONArray arrays = jsonObject.optJSONArray("breadCrumbs");
				int sizeTemp = 0;
				if (arrays != null) {
					sizeTemp = arrays.length();
				}
				if (sizeTemp > 0) {
					// Steps are walked from the last index down, so the final breadcrumb is listed
					// first under its package: steps s0, s1, s2 appear as s2, s1, s0.
					for (int j = sizeTemp - 1; j >= 0; j--) {
						jsonObject = arrays.getJSONObject(j);
						entity = new ShoppingOrderLogisticItemEntity();
						entity.setType(TYPE_SECOND);
						entity.setTitle(jsonObject.optString("Title"));
						entity.setDes(jsonObject.optString("Des"));
						entity.setAcceptTime(jsonObject.optString("AcceptTime"));
						
						list.add(entity);
					}
				}
			}
		}
		return list;
	}
	
}
