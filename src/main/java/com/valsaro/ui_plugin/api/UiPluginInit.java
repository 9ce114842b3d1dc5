package com.valsaro.ui_plugin.api;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sohu.common.ads.sdk.SdkFactory;
import com.sohu.valsaro.control.jni.MoblieUgcode;
import com.valsaro.api.P2PManager;
import com.valsaro.api.SohuPlayerSDK;
import com.valsaro.player.util.NetReceiver;
import com.valsaro.player.util.P2PNetReceiver;

/** The player plugin's start, run from the application's onCreate; SohuPlayerSDK.close undoes it. */
public class UiPluginInit {

    public static void init(Context context) {
        SohuPlayerSDK.init(context);
        Context app = context.getApplicationContext();
        P2PManager.getInstance().initInApplicationCreate(app);
        // the ads SDK that the downloads' ads step uses; the package name is its appid
        SdkFactory.getInstance().prepare(app, app.getPackageName());
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetReceiver receiver = new NetReceiver();
        receiver.addListener(MoblieUgcode.getInstance());
        app.registerReceiver(receiver, filter);
        NetReceiver.setInstance(receiver);
        P2PNetReceiver p2pReceiver = new P2PNetReceiver();
        app.registerReceiver(p2pReceiver, filter);
        P2PNetReceiver.setInstance(p2pReceiver);
    }
}
