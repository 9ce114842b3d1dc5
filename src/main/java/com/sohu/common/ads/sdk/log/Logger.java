/*
 * Static Android logging with one shared switch. Info and debug output, under the given tag or
 * AdsSdk, goes out only while debug is on, while error always logs.
 */
package com.sohu.common.ads.sdk.log;

import android.util.Log;

/** The ads SDK's log; debug output ends with disableDebug, errors always go out. */
public class Logger {

    private static final String TAG = "AdsSdk";

    /**
     * volatile, so a disableDebug call on one thread is seen by loggers on other threads; debug
     * starts on.
     */
    private static volatile boolean debug = true;

    public static void disableDebug() {
        debug = false;
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
