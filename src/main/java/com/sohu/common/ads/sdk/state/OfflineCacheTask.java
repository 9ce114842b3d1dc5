/*
 * Refreshes the on-device offline ad cache for one video, meant to run on a worker thread. Under a
 * class-wide lock, run first purges every expired pre-roll and pause ad record. It deletes their
 * files unless another video still uses them. Then, for each of the two URLs that is set, it
 * fetches the ad data, downloads the media into a cache directory and records it against the
 * video. Set the URLs and video id before the task runs; deleteOfflineData uses the same id.
 */
package com.sohu.common.ads.sdk.state;

import android.content.Context;

import com.sohu.common.ads.sdk.db.OfflinePauseDao;
import com.sohu.common.ads.sdk.db.VideoResponseStore;
import com.sohu.common.ads.sdk.async.HttpDownloader;
import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.model.AdCommon;
import com.sohu.common.ads.sdk.model.AdsResponse;
import com.sohu.common.ads.sdk.prefs.AdDataManager;
import com.sohu.common.ads.sdk.prefs.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询视频的离线广告数据并缓存
 */
public class OfflineCacheTask implements Runnable {
    private final String logTag = "DownloadRunnable";
    private File localCacheDir = null, pauseCacheDir = null;// 前贴片缓存，(离线)暂停广告缓存
    private VideoResponseStore videoResponseStore = null;
    private OfflinePauseDao adCommonStore = null;

    private String offlineUrl, pauseUrl;
    private String videoId;// 视频ID

    public OfflineCacheTask(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; the caching
        // methods then do nothing for that ad type.
        localCacheDir = context.getExternalFilesDir("LOCALCACHE");
        pauseCacheDir = context.getExternalFilesDir("PAUSECACHE");

        videoResponseStore = new VideoResponseStore(context);
        adCommonStore = new OfflinePauseDao(context);
    }

    /**
     * Deletes each cached pre-roll file of the video unless countByMediaFile reports another video
     * linked to the same path, then drops all the video's records, so a shared file outlives any
     * single video.
     */
    private void deleteVideoCache(VideoResponseStore responseStore, String vid) {
        List<AdsResponse> current = responseStore.getByVid(vid);
        for (AdsResponse response : current) {
            String stripDestination = response.getMediaFile();
            //先判断是否有重用
            if (responseStore.countByMediaFile(stripDestination, vid) > 0) {
                Logger.info(logTag, "还有其他Vid关联此物料，暂不删除:" + stripDestination);
            } else {
                Logger.info(logTag, "删除文件:" + stripDestination);
                new File(stripDestination).delete();
            }
        }
        // Runs after the loop because the file paths are read from these records.
        responseStore.removeByVid(vid);
    }

    /**
     * Same pattern for a video's single pause ad: its static resource file is kept while another
     * video references it, and removeByVid runs even when no record or no file exists.
     */
    private void deleteAdCache(OfflinePauseDao pauseDao, String vid) {
        AdCommon current = pauseDao.getByVid(vid);
        if (current != null) {
            if (StringUtils.isNotEmpty(current.getStaticResource())) {
                //判断是否有重用
                if (pauseDao.countByStaticResource(current.getStaticResource(), vid) > 0) {
                    Logger.info(logTag, "还有其他Vid关联此物料，暂不删除:"
                            + current.getStaticResource());
                } else {
                    Logger.info(logTag, "删除文件:" + current.getStaticResource());
                    new File(current.getStaticResource()).delete();
                }
            }
        }
        pauseDao.removeByVid(vid);
    }

    /**
     * Does nothing when no video id has been set or it is empty.
     */
    public void deleteOfflineData() {
        Logger.debug(logTag, "等待删除离线数据...");
        if (StringUtils.isNotEmpty(videoId)) {
            deleteVideoCache(videoResponseStore, videoId);
            deleteAdCache(adCommonStore, videoId);
        }
    }

