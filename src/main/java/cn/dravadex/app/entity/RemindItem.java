/*
 * Holds one project's reminder state as plain getters and setters, and builds a list of them from
 * a JSON array with parseList. parseList copies each object's keys of the same names straight into
 * the fields and computes nothing, so nextDate is exactly what the server sent.
 */
package cn.dravadex.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A project's reminder setting: last done (date "yyyy.MM", mileage), its cycle in months and in km,
 * which one counts (cycleType 1 months, 2 km) and when it is next due.
 */
public class RemindItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int projectId;
	private String name;
	private String lastDate;
	private int lastMileage;
	private String monthCycle;
	private String kmCycle;
	private int cycleType;
	private String nextDate;

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public int getLastMileage() {
		return lastMileage;
	}

	public void setLastMileage(int lastMileage) {
		this.lastMileage = lastMileage;
	}

	public String getMonthCycle() {
		return monthCycle;
	}

	public void setMonthCycle(String monthCycle) {
		this.monthCycle = monthCycle;
	}

	public String getKmCycle() {
		return kmCycle;
	}

	public void setKmCycle(String kmCycle) {
		this.kmCycle = kmCycle;
	}

	public int getCycleType() {
		return cycleType;
	}

	public void setCycleType(int cycleType) {
		this.cycleType = cycleType;
	}

	public String getNextDate() {
		return nextDate;
	}

	public void setNextDate(String nextDate) {
		this.nextDate = nextDate;
	}

	/** The reminder's projects as the server lists them. */
	public static List<RemindItem> parseList(JSONArray array) {
		List<RemindItem> items = new ArrayList<RemindItem>();
		// A null array gives an empty list rather than an exception, because the loop condition
		// checks it before each pass.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			RemindItem item = new RemindItem();
			// Missing keys fall back to org.json's opt defaults, 0 for the int fields and an empty
			// string for the text ones, so a sparse object still yields an item.
			item.projectId = o.optInt("projectId");
			item.name = o.optString("name");
			item.lastDate = o.optString("lastDate");
			item.lastMileage = o.optInt("lastMileage");
			// The cycles stay strings as sent, so a blank or non-numeric cycle is not rejected
			// here; cycleType decides which of the two counts.
			item.monthCycle = o.optString("monthCycle");
			item.kmCycle = o.optString("kmCycle");
			item.cycleType = o.optInt("cycleType");
			item.nextDate = o.optString("nextDate");
			items.add(item);
		}
		return items;
	}
}
