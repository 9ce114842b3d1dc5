/*
 * Runnable that AdLoader runs on a worker thread for type 2. It fetches a single common ad object
 * for the given url and params through the data manager singleton and hands it back to the
 * loader's main-looper handler.
 */
package com.sohu.common.ads.sdk.async;

import com.sohu.common.ads.sdk.model.AdCommon;
import com.sohu.common.ads.sdk.prefs.AdDataManager;

class FetchCommonAdTask implements Runnable {
    final AdLoader loader;
    final String url;
    final String params;

    FetchCommonAdTask(AdLoader loader, String url, String params) {
        this.loader = loader;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            // The fetch blocks, which is why it runs here on the worker thread and not on the main
            // thread.
            AdCommon adCommon = AdDataManager.getInstance().fetchCommonAd(url, params);
            // What 5 tags this result for the main-thread handler; after an exception it carries null.
            loader.handler.obtainMessage(5, adCommon).sendToTarget();
        } catch (Exception e) {
            // The printed stack trace is the only record of the cause; the receiving side sees
            // only the null payload.
            e.printStackTrace();
            loader.handler.obtainMessage(5, null).sendToTarget();
        }
    }
}
