package com.valsaro.player.download;

import com.valsaro.player.util.LogUtil;

/** Hears that the companion app, installed by a download task, is now on the device. */
public class PackageInstallListener {

    private final DownloadTask task;

    PackageInstallListener(DownloadTask task) {
        this.task = task;
    }

    public void onPackageInstalled(String packageName) {
        LogUtil.info("PackageInstallListener", packageName + " installed during task " + task.getTaskId());
    }
}
