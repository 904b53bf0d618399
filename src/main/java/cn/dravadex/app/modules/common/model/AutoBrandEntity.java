/*
 * Holds one car brand and converts a JSON array string into a list of brands.
 */
package cn.dravadex.app.modules.common.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车品牌
 *
 */
public class AutoBrandEntity {
	private String alphabet;// 首字母
	private int autoBrandId;// 车品牌id
	private String autoBrandName;// 车品牌名称
	private String autoBrandPic;// 车品牌图标
	/**
	 * parseList never fills isHead, so it stays false until setHead is called.
	 */
	private boolean isHead = false;

	public int getAutoBrandId() {
		return autoBrandId;
	}

	public void setAutoBrandId(int autoBrandId) {
		this.autoBrandId = autoBrandId;
	}

	public String getAutoBrandName() {
		return autoBrandName;
	}

	public void setAutoBrandName(String autoBrandName) {
		this.autoBrandName = autoBrandName;
	}

	public String getAutoBrandPic() {
		return autoBrandPic;
	}

	public void setAutoBrandPic(String autoBrandPic) {
		this.autoBrandPic = autoBrandPic;
	}

	public String getAlphabet() {
		return alphabet;
	}

	public void setAlphabet(String alphabet) {
		this.alphabet = alphabet;
	}

	/**
	 * Each array element must be an object with alphabet, autoBrandId, autoBrandName and
	 * autoBrandPic. getString and getInt throw JSONException when any of these is missing, so one
	 * bad element fails the whole parse. An empty array gives an empty list, never null.
	 */
	public static List<AutoBrandEntity> parseList(String json) throws JSONException {
		List<AutoBrandEntity> list = new ArrayList<AutoBrandEntity>();
		JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
		// count only decides whether the loop runs; the loop itself reads jsonArray.length()
		// again.
		int count = (jsonArray != null ? jsonArray.length() : 0);

		if (count > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				AutoBrandEntity entity = new AutoBrandEntity();
				JSONObject tempObject = jsonArray.getJSONObject(i);
				entity.setAlphabet(tempObject.getString("alphabet"));
				entity.setAutoBrandId(tempObject.getInt("autoBrandId"));
				entity.setAutoBrandName(tempObject.getString("autoBrandName"));
				entity.setAutoBrandPic(tempObject.getString("autoBrandPic"));
				list.add(entity);
			}
		}
		return list;
	}

	public boolean isHead() {
		return isHead;
	}

	public void setHead(boolean isHead) {
		this.isHead = isHead;
	}
}
