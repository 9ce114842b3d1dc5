/*
 * Singleton that performs plain HTTP GET requests. openStream returns the response body stream for
 * a URL plus an optional query string, while download and downloadDetailed save a URL's body to a
 * file, skipping the transfer when a local file of the same size already exists. Both paths set
 * the same user agent, charset header, redirect following, shared timeout and no caching, and
 * treat only 2xx status codes as success. downloadDetailed reports its outcome in a map with
 * "status" and "length" keys, which download reduces to a boolean.
 */
package com.sohu.common.ads.sdk.async;

import android.text.TextUtils;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.res.Const;
import com.sohu.common.ads.sdk.prefs.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpDownloader {

    private final String tag = "DownloadThread";

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static HttpDownloader instance = new HttpDownloader();

    public static HttpDownloader getInstance() {
        return instance;
    }

    private HttpDownloader() {

    }

    /**
     * 根据网络接口获取数据流
     */
    public InputStream openStream(String netUrl, String params) {
        InputStream is = null;
        // TextUtils.isEmpty is true for both null and "", so neither one opens a connection.
        if (TextUtils.isEmpty(netUrl)) {
            Logger.debug("HttpNet getInputStream netUrl is null");
            return null;
        }

        try {
            // Params become the query string, so a base of p with params x=1 gives p?x=1.
            if (!TextUtils.isEmpty(params)) {
                netUrl = netUrl + "?" + params;
            }

            // Strips every whitespace character from the whole URL, including inside params, so "a
            // b=1" becomes "ab=1".
            netUrl = netUrl.replaceAll("\\s", "");
            Logger.debug("Request Url=" + netUrl);
            URL url = new URL(netUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", Const.UserAgent);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(Const.TimeOut);
            conn.setReadTimeout(Const.TimeOut);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);

            Logger.debug("After response....");
            // getResponseCode actually sends the request. A status outside 200–299 returns null
            // instead of a stream.
            int code = conn.getResponseCode();
            if (code >= 300 || code < 200) {
                return null;
            }
            is = conn.getInputStream();
        } catch (Exception e) {
            // On any failure, such as a malformed URL or a timeout, is stays null and null is
            // returned. The caller owns a returned stream and must close it.
            e.printStackTrace();
        }
        return is;
    }


    /**
     * 下载文件
     */
    public boolean download(String loadUrl, File filedir, String fileName) {
        // True only when the map holds status true. Status is absent, and so counts as false, when
        // downloading is refused or an exception occurs.
        Map<String, Object> map = downloadDetailed(loadUrl, filedir, fileName);
        Boolean status = (Boolean) map.get("status");
        return status != null && status;
    }

    /**
     * 详细下载方法
     */
    public Map<String, Object> downloadDetailed(String loadUrl, File filedir, String fileName) {

        Map<String, Object> result = new HashMap<>();

        // When this check refuses, the method returns an empty map with neither key.
        if (StringUtils.canDownload()) {
            Logger.debug(tag, "开始下载==" + loadUrl);
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(loadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", Const.UserAgent);
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setInstanceFollowRedirects(true);
                conn.setConnectTimeout(Const.TimeOut);
                conn.setReadTimeout(Const.TimeOut);
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                // getContentLength gives -1 when the response header does not state a size.
                int length = conn.getContentLength();
                int code = conn.getResponseCode();
                Logger.debug(tag, "网络文件大小==" + length);
                Logger.debug(tag, "Code==" + code);

                if (code < 300 && code >= 200) {
                    // An unknown or zero length counts as failure, so responses without a stated
                    // size are never saved.
                    if (length <= 0) {
                        result.put("status", false);
                        result.put("length", -1);
                        return result;
                    }

                    File file = new File(filedir, fileName);
                    if (file.exists()) {
                        // A local file whose size equals the reported length is taken as already
                        // downloaded, without comparing content. Any other size is deleted and
                        // fetched again.
                        if (file.length() == length) {
                            Logger.debug(tag, "本地已存在，退出下载");
                            result.put("status", true);
                            // This branch stores the length as a long, while the other branches
                            // store an int, so readers of the map should go through Number rather
                            // than one fixed wrapper type.
                            result.put("length", file.length());
                            return result;
                        } else {
                            file.delete();
                        }
                    }
                    is = conn.getInputStream();
                    byte[] bytes = new byte[1024];
                    int offset = 0;
                    fos = new FileOutputStream(file);
                    // Copies in 1024-byte chunks. read returns -1 at end of stream, and each write
                    // uses only the count actually read.
                    while ((offset = is.read(bytes, 0, bytes.length)) != -1) {
                        fos.write(bytes, 0, offset);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    Logger.debug(tag, "文件下载成功~~");
                    result.put("status", true);
                    // The stored length is the header value, not a count of bytes written.
                    result.put("length", length);
                    return result;
                }
                // Non-2xx responses end here with status false and length -1.
                result.put("status", false);
                result.put("length", -1);
                return result;
            } catch (Exception e) {
                // Every put happens just before a return, so an exception leaves the map empty and
                // control falls through finally to the last return.
                e.printStackTrace();
            } finally {
                // finally runs on every path, including the early returns above, so the connection
                // is disconnected and any open streams are closed.
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return result;
    }
}
