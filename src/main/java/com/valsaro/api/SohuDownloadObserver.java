package com.valsaro.api;

/** Hears what happens to the download tasks of SohuDownloadManager. */
public interface SohuDownloadObserver {

    void onDownloadCompleted(DownloadInfo info);

    void onDownloadRemoved(DownloadInfo info);

    /** A task failed; errorCode as listed in the download manager's docs (5 unknown video, 6 not downloadable, 7 no companion app info, 9 no folder, 13 no space). */
    void onDownloadError(DownloadInfo info, int errorCode);
}
