/*
 * Models a service project entry and parses a JSON array of entries into a list. parseList fills
 * the name, parts, image, tire flag, URL, a count and an image URL. The selected flag, category
 * type, id, need-param and meet-replace flags, alert message and advice stay at their defaults for
 * callers to set. Because it uses getJSONObject, a non-object element throws instead of being
 * skipped.
 */
package cn.dravadex.app.modules.home.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectEntity {

	private String projectParts;
	private String projectName;
	private String projectImage;
	/**
	 * Selection state; parseList leaves it false, so every parsed entry starts unselected.
	 */
	private boolean isSelected;
	private int categoryType;
	private int projectID;
	private boolean isNeedParam;

	private boolean isTire;

	private boolean isMeetReplace;
	private String paramAlterMsg;
	private String projectAdvise;

	private String projectUrl;
	private String projectRightsanjiaoimgUrl;
	/**
	 * Filled through StringUtils.parseInt from the string form of the JSON value.
	 */
	private int projectRightyuandianCount;
	public int getProjectID() {
		return projectID;
	}

	public void setProjectID(int projectID) {
		this.projectID = projectID;
	}

	public boolean isNeedParam() {
		return isNeedParam;
	}

	public void setNeedParam(boolean isNeedParam) {
		this.isNeedParam = isNeedParam;
	}

	public String getParamAlterMsg() {
		return paramAlterMsg;
	}

	public void setParamAlterMsg(String paramAlterMsg) {
		this.paramAlterMsg = paramAlterMsg;
	}

	public boolean isMeetReplace() {
		return isMeetReplace;
	}

	public boolean isTire() {
		return isTire;
	}

	public void setTire(boolean tire) {
		isTire = tire;
	}

	public void setMeetReplace(boolean isMeetReplace) {
		this.isMeetReplace = isMeetReplace;
	}

	public String getProjectAdvise() {
		return projectAdvise;
	}

	public void setProjectAdvise(String projectAdvise) {
		this.projectAdvise = projectAdvise;
	}

	public String getProjectParts() {
		return projectParts;
	}

	public void setProjectParts(String projectParts) {
		this.projectParts = projectParts;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectImage() {
		return projectImage;
	}

	public void setProjectImage(String projectImage) {
		this.projectImage = projectImage;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public String getProjectUrl() {
		return projectUrl;
	}

	public void setProjectUrl(String projectUrl) {
		this.projectUrl = projectUrl;
	}

	public String getProjectRightsanjiaoimgUrl() {
		return projectRightsanjiaoimgUrl;
	}

	public void setProjectRightsanjiaoimgUrl(String projectRightsanjiaoimgUrl) {
		this.projectRightsanjiaoimgUrl = projectRightsanjiaoimgUrl;
	}

	public int getProjectRightyuandianCount() {
		return projectRightyuandianCount;
	}

	public void setProjectRightyuandianCount(int projectRightyuandianCount) {
		this.projectRightyuandianCount = projectRightyuandianCount;
	}

	public static List<ProjectEntity> parseList(String jsonResult)
			throws JSONException {
		List<ProjectEntity> itemList = null;
		// Both branches create a fresh list, so callers get an empty list rather than null when
		// the input is empty.
		if (StringUtils.isEmpty(jsonResult)) {
			itemList = new ArrayList<ProjectEntity>();
		} else {
			itemList = new ArrayList<ProjectEntity>();
			JSONArray array = NBSJSONArrayInstrumentation.init(jsonResult);
			if(array!=null){
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws JSONException for a non-object element, aborting the
					// whole parse, unlike the optJSONObject calls in the other parsers.
					JSONObject f_jsonObject = array.getJSONObject(i);
					ProjectEntity f_item = new ProjectEntity();
					f_item.setProjectParts(f_jsonObject
							.optString("projectParts"));
					f_item.setProjectName(f_jsonObject.optString("projectName"));
					// The JSON key "imageUrl" feeds projectImage, so the field name and the key
					// differ.
					f_item.setProjectImage(f_jsonObject.optString("imageUrl"));
					f_item.setTire(f_jsonObject.optBoolean("isTire"));
					f_item.setProjectUrl(f_jsonObject.optString("projectUrl"));
					// The value is read as a string and then converted, so it works whether the
					// server sends the number 5 or the text "5", because optString turns both into
					// "5".
					f_item.setProjectRightyuandianCount(StringUtils.parseInt(f_jsonObject.optString("projectRightyuandianCount")));
					f_item.setProjectRightsanjiaoimgUrl(f_jsonObject.optString("projectRightsanjiaoimgUrl"));
					itemList.add(f_item);
				}
			}
		}
		return itemList;
	}
}
