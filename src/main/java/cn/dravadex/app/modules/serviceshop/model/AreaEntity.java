/*
 * Serializable holder for a city district: its id and name, a selected flag for choice lists, and
 * a title text.
 */
package cn.dravadex.app.modules.serviceshop.model;

import java.io.Serializable;

/**
 * An area (district) of a city.
 */
public class AreaEntity implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int areaId;
	private String areaName;
	private boolean selected;
	private String titleText;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
}
