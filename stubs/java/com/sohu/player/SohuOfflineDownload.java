/*
 * Stand-in for the player library's native P2P engine, which can't be had here. It checks its
 * cache directory on init and keeps the network type it is told, so a run can see it.
 */
package com.sohu.player;

import java.io.File;

public class SohuOfflineDownload {

    private static SohuOfflineDownload instance;

    public int netType = -1;
    public int allowConnect = -1;

    public static synchronized SohuOfflineDownload getInstance() {
        if (instance == null) {
            instance = new SohuOfflineDownload();
        }
        return instance;
    }

    /** 0 when the cache directory can be used, -1 when it can't. */
    public long init(String cacheDir, String appVersion, String deviceId, String imsi, String channel,
                     String partnerCode, int networkType) {
        File dir = new File(cacheDir);
        if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            return -1;
        }
        netType = networkType;
        return 0;
    }

    public void p2pSetNetworkType(int type, int allow, String extra) {
        netType = type;
        allowConnect = allow;
    }
}
