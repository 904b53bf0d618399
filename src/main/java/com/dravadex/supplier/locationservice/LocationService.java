package com.dravadex.supplier.locationservice;

import android.content.Context;
import android.location.LocationManager;

import com.dravadex.supplier.archive.YCObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "location" service: the last position the system knows.
 */
public class LocationService {
	private final Context context;

	public LocationService(Context context) {
		this.context = context;
	}

	/**
	 * The last network fix, else the last GPS fix, as a "Location" object with Lat and Lng; null
	 * when there is none. Throws SecurityException without a location permission.
	 */
	public YCObject location() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		android.location.Location fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (fix == null) {
			return null;
		}
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("Lat", fix.getLatitude());
		fields.put("Lng", fix.getLongitude());
		return new YCObject("Location", fields);
	}
}