    /**
     * Fetches the pre-roll list and downloads each ad's media file into the local cache directory;
     * only ads whose download succeeds are stored for the video, so a failed download leaves no
     * record.
     */
    private void cacheFrontAd(String vid, String strUrl) {
        if (localCacheDir != null) {
            ArrayList<AdsResponse> result = AdDataManager.getInstance().fetchAds(strUrl, null);
            Logger.debug(logTag, "离线(前贴片)数据请求完成");
            if (result != null && result.size() > 0) {
                for (AdsResponse ad : result) {
                    String stripDestination = ad.getMediaFile();
                    if (StringUtils.isNotEmpty(stripDestination)) {
                        String fileName = StringUtils.getFileName(stripDestination);
                        boolean downloadOK = HttpDownloader.getInstance().download(
                                stripDestination, localCacheDir, fileName);
                        if (downloadOK) {
                            // Example: directory /x/LOCALCACHE and file name a.mp4 give
                            // /x/LOCALCACHE/a.mp4, passed with the ad's media URL to
                            // updateMediaFile after the record is inserted.
                            String filePath = localCacheDir.getPath() + "/" + fileName;
                            Logger.debug(logTag, "保存...(前贴片)离线数据");
                            videoResponseStore.insert(vid, ad);
                            videoResponseStore.updateMediaFile(filePath, ad.getMediaFile());
                        }
                    }
                }
            } else {
                Logger.debug(logTag, "获取(前贴片)离线数据失败...");
            }
        }
    }

    /**
     * Pause-ad counterpart of cacheFrontAd, handling one ad and naming its file with
     * getPauseFileName.
     */
    private void cachePausedAd(String vid, String strUrl) {
        if (pauseCacheDir != null) {
            AdCommon ad = AdDataManager.getInstance().fetchCommonAd(strUrl, null);
            Logger.debug(logTag, "离线(暂停广告)数据请求完成");
            if (ad != null) {
                String stripDestination = ad.getStaticResource();
                if (StringUtils.isNotEmpty(stripDestination)) {
                    String fileName = StringUtils.getPauseFileName(stripDestination);
                    boolean downloadOK = HttpDownloader.getInstance().download(
                            stripDestination, pauseCacheDir, fileName);
                    if (downloadOK) {
                        String filePath = pauseCacheDir.getPath() + "/" + fileName;
                        Logger.debug(logTag, "保存...(暂停广告)离线数据");
                        adCommonStore.insert(vid, ad);//保存广告数据
                        adCommonStore.updateStaticResource(stripDestination, filePath);//修改本地保存目录
                    }
                }
            } else {
                Logger.debug(logTag, "获取(暂停广告)离线数据失败...");
            }
        }
    }

    public void setOfflineUrl(String offlineUrl) {
        this.offlineUrl = offlineUrl;
    }

    public void setPauseUrl(String pauseUrl) {
        this.pauseUrl = pauseUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void run() {
        try {
            // Locking on the class object rather than this instance makes run calls of all
            // instances on different threads execute one after another; deleteOfflineData does not
            // take this lock.
            synchronized (OfflineCacheTask.class) {
                try {
                    Logger.debug(logTag, "查询过期数据,并删除");
                    List<String> expiredVids = videoResponseStore.getExpiredVids();
                    for (String vid : expiredVids) {
                        deleteVideoCache(videoResponseStore, vid);
                    }
                    List<String> expiredPauseIds = adCommonStore.getExpiredVids();
                    for (String vid : expiredPauseIds) {
                        deleteAdCache(adCommonStore, vid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }//过期失效模块结束

                //多线程，请求网络数据，保存数据模块
                Logger.debug(logTag, "执行线程：" + Thread.currentThread().getName());
                Logger.debug(logTag, "请求离线的广告数据url:" + offlineUrl);
                //请求前贴片离线数据
                if (StringUtils.isNotEmpty(offlineUrl)) {
                    Logger.debug(logTag, "开始请求视频(" + videoId + ")的广告");
                    Logger.debug(logTag, "开始请求前贴片离线数据...............");
                    cacheFrontAd(videoId, offlineUrl);
                    Logger.debug(logTag, "前贴片请求完成 ");
                }
                //请求暂停广告离线数据
                if (StringUtils.isNotEmpty(pauseUrl)) {
                    Logger.debug(logTag, "开始请求暂停广告离线数据...............");
                    cachePausedAd(videoId, pauseUrl);
                    Logger.debug(logTag, "暂停广告请求完成 ");
                }
                Logger.debug(logTag, "结束线程:" + Thread.currentThread().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
