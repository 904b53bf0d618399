/* Stand-in for the Umeng analytics SDK's AnalyticsConfig: keeps nothing. */
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    public static void setAppkey(Context context, String appkey) {
    }
}
