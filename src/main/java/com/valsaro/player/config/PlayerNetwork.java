/*
 * Turns connectivity broadcasts into observer notifications. NetworkObserver reads the current
 * network type on each broadcast and hands it to the single NetworkTypeNotifier, which notifies
 * registered observers only when the type differs from the last one stored.
 */
package com.valsaro.player.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.player.util.LogUtil;
import com.valsaro.player.util.NetworkUtils;

import java.util.Observable;

/**
 * 侦测网络连接，通知网络类型变化
 */
public class PlayerNetwork {

  /** 网络类型监听器 */
  public static class NetworkTypeNotifier extends Observable {
    /** 供外面通知网络连接状态的单例 */
    private static NetworkTypeNotifier instance = null;
    /** 当前网络状态 */
    private int  networkType  = -1;

    /** 私有构造函数以形成单例对象 */
    private NetworkTypeNotifier() {
    }

    /** 单例 */
    public static synchronized NetworkTypeNotifier getInstance() {
      if (instance == null) {
        instance = new NetworkTypeNotifier();
      }
      return instance;
    }

    /** 当网络状态改变后调用此方法,通知观察者 */
    public void setNetworkType(int nettype) {
      LogUtil.debug("PlayerNetwork", "setCurrentNettype " + nettype);
      // Starting from -1, the first type other than -1 always notifies. Repeated broadcasts with
      // the same type are dropped.
      if (this.networkType != nettype) {
        this.networkType = nettype;
        // Observable.notifyObservers does nothing unless the changed flag is set, so this call
        // must come first. Notifying clears the flag again.
        setChanged();
        notifyObservers(this.networkType);
        LogUtil.debug("PlayerNetwork", "notifyObservers " + this.networkType);
      }
    }

    /** 标记状态已改变 */
    @Override
    protected void setChanged() {
      super.setChanged();
    }
  }

  /** 网络连接的监听器 */
  public static class NetworkObserver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      int currentNetworkType = NetworkUtils.getNetworkType(context);
      NetworkTypeNotifier.getInstance().setNetworkType(currentNetworkType);
    }
  }
}
