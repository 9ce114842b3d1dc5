/*
 * Forwards every broadcast it receives to the P2P manager's network-change hook. The shared
 * instance is kept so the registered receiver can be found again later.
 */
package com.valsaro.player.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.api.P2PManager;

/** Tells P2P of connectivity changes. */
public class P2PNetReceiver extends BroadcastReceiver {

    private static P2PNetReceiver instance;

    public static P2PNetReceiver getInstance() {
        return instance;
    }

    public static void setInstance(P2PNetReceiver receiver) {
        instance = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        P2PManager.getInstance().notifiP2pNetworkChange(context);
    }
}
