/* Stand-in for the Baidu map SDK's hand-off to the Baidu Maps app: it opens the app's driving route (its baidumap:// link) from the option's start to its end. */
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapRoutePlan {

    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
                + option.start.latitude + "," + option.start.longitude + "&destination="
                + option.end.latitude + "," + option.end.longitude + "&mode=driving")).setPackage("com.baidu.BaiduMap"));
    }
}
