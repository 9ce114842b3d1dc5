/*
 * Holds one shared receiver, set by whoever registers it. After the base observer has handled each
 * broadcast, it passes the context to every listener. Listeners sit in a copy-on-write list, so
 * they may add or remove themselves during notification without disturbing the loop.
 */
package com.valsaro.player.util;

import android.content.Context;
import android.content.Intent;

import com.valsaro.player.config.PlayerNetwork;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connectivity receiver that the player plugin registers: it feeds NetworkTypeNotifier (as
 * NetworkObserver) and tells its listeners.
 */
public class NetReceiver extends PlayerNetwork.NetworkObserver {

    public interface NetListener {
        void onNetChanged(Context context);
    }

    private static NetReceiver instance;

    private final List<NetListener> listeners = new CopyOnWriteArrayList<NetListener>();

    /**
     * Null until setInstance is called.
     */
    public static NetReceiver getInstance() {
        return instance;
    }

    public static void setInstance(NetReceiver receiver) {
        instance = receiver;
    }

    public void addListener(NetListener listener) {
        // Adding the same listener twice keeps one entry, so each listener is told once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base observer handles the broadcast before any listener is told.
        super.onReceive(context, intent);
        for (NetListener listener : listeners) {
            listener.onNetChanged(context);
        }
    }
}
