/*
 * Runs each download on one shared worker thread, so requests finish in the order they are given,
 * and calls the callback on that thread. The callback supplies the target file. Bytes first go to
 * a sibling ".part" file that is renamed into place only after the whole body has been read, so
 * the target never holds a partial download.
 */
package com.valsaro.player.helper;

import com.valsaro.player.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads a file in the background into the callback's target. */
public class AsyncDownloader {

    public interface Callback {
        File getTarget();

        void onComplete(File file);

        void onFailed();
    }

    private static final AsyncDownloader instance = new AsyncDownloader();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static AsyncDownloader getInstance() {
        return instance;
    }

    /** overwrite false: a target that is already there is kept and reported complete. */
    public void download(final Callback callback, final String url, final boolean overwrite) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                File target = callback.getTarget();
                // Skips the network entirely; with overwrite true, an existing target is replaced
                // only once the new copy is complete.
                if (!overwrite && target.isFile()) {
                    callback.onComplete(target);
                    return;
                }
                // For example, x.apk is downloaded into x.apk.part.
                File part = new File(target.getPath() + ".part");
                try {
                    target.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status but 200 is treated as a failure and goes to the catch below.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    // Both streams are closed before the rename, so the file is complete on disk
                    // when it moves.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new java.io.IOException("can't save " + target);
                    }
                    callback.onComplete(target);
                } catch (Exception e) {
                    LogUtil.logException("AsyncDownloader", "download failed: " + url, e);
                    // Removes whatever partial file exists and leaves any older target in place;
                    // onFailed is called for every exception, a failed rename included.
                    part.delete();
                    callback.onFailed();
                }
            }
        });
    }
}
