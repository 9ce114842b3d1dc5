package com.valsaro.player.net.request;

import android.content.Context;

import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.util.LogUtil;
import com.valsaro.player.util.StringUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET to the player server (PlayerConstants.SERVER_URL) for one JSON object; the partner and
 * app key go with every request.
 */
public abstract class ServerRequest {

    protected final Context context;

    protected ServerRequest(Context context) {
        this.context = context;
    }

    /** The path below the server URL and the request's own parameters, e.g. "/video?vid=1". */
    protected abstract String pathAndQuery();

    /** The answer's entity, or null when the server gives none. */
    protected abstract Object parse(JSONObject json);

    public Object execute() {
        String body = get(PlayerConstants.SERVER_URL + pathAndQuery());
        if (body == null) {
            return null;
        }
        try {
            return parse(new JSONObject(body));
        } catch (Exception e) {
            LogUtil.logException("ServerRequest", "bad answer for " + pathAndQuery(), e);
            return null;
        }
    }

    /** The body of a GET to url plus the partner and app key, null unless it answers 200. */
    public static String get(String url) {
        url += (url.contains("?") ? "&" : "?") + "partner=" + StringUtils.urlEncode(PlayerConstants.PARTNER)
                + "&appkey=" + StringUtils.urlEncode(PlayerConstants.APPKEY);
        if (HttpRequestConfig.debugLog) {
            LogUtil.debug("ServerRequest", "GET " + url);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.logException("ServerRequest", "GET failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
