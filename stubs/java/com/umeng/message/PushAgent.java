/* Stand-in for the Umeng push SDK (PushAgent): registers nothing, so no notification arrives by itself; it keeps the click handler, which a test hands a clicked message. */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    private UmengNotificationClickHandler clickHandler;

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void enable() {
    }

    public void disable() {
    }

    /** The device token; "" as this stand-in never registers. */
    public String getRegistrationId() {
        return "";
    }
}
