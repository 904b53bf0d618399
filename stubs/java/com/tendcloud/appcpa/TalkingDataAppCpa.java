/* Stand-in for the TalkingData Ad Tracking SDK (TalkingDataAppCpa): records and sends nothing. */
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {

    public static void init(Context context, String appId, String channelId) {
    }

    public static void onCustEvent1() {
    }

    public static void onCustEvent2() {
    }
}
