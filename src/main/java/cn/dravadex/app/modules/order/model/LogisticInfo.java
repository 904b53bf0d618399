/*
 * Holds one delivery option (id, type, delivered amount as text, name and a checked flag) and
 * turns a JSON array of such options into a list. parse reads each element by index and copies its
 * keys through the setters, so the result has exactly as many entries as the array has elements.
 */
package cn.dravadex.app.modules.order.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流实体
 */
public class LogisticInfo {
	private int logisticId;
	private int logisticType;
	private String realDeliveryAmount;
	private String logisticName;
	/**
	 * Selection flag read from the "isChecked" key; it is false when the key is absent.
	 */
	private boolean isChecked;
	
	public int getLogisticId() {
		return logisticId;
	}
	public void setLogisticId(int logisticId) {
		this.logisticId = logisticId;
	}
	public int getLogisticType() {
		return logisticType;
	}
	public void setLogisticType(int logisticType) {
		this.logisticType = logisticType;
	}
	public String getRealDeliveryAmount() {
		return realDeliveryAmount;
	}
	public void setRealDeliveryAmount(String realDeliveryAmount) {
		this.realDeliveryAmount = realDeliveryAmount;
	}
	public String getLogisticName() {
		return logisticName;
	}
	public void setLogisticName(String logisticName) {
		this.logisticName = logisticName;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * An element that is not a JSON object still yields an entry with defaults. For [{…}, 5, {…}]
	 * the list has three items, and the middle one has id 0, a null name and a false flag.
	 */
	public static List<LogisticInfo> parse(JSONArray json) throws JSONException {
		List<LogisticInfo> list = new ArrayList<LogisticInfo>();
		for (int i = 0; i < json.length(); i++) {
			LogisticInfo item = new LogisticInfo();
			JSONObject o = json.optJSONObject(i);
			if(o !=null){
				item.setChecked(o.optBoolean("isChecked"));
				item.setLogisticId(o.optInt("logisticId"));
				item.setLogisticName(o.optString("logisticName"));
				item.setLogisticType(o.optInt("logisticType"));
				item.setRealDeliveryAmount(o.optString("realDeliveryAmount"));
			}
			
			list.add(item);
		}
		return list;
	}
}
