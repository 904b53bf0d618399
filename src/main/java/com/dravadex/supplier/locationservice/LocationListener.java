/*
 * Callback that receives the LocationService, whose location() reads the last known fix.
 */
package com.dravadex.supplier.locationservice;

public interface LocationListener {
	void onLocationChanged(LocationService locationService);
}
