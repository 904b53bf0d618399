/* Stand-in for the Baidu map SDK's hand-off to the Baidu Maps app: it opens nothing. */
package com.baidu.mapapi.utils.route;

import android.content.Context;

public class BaiduMapRoutePlan {

    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
    }
}
