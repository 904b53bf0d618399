/*
 * Serializable holder for a rider's chosen brand and model ids, the model text and brand logo,
 * with two boolean flags; nothing here parses JSON, so every value arrives through its setter.
 */
package cn.dravadex.app.modules.home.model;

import java.io.Serializable;

public class RiderCircleEntity  implements Serializable {
		
	private static final long serialVersionUID = 1l;
	
	private boolean ismark;//是否默认选择的该品牌 false:不是默认选择的品牌 true 是默认选择的品牌
	private int autoBrandId;//品牌id
	private int autoModelId;//车系id
	private int autoModelSubId;//车型Id
	private String autoModelText;//车型描述
	private String autoBrandPic;//品牌logo
	private String madeCountryType;
	/**
	 * isIsmark is the getter name that follows from a boolean field called ismark.
	 */
	public boolean isIsmark() {
		return ismark;
	}
	public void setIsmark(boolean ismark) {
		this.ismark = ismark;
	}
	public int getAutoModelId() {
		return autoModelId;
	}
	public void setAutoModelId(int autoModelId) {
		this.autoModelId = autoModelId;
	}
	public int getAutoModelSubId() {
		return autoModelSubId;
	}
	public void setAutoModelSubId(int autoModelSubId) {
		this.autoModelSubId = autoModelSubId;
	}
	public String getAutoModelText() {
		return autoModelText;
	}
	public void setAutoModelText(String autoModelText) {
		this.autoModelText = autoModelText;
	}
	public String getMadeCountryType() {
		return madeCountryType;
	}
	public void setMadeCountryType(String madeCountryType) {
		this.madeCountryType = madeCountryType;
	}
	public int getAutoBrandId() {
		return autoBrandId;
	}
	public void setAutoBrandId(int autoBrandId) {
		this.autoBrandId = autoBrandId;
	}
	public String getAutoBrandPic() {
		return autoBrandPic;
	}
	public void setAutoBrandPic(String autoBrandPic) {
		this.autoBrandPic = autoBrandPic;
	}
	
	/**
	 * Lists every field except isNew, which is declared after this method and is left out of the
	 * text.
	 */
	@Override
	public String toString() {
		return "RiderCircleEntity [ismark=" + ismark + ", autoBrandId="
				+ autoBrandId + ", autoModelId=" + autoModelId + ", autoModelSubId="
				+ autoModelSubId + ", autoModelText=" + autoModelText + ", autoBrandPic=" + autoBrandPic + ", madeCountryType=" + madeCountryType
				+ "]";
	}

	/**
	 * Defaults to false; with a boolean field named isNew the accessors are isNew and setNew, not
	 * setIsNew.
	 */
	private boolean isNew=false;
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	
	
}
