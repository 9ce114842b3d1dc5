/*
 * Loads the native MoblieUgcode library once, when the class is first used, and records whether
 * that worked. One shared instance listens for network changes and only logs them.
 */
package com.sohu.valsaro.control.jni;

import android.content.Context;

import com.valsaro.player.util.LogUtil;
import com.valsaro.player.util.NetReceiver;

/** The player's native ugcode module; loaded only where its library is present. */
public class MoblieUgcode implements NetReceiver.NetListener {

    private static boolean loadSuccess = false;

    private static MoblieUgcode instance;

    static {
        try {
            System.loadLibrary("MoblieUgcode");
            loadSuccess = true;
        } catch (UnsatisfiedLinkError e) {
            LogUtil.logThrowable("MoblieUgcode", "loadLibrary MoblieUgcode error!", e);
        }
    }

    /**
     * Call this only when isLoadSuccess is true; otherwise it throws UnsatisfiedLinkError.
     */
    public static native void SH_MoblieUgcode_Uninit();

    public static synchronized MoblieUgcode getInstance() {
        if (instance == null) {
            instance = new MoblieUgcode();
        }
        return instance;
    }

    public static boolean isLoadSuccess() {
        return loadSuccess;
    }

    @Override
    public void onNetChanged(Context context) {
        LogUtil.debug("MoblieUgcode", "network changed, loaded: " + loadSuccess);
    }
}
