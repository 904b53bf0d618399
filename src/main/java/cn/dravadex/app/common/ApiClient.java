package cn.dravadex.app.common;

import android.content.Context;

import cn.dravadex.app.base.http.MApiHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The older screens' requests to the API host: POST of the parameters (strings) to a path of
 * ApiUrls, signed like the main screens' requests (MApiHelper: login ticket, current car), sent
 * through OkGo. The callback gets the envelope's body when its header says 200, else the status
 * and the result's message.
 */
public class ApiClient {

	/** Results of requestCached, by path and parameters: the time kept and the body. */
	private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();

	private final Context context;

	public ApiClient(Context context) {
		this.context = context;
	}

	public void request(String url, Map params, ApiClientCallback callback) {
		post(url, params, callback);
	}

	public void request(String url, Map params, int cacheMinutes, ApiClientCallback callback) {
		requestCached(url, params, cacheMinutes, callback);
	}

	/**
	 * A body kept less than cacheMinutes ago is handed to onCacheSuccess first; the request is
	 * sent all the same and its body kept.
	 */
	public void requestCached(String url, Map params, int cacheMinutes, ApiClientCallback callback) {
		final String key = url + new TreeMap(params == null ? new HashMap() : params);
		Object[] kept = cache.get(key);
		if (kept != null && System.currentTimeMillis() - (Long) kept[0] < cacheMinutes * 60000L)
			callback.onCacheSuccess(kept[1]);
		callback.cacheKey = key;
		post(url, params, callback);
	}

	public void post(String url, Map params, final ApiClientCallback callback) {
		Map<String, String> sent = new HashMap<String, String>();
		if (params != null) {
			for (Object k : params.keySet())
				sent.put(String.valueOf(k), params.get(k) == null ? "" : String.valueOf(params.get(k)));
		}
		String signed = MApiHelper.buildSignedUrl(context, url, new JSONObject(sent).toString());
		OkGo.<String>post(signed).tag(context).params(sent).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				Object body = null;
				boolean success = false;
				try {
					JSONObject json = new JSONObject(response.body());
					int status = json.getJSONObject("header").optInt("statusCode");
					if (status == 200) {
						body = json.isNull("body") ? null : json.get("body");
						if (callback.cacheKey != null)
							cache.put(callback.cacheKey, new Object[] { System.currentTimeMillis(), body });
						success = true;
					} else {
						JSONObject result = json.optJSONObject("result");
						callback.onFailure(status, new Exception(result == null ? "" : result.optString("msg")));
					}
				} catch (Exception e) {
					callback.onFailure(0, e);
				}
				if (success)
					callback.onSuccess(body);
				callback.onAfter();
			}

			@Override
			public void onError(Response<String> response) {
				callback.onFailure(0, response.getException());
				callback.onAfter();
			}
		});
	}

	/**
	 * What a request answers: onSuccess with the body (a JSONObject, JSONArray, plain value or
	 * null), onFailure with the status (0: no answer) and the server's message as the error's
	 * message, then onAfter.
	 */
	public static abstract class ApiClientCallback {
		String cacheKey;

		public void onCacheSuccess(Object data) {
		}

		public abstract void onSuccess(Object data);

		public void onFailure(int statusCode, Throwable error) {
		}

		public void onAfter() {
		}
	}
}
