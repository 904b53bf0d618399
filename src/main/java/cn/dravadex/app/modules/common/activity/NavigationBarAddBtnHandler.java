package cn.dravadex.app.modules.common.activity;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.web.WebViewJavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's answer to "ycBridge_navigationBarAddBtn": {"title":..,"url":..} puts a top-right
 * button that loads url; no title, no button.
 */
class NavigationBarAddBtnHandler implements WebViewJavascriptBridge.WVJBResponseCallback {
	private final A_AdActivity activity;

	NavigationBarAddBtnHandler(A_AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String data) {
		try {
			JSONObject button = new JSONObject(data);
			if (StringUtils.isEmpty(button.optString("title")))
				return;
			activity.topRightText = button.optString("title");
			activity.topRightValue = button.optString("url");
			activity.uploadHandler.sendEmptyMessage(0);
		} catch (JSONException e) {
			// no button
		}
	}
}
