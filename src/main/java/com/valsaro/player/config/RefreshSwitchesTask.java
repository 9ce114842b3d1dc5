/*
 * Runs the request inline, so it blocks the thread that runs it. The access time is stamped only
 * when every known key has a value of the right type; a missing body returns early, and a parse or
 * type error is logged, so neither touches that time.
 */
package com.valsaro.player.config;

import com.valsaro.player.net.request.ServerRequest;
import com.valsaro.player.util.LogUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Fetches the player switches from the server (GET /switches), stores each through SwitchPrefs'
 * setters under its stored key, then records the access time.
 */
public class RefreshSwitchesTask implements Runnable {

    private final SwitchPrefs prefs;

    public RefreshSwitchesTask(SwitchPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public void run() {
        String body = ServerRequest.get(PlayerConstants.SERVER_URL + "/switches");
        // A null body stores nothing and leaves the access time as it was.
        if (body == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys are matched exactly, case included; an unknown key is logged and skipped,
                // not treated as an error.
                switch (key) {
                    // The typed getters throw on a value they can't convert, such as yes for a
                    // boolean; the loop then stops, switches already set stay stored, and the
                    // access time isn't stamped.
                    case "isOpenp2p": prefs.setOpenP2p(json.getBoolean(key)); break;
                    case "p2pChannels": prefs.setP2pChannels(json.getString(key)); break;
                    case "p2pCids": prefs.setP2pCids(json.getString(key)); break;
                    case "p2pAlbums": prefs.setP2pAlbums(json.getString(key)); break;
                    case "openfrontAds": prefs.setOpenFrontAds(json.getBoolean(key)); break;
                    case "openliveAds": prefs.setOpenLiveAds(json.getBoolean(key)); break;
                    case "openlocalAds": prefs.setOpenLocalAds(json.getBoolean(key)); break;
                    case "advertise3g": prefs.setAdvertise3g(json.getBoolean(key)); break;
                    case "checkAPPVersion": prefs.setCheckAppVersion(json.getInt(key)); break;
                    case "videodownload": prefs.setVideoDownload(json.getBoolean(key)); break;
                    case "playDownloadInApp": prefs.setPlayDownloadInApp(json.getBoolean(key)); break;
                    case "installAPKExist": prefs.setInstallApkExist(json.getBoolean(key)); break;
                    default: LogUtil.debug("RefreshSwitchesTask", "unknown switch " + key); break;
                }
            }
            // Reached only when every key was handled.
            LocalStatePrefs.getInstance(prefs.context).setScLastAccessTime(System.currentTimeMillis());
        } catch (Exception e) {
            LogUtil.logException("RefreshSwitchesTask", "bad switches", e);
        }
    }
}
