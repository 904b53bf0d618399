/*
 * Static Android logging helpers that write to Logcat only when Environment.isDebug() is true and
 * the call's priority is at least sLogLevel. Each message is prefixed with the calling thread,
 * source file, line and method, found by walking the current stack. Overloads without a tag use
 * "DPLoc".
 */
package com.dravadex.supplier.locationservice.util;

import android.util.Log;

import com.dravadex.supplier.app.Environment;

public class LocLogUtil {
    /**
     * Compared against android.util.Log priorities; VERBOSE, the lowest, lets every level through,
     * while setting Log.WARN drops d, i and v calls.
     */
    public static int sLogLevel = Log.VERBOSE;
    public static final String TAG = "DPLoc";

    public static void d(Object message) {
        d(TAG, message);
    }

    public static void d(String tag, Object message) {
        // The debug check runs before the level check, so with debug off nothing is formatted and
        // no stack walk happens.
        if (isDebug()) {
            if (sLogLevel <= Log.DEBUG) {
                Log.d(tag, getFinalMsg(message));
            }
        }
    }

    public static void e(Object message) {
        e(TAG, message);
    }

    public static void e(Object message, Throwable t) {
        e(TAG, message, t);
    }

    public static void e(String tag, Object message) {
        if (isDebug()) {
            if (sLogLevel <= Log.ERROR) {
                Log.e(tag, getFinalMsg(message));
            }
        }
    }

    public static void e(String tag, Object message, Throwable t) {
        if (isDebug()) {
            if (sLogLevel <= Log.ERROR) {
                Log.e(tag, getFinalMsg(message), t);
            }
        }
    }

    // Describes the first non-native stack frame outside Thread and this class (the caller).
    private static String getExtraMsg() {
        // Frames from Thread itself and from this class's own methods (getExtraMsg, getFinalMsg,
        // the d/e/i/v/w overloads) are skipped, so the first remaining frame is the code that
        // called the logger.
        StackTraceElement trace[] = Thread.currentThread().getStackTrace();
        StackTraceElement result = null;
        if (trace != null) {
            for (StackTraceElement element : trace) {
                // Native frames such as VM stack helpers carry no file or line, so they are passed
                // over.
                if (!element.isNativeMethod()) {
                    if (!element.getClassName().equals(Thread.class.getName())
                        && !element.getClassName().equals(LocLogUtil.class.getName())) {
                        result = element;
                        break;
                    }
                }
            }
        }

        if (result != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("t:");
            sb.append(Thread.currentThread().getName());
            sb.append(" f:").append(result.getFileName());
            sb.append(" l:").append(result.getLineNumber());
            sb.append(" m:").append(result.getMethodName());
            return sb.toString();
        }
        // With no usable frame, getFinalMsg logs the message without a prefix.
        return null;
    }

    private static String getFinalMsg(Object message) {
        // A null message is logged as the literal text "null" rather than failing.
        String msg = message != null ? message.toString() : "null";
        String extra = getExtraMsg();
        if (extra != null) {
            // For example, "t:main f:Foo.java l:42 m:run - started".
            msg = extra + " - " + msg;
        }
        return msg;
    }

    public static void i(Object message) {
        i(TAG, message);
    }

    public static void i(String tag, Object message) {
        if (isDebug()) {
            if (sLogLevel <= Log.INFO) {
                Log.i(tag, getFinalMsg(message));
            }
        }
    }

    public static boolean isDebug() {
        return Environment.isDebug();
    }

    public static void v(Object message) {
        v(TAG, message);
    }

    public static void v(String tag, Object message) {
        if (isDebug()) {
            if (sLogLevel <= Log.VERBOSE) {
                Log.v(tag, getFinalMsg(message));
            }
        }
    }

    public static void w(Object message) {
        w(TAG, message);
    }

    public static void w(String tag, Object message) {
        if (isDebug()) {
            if (sLogLevel <= Log.WARN) {
                Log.w(tag, getFinalMsg(message));
            }
        }
    }
}
