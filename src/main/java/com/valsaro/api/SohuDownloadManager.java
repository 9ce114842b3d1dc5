/*
 * Lazily created singleton exposing the download task API of TaskListener, built on the
 * application context held by AppContext. getInstance returns null without caching anything while
 * AppContext has no context yet, for example before SohuPlayerSDK.init has stored one. The list
 * and lookup methods call the TaskListener overloads with true as the extra argument, and the
 * other methods delegate unchanged. destroy resets the singleton, so the next getInstance builds a
 * fresh instance.
 */
package com.valsaro.api;

import android.content.Context;

import com.valsaro.player.app.AppContext;
import com.valsaro.player.download.TaskListener;
import com.valsaro.player.util.LogUtil;

import java.util.List;

public class SohuDownloadManager extends TaskListener {

	private static SohuDownloadManager mInstance = null;

	private SohuDownloadManager(Context ctx) {
		super(ctx);
	}

	public synchronized static SohuDownloadManager getInstance() {

		if (mInstance == null) {
			Context context = AppContext.getContext();
			if (context == null) {
				LogUtil.error("DownloadManager", "SohuDownloadManager AppContext.getContext() is null");
				return null;
			}
			mInstance = new SohuDownloadManager(context);
		}

		return mInstance;
	}

	@Override
	public void addTask(DownloadInfo di) {
		super.addTask(di);
	}

	@Override
	public void destroy() {
		// Tasks are paused before the base class tears down. The static reference is cleared last,
		// so a later getInstance creates a new manager instead of returning the destroyed one.
		pauseAllTasks();
		super.destroy();
		mInstance = null;
	}

	public List<DownloadInfo> getAllTasks() {
		return super.getAllTasks(true);
	}

	@Override
	public SohuApkDownloadListener getApkDownloadListener() {
		return super.getApkDownloadListener();
	}

	public List<DownloadInfo> getCompletedTasks() {
		return super.getCompletedTasks(true);
	}

	@Override
	public int getMaxDownloads() {
		return super.getMaxDownloads();
	}

	public DownloadInfo getTaskById(long videoId) {
		return super.getTaskById(videoId, true);
	}

	public List<DownloadInfo> getUncompletedTasks() {
		return super.getUncompletedTasks(true);
	}

	@Override
	public void pauseAllTasks() {
		super.pauseAllTasks();
	}

	@Override
	public void pauseTask(long videoId) {
		super.pauseTask(videoId);
	}

	@Override
	public boolean registerDownloadObserver(SohuDownloadObserver observer) {
		return super.registerDownloadObserver(observer);
	}

	@Override
	public void removeAllTasks() {
		super.removeAllTasks();
	}
	@Override
	public void removeTask(long videoId) {
		super.removeTask(videoId);
	}
	@Override
	public void resumeAllTasks() {
		super.resumeAllTasks();
	}
	@Override
	public void resumeTask(long videoId) {
		super.resumeTask(videoId);
	}
	@Override
	public void setApkDownloadListener(SohuApkDownloadListener listener) {
		super.setApkDownloadListener(listener);
	}
	@Override
	public void setMaxDownloads(int maxDownloads) {
		super.setMaxDownloads(maxDownloads);
	}
	@Override
	public boolean unregisterDownloadObserver(SohuDownloadObserver observer) {
		return super.unregisterDownloadObserver(observer);
	}


}
