/*
 * Answers questions about the currently active network using ConnectivityManager. Each check
 * treats a missing service or no active network as false, or as -1 for the type.
 */
package com.valsaro.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A context without a connectivity service gives null here, which each caller turns into
        // false or -1.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Available means the network could connect; isNetworkConnected is the stricter test that
        // it is connected now.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the type is checked, so a Wi-Fi network that is still connecting already counts as
        // Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The active network's ConnectivityManager type, -1 with none connected. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is active but not connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
