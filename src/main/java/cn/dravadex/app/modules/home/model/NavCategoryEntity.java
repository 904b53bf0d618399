/*
 * Flattens a two-level navigation category tree from JSON into a single list for display.
 * parseList emits each top-level category as a TYPE_FIRST row, followed directly by its children
 * as TYPE_SECOND rows, so list order encodes the hierarchy. Child rows copy the parent's id and
 * name into the type id and name fields, which lets each row identify its group without a back
 * reference. href and isAddJump are set only through their setters.
 */
package cn.dravadex.app.modules.home.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavCategoryEntity {
	
	/**
	 * Row kinds written by parseList: TYPE_FIRST marks a group header and TYPE_SECOND marks a
	 * child under the nearest preceding header.
	 */
	public static final int TYPE_FIRST = 0;
	public static final int TYPE_SECOND = 1;
	
	private int navCategoryTypeId;
	private String navCategoryTypeName;
	private int navCategoryId;
	private String navCategoryName;
	private boolean isTire;
	private boolean isNeedCar;
	private boolean isAddJump = false;//是否是添加项
	private int type;
	private String logoPath;
	/**
	 * Filled only on first-level rows by parseList; child rows keep 0.
	 */
	private int advId;
	private String href;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getNavCategoryTypeId() {
		return navCategoryTypeId;
	}
	public void setNavCategoryTypeId(int navCategoryTypeId) {
		this.navCategoryTypeId = navCategoryTypeId;
	}
	public String getNavCategoryTypeName() {
		return navCategoryTypeName;
	}
	public void setNavCategoryTypeName(String navCategoryTypeName) {
		this.navCategoryTypeName = navCategoryTypeName;
	}
	public int getNavCategoryId() {
		return navCategoryId;
	}
	public void setNavCategoryId(int navCategoryId) {
		this.navCategoryId = navCategoryId;
	}
	public String getNavCategoryName() {
		return navCategoryName;
	}
	public void setNavCategoryName(String navCategoryName) {
		this.navCategoryName = navCategoryName;
	}
	public boolean isTire() {
		return isTire;
	}
	public void setTire(boolean isTire) {
		this.isTire = isTire;
	}
	public boolean isNeedCar() {
		return isNeedCar;
	}
	public void setNeedCar(boolean isNeedCar) {
		this.isNeedCar = isNeedCar;
	}
	
	/**
	 * Both branches create a fresh list, so an empty input returns an empty list rather than null.
	 */
	public static List<NavCategoryEntity> parseList(String jsonResult) throws JSONException  {
		List<NavCategoryEntity> itemList = null;
		if(StringUtils.isEmpty(jsonResult)){
			itemList = new ArrayList<NavCategoryEntity>();  
		}else{
			itemList = new ArrayList<NavCategoryEntity>();   
	        JSONArray array = NBSJSONArrayInstrumentation.init(jsonResult);
	        if(array!=null){
		        for (int i=0;i<array.length();i++){
		        	JSONObject f_jsonObject = array.optJSONObject(i);
		        	NavCategoryEntity f_item = new NavCategoryEntity();
		        	f_item.setType(TYPE_FIRST);  
		        	// The parent's navCategoryId and navCategoryName fill the type id and name
		        	// fields, not the parent's own id and name, which stay 0 and null. Example:
		        	// [{"navCategoryId":3,"navCategoryName":"A","childs":[{"navCategoryId":7,"navCategoryName":"B"}]}]
		        	// yields a header row (type 0, typeId 3, typeName "A", navCategoryId 0) and
		        	// then a child row (type 1, typeId 3, typeName "A", navCategoryId 7, name
		        	// "B").
		        	int f_item_navCategoryTypeId = f_jsonObject.optInt("navCategoryId");
		        	String f_item_navCategoryTypeName = f_jsonObject.optString("navCategoryName");
		        	f_item.setNavCategoryTypeId(f_item_navCategoryTypeId);
		        	f_item.setNavCategoryTypeName(f_item_navCategoryTypeName); 
					f_item.setAdvId(f_jsonObject.optInt("advId"));
		        	// First-level rows are always marked non-tire; only children read isTire from
		        	// the JSON.
		        	f_item.setTire(false);
		        	itemList.add(f_item);
		        	// optJSONArray returns null when "childs" is missing or is not an array, so
		        	// such a parent contributes only its own header row.
		        	JSONArray c_array = f_jsonObject.optJSONArray("childs");
		        	if(c_array != null){
			        	for (int j=0;j<c_array.length();j++){
			        		JSONObject c_jsonObject = c_array.optJSONObject(j);
			        		NavCategoryEntity c_item = new NavCategoryEntity();
			        		c_item.setType(TYPE_SECOND);
			        		c_item.setNavCategoryTypeId(f_item_navCategoryTypeId);
			        		c_item.setNavCategoryTypeName(f_item_navCategoryTypeName);
			        		c_item.setNavCategoryId(c_jsonObject.optInt("navCategoryId"));
			        		c_item.setNavCategoryName(c_jsonObject.optString("navCategoryName"));
			        		c_item.setTire(c_jsonObject.optBoolean("isTire"));
			        		c_item.setNeedCar(c_jsonObject.optBoolean("isNeedCar"));
							// logoPath is read only for second-level rows, so header rows keep
							// null.
							c_item.setLogoPath(c_jsonObject.optString("logoPath"));//如果是二级目录则取得数据
			        		itemList.add(c_item);
			        	}
		        	}
		        }
	        }
		}  
        return itemList;  
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	public int getAdvId() {
		return advId;
	}

	public void setAdvId(int advId) {
		this.advId = advId;
	}

	public boolean isAddJump() {
		return isAddJump;
	}

	public void setAddJump(boolean addJump) {
		isAddJump = addJump;
	}

	/**
	 * Returns the stored href string; parseList never sets it, so it stays null unless setHref is
	 * called.
	 */
	public String isHref() {
		return href;
	}

	public void
	setHref(String href) {
		this.href = href;
	}
}
