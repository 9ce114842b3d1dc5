package com.sohu.common.ads.sdk.res;

/** The ads SDK's settings; the server URLs are settable so that a run can point them elsewhere. */
public class Const {

    public static final String SDK_VERSION = "1.0.0";

    public static String SUPPLIY_ID = "2";

    public static String UserAgent = "Mozilla/5.0 (Linux; Android) CommonAdsSdk/" + SDK_VERSION;

    /** The app's version as set by SdkFactory.setAppVersion; the package's version when unset. */
    public static String APPV = "";

    public static String APPID = "";

    /** Connect and read time-out of the ad server's requests, in milliseconds. */
    public static int TimeOut = 5000;

    /** The SDK's config (switches), asked with StringUtils's config parameters. */
    public static String CONFIG_URL = "http://ads.example/config";

    /** A video's front ads for offline play (VAST). */
    public static String OFFLINE_URL = "http://ads.example/offline";

    /** A video's pause ad (VAST). */
    public static String PAUSE_URL = "http://ads.example/pause";
}
