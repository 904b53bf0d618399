/* Stand-in for the Umeng analytics SDK (MobclickAgent): sends nothing; keeps the error reports it was handed (a test reads them). */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** The error reports handed to reportError, oldest first. */
    public static final List<String> reportedErrors = new ArrayList<String>();

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void reportError(Context context, String error) {
        reportedErrors.add(error);
    }

    public static void onKillProcess(Context context) {
    }
}
