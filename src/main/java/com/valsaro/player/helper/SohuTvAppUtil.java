package com.valsaro.player.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valsaro.player.app.AppContext;

import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.net.request.ServerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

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
        return downloadUrls(getAppInfo(context));
    }

    private static String[] downloadUrls(JSONObject info) {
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

    /** The first download URL and the version code of the app's current apk, null when the server gives none. */
    public static String[] getUrlAndVersion(Context context) {
        JSONObject info = getAppInfo(context);
        String[] urls = downloadUrls(info);
        if (info == null || urls == null || !info.has("versionCode")) {
            return null;
        }
        return new String[] {urls[0], String.valueOf(info.optInt("versionCode"))};
    }

    /** Whether the companion app (PlayerConstants.APP_PACKAGE_NAME) is installed. */
    public static boolean isSohuTvInstalled() {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(PlayerConstants.APP_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getApkDir() {
        File dir = AppContext.getContext().getExternalFilesDir("apk");
        return (dir != null ? dir : new File(AppContext.getContext().getFilesDir(), "apk")).getPath();
    }

    public static boolean fileExists(String dir, String name) {
        return new File(dir, name).isFile();
    }

    /** Asks the system's installer to install the apk. */
    public static void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
