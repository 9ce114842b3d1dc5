/*
 * Starts one of three fetch tasks on its own new thread, chosen by the type argument. Each task
 * posts its result as a message to a handler built on the main looper, so results are processed on
 * the main thread, not on the worker.
 */
package com.sohu.common.ads.sdk.async;

import android.os.Handler;
import android.os.Looper;

import com.sohu.common.ads.sdk.log.Logger;

public class AdLoader {

    /**
     * Overwritten by every load call, so only the most recent listener is kept, even while tasks
     * started earlier are still running.
     */
    AdLoadListener listener;

    /**
     * 使用主线程的Looper，结果在主线程中处理.
     */
    Handler handler = new LoaderHandler(this, Looper.getMainLooper());

    /**
     * 加载远程的信息，包括视频和图文
     */
    public void load(String url, String params, AdLoadListener listener, int type) {
        this.listener = listener;
        // A type other than 1, 2 or 3 starts no thread and returns without any result.
        switch (type) {
            case 1:
                new Thread(new FetchAdsTask(this, url, params)).start();
                break;
            case 2:
                new Thread(new FetchCommonAdTask(this, url, params)).start();
                break;
            case 3:
                Logger.info("开始异步请求图文广告信息。。。");
                new Thread(new FetchDisplayAdsTask(this, url, params)).start();
                break;
        }
    }


}
