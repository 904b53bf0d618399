/*
 * Both methods open the same private file named after the package and choose the typed accessor
 * from the runtime class of the value. setParam writes with apply, so the value is visible to
 * later reads in the process at once while the disk write happens in the background.
 */
package cn.dravadex.app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the app's preferences file (the one named after the package).
 */
public class SharedPreferencesUtils {

	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
		// Any other type, such as a Double, is stored as its toString text; a null value goes to
		// putString as null, which removes the key.
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else
			editor.putString(key, value == null ? null : value.toString());
		editor.apply();
	}

	/**
	 * The stored value, of the type of defaultValue; defaultValue when absent.
	 */
	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// The type of defaultValue, not of what was stored, picks the getter; a key stored as
		// another type makes it throw ClassCastException.
		if (defaultValue instanceof Boolean)
			return sp.getBoolean(key, (Boolean) defaultValue);
		if (defaultValue instanceof Integer)
			return sp.getInt(key, (Integer) defaultValue);
		if (defaultValue instanceof Long)
			return sp.getLong(key, (Long) defaultValue);
		if (defaultValue instanceof Float)
			return sp.getFloat(key, (Float) defaultValue);
		// Null or any type not matched above is read as a string.
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}
}
