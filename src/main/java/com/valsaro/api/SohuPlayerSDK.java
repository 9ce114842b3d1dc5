/*
 * Static setup and teardown for the SDK. init rejects a null context with SdkInitException. It
 * then requires an app key and a partner code, either set earlier through setAppKey and setPartner
 * or read from the manifest meta-data, and finally stores the application context in AppContext.
 * The other setters write global flags in PlayerConstants and HttpRequestConfig. close stops
 * LogService, detaches and unregisters the network receivers, shuts down the TaskExecutor and
 * uninitialises MoblieUgcode when it was loaded.
 */
package com.valsaro.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sohu.valsaro.control.jni.MoblieUgcode;
import com.valsaro.player.app.AppContext;
import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.net.request.HttpRequestConfig;
import com.valsaro.player.statistic.LogService;
import com.valsaro.player.util.LogUtil;
import com.valsaro.player.util.NetReceiver;
import com.valsaro.player.util.P2PNetReceiver;
import com.valsaro.player.util.SdkInitException;
import com.valsaro.player.util.StringUtils;
import com.valsaro.player.util.TaskExecutor;

/**
 * sdk用一些初始化配置。
 * 
 */
public class SohuPlayerSDK {

    private static final String TAG = "SohuPlayerSDK";

    public static final void init(Context context) {
        LogUtil.info(TAG, "init");
        if (null == context) {
            Log.e(TAG, "U cannot give us a null context for initSDK, are u kidding me ?");
            throw new SdkInitException("U cannot give us a null context for initSDK, are u kidding me ?");
        }
        checkPartnerAndAppKey(context);
    }

    private static void checkPartnerAndAppKey(Context context) {
        // Values set through setAppKey and setPartner take priority. Manifest meta-data is read
        // only when either one is still empty, and if both sources fail, init aborts.
        if (StringUtils.isEmpty(PlayerConstants.APPKEY) || StringUtils.isEmpty(PlayerConstants.PARTNER)) {
            if (!PlayerConstants.readMetaData(context)) {
                Log.e(TAG, "Application Meta-Data VALSARO_CHANNEL don't Set  ");
                throw new SdkInitException("Application Meta-Data VALSARO  don't Set Please Set");
            } else {
                Log.e(TAG, "checkPartnerAndAppKey Sucess by AndroidManifest ");
            }
        } else {
            Log.e(TAG, "checkPartnerAndAppKey Sucess call Set Methord ");
        }
        // Reached only when the checks pass, so AppContext stays unset after a failed init; the
        // application context is stored so that it outlives any activity passed in.
        AppContext.init(context.getApplicationContext());
    }

    /**
     * 设置使用的合作伙伴ID
     * 
     * @param string
     */
    public static final void setPartner(String string) {
        // Failure is only logged; init later falls back to the manifest meta-data if the partner
        // is still empty.
        if (PlayerConstants.setPartnerCode(string)) {
            LogUtil.error(TAG, "SDKinit call method setPartner SUCESS ");
        } else {
            LogUtil.error(TAG, "SDKinit call method setPartner Error ");
        }

    }

    /**
     * 设置appKey
     * 
     * @param string
     */
    public static final void setAppKey(String string) {
        if (PlayerConstants.setAppKey(string)) {
            LogUtil.error(TAG, "SDKinit call method setAppKey  Sucess");
        } else {
            LogUtil.error(TAG, "SDKinit call method setAppKey  Error ");
        }

    }

    /**
     * 设置是否显示广告播放剩余时间
     */
    public static void showAdCountDown(boolean flag) {
        PlayerConstants.sdkEnabled = flag;
    }

    /**
     * 打印debuglog
     */
    public static void changeDebugLog() {
        // Enables debug logging both for HTTP requests and through the global DEBUG flag.
        HttpRequestConfig.setDebugLog(true);
        PlayerConstants.DEBUG = true;
    }

    /**
     * release the sdk resources.
     */
    public static final void close() {
		LogUtil.error("SohuPlayerSDK", "close==============================close");

		if (AppContext.getContext() != null) {
		    Intent intent = new Intent(AppContext.getContext(), LogService.class);
			AppContext.getContext().stopService(intent);
			
			// The MoblieUgcode listener is removed before the NetReceiver instance is reset below.
			if (MoblieUgcode.getInstance() != null && NetReceiver.getInstance() != null) {
				NetReceiver.getInstance().removeListener(MoblieUgcode.getInstance());
			}
			
			// unregister netreceiver while calling close()
			if (NetReceiver.getInstance() != null) {
				AppContext.getContext().unregisterReceiver(NetReceiver.getInstance());
				NetReceiver.setInstance(null);
			}
			
            if (P2PNetReceiver.getInstance() != null) {
                AppContext.getContext().unregisterReceiver(P2PNetReceiver.getInstance());
                P2PNetReceiver.setInstance(null);
            }
		}
		
		// Runs even when AppContext has no context, as does the MoblieUgcode release below.
		TaskExecutor.getInstance().shutdown(true);
		
		// release ugc code
		if (MoblieUgcode.isLoadSuccess()) {
			MoblieUgcode.SH_MoblieUgcode_Uninit();
		}
	}

}
