/*
 * Delivers tracking URLs by HTTP GET on one background thread, so they go out in the order track
 * is called. A URL that gets no 2xx or 3xx answer is appended to a JSON array kept in shared
 * preferences. uploadFailed later replays that array on the same thread and keeps only the URLs
 * that fail again. init must run before any queued task does, because both tasks read and write
 * failedStore.
 */
package com.sohu.commonadsdk.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sohu.commonadsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.commonadsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.commonadsdk.tracking.expose.Plugin_VastTag;

import org.json.JSONArray;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends tracking requests one after another on its own thread, in the order they are made. A
 * request that can't be delivered is kept and sent again by uploadFailed.
 */
public class TrackingManager {

    private static final String TAG = "TrackingManager";

    private static TrackingManager instance;

    /**
     * One daemon thread: tasks never overlap, so the load, append and commit of the failed list
     * can't interleave, and the thread doesn't keep the process alive.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tracking");
        t.setDaemon(true);
        return t;
    });

    /**
     * Preferences file ads_tracking; its key failed holds the JSON array of undelivered URLs, with
     * duplicates kept.
     */
    private SharedPreferences failedStore;
    private volatile String userAgent = "";
    /**
     * True until disableDebug is called, so by default every track call writes its arguments to
     * the log.
     */
    private volatile boolean debug = true;

    public static synchronized TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    public void init(Context context) {
        failedStore = context.getApplicationContext().getSharedPreferences("ads_tracking", Context.MODE_PRIVATE);
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void disableDebug() {
        debug = false;
    }

    public void track(Plugin_ExposeAdBoby body, final String url, Plugin_VastTag tag, Plugin_ExposeAction action) {
        if (debug) {
            Log.d(TAG, body + " " + tag + " " + action + " " + url);
        }
        sender.execute(() -> {
            if (!send(url)) {
                JSONArray failed = loadFailed();
                failed.put(url);
                failedStore.edit().putString("failed", failed.toString()).commit();
            }
        });
    }

    /** Sends the kept requests again and forgets those that are delivered. */
    public void uploadFailed() {
        sender.execute(() -> {
            JSONArray failed = loadFailed();
            JSONArray still = new JSONArray();
            // URLs that fail again keep their old order; the whole list is then replaced, so when
            // all are delivered the stored array becomes empty.
            for (int i = 0; i < failed.length(); i++) {
                String url = failed.optString(i);
                if (!send(url)) {
                    still.put(url);
                }
            }
            failedStore.edit().putString("failed", still.toString()).commit();
        });
    }

    private JSONArray loadFailed() {
        try {
            return new JSONArray(failedStore.getString("failed", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private boolean send(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int code = conn.getResponseCode();
            // Any 2xx or 3xx code counts as delivered: 204 or 302 gives true, while 404 or 500
            // gives false.
            return code >= 200 && code < 400;
        } catch (Exception e) {
            Log.w(TAG, "tracking not delivered: " + url + " " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
