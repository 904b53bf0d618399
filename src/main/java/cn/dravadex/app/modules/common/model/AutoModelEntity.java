/*
 * Parses a JSON array of car models into AutoModelEntity objects. Each object carries the model
 * id, name and sub-model id, plus a list of image URLs. The URLs come from the "url" key of each
 * object inside "autoModelImageList". Every key is read with opt*, so a missing key becomes 0 or
 * an empty string instead of an error.
 */
package cn.dravadex.app.modules.common.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoModelEntity implements Serializable {

	private static final long serialVersionUID = 5982978339263459322L;
	private int autoModelId;
	private String autoModelName;
	/**
	 * Stays null, not empty, when the element has no "autoModelImageList" or that array is empty,
	 * so readers must check for null.
	 */
	private List<String> autoModelImageList;
	private int autoModelSubId;

	public int getAutoModelId() {
		return autoModelId;
	}

	public void setAutoModelId(int autoModelId) {
		this.autoModelId = autoModelId;
	}

	public String getAutoModelName() {
		return autoModelName;
	}

	public void setAutoModelName(String autoModelName) {
		this.autoModelName = autoModelName;
	}

	public List<String> getAutoModelImageList() {
		return autoModelImageList;
	}

	public void setAutoModelImageList(List<String> autoModelImageList) {
		this.autoModelImageList = autoModelImageList;
	}

	public int getAutoModelSubId() {
		return autoModelSubId;
	}

	public void setAutoModelSubId(int autoModelSubId) {
		this.autoModelSubId = autoModelSubId;
	}

	/**
	 * A null or empty array gives an empty list. An element that is not an object makes
	 * optJSONObject return null, and the next call then throws NullPointerException.
	 */
	public static List<AutoModelEntity> parseList(String jsonStr) throws JSONException {
        List<AutoModelEntity> data = new ArrayList<AutoModelEntity>();
		JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
		int length = array != null ? array.length() : 0;
		if (length > 0) {
			for(int i = 0; i < length; i++){
				JSONObject object = array.optJSONObject(i);
                AutoModelEntity autoModelEntity = new AutoModelEntity();
				autoModelEntity.setAutoModelId(object.optInt("autoModelId"));
				autoModelEntity.setAutoModelName(object.optString("autoModelName"));
				autoModelEntity.setAutoModelSubId(object.optInt("autoModelSubId"));
				JSONArray autoModelImageArray = object.optJSONArray("autoModelImageList");
        		int subLength = autoModelImageArray != null ? autoModelImageArray.length() : 0;
        		// The image list is only created and set when at least one image exists.
        		if (subLength > 0) {
        			List<String> autoModelImages = new ArrayList<String>();
        			for(int j = 0; j < subLength; j++){
        				// Each image entry must be an object. A bare string or other value gives
        				// null here, and optString then throws NullPointerException.
        				JSONObject autoModelImage = autoModelImageArray.optJSONObject(j);
        				autoModelImages.add(autoModelImage.optString("url"));
        			}
        			autoModelEntity.setAutoModelImageList(autoModelImages);    		
        		}
                data.add(autoModelEntity);
			}
		}
		return data;
	}
}
