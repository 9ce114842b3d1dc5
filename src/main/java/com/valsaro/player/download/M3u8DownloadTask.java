/*
 * Downloads a video delivered as an M3U8 playlist and its segments, as one download task. run
 * first refills missing size or URL through requestVideoDetail, prepares the save directory,
 * checks free space, and may fetch a companion APK and notify the ad loader in prepareDownload.
 * getDownloadSegments then fetches the playlist, decrypts it when needed and writes a local copy
 * whose segment lines point at local files, and run downloads each segment in order through
 * downloadSegment. All steps share the inherited downloadInfo, whose size, progress and state are
 * saved through downloadDatabase and reported through downloadManager. The inherited canceled and
 * isRemoved flags are checked between steps, and a removed task has its files or database row
 * deleted.
 */
package com.valsaro.player.download;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.iterface.ILoader;
import com.valsaro.api.DownloadInfo;
import com.valsaro.player.helper.AsyncDownloader;
import com.valsaro.player.helper.SohuTvAppUtil;
import com.valsaro.player.net.SohuHttpClient;
import com.valsaro.player.net.HttpStreamClient;
import com.valsaro.player.net.request.AlbumRequest;
import com.valsaro.player.net.request.VideoDetailRequest;
import com.valsaro.player.net.entity.AlbumInfo;
import com.valsaro.player.net.entity.VideoDetail;
import com.valsaro.player.ads.AdParamsBuilder;
import com.valsaro.player.app.AppContext;
import com.valsaro.player.config.LocalStatePrefs;
import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.config.SwitchPrefs;
import com.valsaro.player.playermanager.PackageAddedReceiver;
import com.valsaro.player.util.Base64Util;
import com.valsaro.player.util.CipherUtil;
import com.valsaro.player.util.FileUtils;
import com.valsaro.player.util.LogUtil;
import com.valsaro.player.util.StringUtils;
import com.valsaro.player.util.TaskExecutor;
import com.valsaro.player.util.UpdateUtil;
import com.valsaro.player.util.VideoTypeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class M3u8DownloadTask extends DownloadTask {

    private static final String LOG_TAG = "M3u8DownloadTask";

    // 加密的m3u8内容以此前缀开头
    private static final String ISENC = "isenc";

    protected M3u8DownloadTask(DownloadInfo downloadInfo, TaskListener taskListener, boolean isNew){
        super(downloadInfo, taskListener, isNew);
    }

    /**
     * Sums the per-segment durations parsed from #EXTINF tags, so it returns 0 for an empty list;
     * run uses it as the denominator of progress.
     */
    private float getTotalDuration(List<M3u8Segment> segments){
        float totalDuration = 0;
        for (M3u8Segment segment : segments){
            totalDuration += segment.getDuration();
        }

        return totalDuration;
    }

    /**
     * Fetches one segment into its own file and returns true only when the whole body was written
     * without cancellation; a failed attempt calls itself again with retryTimes minus one, so
     * run's value of 10 allows that many extra attempts.
     */
    private boolean downloadSegment(M3u8Segment segment, int retryTimes){
        LogUtil.debug(LOG_TAG, "ready to download segment," +
                "vid:" + segment.getVid() +
                " serial:" + segment.getSerial());

        // The file is saveDir plus the hidden name "." + vid + "_" + serial that
        // getDownloadSegments assigned.
        File segmentFile = new File(segment.getSaveDir(), segment.getFileName());

        File fileSegmentSaveDir = segmentFile.getParentFile();
        if (null != fileSegmentSaveDir
                && fileSegmentSaveDir.exists()){
            // Each attempt starts the segment from empty, so a partial file is removed and the
            // downloaded size is reset to the bytes of the segment files still on disk.
            if (segmentFile.exists()){
                segmentFile.delete();
                long downloadedSize = getSegmentFilesSize();
                downloadInfo.setDownloadedSize(downloadedSize);
            }
        } else {
            fileSegmentSaveDir.mkdirs();
        }

        boolean downloaded = false;

        // No client means no request at all; this attempt fails, though the retry check further
        // down still applies.
        SohuHttpClient fetcher = SohuHttpClient.create(context);

        if (null == fetcher){
            LogUtil.e(LOG_TAG, "null == client");

            setErrorMessage("AdvancedHttpClient.createDefaultClient() got nothing");
            downloaded = false;
        } else {
            HttpGet request = new HttpGet(segment.getUrl().trim());
            request.addHeader("Connection", "Keep-Alive");
            // Identity encoding keeps the stored bytes equal to the segment as served, so the byte
            // counts added to downloadedSize match the file on disk.
            request.addHeader("Accept-Encoding", "identity");

            InputStream input = null;
            OutputStream output = null;

            try {
                HttpResponse response = fetcher.execute(request);

                // -1 stands for a response without a status line, which falls to the default
                // branch as an unknown code.
                int httpStatusCode = -1;
                StatusLine statusLine = response.getStatusLine();
                if (null == statusLine){
                    // got response, but no status line
                    httpStatusCode = -1;
                } else {
                    httpStatusCode = statusLine.getStatusCode();
                }

                LogUtil.debug(LOG_TAG, "segment code : " + httpStatusCode +
                        ", vid:" + segment.getVid() +
                        " serial:" + segment.getSerial());

                switch (httpStatusCode){
                case HttpStatus.SC_OK:
                    // do download file
                    HttpEntity entity = response.getEntity();
                    input = entity.getContent();
                    // Append mode is harmless here because any earlier file for this segment was
                    // deleted above.
                    output = new FileOutputStream(segmentFile, true);

                    int bytesRead = 0;
                    byte[] buffer = new byte[4096];
                    // Reads in 4096-byte chunks, checking cancellation before each write so a
                    // cancel stops within one chunk.
                    while ((bytesRead = input.read(buffer, 0, 4096)) != -1){
                        if (isCanceled()){
                            LogUtil.debug(LOG_TAG, "during the while, download task has been canceled, " +
                                    "vid:" + segment.getVid() +
                                    " serial:" + segment.getSerial());

                            downloaded = false;
                            break;
                        }

                        output.write(buffer, 0, bytesRead);

                        // downloadedSize is the task-wide byte counter shown as progress, not this
                        // segment's size.
                        long downloadedSize = downloadInfo.getDownloadedSize();

                        downloadInfo.setDownloadedSize(downloadedSize + bytesRead);

                        // Needed space is the bytes still expected plus a 20 MiB margin (20971520
                        // = 20 x 1024 x 1024); with 500 MB total and 100 MB done, less than 400 MB
                        // + 20 MiB free stops the task.
                        if (isDiskCheckEnabled()) {
                            long availableSize = downloadManager.getAvailableSize(downloadInfo.getSaveDir());
                            if (availableSize < downloadInfo.getTotalFileSize() - downloadInfo.getDownloadedSize()
                                    + 20971520L) {
                                // 空间不足：取消任务且不再重试
                                setErrorCode(13);
                                downloaded = false;
                                retryTimes = 0;
                                // Marking the task canceled and zeroing retryTimes makes the retry
                                // check below skip, so a full disk ends the task instead of
                                // retrying.
                                canceled = true;
                                break;
                            }
                        }

                    }

                    // When the user removed the task during the transfer, the whole save
                    // directory, the database row and the list entry are dropped here.
                    if (isCanceled()){
                        if (isRemoved){
                            // remove downloaded files
                            FileUtils.deleteRecursively(fileSegmentSaveDir);

                            // remove item in database
                            downloadDatabase.delete(getTaskId());

                            // update UI
                            downloadManager.notifyRemoved(downloadInfo);
                        }
                        downloaded = false;
                    } else {
                        downloaded = true;
                    }

                    break;
                // 301, 302, 303 and 307 are followed by storing the Location value in the segment
                // and retrying with one fewer attempt left.
                case HttpStatus.SC_MOVED_PERMANENTLY:
                case HttpStatus.SC_MOVED_TEMPORARILY:
                case HttpStatus.SC_SEE_OTHER:
                case 307:
                    Header locationHeader = response.getFirstHeader("location");
                    if (null != locationHeader) {
                        String newUrl = locationHeader.getValue();

                        LogUtil.debug(LOG_TAG, "download url has been redirected new url is: " + newUrl);

                        // retry download by new url
                        segment.setUrl(newUrl);

                        downloaded = downloadSegment(segment, retryTimes - 1);
                    } else {
                        LogUtil.e(LOG_TAG, "download url has been redirected, but new url is unknown");

                        setErrorMessage("download url has been redirected , but no new url is specified");

                        downloaded = false;
                    }

                    break;
                default:
                    setErrorMessage("returned code unknown ,code: "
                        + httpStatusCode);

                    downloaded = false;
                    break;
                }

            } catch (SocketException e){
                // A socket error only records a message once no retries remain; the retry check
                // below handles the rest.
                LogUtil.e(LOG_TAG, "SocketException " + e.getMessage());

                downloaded = false;
                if (retryTimes < 1) {
                    setErrorMessage("SocketException");
                    downloaded = false;
                }

            } catch (IOException e) {
                LogUtil.e(LOG_TAG, "iOException" + e.getMessage());

                downloaded = false;
                // An I/O error with no retries left hands the task to scheduleRetry instead of
                // failing it outright.
                if (retryTimes < 1) {
                    scheduleRetry();
                }

            } finally {
                if (null != fetcher){
                    // Closing expired connections lets the keep-alive pool drop stale sockets
                    // before the next segment request.
                    fetcher.getConnectionManager().closeExpiredConnections();
                }

                if (null != output) {
                    try {
                        output.close();
                    } catch (IOException ex) {
                        LogUtil.e(LOG_TAG, ex.getMessage());
                    }
                }

                // The input stream is closed on the executor rather than here, so this thread is
                // not held up by a slow close.
                TaskExecutor.getInstance().execute(new StreamCloseTask(this, input));
            }

            // A cancelled task is never retried, whatever retryTimes remains.
            if (!downloaded && retryTimes > 0 && !isCanceled()){
                LogUtil.e(LOG_TAG, "ready to retry download segment " +
                        "vid: " + segment.getVid() +
                        " serial: " + segment.getSerial() +
                        "   " + (retryTimes - 1) + " times left");

                downloaded = downloadSegment(segment, retryTimes - 1);
            }
        }

        return downloaded;
    }

    /**
     * Returns the ordered segments of the playlist at url, or null when it cannot be opened,
     * parsed or saved; as a side effect it writes the rewritten playlist to saveDir/saveFileName.
     */
    private List<M3u8Segment> getDownloadSegments(String url){
        boolean fail = false;
        InputStream stream = null;
        BufferedReader br = null;
        Writer writer = null;

        // Up to three attempts to open the playlist, each with the download arguments appended to
        // the URL.
        int count = 3;
        for (int i = 0; i < count; i++){
            stream = HttpStreamClient.getInstance(context).openStream(appendDownloadArgs(url));

            LogUtil.debug(LOG_TAG, "zhangsan getM3U8Url(url) = " + appendDownloadArgs(url));

            if (null != stream){
                break;
            }
        }

        if (null == stream){
            LogUtil.e(LOG_TAG, "get inputstream failed , url: " + appendDownloadArgs(url));
            return null;
        }

        List<M3u8Segment> segments = new ArrayList<M3u8Segment>();

        br = new BufferedReader(new InputStreamReader(stream));
        String line = null;
        StringBuffer contents = new StringBuffer();
        List<String> lines = new ArrayList<String>();
        try {
            // Lines are kept both as a list and joined without separators; the joined text is what
            // the encryption check and key extraction read.
            while ((line = br.readLine()) != null){
                lines.add(line);
                contents.append(line);
            }

            String contentStr = contents.toString();

            // Encrypted layout after the prefix: two decimal digits giving key length L, then L
            // Base64 characters, then the ciphertext; with the prefix at 0 and digits "12", the
            // key spans positions 7 to 19 and the ciphertext starts at 19.
            if (contentStr.startsWith(ISENC)) {
                LogUtil.debug(LOG_TAG, "getDownloadSegments this m3u8 is encryption");

                lines.clear();
                //分离附加字串 Key
                int startKey = contentStr.indexOf(ISENC);
                //获取密钥主体长度
                int securitykeyLen = 2;
                // The preset 2 is the width of the length field; the parsed number then replaces
                // it as the key length.
                securitykeyLen = Integer.valueOf(contentStr.substring(startKey + ISENC.length(), startKey + ISENC.length() + securitykeyLen));
                //密钥主体
                String securityKeyBaseStr = contentStr.substring(startKey + ISENC.length() + 2, startKey + ISENC.length() + 2 + securitykeyLen);
                //密钥解码
                byte[] securityKey = Base64Util.decode(securityKeyBaseStr);
                String securityStrApend = "KEY_PREFIX_PLACEHOLDER"; // 密钥固定的前半部分
                // The AES-style key passed to CipherUtil is a fixed leading part followed by the
                // decoded key text.
                String securityStr = securityStrApend + new String(securityKey, "UTF-8");

                // 获取 正确的（加密的）附加字串
                String additionStr = contentStr.substring(2 + securitykeyLen + (startKey + ISENC.length()));

                // 解密附加字串
                String param = CipherUtil.decrypt(additionStr, securityStr.getBytes("UTF-8"));

                // The decrypted text replaces the downloaded lines entirely; a blank result leaves
                // no lines, so no segments are found and run reports an error.
                if (!StringUtils.isBlank(param)) {
                    String[] params = param.split("\n");
                    if (additionStr != null && additionStr.length() > 0) {
                        for (String appendPram : params) {
                            lines.add(appendPram);
                        }
                    }
                }

                LogUtil.debug(LOG_TAG, "getDownloadSegments this m3u8 is encryption, lines.size() = " + lines.size());

            } else {
                LogUtil.debug(LOG_TAG, "getDownloadSegments this m3u8 is not encryption");

                LogUtil.debug(LOG_TAG, "getDownloadSegments this m3u8 is not encryption, lines.size() = " + lines.size());
            }

            /*
             * 逐行读取M3U8文件，读到的分段地址改为本地路径后保存到新的文件下
             */
            int serial = 0;
            M3u8Segment m3u8Segment = null;
            // The local playlist is written into the same directory that holds the segment files.
            writer = new FileWriter(new File(downloadInfo.getSaveDir(), downloadInfo.getSaveFileName())); // 写文件

            // Each line is copied to the local playlist; only URL lines are rewritten, and tags
            // keep their text.
            for (int i = 0; i < lines.size(); i++) {
                line = lines.get(i);

                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                line = line.trim();
                // Every #EXTINF tag opens a new segment with the next serial, starting at 1, and
                // the URL line after it completes that segment.
                if (line.startsWith("#EXTINF:")) {
                    serial++;

                    m3u8Segment = new M3u8Segment();
                    segments.add(m3u8Segment);
                    m3u8Segment.setVid(downloadInfo.getVid());
                    m3u8Segment.setSaveDir(downloadInfo.getSaveDir());
                    m3u8Segment.setFileName("." + downloadInfo.getVid() + "_" + serial);
                    m3u8Segment.setSerial(serial);

                    String durationTag = "#EXTINF:";
                    // duration: text between the tag and the last character
                    String strDuration = line.substring(durationTag.length(), line.length() - 1);
                    // The last character is dropped before parsing, so "#EXTINF:10.5," yields
                    // 10.5.
                    float duration = Float.parseFloat(strDuration);
                    m3u8Segment.setDuration(duration);

                    LogUtil.debug(LOG_TAG, "hit a segment ," +
                            " serial: " + serial +
                            ", duration: " + strDuration);

                } else if (!line.startsWith("#")) {

                    // A URL line with no open segment (before any #EXTINF, or a second URL after
                    // one) fails the whole parse.
                    if (null == m3u8Segment) {
                        LogUtil.e(LOG_TAG, "hit a segment url,but the segment is null");
                        fail = true;
                        break;
                    }

                    LogUtil.debug(LOG_TAG, "segment url: " + line +
                            " filePath: " + m3u8Segment.getSaveDir() + m3u8Segment.getFileName());

                    // a relative line names its segment from the playlist's own address
                    m3u8Segment.setUrl(new URL(new URL(url), line).toString());

                    // 更改行内容 本地路径
                    line = m3u8Segment.getSaveDir() + m3u8Segment.getFileName();
                    // Clearing the open segment makes each #EXTINF accept exactly one URL line.
                    m3u8Segment = null;
                }

                // The line is written with the platform separator whether it is a tag or a
                // rewritten local path; the local path relies on saveDir ending in a separator, as
                // updateSaveDir sets it.
                writer.write(line);
                writer.write(System.getProperty("line.separator"));
            }

        } catch (Exception e) {
            LogUtil.logException(LOG_TAG, "", e);
            fail = true;
        } finally {
            try {
                br.close();
                if(null != writer)
                writer.close();
            } catch (IOException e) {
                LogUtil.logException(LOG_TAG, "", e);
            }
        }

        // Any exception or stray URL line discards the partial list; a playlist without #EXTINF
        // returns an empty list, which run also treats as a failure.
        if (fail) {
            return null;
        } else {
            return segments;
        }

    }

    private String appendDownloadArgs(String url) {
        return downloadManager.addDownloadArgs(url);
    }

    /**
     * Sums the lengths of the files in the save directory accepted by SegmentFileFilter;
     * downloadSegment uses it to reset the byte counter after deleting a partial segment.
     */
    private long getSegmentFilesSize(){
        long downloadedSize = 0;

        if (null != downloadInfo){
            File saveDir = new File(downloadInfo.getSaveDir());
            File[] segmentFiles = saveDir.listFiles(new SegmentFileFilter(this));

            for (File file : segmentFiles){
                downloadedSize += file.length();
            }
        }

        return downloadedSize;
    }

    /**
     * Returns false only when the task was cancelled while the companion app step ran; a removed
     * task then has its row deleted and removal reported.
     */
    private boolean prepareDownload(){

        // The companion app step runs when either the build constant or the stored switch enables
        // it.
        if (PlayerConstants.PLAY_DOWNLOAD_INAPP || SwitchPrefs.getInstance(context).isPlayDownloadInApp()) {
            downloadSohuTvApp();

            if (canceled) {
                LogUtil.debug(LOG_TAG, "download apk canceled with task,removed: " + isRemoved);
                if (isRemoved) {
                    // 删除的时候 downloadInfo直接删除不用更新状态变为 DOWNLOAD_STATE_REMOVED
                    // remove item in database
                    downloadDatabase.delete(getTaskId());

                    // update UI
                    downloadManager.notifyRemoved(downloadInfo);
                }
                return false;
            }
        }

        // Only a newly created task notifies the ad loader; an ad SDK failure is logged and does
        // not stop the download.
        if (isNew) {
            ILoader loader = downloadManager.getAdLoader();
            if (null == loader) {
                LogUtil.e(LOG_TAG, "M3U8Task onDownloadStart can not get a ILoader");
            } else {
                try {
                    loader.onDownloadTaskStarted(buildAdParams());
                    LogUtil.debug(LOG_TAG, "download ads start successfully");
                } catch (SdkException e) {
                    LogUtil.debug(LOG_TAG, "download ads error :" + e.getMessage());
                }
            }
        }

        return true;
    }

    /**
     * Makes sure the companion app is installed or being fetched: nothing happens when it is
     * already installed, and otherwise a cached APK may be installed and the latest APK is
     * downloaded asynchronously.
     */
    private void downloadSohuTvApp() {
        LogUtil.debug(LOG_TAG, "call downloadSohuTvApp()");

        boolean isValsaRoInstall = SohuTvAppUtil.isSohuTvInstalled();

        if (isValsaRoInstall) {
            LogUtil.debug(LOG_TAG, "sohuTv app is installed");
            return;
        }

        // 获取最新版本号和下载地址
        String[] urlAndversion = SohuTvAppUtil.getUrlAndVersion(AppContext.getContext());
        // Without a download URL and version the task itself fails with state 8 and error 7 and
        // leaves the current slot.
        if (urlAndversion == null){
            LogUtil.e(LOG_TAG, "urlAndversion is null");

            downloadInfo.setDownloadState(8);
            downloadDatabase.update(downloadInfo);
            downloadManager.notifyErrorCode(downloadInfo, 7);
            downloadManager.removeCurrentTask(downloadInfo.getTaskId());
            return;
        }

        String apkUrl = urlAndversion[0];
        // Index 0 is the APK URL and index 1 the version code as decimal text.
        int updateVersionCode = Integer.valueOf(urlAndversion[1]);

        // 检查 版本号、 下载；
        boolean flag = SohuTvAppUtil.fileExists(SohuTvAppUtil.getApkDir(), "sohu_video.apk");
        // A cached APK is checked against the advertised version before anything is downloaded.
        if (flag) {
            PackageInfo packageInfo = AppContext
                    .getContext()
                    .getPackageManager()
                    .getPackageArchiveInfo(
                            SohuTvAppUtil.getApkDir() + File.separator + "sohu_video.apk", 0);

            if (packageInfo != null) {

                int versionCode = packageInfo.versionCode;

                LogUtil.debug(LOG_TAG, "sohuTv apk exists,versionCode:" + versionCode + " ,updateVersionCode: " + updateVersionCode);

                // A cached APK at least as new is installed only when the install switch is on and
                // the check interval has passed since the last install prompt; with the switch off
                // the method returns without downloading.
                if (versionCode >= updateVersionCode) {
                    // 检查异常安装开关
                    boolean switchOn = SwitchPrefs.getInstance(context).isInstallApkExist();
                    if (!switchOn) {
                        LogUtil.debug(LOG_TAG, "getInstallAPKExist switch if off");
                        return;
                    }

                    // 异常安装开启，安装本地APK
                    long now = System.currentTimeMillis();
                    long lastTimestamp = LocalStatePrefs.getInstance(context).getLastCheckTimestampInstallApk();

                    LogUtil.debug(LOG_TAG, "getInstallAPKExist swtich is on, now: " + now + " ,lastTimestamp " + lastTimestamp);

                    if ((now - lastTimestamp) > UpdateUtil.INSTALL_CHECK_INTERVAL) {
                        // monitor 安装一次APK
                        PackageAddedReceiver receiver = new PackageAddedReceiver(context,
                                new PackageInstallListener(this));
                        // The receiver is registered before installApk so the package-added event
                        // for this install is caught by PackageInstallListener.
                        receiver.register();
                        File file = new File(SohuTvAppUtil.getApkDir(), "sohu_video.apk");
                        SohuTvAppUtil.installApk(file);

                        // 更新保存上次检查更新的时间戳
                        LocalStatePrefs.getInstance(context).setLastCheckTimestampInstallApk(UpdateUtil.getCurrentTimestamp());
                    }


                } else {
                    // An outdated cached APK is deleted so the download below replaces it.
                    File f = new File(SohuTvAppUtil.getApkDir(), "sohu_video.apk");
                    f.delete();
                }
            }
        }

        // Reached when no APK is cached, when its archive cannot be read, when it was older, or
        // after the install branch with the switch on.
        AsyncDownloader.getInstance().download(new ApkDownloadCallback(this), apkUrl, false);
    }

    /**
     * Collects the task's vid, sid, category, duration, area and tvid into the map passed to the
     * ad loader when a new task starts.
     */
    private HashMap<String, String> buildAdParams(){
        AdParamsBuilder adParamsBuilder =
                new AdParamsBuilder(0, 0, 1)
                .setVid(downloadInfo.getVid()).setSid(downloadInfo.getSid())
                .setCateCode(downloadInfo.getCateCode())
                .setDuration(downloadInfo.getDuration())
                .setArea(downloadInfo.getArea())
                .setTvid(downloadInfo.getTvid());

        return adParamsBuilder.build();
    }

    /**
     * Runs the whole download: refresh detail if needed, prepare the directory, check space, fetch
     * the playlist, download segments in order, then mark the task complete.
     */
    @Override
    public void run() {
        // 0、 info size被置为0时，从detail接口重新获取；download url被置为空时，从detail接口重新获取
        if (downloadInfo.getTotalFileSize() == 0 || TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
            // 使用vid获取文件大小和下载地址
            if (!requestVideoDetail()) {
                // requestVideoDetail has already recorded the error code when it returns false.
                return;
            }

            if (canceled) {
                LogUtil.e(LOG_TAG, "task has been canceled during requesting detail ,removed: " + isRemoved);

                if (isRemoved) {
                    // 删除的时候 downloadInfo直接删除不用更新状态变为 DOWNLOAD_STATE_REMOVED
                    // remove item in database
                    downloadDatabase.delete(getTaskId());

                    // update UI
                    downloadManager.notifyRemoved(downloadInfo);
                }
                return;
            }
        }

        /*
         * 1、创建文件目录
         */
        File directory = new File(downloadInfo.getSaveDir());
        // A new task clears any directory left at the same path, while a resumed task keeps it so
        // finished segments can be skipped.
        if (directory.exists()) {
            LogUtil.debug(LOG_TAG, "file exist isNew: " + isNew);

            if (isNew) {
                FileUtils.deleteRecursively(directory);

                if (!directory.mkdirs()) {
                    LogUtil.e(LOG_TAG, "can NOT create save directory " + downloadInfo.getSaveDir());

                    setErrorCode(9);

                    return;
                }
            }
        } else {
            // 新建下载任务
            if (!directory.mkdirs()) {
                LogUtil.e(LOG_TAG, "can NOT create save directory " + downloadInfo.getSaveDir());

                setErrorCode(9);

                return;
            }
        }

        // 保存完整文件需 检查一次空间大小
        if (downloadManager.getAvailableSize(downloadInfo.getSaveDir()) < downloadInfo.getTotalFileSize()
                + 20971520L){
            // Before starting, free space must cover the full file size plus the same 20 MiB
            // margin; on failure the task stops with error 13.
            setErrorCode(13);
            return;
        }

        if (prepareDownload()){
            List<M3u8Segment> segList = getDownloadSegments(downloadInfo.getDownloadUrl());
            // A missing or empty segment list sets state 8, saves it, reports error 5 and frees
            // the task's slot.
            if (null == segList || segList.size() == 0){
                LogUtil.e(LOG_TAG, "SohuDownloadErrorCodes.ADD_ERROR_REQUEST_VIDEO_ERROR "
                        + downloadInfo);
                downloadInfo.setDownloadState(8);
                downloadDatabase.update(downloadInfo);
                downloadManager.notifyErrorCode(downloadInfo, 5);
                downloadManager.removeCurrentTask(getTaskId());
                return;
            }

            float totalDuration = getTotalDuration(segList);
            float acctDuration = 0;
            for (int i = 0; i < segList.size(); i++){
                M3u8Segment segment = segList.get(i);
                acctDuration += segment.getDuration();

                // Progress is the fraction of playing time covered so far, from 0 to 1; with
                // durations 10, 10 and 20 it is 0.25 after the first segment and 0.5 after the
                // second.
                downloadInfo.setDownloadProgress(acctDuration * 100 / totalDuration / 100);

                // Segments are fetched in order, so the file of segment i+1 existing means segment
                // i was finished earlier and is skipped; the last segment has no successor and is
                // always fetched again.
                if (i + 1 < segList.size()) {
                    M3u8Segment nextSegment = segList.get(i + 1);
                    File nextSegmentFile = new File(nextSegment.getSaveDir(), nextSegment.getFileName());
                    if (nextSegmentFile.exists()) {
                        LogUtil.debug(LOG_TAG, "current segment" +
                                segment.getVid() +
                                " serial " + segment.getSerial() +
                                " has been downloaded ,continue to next");
                        continue;
                    }
                }

                // download a segment
                boolean result = downloadSegment(segment, 10);
                // A cancelled task returns without a final state update; a removed one also has
                // its ad data removed.
                if (isCanceled()){
                    LogUtil.debug(LOG_TAG, "task was canceled while downloading segment " + segment);

                    if (isRemoved){
                        // 删除的任务需要覆盖 ad 广告数据
                        downloadManager.removeAd(downloadInfo.getVid());
                    }

                    return;
                }

                // Any other failure frees the task's slot and returns without marking completion.
                if (!result){
                    LogUtil.debug(LOG_TAG, "there is problem when downloading segment ," +
                            "maybe canceled. " + segment);

                    downloadManager.removeCurrentTask(getTaskId());
                    return;
                }
            }

            // all download succeed, update database and UI
            LogUtil.debug(LOG_TAG, downloadInfo.getVid() + "Download completed");
            // State 7 with progress 1.0 is saved and reported only after every segment succeeded.
            downloadInfo.setDownloadState(7);
            downloadInfo.setDownloadProgress(100f/100);
            downloadDatabase.update(downloadInfo);
            downloadManager.notifyCompleted(downloadInfo);
            downloadManager.removeCurrentTask(getTaskId());
        }
    }

    /**
     * @Description 请求视频流大小、下载地址
     */
    protected boolean requestVideoDetail() {
        // Fetches video detail by vid and fills downloadInfo: names, folder, icon, URL and size
        // for the chosen definition; returns false with error code 5 or 6 on failure, and saves
        // the info to the database only on success.
        LogUtil.debug(LOG_TAG, "requestVideoDetail by vid info: " + downloadInfo);

        boolean returnValue = true;

        VideoDetailRequest request = new VideoDetailRequest(context, downloadInfo.getVid(), downloadInfo.getSite(),
                downloadInfo.getSid());
        // A null result means the request failed, reported as error 5.
        VideoDetail vi = (VideoDetail) request.execute();
        if (null == vi) {
            LogUtil.e(LOG_TAG, "SohuDownloadErrorCodes.ADD_ERROR_REQUEST_VIDEO_ERROR "
                    + downloadInfo);

            setErrorCode(5);

            returnValue = false;
        } else if (vi.getDownloadFlag() != 2 &&
                (0 == vi.getDownloadable() || VideoTypeUtil.isRestricted(vi))) {
            // Download flag 2 allows download even when the video is marked not downloadable or
            // restricted; otherwise either condition gives error 6.
            LogUtil.e(LOG_TAG, "SohuDownloadErrorCodes.ADD_ERROR_DO_NOT_SOPPORT_DOWNLOAD "
                    + downloadInfo);

            setErrorCode(6);

            returnValue = false;
        } else if (vi.getSid() > 0){
            // For a video in a series (sid > 0), album info must also be available or the task
            // fails with error 6.
            AlbumRequest albumRequest = new AlbumRequest(
                    AppContext.getContext(), vi.getSid());
            final AlbumInfo result = (AlbumInfo)albumRequest.execute();
            if (null == result) {
                LogUtil.e(LOG_TAG, "SohuDownloadErrorCodes.ADD_ERROR_DO_NOT_SOPPORT_DOWNLOAD "
                        + downloadInfo);

                setErrorCode(6);

                returnValue = false;
            }
        }

        if (returnValue) {
            // The final file name joins title, episode, length, file name part, sid and vid with
            // underscores.
            StringBuffer buffer = new StringBuffer()
                .append(vi.getTitle()).append("_")
                .append(vi.getJi()).append("_")
                .append(vi.getTimeLength()).append("_")
                .append(vi.getFileNamePart()).append("_")
                .append(vi.getSid()).append("_")
                .append(downloadInfo.getVid());

            // Episode, sid, title, category and duration are filled only when missing, while
            // length, area and tvid are always taken from the response.
            if (downloadInfo.getmJI() == 0) {
                downloadInfo.setmJI(vi.getJi());
            }

            if (downloadInfo.getSid() == 0) {
                downloadInfo.setSid(vi.getSid());
            }

            if(TextUtils.isEmpty(downloadInfo.getTitle())){
                downloadInfo.setTitle(vi.getTitle());
            }

            if(TextUtils.isEmpty(downloadInfo.getCateCode())){
                downloadInfo.setCateCode(vi.getCateCode());
            }

            downloadInfo.setTimeLength((int)(vi.getTimeLength()));

            // 存本地文件名中 再追加videoId; a task that had its detail before keeps its .sohutv name and folder
            String filename = downloadInfo.getSaveFileName();
            // A name already ending in the fixed suffix means the folder was built before, so it
            // is not rebuilt.
            boolean named = null != filename && filename.endsWith(".sohutv");
            // The interim name is the old name plus "_" plus vid, or only the vid when no name
            // exists; updateSaveDir uses it as the folder name.
            filename = null == filename ? "" : filename + "_";
            filename += String.valueOf(downloadInfo.getVid());
            downloadInfo.setSaveFileName(toFileName(filename));

            // 图片按优先级依次取第一个非空的地址
            String videoIconPath = vi.getSmallIcon();
            if(TextUtils.isEmpty(videoIconPath)){
                videoIconPath = vi.getMediumIcon();
            }
            if(TextUtils.isEmpty(videoIconPath)){
                videoIconPath = vi.getLargeIcon();
            }
            if(TextUtils.isEmpty(videoIconPath)){
                videoIconPath = vi.getPosterIcon();
            }
            if(TextUtils.isEmpty(videoIconPath)){
                videoIconPath = vi.getCachedIcon();
            }
            downloadInfo.setVideoIconPath(videoIconPath);

            if (TextUtils.isEmpty(downloadInfo.getDuration())) {
                downloadInfo.setDuration(String.valueOf(vi.getTimeLength()));
            }

            downloadInfo.setArea(vi.getArea());

            downloadInfo.setTvid(vi.getTvid());

            // Building the folder here, before the final name is set, makes the folder use the
            // interim name; for vid 123 with no earlier name and saveDir "/sdcard/dl/", the folder
            // becomes "/sdcard/dl/123/".
            if (!named) {
                updateSaveDir();
            }

            // The suffixed name set here is the playlist file name inside that folder and marks
            // the task as named for later calls.
            downloadInfo.setSaveFileName(toFileName(buffer.toString()) + ".sohutv");

            // 计算文件 大小、下载地址
            long fileSize = 0;

            // Definition 1, 2, 4 and 8 pick the normal, high, super and original stream with its
            // size; any other value uses the default stream.
            switch (downloadInfo.getDefinition()) {
            case 1:
                downloadInfo.setDownloadUrl(vi.getNormalUrl());
                fileSize = vi.getNormalSize();
                break;

            case 2:
                downloadInfo.setDownloadUrl(vi.getHighUrl());
                fileSize = vi.getHighSize();
                break;

            case 4:
                downloadInfo.setDownloadUrl(vi.getSuperUrl());
                fileSize = vi.getSuperSize();
                break;

            case 8:
                downloadInfo.setDownloadUrl(vi.getOriginalUrl());
                fileSize = vi.getOriginalSize();
                break;

            default:
                downloadInfo.setDownloadUrl(vi.getDefaultUrl());
                fileSize = vi.getDefaultSize();
                break;
            }

            // The total size also drives run's free-space checks and the per-chunk disk check in
            // downloadSegment.
            downloadInfo.setTotalFileSize(fileSize);

            if (TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
                LogUtil.e(LOG_TAG, "can not get download url by vid mDownloadInfo:" + downloadInfo);

                setErrorCode(6);

                returnValue = false;
            } else {
                // 默认是视频类型
                downloadInfo.setDownloadVideoType(1);

                // Download type 1 is saved together with all fields set above.
                downloadDatabase.update(downloadInfo);
            }
        }

        return returnValue;
    }

    /**
     * Replaces both slash characters so a name cannot add path levels; "a/b\c" becomes "a_b_c".
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Appends the current save file name as a subfolder of the save directory, or of the default
     * directory when none is set, and always ends the result with a separator; "/dl" and "/dl/"
     * with name "x" both give "/dl/x/".
     */
    protected void updateSaveDir(){
        String saveDir = downloadInfo.getSaveDir();
        if (TextUtils.isEmpty(saveDir)){
            downloadInfo.setSaveDir(getDefaultSaveDir() +
                    downloadInfo.getSaveFileName() + File.separator);
        } else if (saveDir.endsWith(File.separator)){
            downloadInfo.setSaveDir(saveDir + downloadInfo.getSaveFileName() + File.separator);
        } else {
            downloadInfo.setSaveDir(saveDir + File.separator + downloadInfo.getSaveFileName() + File.separator);
        }
    }
}
