/*
 * Two network helpers: a check for a connected active network, and a blocking GET that turns every
 * failure into an empty string.
 */
package cn.dravadex.app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具
 */
public class HttpUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Blocking GET; the body as UTF-8 text, or "" on any failure or a status other than 200.
	 */
	public static String connectGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(30 * 1000);
			// The status is checked before the body is read, so an error page is never returned as
			// text.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream in = conn.getInputStream();
			return JsonHelper.convertStreamToString(in, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs after either return and releases the connection; conn is still null when the
			// URL itself fails.
			if (conn != null)
				conn.disconnect();
		}
	}
}
