/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * so no call fails on a null message.
 */
package com.valsaro.player.util;

import android.util.Log;

/** Player SDK log output; e and error are the same level. */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Exceptions go through the same path as other throwables and are logged at error level with
     * their stack trace.
     */
    public static void logException(String tag, String msg, Exception e) {
        logThrowable(tag, msg, e);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
