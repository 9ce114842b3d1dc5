/*
 * Serves as AsyncDownloader's callback for the companion app's apk: it fixes where the file is
 * saved and passes the result to the apk listener that the task's manager holds when the download
 * ends, dropping the result when none is set.
 */
package com.valsaro.player.download;

import com.valsaro.api.SohuApkDownloadListener;
import com.valsaro.player.helper.AsyncDownloader;
import com.valsaro.player.helper.SohuTvAppUtil;

import java.io.File;

/** Saves the companion app's apk and tells the manager's SohuApkDownloadListener how it went. */
class ApkDownloadCallback implements AsyncDownloader.Callback {

    private final DownloadTask task;

    ApkDownloadCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public File getTarget() {
        // The same path every time, so with overwrite false an apk saved earlier is reported
        // complete without downloading again.
        return new File(SohuTvAppUtil.getApkDir(), "sohu_video.apk");
    }

    @Override
    public void onComplete(File file) {
        SohuApkDownloadListener listener = task.downloadManager.getApkDownloadListener();
        if (listener != null) {
            listener.onApkDownloadCompleted(file);
        }
    }

    @Override
    public void onFailed() {
        SohuApkDownloadListener listener = task.downloadManager.getApkDownloadListener();
        if (listener != null) {
            listener.onApkDownloadFailed();
        }
    }
}
