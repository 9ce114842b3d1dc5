package com.valsaro.api;

/** What SohuPlayerLibManager.initSohuPlayer reports, on the thread that called it. */
public interface SohuPlayerLibLoadListener {

    /** The player library is not installed: answer with SohuPlayerLibManager.onDownloadLibComfirm. */
    void onAskForDownload();

    void onProgressUpdate(long downloaded, long total);

    void onDownloadComplete();

    void onFailed();

    void onLoadResult(boolean success);

    void onDownloadCancel();
}
