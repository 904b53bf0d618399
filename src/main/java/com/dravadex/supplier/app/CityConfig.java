package com.dravadex.supplier.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravadex.supplier.dto.City;

/**
 * The current city, kept under "cityid" and "cityname" in the app's preferences (the file that
 * YCActivity.preferences opens).
 */
public class CityConfig {
	private final SharedPreferences prefs;

	public CityConfig(Context context) {
		prefs = YCActivity.preferences(context);
	}

	/**
	 * Never null: with nothing stored it is city 0 with an empty name.
	 */
	public City currentCity() {
		return new City(prefs.getInt("cityid", 0), prefs.getString("cityname", ""));
	}
}
