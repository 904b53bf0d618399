/* Stand-in for the Baidu map SDK's info window (a view pinned above a point). */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
