package com.sohu.commonadsdk.init;

import android.content.Context;

import com.sohu.commonadsdk.tracking.TrackingManager;

/** Sets up the common ad SDK's parts for the application. */
public class CommonSdkInitializer {

    public static void init(Context context) {
        TrackingManager.getInstance().init(context);
    }
}
