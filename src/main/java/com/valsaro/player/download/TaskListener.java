/*
 * Keeps each download in step across three places: its table row, whose state is set and saved
 * here; the currentTasks map, which holds each task that is queued or running; and the fixed-size
 * pool that runs it. Starting a task puts it in the map and the pool, while pause, remove, failure
 * and retry take it out of the map and set its canceled flag, so its thread stops at its next
 * check. A retry comes back through resumeTask on a timer, and observers are told of completion,
 * removal and errors on whichever thread reports them.
 */
package com.valsaro.player.download;

import android.content.Context;

import com.sohu.common.ads.sdk.SdkFactory;
import com.sohu.common.ads.sdk.iterface.ILoader;
import com.valsaro.api.DownloadInfo;
import com.valsaro.api.SohuApkDownloadListener;
import com.valsaro.api.SohuDownloadObserver;
import com.valsaro.player.app.ClientInfo;
import com.valsaro.player.config.LocalStatePrefs;
import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.database.ValsaRoTable;
import com.valsaro.player.util.FileUtils;
import com.valsaro.player.util.LogUtil;
import com.valsaro.player.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The download manager's work: the tasks (rows of ValsaRoTable), the pool that runs them (as many
 * at once as LocalStatePrefs' download pool size), and the observers that hear of them.
 */
public class TaskListener {

    private static final String TAG = "TaskListener";

    /** Seconds before a task that lost the network is run again. */
    static final int RETRY_SECONDS = 30;

    private final Context context;
    private final ValsaRoTable table;
    private final ThreadPoolExecutor pool;
    /**
     * One thread runs every delayed retry; shutdownNow in destroy drops the ones not yet due.
     */
    private final ScheduledExecutorService retries = Executors.newSingleThreadScheduledExecutor();
    /**
     * Keyed by task id; a task stays here from start until it is paused, removed, failed or sent
     * for retry, and resumeTask refuses an id that is still present.
     */
    private final Map<Long, DownloadTask> currentTasks = new ConcurrentHashMap<Long, DownloadTask>();
    /**
     * Copy-on-write, so each notify loop walks a snapshot and an observer can register or
     * unregister while a task thread is notifying.
     */
    private final List<SohuDownloadObserver> observers = new CopyOnWriteArrayList<SohuDownloadObserver>();
    private SohuApkDownloadListener apkDownloadListener;

