package com.valsaro.player.helper;

import android.content.Context;

import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.net.request.ServerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/** The companion video app: where to get it, from the player server. */
public class SohuTvAppUtil {

    /** The app's info for this package: GET /app?package= giving downloadUrls and versionCode. */
    private static JSONObject getAppInfo(Context context) {
        String body = ServerRequest.get(PlayerConstants.SERVER_URL + "/app?package=" + context.getPackageName());
        try {
            return body == null ? null : new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }

    /** The download URLs that the server gives, null when it gives none. */
    public static String[] getDownloadUrls(Context context) {
        JSONObject info = getAppInfo(context);
        JSONArray urls = info == null ? null : info.optJSONArray("downloadUrls");
        if (urls == null || urls.length() == 0) {
            return null;
        }
        String[] result = new String[urls.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = urls.optString(i);
        }
        return result;
    }
}
