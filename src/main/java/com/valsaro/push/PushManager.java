/*
 * Runs one daemon thread that asks the push server for the app's messages as a JSON array every
 * POLL_MILLIS. It remembers the ids it has seen and posts each new message to the main thread.
 * There each message is sent as an ACTION_MESSAGE broadcast limited to the app's package and
 * permission. getInstance keeps one client per application context and stops the old client's
 * poller when the context changes. startPush and stopPush are synchronized, and repeating either
 * one changes nothing.
 */
package com.valsaro.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valsaro.push.model.PushMessageData;

import net.tellania.netdiskclient.AppConstants;
import net.tellania.netdiskclient.Manifest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's push client: once started it polls the push server for the app's messages and hands
 * each new one to the app as a broadcast that only holders of the app's permission receive.
 */
public class PushManager {

    /** Sent with the message under AppConstants.PUSH_DATA_EXTRA. */
    public static final String ACTION_MESSAGE = "com.valsaro.push.intent.MESSAGE";

    /** The push server; the app's package is sent as the "app" parameter. */
    public static String serverUrl = "http://127.0.0.1:8099/push";

    /**
     * The pause between polls, in milliseconds; a message reaches the app within about one second
     * plus the request time.
     */
    static final long POLL_MILLIS = 1000;

    private static PushManager instance;

    private final Context context;
    /**
     * Bound to the main looper, so deliver always runs on the main thread, not on the poller.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids already handed out. fetch adds each one, so a message the server keeps returning is
     * delivered once per client.
     */
    private final Set<String> delivered = new HashSet<String>();
    private Thread poller;

    private PushManager(Context context) {
        this.context = context;
    }

    /** One client per application. */
    public static synchronized PushManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing application contexts means every activity of the same app reuses this client;
        // a different application context replaces it.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.stopPush();
            }
            instance = new PushManager(app);
        }
        return instance;
    }

    public synchronized void startPush() {
        // A second start while a poller exists is a no-op.
        if (poller != null) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                // stopPush's interrupt usually lands in sleep, whose exception ends the thread;
                // the flag check covers an interrupt that arrives while fetch is running.
                while (!Thread.currentThread().isInterrupted()) {
                    fetch();
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "push");
        // A daemon thread, so the poller does not keep the process's VM from exiting.
        poller.setDaemon(true);
        poller.start();
    }

    public synchronized void stopPush() {
        if (poller != null) {
            // Clearing the field lets a later startPush create a fresh thread even while the old
            // one finishes its last fetch.
            poller.interrupt();
            poller = null;
        }
    }

    /** Asks the server for the app's messages; an unreachable server is tried again next time. */
    void fetch() {
        try {
            // The package name is sent unencoded, e.g. com.example.app gives
            // <serverUrl>?app=com.example.app.
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "?app=" + context.getPackageName())
                    .openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // A non-200 answer is dropped quietly and retried on the next poll.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            // The body must be a top-level array. Any other body throws into the catch and nothing
            // is delivered. An element that is not an object stops the loop after the earlier
            // elements were already posted.
            JSONArray messages = new JSONArray(body.toString("UTF-8"));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                // optString gives "" for a missing field, so messages without an id all share ""
                // and only the first is delivered.
                final PushMessageData data = new PushMessageData(m.optString("id"), m.optString("action"),
                        m.optString("title"), m.optString("content"));
                // add returns false for an id already seen, which suppresses repeats across polls.
                if (delivered.add(data.getId())) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(data);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Every failure, including an unreachable server or bad JSON, is only logged, and
            // polling continues.
            android.util.Log.w("PushManager", "push fetch failed: " + e);
        }
    }

    private void deliver(PushMessageData data) {
        Intent intent = new Intent(ACTION_MESSAGE);
        // setPackage limits the broadcast to this app's receivers, and the permission also
        // requires them to hold C2D_MESSAGE.
        intent.setPackage(context.getPackageName());
        // PushMessageData is Serializable, so the whole object travels in the extra.
        intent.putExtra(AppConstants.PUSH_DATA_EXTRA, data);
        context.sendBroadcast(intent, Manifest.permission.C2D_MESSAGE);
    }
}
