/*
 * Holds one Context in a static field; getContext returns null until init runs, and a later init
 * replaces it.
 */
package com.valsaro.player.app;

import android.content.Context;

/** The application context that SohuPlayerSDK.init keeps. */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
