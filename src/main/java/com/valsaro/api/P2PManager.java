/*
 * Process-wide singleton that starts the offline-download/P2P engine in SohuOfflineDownload and
 * later tells it about network changes. initInApplicationCreate passes init the external cache
 * directory, device id, Android release, URL-encoded platform and partner codes and a network type
 * code, and records a non-negative result in isInitSuccess. notifiP2pNetworkChange does nothing
 * until that flag is set. After that it sends the current network type and whether connecting is
 * allowed, and calls the registered listener when there is no connection. Network type codes are 0
 * for none, 2 for mobile and 3 for Wi-Fi.
 */
package com.valsaro.api;

import android.content.Context;
import android.os.Build;

import com.sohu.player.SohuOfflineDownload;
import com.valsaro.player.app.ClientInfo;
import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.util.LogUtil;
import com.valsaro.player.util.NetworkUtils;
import com.valsaro.player.util.StringUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class P2PManager {

	private static final String TAG = "P2PManager";

	private static P2PManager sManager;

	/**
	 * AtomicBoolean so that threads calling isInitSuccess see the stored init result.
	 */
	private AtomicBoolean isInitSuccess = new AtomicBoolean(false);

	/**
	 * Retry budget: a call goes ahead while the count is 0 or more and decrements it first. Counts
	 * 10 down to 0 therefore allow 11 init attempts, and after that calls return early.
	 */
	private int initRetryCount = 10;

	private P2pPlayNetErrorListener mNetErrorListener;

	private P2PManager() {

	}

	public static synchronized P2PManager getInstance() {
		if (sManager == null) {
			sManager = new P2PManager();
		}
		return sManager;
	}

	/**
	 * Returns 0 when the context is null or no network is available, otherwise 3 for Wi-Fi and 2
	 * for any other connection.
	 */
	private int getNetworkType(Context cx) {
		int netWorkType = 0;
		LogUtil.info(TAG, "P2PManager getNetworkType");
		long startTime = System.currentTimeMillis();
		if (cx != null) {
			if (NetworkUtils.isNetworkAvailable(cx)) {
				if (NetworkUtils.isWifi(cx)) {
					netWorkType = 3;
				} else {
					netWorkType = 2;
				}
			}
			long val = System.currentTimeMillis() - startTime;
			LogUtil.info(TAG, "P2PManager getNetworkType type : " + netWorkType + " val : " + val);
		}
		return netWorkType;
	}

	public void initInApplicationCreate(Context cx) {

		if (isInitSuccess()) {
			LogUtil.info(TAG, "P2PManager initInApplicationCreate has init success");
			return;
		}

		if (initRetryCount < 0) {
			LogUtil.info(TAG, "P2PManager initInApplicationCreate init fail and retry count under 0");
			return;
		}

		--initRetryCount;

		LogUtil.info(TAG, "P2PManager initInApplicationCreate will init and retry count :");
		File cacheDir = cx.getExternalCacheDir();
		// Without an external cache directory no init is attempted, yet one retry has already been
		// used up.
		if (cacheDir != null) {

			LogUtil.info(TAG, "file:" + cacheDir);

			String cacheDirStr = cx.getExternalCacheDir().getAbsolutePath();
			if (StringUtils.isNotEmpty(cacheDirStr)) {
				String appVersion = "5.5.0";
				String deviceid = ClientInfo.getInstance().getDeviceId();
				String imsi = Build.VERSION.RELEASE;
				String channel = StringUtils.urlEncode(PlayerConstants.PLATFORM_ID);
				String partnerCode = StringUtils.urlEncode(PlayerConstants.PARTNER);
				long initResult = SohuOfflineDownload.getInstance().init(cacheDirStr, appVersion, deviceid, imsi, channel, partnerCode, getNetworkType(cx));
				isInitSuccess.set(initResult >= 0);

			}

		}

	}

	/**
	 * @return return initSuccess
	 */
	public boolean isInitSuccess() {
		return isInitSuccess.get();
	}

	/**
	 * notifi the p2p sender when the network changes
	 */
	public void notifiP2pNetworkChange(Context cx) {

		if (!isInitSuccess()) {
			return;
		}

		int netType = 0;
		int allowConnect = 0;

		if (NetworkUtils.isNetworkConnected(cx)) {
			LogUtil.info(TAG, "jdoe notifiP2pNetworkChange = 111");
			netType = NetworkUtils.isWifi(cx) ? 3 : 2;
			allowConnect = 1;
		} else {
			LogUtil.info(TAG, "jdoe notifiP2pNetworkChange = 222");
			if (mNetErrorListener != null) {
				mNetErrorListener.onError();
			}
		}
		LogUtil.info(TAG, "P2PManager notifiP2pNetworkChange netType = " + netType + ", allowConnect = " + allowConnect);
		SohuOfflineDownload.getInstance().p2pSetNetworkType(netType, allowConnect, "");
	}

	public void registerNetErrorListener(P2pPlayNetErrorListener mNetErrorListener) {
		this.mNetErrorListener = mNetErrorListener;
	}

	public void unRegisterNetErrorListener() {
		mNetErrorListener = null;
	}

	/**
	 * called when the network is lost while p2p is initialized
	 */
	public interface P2pPlayNetErrorListener {
		void onError();
	}
}
