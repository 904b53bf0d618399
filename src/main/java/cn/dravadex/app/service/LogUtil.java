/*
 * Static logging helpers that send each message under a fixed category tag to one private log
 * method whose body is empty, so none of the log_* calls write anything. logTime skips that method
 * and writes straight to the Android error log. getExceptionMessage turns a throwable's stack
 * trace into a string.
 */
package cn.dravadex.app.service;

import android.util.Log;

import cn.dravadex.app.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LogUtil {

    private static final String TAG_MSG = "yc_msg";
    private static final String TAG_SERVICE = "yc_service";
    private static final String TAG_SERVICE_RESULT = "yc_result";
    private static final String TAG_IMAGE = "yc_myimage";
    private static final String TAG_STAT = "yc_stat";
    private static final String TAG_ERROR = "yc_error";

    private static final String TAG_TIME = "yc_bwtime";

    public static void log_msg(String msg) {
        log(TAG_MSG, msg, null);
    }

    public static void log_service(String msg) {
        log(TAG_SERVICE, msg, null);
    }

    public static void log_service_result(String msg) {
        log(TAG_SERVICE_RESULT, msg, null);
    }

    public static void log_image(String msg) {
        log(TAG_IMAGE, msg, null);
    }

    public static void log_stat(String msg) {
        log(TAG_STAT, msg, null);
    }

    public static void log_error(String msg) {
        log_error(msg, null);
    }

    public static void log_error(String msg, Throwable e) {
        log(TAG_ERROR, msg, e);
    }

    // 日志输出已关闭
    private static void log(String tag, String msg, Throwable e) {
    }

    /**
     * Captures printStackTrace output in memory and decodes it with the platform default charset.
     * A null e throws inside the try, is caught, and yields null. Both streams are closed in
     * finally on every path.
     */
    public static String getExceptionMessage(Throwable e) {
        PrintStream ps = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);

            e.printStackTrace(ps);
            byte[] data = baos.toByteArray();

            return new String(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ps != null)
                    ps.close();
                if (baos != null)
                    baos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public static void logTime(String msg) {
        // Appends the current time in the pattern mm:ss SSS, keeping only minutes, seconds and
        // milliseconds for comparing nearby timings.
        Log.e(TAG_TIME, msg + ":" + StringUtils.formatDate(StringUtils.getNow(), "mm:ss SSS"));
    }
}
