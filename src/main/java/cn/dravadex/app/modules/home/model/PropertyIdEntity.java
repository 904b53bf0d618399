/*
 * Holds one extended-property id paired with one of its detail ids;
 * RequestItemParamEntity.toJsonStr writes each pair as an element of "extendPropertys".
 */
package cn.dravadex.app.modules.home.model;

public class PropertyIdEntity {
 
	private int extendPropertyId;
	private int extendPropertyDetailId;

	public int getExtendPropertyId() {
		return extendPropertyId;
	}

	public void setExtendPropertyId(int extendPropertyId) {
		this.extendPropertyId = extendPropertyId;
	}

	public int getExtendPropertyDetailId() {
		return extendPropertyDetailId;
	}

	public void setExtendPropertyDetailId(int extendPropertyDetailId) {
		this.extendPropertyDetailId = extendPropertyDetailId;
	}
	
}
