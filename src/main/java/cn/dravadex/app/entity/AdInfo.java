/*
 * Turns the JSON array of an ad space into AdInfo objects. There are no setters, so parseList is
 * the only place the fields get set, and each getter then returns what it read.
 */
package cn.dravadex.app.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One advert of an ad space (/system/proimglist_1_0.ashx): image, link, text ("title|text") and,
 * for start ads, the end time "yyyy-MM-dd HH:mm:ss".
 */
public class AdInfo {
	private String imageUrl, targetUrl, content, endTime;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getContent() {
		return content;
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * Parses a top-level JSON array; text that is not one throws JSONException. optString gives ""
	 * for a missing key, so a missing field never leaves null here, and an empty array gives an
	 * empty list.
	 */
	public static List<AdInfo> parseList(String json) throws JSONException {
		List<AdInfo> list = new ArrayList<AdInfo>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			AdInfo info = new AdInfo();
			info.imageUrl = obj.optString("imgUrl");
			info.targetUrl = obj.optString("imgHref");
			info.content = obj.optString("imgText");
			info.endTime = obj.optString("endTime");
			list.add(info);
		}
		return list;
	}
}
