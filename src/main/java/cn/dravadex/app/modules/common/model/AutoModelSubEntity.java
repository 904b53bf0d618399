/*
 * Parses a JSON array into a list of sub-model entries, each holding an ids string and a name, in
 * the server's order. AutoSubRes.BodyBean carries the same two fields.
 */
package cn.dravadex.app.modules.common.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoModelSubEntity {
    /**
     * Kept as the raw string the server sends. No splitting or conversion is done here.
     */
    private String autoModelSubIds;
    private String autoModelSubName;

	public String getAutoModelSubIds() {
		return autoModelSubIds;
	}

	public void setAutoModelSubIds(String autoModelSubIds) {
		this.autoModelSubIds = autoModelSubIds;
	}

	public String getAutoModelSubName() {
		return autoModelSubName;
	}

	public void setAutoModelSubName(String autoModelSubName) {
		this.autoModelSubName = autoModelSubName;
	}

	/**
	 * Both keys are read with getString, so a missing key or a non-object element throws
	 * JSONException and fails the whole parse. A null or empty array gives an empty list.
	 */
	public static List<AutoModelSubEntity> parseList(String jsonStr) throws JSONException {
		List<AutoModelSubEntity> data = new ArrayList<AutoModelSubEntity>();
		JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonStr);
		int length = jsonArray != null ? jsonArray.length() : 0;
		if (length > 0) {
			for(int i = 0;i < length; i++){
				AutoModelSubEntity modelSub = new AutoModelSubEntity();
				JSONObject item = jsonArray.getJSONObject(i);
                modelSub.setAutoModelSubIds(item.getString("autoModelSubIds"));
                modelSub.setAutoModelSubName(item.getString("autoModelSubName"));
				data.add(modelSub);
			}
		 }
		return data;
	}
}
