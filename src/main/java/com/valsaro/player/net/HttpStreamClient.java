/*
 * Opens an HTTP GET and returns the response body as an InputStream, with a 15 s connect timeout
 * and a 30 s read timeout; the caller owns the stream and has to close it.
 */
package com.valsaro.player.net;

import android.content.Context;

import com.valsaro.player.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A GET's body as a stream. */
public class HttpStreamClient {

    private static HttpStreamClient instance;

    /**
     * The context isn't used; one client is shared by the whole process.
     */
    public static synchronized HttpStreamClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpStreamClient();
        }
        return instance;
    }

    /** null unless the server answers 200. */
    public InputStream openStream(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            return conn.getInputStream();
        } catch (Exception e) {
            // Every failure, from a malformed URL to a timeout, returns null, the same as a
            // non-200 answer.
            LogUtil.logException("HttpStreamClient", "GET failed: " + url, e);
            return null;
        }
    }
}
