package com.valsaro.player.statistic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The player's statistics service; SohuPlayerSDK.close stops it. */
public class LogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
