/* Stand-in for the Baidu map SDK's route request (start and end points). */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {

    LatLng start;
    LatLng end;

    public RouteParaOption startPoint(LatLng point) {
        start = point;
        return this;
    }

    public RouteParaOption endPoint(LatLng point) {
        end = point;
        return this;
    }
}
