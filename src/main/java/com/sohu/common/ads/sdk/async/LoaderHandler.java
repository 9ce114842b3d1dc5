/*
 * Runs on the given looper's thread and forwards result messages 4, 5 and 6 to the loader's
 * listener as (what, obj); any other message goes to Handler's default handling.
 */
package com.sohu.common.ads.sdk.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands the fetch tasks' results (4 video ads, 5 common ad, 6 display ads) to AdLoader's listener. */
class LoaderHandler extends Handler {

    private final AdLoader loader;

    LoaderHandler(AdLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
            case 5:
            case 6:
                // The listener is read for each message, so results that arrive while it is unset
                // are dropped.
                if (loader.listener != null) {
                    loader.listener.onResult(msg.what, msg.obj);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
