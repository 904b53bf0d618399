package cn.dravadex.app.common;

import android.content.Context;

/**
 * Strings in the app's preferences file (the one UIHelper.getSPValue/setSPValue and the older
 * BaseActivity use); a missing key gives the default.
 */
public class PreferenceUtils {

	public static void putString(Context context, String key, String value) {
		UIHelper.setSPValue(context, key, value);
	}

	public static void putValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static String getValue(Context context, String key, String defValue) {
		return getString(context, key, defValue);
	}
}
