package com.valsaro.player.download;

import android.content.Context;

import com.valsaro.api.DownloadInfo;
import com.valsaro.player.database.ValsaRoTable;

import java.io.File;

/** One video's download, run on TaskListener's pool; canceled by pause or remove. */
public abstract class DownloadTask implements Runnable {

    protected final DownloadInfo downloadInfo;
    protected final Context context;
    protected final TaskListener downloadManager;
    protected final ValsaRoTable downloadDatabase;
    /** A new task starts from nothing; a resumed one keeps what is on disk. */
    protected final boolean isNew;
    protected volatile boolean canceled = false;
    protected volatile boolean isRemoved = false;
    private String errorMessage;

    protected DownloadTask(DownloadInfo downloadInfo, TaskListener taskListener, boolean isNew) {
        this.downloadInfo = downloadInfo;
        this.downloadManager = taskListener;
        this.context = taskListener.getContext();
        this.downloadDatabase = ValsaRoTable.getInstance(context);
        this.isNew = isNew;
    }

    /** The task fails with this code: its row is marked failed, the observers told, the task ended. */
    protected void setErrorCode(int errorCode) {
        downloadInfo.setDownloadState(8);
        downloadDatabase.update(downloadInfo);
        downloadManager.notifyErrorCode(downloadInfo, errorCode);
        downloadManager.removeCurrentTask(getTaskId());
    }

    protected void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public long getTaskId() {
        return downloadInfo.getTaskId();
    }

    /** After a network failure the task is run again later. */
    protected void scheduleRetry() {
        downloadManager.retryLater(downloadInfo.getTaskId());
    }

    protected boolean isDiskCheckEnabled() {
        return true;
    }

    protected String getDefaultSaveDir() {
        File dir = context.getExternalFilesDir("valsaro_download");
        return (dir != null ? dir : new File(context.getFilesDir(), "valsaro_download")).getPath() + File.separator;
    }
}
