/*
 * Performs the SDK's one-time setup on a background thread started by SdkFactory.prepare. It
 * initializes the helper modules in order, requests the ads config, resends failed tracking
 * requests and applies the user agent. It then sets SdkFactory.prepared and wakes any threads
 * waiting on the shared SdkFactory.instance monitor. A failed setup still wakes those waiters but
 * leaves prepared false.
 */
package com.sohu.common.ads.sdk;

import android.content.Context;
import android.os.Environment;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.prefs.StringUtils;
import com.sohu.common.ads.sdk.prefs.SwitchPrefs;
import com.sohu.common.ads.sdk.res.Const;
import com.sohu.common.ads.sdk.state.AdsConfigManager;
import com.sohu.commonadsdk.init.CommonSdkInitializer;
import com.sohu.commonadsdk.tracking.TrackingManager;
import com.sohu.commonadsdk.webview.config.WebViewConfig;

import java.io.File;

class PrepareTask implements Runnable {
	final SdkFactory factory;
	final long startTime;
	final Context context;

	PrepareTask(SdkFactory factory, Context context, long startTime) {
		this.factory = factory;
		this.context = context;
		this.startTime = startTime;
	}

	@Override
	public void run() {
		// Holds the same monitor as prepare and the waiting getters, so only one setup runs at a
		// time and the check and set of prepared cannot interleave.
		synchronized (SdkFactory.instance) {
			// Repeated prepare calls can start several of these tasks; any that runs after a
			// successful setup returns here without notifying.
			if (SdkFactory.prepared) {
				return;
			}
			try {
				StringUtils.init(context);
				SwitchPrefs.init(context);
				CommonSdkInitializer.init(context);
				AdsConfigManager.getInstance().init(context, StringUtils.getConfigParam());
				AdsConfigManager.getInstance().requestConfig(context);
				TrackingManager.getInstance().init(context);
				TrackingManager.getInstance().setUserAgent(Const.UserAgent);
				TrackingManager.getInstance().uploadFailed();
				WebViewConfig.userAgent = Const.UserAgent;
				// debug output stays on only while this marker file exists
				File debugFile = new File(Environment.getExternalStorageDirectory(), "debug9.txt");
				if (!debugFile.exists()) {
					Logger.disableDebug();
					TrackingManager.getInstance().disableDebug();
				}
				// Reached only if every init call above returned normally; on an exception
				// prepared stays false, so a later prepare call starts a fresh attempt.
				SdkFactory.prepared = true;
				Logger.log("sdk prepare结束 curr thread====" + Thread.currentThread().getName()
						+ "======Adverst SDK For News Version:" + Const.SDK_VERSION + "   time="
						+ (System.currentTimeMillis() - startTime));

			} catch (Exception e) {
				Logger.log("sdk prepare Exception in thread======" + e.getMessage());
			}
			// Runs after both success and failure, so waiting getters wake now instead of sitting
			// out their full one-second timeout.
			SdkFactory.instance.notifyAll();
		}

	}
}
