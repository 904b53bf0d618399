/*
 * Turns a score-log response body into a list of ScoreDetail records, one per element of its
 * "logs" array.
 */
package cn.dravadex.app.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One score record: body {"logCount": n, "logs": [{"score", "remark", "createTime"}]}.
 */
public class ScoreDetail {
	public int score;
	public String remark, createTime;

	public static List<ScoreDetail> parseDetails(String body) throws JSONException {
		List<ScoreDetail> details = new ArrayList<ScoreDetail>();
		// Malformed JSON throws JSONException; a body without "logs" gives an empty list.
		JSONArray logs = new JSONObject(body).optJSONArray("logs");
		for (int i = 0; logs != null && i < logs.length(); i++) {
			// An element that is not an object makes getJSONObject throw.
			JSONObject o = logs.getJSONObject(i);
			ScoreDetail d = new ScoreDetail();
			d.score = o.optInt("score");
			d.remark = o.optString("remark");
			d.createTime = o.optString("createTime");
			details.add(d);
		}
		return details;
	}
}
