/*
 * Parses one JSON object describing a car parameter type: its type id, type name, title, content,
 * and the values a user can pick. Each value becomes an AutoParam with an id, text and selected
 * flag. AutoParam is a non-static inner class, so every value is created through the owning entity
 * and holds a reference to it.
 */
package cn.dravadex.app.modules.common.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoParamEntity{
    private int paramType;
    private String paramTypeName;
    private String paramTitle;
    private String paramContent;
    private List<AutoParam> paramList;    

    public int getParamType() {
		return paramType;
	}

	public void setParamType(int paramType) {
		this.paramType = paramType;
	}

	public String getParamTypeName() {
		return paramTypeName;
	}

	public void setParamTypeName(String paramTypeName) {
		this.paramTypeName = paramTypeName;
	}

	public String getParamTitle() {
		return paramTitle;
	}

	public void setParamTitle(String paramTitle) {
		this.paramTitle = paramTitle;
	}

	public String getParamContent() {
		return paramContent;
	}

	public void setParamContent(String paramContent) {
		this.paramContent = paramContent;
	}

	public List<AutoParam> getParamList() {
		return paramList;
	}

	public void setParamList(List<AutoParam> paramList) {
		this.paramList = paramList;
	}

	/**
	 * Every key, including "paramValueList", is read with a get* method. A missing or mistyped key
	 * therefore throws JSONException, and no partly filled entity is returned. When the init call
	 * yields null, the method returns null.
	 */
	public static AutoParamEntity parse(String jsonStr) throws JSONException {
		AutoParamEntity entity = null;
		JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr);
		if (json != null) {
			entity = new AutoParamEntity();
			entity.setParamType(json.getInt("paramType"));
			entity.setParamTypeName(json.getString("paramTypeName"));
			entity.setParamTitle(json.getString("paramTitle"));
			entity.setParamContent(json.getString("paramContent"));
			JSONArray array = json.getJSONArray("paramValueList");
			int length = array != null ? array.length() : 0;
			// An empty "paramValueList" leaves paramList null instead of an empty list.
			if (length > 0) {
				entity.paramList = new ArrayList<AutoParam>();
				for(int i = 0; i < length; i++){
					JSONObject object = array.getJSONObject(i);
					// entity.new is needed because AutoParam is an inner class and has no instance
					// without an enclosing AutoParamEntity.
					AutoParam item = entity.new AutoParam();
                    item.setParamValueId(object.getInt("paramValueId"));
					item.setParamValue(object.getString("paramValue"));
					item.setSelected(object.getBoolean("selected"));
					entity.paramList.add(item);
				}
			}
		}
		return entity;
	}
	
	/**
	 * Needs an enclosing AutoParamEntity instance, so it can only be created through an existing
	 * entity, as parse does.
	 */
	public class AutoParam
	{
		private int paramValueId;
	    private String paramValue;
	    private boolean selected;
		
		public int getParamValueId() {
			return paramValueId;
		}
		public void setParamValueId(int paramValueId) {
			this.paramValueId = paramValueId;
		}
		public String getParamValue() {
			return paramValue;
		}
		public void setParamValue(String paramValue) {
			this.paramValue = paramValue;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
