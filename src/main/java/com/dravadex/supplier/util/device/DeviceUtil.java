package com.dravadex.supplier.util.device;

import android.content.SharedPreferences;

import com.dravadex.supplier.app.YCActivity;
import com.dravadex.supplier.base.BevaApplication;

import java.util.UUID;

/**
 * Ids of this device, as sent to the server.
 */
public class DeviceUtil {

	/**
	 * "" without the phone-state permission.
	 */
	public static String imei() {
		return BevaApplication.getInstance().getIMEI();
	}

	/**
	 * A random id made on first use and kept under "uuid" in the app's preferences.
	 */
	public static String uuid() {
		SharedPreferences prefs = YCActivity.preferences(BevaApplication.getInstance());
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}

	/**
	 * The device id the API server gave out, kept under "dpid" in the app's preferences; "" until
	 * one is stored.
	 */
	public static String dpid() {
		return YCActivity.preferences(BevaApplication.getInstance()).getString("dpid", "");
	}
}
