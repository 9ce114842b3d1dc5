/*
 * Decides where the native player library file lives, fetches it when it is missing and loads it
 * with System.load. init records the callback and then either loads an installed file at once or
 * asks the callback about a download. confirmDownload(true) runs download on a new thread, which
 * writes a .part file, renames it into place and then loads it. cancel sets a volatile flag that
 * the download loop checks between reads. setLibPath must be called before init for a custom
 * location to apply, because every step resolves the file through libFile.
 */
package com.valsaro.player.playerlib;

import android.os.Build;

import com.valsaro.player.app.AppContext;
import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * The native player library: whether it is installed, its download from the player server
 * (GET /libsohuplayer.so?cpu=) into the library path, and its load.
 */
public class PlayerLibManager {

    private static final String TAG = "PlayerLibManager";

    /** The CPUs that the player library is built for. */
    private static final List<String> SUPPORTED_CPUS = Arrays.asList("armeabi-v7a", "arm64-v8a", "x86", "x86_64");

    private static final String LIB_NAME = "libsohuplayer.so";

    private static PlayerLibManager instance;

    private String libDir;
    private String libFileName = LIB_NAME;
    private String decDir;
    private String secDir;
    private String p2pVersion;
    private LibLoadCallback callback;
    /**
     * Written by cancel on the caller's thread and read by the download thread, hence volatile;
     * confirmDownload clears it before each new download.
     */
    private volatile boolean canceled;

    public static synchronized PlayerLibManager getInstance() {
        if (instance == null) {
            instance = new PlayerLibManager();
        }
        return instance;
    }

    /**
     * With no folder from setLibPath, the folder is playerlib under the app's files dir, e.g.
     * <filesDir>/playerlib/libsohuplayer.so.
     */
    private File libFile() {
        String dir = libDir != null ? libDir : AppContext.getContext().getFilesDir() + "/playerlib";
        return new File(dir, libFileName);
    }

    public boolean isLibInstalled() {
        return libFile().isFile();
    }

    /**
     * True when any ABI the device lists is one the library is built for; a device listing only
     * armeabi gives false.
     */
    public boolean isSupported() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (SUPPORTED_CPUS.contains(abi)) {
                return true;
            }
        }
        return false;
    }

    /** Loads the installed library, or asks the callback whether to download it. */
    public void init(LibLoadCallback callback) {
        this.callback = callback;
        // An installed file is loaded right away on the caller's thread, and the callback gets the
        // load result instead of a download prompt.
        if (isLibInstalled()) {
            callback.onLoadResult(load());
        } else {
            callback.onAskForDownload();
        }
    }

    public void confirmDownload(boolean agree) {
        // Declining, or confirming before init has set a callback, does nothing. The callback is
        // copied into cb so the thread keeps the one that was current at confirmation.
        if (!agree || callback == null) {
            return;
        }
        canceled = false;
        final LibLoadCallback cb = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(cb);
            }
        }, "playerlib-download").start();
    }

    public void cancel() {
        canceled = true;
    }

    private void download(LibLoadCallback cb) {
        // Bytes go to a sibling .part file, so isLibInstalled, which checks only the final name,
        // never sees a half-written library.
        File target = libFile();
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            target.getParentFile().mkdirs();
            // Asks for the build that matches the device's first-preferred ABI.
            conn = (HttpURLConnection) new URL(PlayerConstants.SERVER_URL + "/" + LIB_NAME + "?cpu="
                    + Build.SUPPORTED_ABIS[0]).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                cb.onFailed();
                return;
            }
            // -1 when the server sends no length; it is passed unchanged to onProgressUpdate.
            long total = conn.getContentLengthLong();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The flag is checked after each read, so a cancel takes effect at the next
                    // chunk and the chunk just read is discarded.
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    cb.onProgressUpdate(done, total);
                }
            }
            // This check runs after try-with-resources has closed the file, so the partial file
            // can be deleted.
            if (canceled) {
                part.delete();
                cb.onDownloadCancel();
                return;
            }
            // A failed rename is turned into an exception so that the catch below deletes the part
            // file and reports onFailed.
            if (!part.renameTo(target)) {
                throw new java.io.IOException("can't install " + target);
            }
            // Completion is reported before the load, and the load then runs on the download
            // thread.
            cb.onDownloadComplete();
            cb.onLoadResult(load());
        } catch (Exception e) {
            LogUtil.logException(TAG, "player library download failed", e);
            part.delete();
            cb.onFailed();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A missing or incompatible file throws UnsatisfiedLinkError, which is logged and turned into
     * false.
     */
    private boolean load() {
        try {
            System.load(libFile().getAbsolutePath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            LogUtil.logThrowable(TAG, "player library load failed", e);
            return false;
        }
    }

    /** The library is looked for and installed as fileName in the folder path. */
    public void setLibPath(String path, String fileName) {
        libDir = path;
        libFileName = fileName;
    }

    public void setDecDir(String dir) {
        decDir = dir;
    }

    public void setSecDir(String dir, String p2pVersion) {
        secDir = dir;
        this.p2pVersion = p2pVersion;
    }
}
