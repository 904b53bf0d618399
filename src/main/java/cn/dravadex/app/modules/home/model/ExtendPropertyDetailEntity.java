/*
 * Plain holder for one detail value of an extended property: its own id and name, plus the id of
 * the property it belongs to. The class has no parsing; values are set and read only through the
 * accessors.
 */
package cn.dravadex.app.modules.home.model;

public class ExtendPropertyDetailEntity {
	
	private int extendPropertyDetailId;
	private String extendPropertyDetailName;
	/**
	 * Links this detail to its parent property; nothing here checks that the id exists.
	 */
	private int extendPropertyId;
	public int getExtendPropertyDetailId() {
		return extendPropertyDetailId;
	}
	public void setExtendPropertyDetailId(int extendPropertyDetailId) {
		this.extendPropertyDetailId = extendPropertyDetailId;
	}
	public String getExtendPropertyDetailName() {
		return extendPropertyDetailName;
	}
	public void setExtendPropertyDetailName(String extendPropertyDetailName) {
		this.extendPropertyDetailName = extendPropertyDetailName;
	}
	public int getExtendPropertyId() {
		return extendPropertyId;
	}
	public void setExtendPropertyId(int extendPropertyId) {
		this.extendPropertyId = extendPropertyId;
	}

}
