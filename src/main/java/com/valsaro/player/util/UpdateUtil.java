package com.valsaro.player.util;

public class UpdateUtil {

    /** How long after one install of the companion app's local apk another may be asked for. */
    public static final long INSTALL_CHECK_INTERVAL = 24L * 60 * 60 * 1000;

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }
}
