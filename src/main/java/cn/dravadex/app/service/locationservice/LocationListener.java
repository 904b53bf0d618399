/*
 * Callback that receives the notifying service, so it can read status() and the other results.
 */
package cn.dravadex.app.service.locationservice;

public interface LocationListener {
    void onLocationChanged(LocationService locationService);
}
