/*
 * Wraps android.util.Log so that each call prints only when its level is at least the shared
 * static LEVEL. Each level has three overloads: one uses the fixed default tag, one takes a caller
 * tag, and one also takes a throwable. isLoggable applies the same comparison, so callers can skip
 * building a message that would be dropped.
 */
package com.dravadex.supplier.util;

/**
 * Special Log class for control log on the version
 */
public class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    /**
     * Starts above every Android level (VERBOSE is 2, ERROR is 6), so nothing prints until code
     * lowers it; setting it to WARN (5) lets w and e through while v, d and i stay silent.
     */
    public static int LEVEL = Integer.MAX_VALUE;

    private static String TAG_DEFAULT = "dravadex";

    public static void v(String msg) {
        if (VERBOSE >= LEVEL) android.util.Log.v(TAG_DEFAULT, msg);
    }

    public static void v(String tag, String msg) {
        if (VERBOSE >= LEVEL) android.util.Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (VERBOSE >= LEVEL) android.util.Log.v(tag, msg, tr);
    }

    public static void d(String msg) {
        if (DEBUG >= LEVEL) android.util.Log.d(TAG_DEFAULT, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG >= LEVEL) android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG >= LEVEL) android.util.Log.d(tag, msg, tr);
    }

    public static void i(String msg) {
        if (INFO >= LEVEL) android.util.Log.i(TAG_DEFAULT, msg);
    }

    public static void i(String tag, String msg) {
        if (INFO >= LEVEL) android.util.Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (INFO >= LEVEL) android.util.Log.i(tag, msg, tr);
    }

    public static void w(String msg) {
        if (WARN >= LEVEL) android.util.Log.w(TAG_DEFAULT, msg);
    }

    public static void w(String tag, String msg) {
        if (WARN >= LEVEL) android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (WARN >= LEVEL) android.util.Log.w(tag, msg, tr);
    }

    public static void e(String msg) {
        if (ERROR >= LEVEL) android.util.Log.e(TAG_DEFAULT, msg);
    }

    public static void e(String tag, String msg) {
        if (ERROR >= LEVEL) android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ERROR >= LEVEL) android.util.Log.e(tag, msg, tr);
    }

    /**
     * Same test the logging methods use: with LEVEL at INFO, isLoggable(DEBUG) is false and
     * isLoggable(ERROR) is true.
     */
    public static boolean isLoggable(int level) {
        return level >= LEVEL;
    }
}
