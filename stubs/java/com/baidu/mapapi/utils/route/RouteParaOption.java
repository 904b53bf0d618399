/* Stand-in for the Baidu map SDK's route request (start and end points). */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {

    public RouteParaOption startPoint(LatLng point) {
        return this;
    }

    public RouteParaOption endPoint(LatLng point) {
        return this;
    }
}
