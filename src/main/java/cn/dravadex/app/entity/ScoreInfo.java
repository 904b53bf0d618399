package cn.dravadex.app.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's usable points and their totals by source: body {"score": 300, "items":
 * [{"sourceTypeId", "sourceTypeName", "score"}]}; each item is a map of those keys.
 */
public class ScoreInfo {
	private int score;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public static ScoreInfo parse(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		ScoreInfo info = new ScoreInfo();
		info.score = json.optInt("score");
		JSONArray list = json.optJSONArray("items");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("sourceTypeId", o.optInt("sourceTypeId"));
			item.put("sourceTypeName", o.optString("sourceTypeName"));
			item.put("score", o.optInt("score"));
			info.items.add(item);
		}
		return info;
	}

	public int getScore() {
		return score;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}
}
