/* Stand-in for the Baidu map SDK's map object: takes overlays and camera moves and draws nothing. */
package com.baidu.mapapi.map;

public class BaiduMap {

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void addOverlay(OverlayOptions options) {
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }
}
