/*
 * Static helpers for the ads SDK: query building and URL cleanup, URL and string checks, file
 * names from URLs, app and network info, and per-item-space request counters. init stores the
 * application context that the network and version lookups need; before init they fall back to
 * false and Const.APPV. The context and counters are static and shared by every caller.
 */
package com.sohu.common.ads.sdk.prefs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.sohu.common.ads.sdk.res.Const;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** The ads SDK's helpers. */
public class StringUtils {

    /**
     * A tracking URL may start with one of these, then one separator character, before the real
     * URL.
     */
    private static final String[] TRACKING_PREFIXES = {"ADMASTER_SDK_IMP", "MIAOZHEN_SDK_IMP"};

    private static Context context;

    /**
     * Request counts per item space id, kept for the life of the process and guarded by getTurn's
     * lock.
     */
    private static final Map<String, Integer> turns = new HashMap<String, Integer>();

    public static void init(Context ctx) {
        // The application context outlives any activity passed in.
        context = ctx.getApplicationContext();
    }

    /** The parameters that the ad server's config request carries. */
    public static String getConfigParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", Const.APPID);
        params.put("sdkv", Const.SDK_VERSION);
        params.put("appv", getAppVersion());
        params.put("sysver", Build.VERSION.RELEASE);
        params.put("plat", "android");
        // Key order follows HashMap iteration, so it is not fixed.
        return mapToQuery(params);
    }

    /** How many times this item space has been asked for, this one included: 1, 2, 3, ... */
    public static synchronized int getTurn(String itemspaceid) {
        Integer turn = turns.get(itemspaceid);
        // The first call for "a" gives 1 and the next gives 2; "b" starts again at 1.
        turn = turn == null ? 1 : turn + 1;
        turns.put(itemspaceid, turn);
        return turn;
    }

    public static boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "k1=v1&k2=v2" with the values URL-encoded; an empty or null map gives "". */
    public static String mapToQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys go in as they are and only values are encoded: {vid="1 2"} gives "vid=1+2",
                // and a null value gives "vid=".
                query.append(entry.getKey()).append('=').append(encode(entry.getValue()));
            }
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Drops white space and doubled or stray separators: "a?&b=1&&c=2" gives "a?b=1&c=2". */
    public static String formatUrl(String url) {
        // White space is removed first, so "a? &b" also becomes "a?b".
        return url.replaceAll("\\s", "").replace("?&", "?").replaceAll("&{2,}", "&");
    }

    public static String getAppVersion() {
        // A set Const.APPV wins; without init, the unset value "" is returned.
        if (isNotEmpty(Const.APPV) || context == null) {
            return Const.APPV;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** An http(s) URL, or one behind a third-party tracking prefix. */
    public static boolean isValidUrl(String url) {
        if (!isValid(url)) {
            return false;
        }
        for (String prefix : TRACKING_PREFIXES) {
            if (url.startsWith(prefix)) {
                url = url.substring(prefix.length() + 1);
            }
        }
        // The scheme check is case-sensitive and ignores surrounding white space.
        return url.trim().startsWith("http://") || url.trim().startsWith("https://");
    }

    public static boolean canDownload() {
        return isNetworkAvailable();
    }

    /** Not null, not empty and not the text "null". */
    public static boolean isValid(String s) {
        return isNotEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** The URL's last path segment, without its query. */
    public static String getFileName(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getPauseFileName(String url) {
        // The prefix keeps a pause ad's file apart from a media file of the same name.
        return "pause_" + getFileName(url);
    }
}
