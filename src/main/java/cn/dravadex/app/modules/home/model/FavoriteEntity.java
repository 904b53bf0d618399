/*
 * Models a favorited product and parses a JSON array of favorites into a list. Each parsed entry
 * copies the id, image, name, price, factory-grade flag and shelf status through opt* getters, so
 * missing keys default to 0, "" or false. isChk holds per-item selection and is not filled by
 * parse, while isEidt is static and shared by every instance.
 */
package cn.dravadex.app.modules.home.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int itemId;  
	private String itemName;
	/**
	 * Kept as the server's string; nothing here converts it to a number.
	 */
	private String itemPrice;
	private boolean isFactoryGrade;
	private String imageSrc;
	/**
	 * Static, so toggling it switches the edit flag for every FavoriteEntity at once rather than
	 * for one item.
	 */
	public static boolean isEidt = false;
	/**
	 * Starts false for each new object and parse never sets it, so a freshly parsed list is
	 * entirely unchecked.
	 */
	private boolean isChk = false;
	private int onshelfStatus;

	
	public boolean isChk() {
		return isChk;
	}
	public void setChk(boolean isChk) {
		this.isChk = isChk;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}
	public boolean isFactoryGrade() {
		return isFactoryGrade;
	}
	public void setFactoryGrade(boolean isFactoryGrade) {
		this.isFactoryGrade = isFactoryGrade;
	}
	public String getImageSrc() {
		return imageSrc;
	}
	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}
	
	public int getOnshelfStatus() {
		return onshelfStatus;
	}
	public void setOnshelfStatus(int onshelfStatus) {
		this.onshelfStatus = onshelfStatus;
	}
	public static List<FavoriteEntity> parse(String jsonResult)
			throws JSONException {
		List<FavoriteEntity> itemList = new ArrayList<FavoriteEntity>();
		JSONArray array = NBSJSONArrayInstrumentation.init(jsonResult);
		// A null or empty array skips the loop, so the result is an empty list, never null.
		if (array != null && array.length() > 0) {
			for(int i = 0;i < array.length();i++){
				JSONObject jsonObject = array.optJSONObject(i);
				FavoriteEntity item = new FavoriteEntity();
				item.setItemId(jsonObject.optInt("itemId"));
				item.setImageSrc(jsonObject.optString("imageSrc"));
				item.setItemName(jsonObject.optString("itemName"));
				item.setItemPrice(jsonObject.optString("itemPrice"));
				item.setFactoryGrade(jsonObject.optBoolean("isFactoryGrade"));
				item.setOnshelfStatus(jsonObject.optInt("onshelfStatus"));
				itemList.add(item);
			}
		}
		return itemList;
	}

}
