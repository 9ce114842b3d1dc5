/*
 * Runnable that AdLoader runs on a worker thread for type 1. It fetches a list of ad responses
 * through the data manager singleton and posts the list to the loader's main-looper handler as a
 * message with what 4.
 */
package com.sohu.common.ads.sdk.async;

import com.sohu.common.ads.sdk.model.AdsResponse;
import com.sohu.common.ads.sdk.prefs.AdDataManager;

import java.util.ArrayList;

class FetchAdsTask implements Runnable {
    final AdLoader loader;
    final String url;
    final String params;

    FetchAdsTask(AdLoader loader, String url, String params) {
        this.loader = loader;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            // Any exception is printed here, and the listener gets null.
            ArrayList<AdsResponse> fetchArray = AdDataManager.getInstance().fetchAds(url, params);
            // obtainMessage binds the message to that handler, and sendToTarget queues it on the
            // main thread's looper.
            loader.handler.obtainMessage(4, fetchArray).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            loader.handler.obtainMessage(4, null).sendToTarget();
        }
    }
}
