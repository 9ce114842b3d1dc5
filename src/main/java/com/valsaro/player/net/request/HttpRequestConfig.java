package com.valsaro.player.net.request;

/** Settings shared by the player server's requests. */
public class HttpRequestConfig {

    static boolean debugLog = false;

    public static void setDebugLog(boolean debug) {
        debugLog = debug;
    }
}