    protected TaskListener(Context context) {
        this.context = context;
        this.table = ValsaRoTable.getInstance(context);
        int size = getMaxDownloads();
        // Core and maximum are equal and the queue is unbounded, so at most size tasks run at once
        // and the rest wait in order: size 2 with 5 tasks added runs 2 and queues 3.
        pool = new ThreadPoolExecutor(size, size, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    Context getContext() {
        return context;
    }

    private void start(DownloadInfo info, boolean isNew) {
        // The row is saved in state 1 before the task is queued, so a task still waiting for a
        // thread already has that state stored.
        info.setDownloadState(1);
        table.update(info);
        DownloadTask task = new M3u8DownloadTask(info, this, isNew);
        // Registered before execute, so a pause or remove made while the task is still queued
        // finds it and sets its flags.
        currentTasks.put(info.getTaskId(), task);
        pool.execute(task);
    }

    /** A new task for the video (vid, site, definition set by the caller); a video already added is left as it is. */
    public void addTask(DownloadInfo di) {
        // The duplicate check reads the database by id, so a paused, failed or finished download
        // of the same video also blocks a new add.
        if (getTaskById(di.getTaskId(), true) != null) {
            LogUtil.info(TAG, "task exists " + di);
            return;
        }
        // Inserted before start, whose update then writes the new state over the freshly inserted
        // row.
        table.insert(di);
        start(di, true);
    }

    public void pauseTask(long videoId) {
        // Only a task found in currentTasks is paused; an unknown or already stopped id leaves the
        // table unchanged.
        DownloadTask task = currentTasks.remove(videoId);
        if (task != null) {
            task.canceled = true;
            task.downloadInfo.setDownloadState(3);
            table.update(task.downloadInfo);
        }
    }

    public void pauseAllTasks() {
        // Walks a copy of the ids, since each pauseTask removes its own entry from the map.
        for (Long id : new ArrayList<Long>(currentTasks.keySet())) {
            pauseTask(id);
        }
    }

    /** Runs a paused or failed task again; the segments already on disk are kept. */
    public void resumeTask(long videoId) {
        DownloadInfo info = getTaskById(videoId, true);
        // Skipped for state 7, the state getCompletedTasks selects, and for an id already in
        // currentTasks, so a second resume doesn't queue a second task.
        if (info != null && info.getDownloadState() != 7 && !currentTasks.containsKey(videoId)) {
            start(info, false);
        }
    }

    public void resumeAllTasks() {
        // Reads every row whose state isn't 7, running ones included; resumeTask passes over those
        // still in currentTasks.
        for (DownloadInfo info : getUncompletedTasks(true)) {
            resumeTask(info.getTaskId());
        }
    }

    void retryLater(final long videoId) {
        // When the timer fires, resumeTask re-reads the row, so the retry honours a state of 7 and
        // any restart made in the meantime.
        removeCurrentTask(videoId);
        retries.schedule(new Runnable() {
            @Override
            public void run() {
                resumeTask(videoId);
            }
        }, RETRY_SECONDS, TimeUnit.SECONDS);
    }

    /** A running task deletes its own files and row when it sees the removal; any other is deleted here. */
    public void removeTask(long videoId) {
        DownloadTask task = currentTasks.remove(videoId);
        if (task != null) {
            // Setting isRemoved alongside canceled lets the task tell a removal apart from a pause
            // when it stops.
            task.isRemoved = true;
            task.canceled = true;
            return;
        }
        DownloadInfo info = getTaskById(videoId, true);
        if (info != null) {
            // A row with no save dir has no files to delete; its row, observers and the ads loader
            // are still updated.
            if (StringUtils.isNotEmpty(info.getSaveDir())) {
                FileUtils.deleteRecursively(new File(info.getSaveDir()));
            }
            table.delete(videoId);
            notifyRemoved(info);
            removeAd(videoId);
        }
    }

    public void removeAllTasks() {
        // Every row, running tasks included; removeTask only flags those so that they clean up
        // after themselves.
        for (DownloadInfo info : getAllTasks(true)) {
            removeTask(info.getTaskId());
        }
    }

    /** Ends the task that it removes: a running task stops at its next cancel check. */
    void removeCurrentTask(long taskId) {
        // Also called by setErrorCode and retryLater; an id that isn't in the map is ignored.
        DownloadTask task = currentTasks.remove(taskId);
        if (task != null) {
            task.canceled = true;
        }
    }

    /** From the database, or with false only the running tasks. */
    protected List<DownloadInfo> getAllTasks(boolean fromDatabase) {
        if (fromDatabase) {
            return table.query(null);
        }
        List<DownloadInfo> running = new ArrayList<DownloadInfo>();
        for (DownloadTask task : currentTasks.values()) {
            running.add(task.downloadInfo);
        }
        return running;
    }

    protected List<DownloadInfo> getCompletedTasks(boolean fromDatabase) {
        // Without the database the result is always a new, empty list.
        return fromDatabase ? table.query("downloadState=?", "7") : new ArrayList<DownloadInfo>();
    }

    protected List<DownloadInfo> getUncompletedTasks(boolean fromDatabase) {
        // Without the database, every running task counts as uncompleted.
        return fromDatabase ? table.query("downloadState!=?", "7") : getAllTasks(false);
    }

    protected DownloadInfo getTaskById(long videoId, boolean fromDatabase) {
        if (!fromDatabase) {
            DownloadTask task = currentTasks.get(videoId);
            return task == null ? null : task.downloadInfo;
        }
        // Matches the id against the vid column and returns the first row, or null when none
        // matches.
        List<DownloadInfo> found = table.query("vid=?", String.valueOf(videoId));
        return found.isEmpty() ? null : found.get(0);
    }

    public int getMaxDownloads() {
        // Read from preferences on each call; the pool was sized once in the constructor and
        // changes only through setMaxDownloads.
        return LocalStatePrefs.getInstance(context).getDownloadPoolSize();
    }

    public void setMaxDownloads(int maxDownloads) {
        LocalStatePrefs.getInstance(context).setDownloadPoolSize(maxDownloads);
        // The setters run in the order that never leaves core above maximum at any step: going
        // from 3 to 5 sets max 5 and then core 5, and going from 3 to 2 sets core 2 and then max
        // 2.
        if (maxDownloads > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(maxDownloads);
            pool.setCorePoolSize(maxDownloads);
        } else {
            pool.setCorePoolSize(maxDownloads);
            pool.setMaximumPoolSize(maxDownloads);
        }
    }

    public boolean registerDownloadObserver(SohuDownloadObserver observer) {
        // False for null or for an observer already registered, with equals deciding what counts
        // as a duplicate.
        return observer != null && !observers.contains(observer) && observers.add(observer);
    }

    public boolean unregisterDownloadObserver(SohuDownloadObserver observer) {
        return observers.remove(observer);
    }

    public SohuApkDownloadListener getApkDownloadListener() {
        return apkDownloadListener;
    }

    public void setApkDownloadListener(SohuApkDownloadListener listener) {
        apkDownloadListener = listener;
    }

    void notifyCompleted(DownloadInfo info) {
        // Observers run one after another on the calling task's thread, and an exception from one
        // stops the rest from hearing.
        for (SohuDownloadObserver observer : observers) {
            observer.onDownloadCompleted(info);
        }
    }

    void notifyRemoved(DownloadInfo info) {
        for (SohuDownloadObserver observer : observers) {
            observer.onDownloadRemoved(info);
        }
    }

    void notifyErrorCode(DownloadInfo info, int errorCode) {
        for (SohuDownloadObserver observer : observers) {
            observer.onDownloadError(info, errorCode);
        }
    }

    long getAvailableSize(String dir) {
        // Usable bytes on the partition holding dir; File reports 0 when the path names no
        // existing partition.
        return new File(dir).getUsableSpace();
    }

    /** The playlist URL with what the player server asks of a download: partner and device id. */
    String addDownloadArgs(String url) {
        // Joins with & when the URL already has a query and with ? otherwise, so "a.m3u8" becomes
        // "a.m3u8?partner=...&uid=..." and "a.m3u8?x=1" becomes "a.m3u8?x=1&partner=...&uid=...";
        // both values are URL-encoded.
        return url + (url.contains("?") ? "&" : "?") + "partner=" + StringUtils.urlEncode(PlayerConstants.PARTNER)
                + "&uid=" + StringUtils.urlEncode(ClientInfo.getInstance().getDeviceId());
    }

    /** The ads SDK's loader, told of new tasks and removed ones. */
    ILoader getAdLoader() {
        try {
            // Creates a new loader on each call; any exception from the factory is logged and
            // turned into null, which callers have to check.
            return SdkFactory.getInstance().createAdsLoader(context);
        } catch (Exception e) {
            LogUtil.logException(TAG, "no ads loader", e);
            return null;
        }
    }

    void removeAd(long vid) {
        ILoader loader = getAdLoader();
        if (loader != null) {
            // The task id reaches the SDK as its decimal string.
            loader.onDownloadTaskDeleted(String.valueOf(vid));
        }
    }

    public void destroy() {
        // Interrupts running tasks and drops queued ones and pending retries; after this, the
        // pool's default rejection policy makes any later start throw RejectedExecutionException.
        pool.shutdownNow();
        retries.shutdownNow();
        observers.clear();
    }
}
