/*
 * Runnable that AdLoader runs on a worker thread for type 3. It fetches a list of display ad
 * configurations through the helper singleton and posts it to the loader's main-looper handler as
 * a message with what 6, or with null after any exception.
 */
package com.sohu.common.ads.sdk.async;

import com.sohu.common.ads.display.model.AdConfigModel;
import com.sohu.common.ads.display.utils.AdDataHelper;
import com.sohu.common.ads.sdk.log.Logger;

import java.util.ArrayList;

class FetchDisplayAdsTask implements Runnable {
    final AdLoader loader;
    final String url;
    final String params;

    FetchDisplayAdsTask(AdLoader loader, String url, String params) {
        this.loader = loader;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            ArrayList<AdConfigModel> list = AdDataHelper.getInstance().fetchDisplayAds(url, params);
            // Logged only on success, since a failed fetch jumps straight to the catch.
            Logger.debug("异步请求图文广告信息完成....");
            loader.handler.obtainMessage(6, list).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            loader.handler.obtainMessage(6, null).sendToTarget();
        }
    }
}
