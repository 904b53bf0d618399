/*
 * Appender that forwards e and i straight to Android Logcat, ignoring the level argument.
 */
package com.dravadex.supplier.log;

import android.util.Log;

public final class ConsoleAppender extends Appender {

    @Override
    public void e(int level, String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void i(int level, String tag, String msg) {
        Log.i(tag, msg);
    }
}
