/* Stand-in for the Umeng push SDK's notification click handler: PushAgent keeps it; a clicked message is handed to dealWithCustomAction. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
