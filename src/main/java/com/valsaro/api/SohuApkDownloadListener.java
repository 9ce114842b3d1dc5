package com.valsaro.api;

import java.io.File;

/** Hears how the companion app's apk download ends. */
public interface SohuApkDownloadListener {

    void onApkDownloadCompleted(File apk);

    void onApkDownloadFailed();
}
