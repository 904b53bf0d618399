/*
 * Serializable holder for one rider-circle brand: its name, initial letter, logo and id. The
 * strings start as "" and the id as 0, so a getter returns null only after its setter was given
 * null.
 */
package cn.dravadex.app.modules.home.model;

import java.io.Serializable;

/**
 * 骑友圈品牌实体
 * 
 *
 */
public class RiderCircleOtherEntity implements Serializable{
	
	private static final long serialVersionUID = 1l;
	
	/**
	 * The brand name, which starts as "" like the other strings.
	 */
	private String autoBrandName = "";
	/**品牌名称拼音首字母*/
	private String alphabet = "";
	/**品牌logo*/
	private String autoBrandPic = "";
	/**品牌Id*/
	private int autoBrandId = 0;
	public String getAutoBrandName() {
		return autoBrandName;
	}
	public void setAutoBrandName(String autoBrandName) {
		this.autoBrandName = autoBrandName;
	}
	public String getAlphabet() {
		return alphabet;
	}
	public void setAlphabet(String alphabet) {
		this.alphabet = alphabet;
	}
	public String getAutoBrandPic() {
		return autoBrandPic;
	}
	public void setAutoBrandPic(String autoBrandPic) {
		this.autoBrandPic = autoBrandPic;
	}
	public int getAutoBrandId() {
		return autoBrandId;
	}
	public void setAutoBrandId(int autoBrandId) {
		this.autoBrandId = autoBrandId;
	}
	
	
	

}
