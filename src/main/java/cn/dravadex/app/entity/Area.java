package cn.dravadex.app.entity;

import java.io.Serializable;

/** An area of a city in the merchant list's filter; selected marks the one chosen. */
public class Area implements Serializable {
	private int areaId;
	private String areaName = "";
	private boolean selected;

	public int getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
