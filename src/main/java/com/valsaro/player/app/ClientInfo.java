/*
 * Returns a per-install id and creates it on the first request: 32 hex characters from a random
 * UUID with its dashes removed, saved so that later calls return the same value. AppContext.init
 * must run first.
 */
package com.valsaro.player.app;

import com.valsaro.player.config.LocalStatePrefs;

import java.util.UUID;

/** This install's device id: made once and kept as LocalStatePrefs' uid. */
public class ClientInfo {

    private static ClientInfo instance;

    public static synchronized ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }
        return instance;
    }

    public String getDeviceId() {
        LocalStatePrefs prefs = LocalStatePrefs.getInstance(AppContext.getContext());
        String uid = prefs.getUid();
        if (uid.length() == 0) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.setUid(uid);
        }
        return uid;
    }
}
