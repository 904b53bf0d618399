/* Stand-in for the Umeng push SDK's notification click handler; the stand-in PushAgent never calls it. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
