/*
 * Plain bean pairing a filter property's id and name with its list of values; it applies no checks
 * or defaults beyond Java's.
 */
package cn.dravadex.app.modules.home.model;

import java.util.List;

/**
 * A filter property of the product list (e.g. viscosity) with its values.
 */
public class ExtendPropertyEntity {

	/**
	 * 0 until set, as Java's default for an int.
	 */
	private int extendPropertyId;
	private String extendPropertyName;
	/**
	 * Null until set, so callers must handle null before iterating.
	 */
	private List<ExtendPropertyDetailEntity> extendPropertyDetailList;
	public int getExtendPropertyId() {
		return extendPropertyId;
	}
	public void setExtendPropertyId(int extendPropertyId) {
		this.extendPropertyId = extendPropertyId;
	}
	public String getExtendPropertyName() {
		return extendPropertyName;
	}
	public void setExtendPropertyName(String extendPropertyName) {
		this.extendPropertyName = extendPropertyName;
	}
	public List<ExtendPropertyDetailEntity> getExtendPropertyDetailList() {
		return extendPropertyDetailList;
	}
	public void setExtendPropertyDetailList(List<ExtendPropertyDetailEntity> extendPropertyDetailList) {
		this.extendPropertyDetailList = extendPropertyDetailList;
	}

}
