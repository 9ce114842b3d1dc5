/*
 * Starts one background thread per download event. On start it builds an OfflineCacheTask with the
 * video id and the offline and pause URLs; on delete it builds one that removes the video's cached
 * data. Both calls return at once, so the task's results and errors stay on its own thread.
 */
package com.sohu.common.ads.sdk.core;

import android.content.Context;

import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.iterface.ILoader;
import com.sohu.common.ads.sdk.prefs.StringUtils;
import com.sohu.common.ads.sdk.res.Const;
import com.sohu.common.ads.sdk.state.OfflineCacheTask;

import java.util.HashMap;

/** Caches and deletes the offline ads of downloaded videos, each on its own thread. */
public class AdsLoader implements ILoader {

    private final Context context;

    public AdsLoader(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadTaskStarted(HashMap<String, String> params) throws SdkException {
        // A missing map or a blank vid fails fast with SdkException, before any thread starts.
        if (params == null || !StringUtils.isNotEmpty(params.get("vid"))) {
            throw new SdkException("onDownloadTaskStarted needs the video's params");
        }
        // Every parameter, vid included, goes into one query that both URLs share: {vid=42} gives
        // OFFLINE_URL?vid=42 and PAUSE_URL?vid=42.
        String query = StringUtils.mapToQuery(params);
        OfflineCacheTask task = new OfflineCacheTask(context);
        task.setVideoId(params.get("vid"));
        task.setOfflineUrl(Const.OFFLINE_URL + "?" + query);
        task.setPauseUrl(Const.PAUSE_URL + "?" + query);
        new Thread(task).start();
    }

    @Override
    public void onDownloadTaskDeleted(final String vid) {
        final OfflineCacheTask task = new OfflineCacheTask(context);
        task.setVideoId(vid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.deleteOfflineData();
            }
        }).start();
    }
}
