/*
 * Entry point of the ads SDK. prepare starts a PrepareTask thread, and each getter blocks for at
 * most one second on the shared instance monitor until that task sets prepared and calls
 * notifyAll. When the wait ends, the getter returns its loader whether or not setup finished; only
 * an exception during the wait yields null. getInstance must run before the other instance
 * methods, because they lock on the instance field. uploadFailed does a smaller setup of its own,
 * just enough to resend failed tracking requests.
 */
package com.sohu.common.ads.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.common.ads.display.DisplayAdsLoader;
import com.sohu.common.ads.display.JsonAdsLoader;
import com.sohu.common.ads.display.TrackingFactory;
import com.sohu.common.ads.display.iterface.IDisplayLoader;
import com.sohu.common.ads.display.iterface.IJsonAdsLoader;
import com.sohu.common.ads.display.iterface.ITracking;
import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.core.AdsLoader;
import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.prefs.StringUtils;
import com.sohu.common.ads.sdk.iterface.ILoader;
import com.sohu.common.ads.sdk.res.Const;
import com.sohu.commonadsdk.tracking.TrackingManager;

public class SdkFactory {

	/**
	 * Created lazily by getInstance; it also serves as the lock and wait/notify monitor shared
	 * with PrepareTask.
	 */
	static SdkFactory instance = null;
	/**
	 * Volatile so the unlocked fast-path reads in the getters see the value PrepareTask writes;
	 * the shown code never resets it to false.
	 */
	static volatile boolean prepared = false;

	private SdkFactory() {
	}

	public static SdkFactory getInstance() {
		if (instance == null) {
			instance = new SdkFactory();
		}
		return instance;
	}

	public static String getVersion() {
		return Const.SDK_VERSION;
	}

	public ILoader createAdsLoader(Context context) throws SdkException {
		long startTime = System.currentTimeMillis();
		// The outer read skips locking once setup is done. The inner read under the lock stops a
		// caller from waiting after PrepareTask has already notified, which would cost the whole
		// second.
		if (!prepared) {
			synchronized (instance) {
				if (!prepared) {
					Logger.log("sdk createAdsLoader wait=========" + "curr thread=="
							+ Thread.currentThread().getName());
					try {
						// Releases the lock while waiting so PrepareTask can enter, and returns
						// early on notifyAll. After a timeout or a failed setup, control still
						// falls through and builds the loader with prepared still false.
						instance.wait(1000);
					} catch (Exception e) {
						Logger.log("sdk createAdsLoader Exception======"
								+ e.getMessage());
						return null;
					}
				} else {
					Logger.log("sdk createAdsLoader isPrepared true========="
							+ "curr thread=="
							+ Thread.currentThread().getName());
				}
			}
		}
		Logger.log("sdk createAdsLoader done=========" + "curr thread=="
				+ Thread.currentThread().getName() + "====time=="
				+ (System.currentTimeMillis() - startTime));
		// A new loader is built on each call, while the other getters return shared instances.
		return new AdsLoader(context);

	}

	public void setTrackingDebug(boolean isDebug) {
		if (isDebug){
			// Only switches to the test endpoint; passing false leaves baseUrl unchanged, so this
			// method cannot switch back.
			TrackingFactory.baseUrl = "http://tracking.example/countout_test/";
		}

	}

	public void setAppVersion(String appv) {
		// Stored in a static, so the value is shared by every user of Const.
		Const.APPV = appv;
		Logger.log("sdk setAppVersion done========" + "appv==" + appv);
	}

	public void prepare(Context context, String appid) {
		synchronized (instance) {
			Logger.log("sdk prepare开始======Adverst SDK For " + appid + " Version:"
					+ Const.SDK_VERSION);
			// A null or empty appid keeps the previous Const.APPID.
			if (!TextUtils.isEmpty(appid)) {
				Const.APPID = appid;
			}
			long startTime = System.currentTimeMillis();
			// Every call made before prepared is set starts a setup thread; one that runs after an
			// earlier setup succeeded does nothing.
			if (!prepared) {
				// Returns at once; setup continues on the new thread, and callers learn of
				// completion only through the getters' wait.
				new Thread(new PrepareTask(this, context, startTime)).start();
			} else {
				Logger.log("sdk prepare结束======Adverst SDK For News Version:"
						+ Const.SDK_VERSION + "   time="
						+ (System.currentTimeMillis() - startTime));
			}
		}
	}

	/**
	 * 废弃
	 */
	@Deprecated
	public void destory() {

	}

	public ITracking getTracking() {
		long startTime = System.currentTimeMillis();
		if (!prepared) {
			synchronized (instance) {
				if (!prepared) {
					Logger.log("sdk getTracking wait=========" + "curr thread=="
							+ Thread.currentThread().getName());
					try {
						// Same bounded one-second wait as in createAdsLoader.
						instance.wait(1000);
					} catch (Exception e) {
						Logger.log("sdk getTracking Exception======"
								+ e.getMessage());
						return null;
					}
				} else {
					Logger.log("sdk getTracking isPrepared true=========" + "curr thread=="
							+ Thread.currentThread().getName());
				}
			}
		}
		Logger.log("sdk getTracking done=========" + "curr thread=="
				+ Thread.currentThread().getName() + "====time=="
				+ (System.currentTimeMillis() - startTime));
		// Returns the shared tracking instance rather than a new object.
		return TrackingFactory.getInstance();
	}

	public IDisplayLoader createDisplayLoader() {
		long startTime = System.currentTimeMillis();
		if (!prepared) {
			synchronized (instance) {
				if (!prepared) {
					Logger.log("sdk createDisplayLoader wait=========" + "curr thread=="
							+ Thread.currentThread().getName());
					try {
						instance.wait(1000);
					} catch (Exception e) {
						Logger.log("sdk createDisplayLoader Exception======"
								+ e.getMessage());
						return null;
					}
				} else {
					Logger.log("sdk createDisplayLoader isPrepared true=========" + "curr thread=="
							+ Thread.currentThread().getName());
				}
			}
		}
		Logger.log("sdk createDisplayLoader done=========" + "curr thread=="
				+ Thread.currentThread().getName() + "====time=="
				+ (System.currentTimeMillis() - startTime));
		return DisplayAdsLoader.getInstance();
	}

	/**
	 * Usable without prepare: it initializes only the string utilities and tracking, then resends
	 * stored failed requests. A null context is ignored, and exceptions are printed rather than
	 * thrown.
	 */
	public void uploadFailed(Context context) {
		if (context == null)
			return;
		try {
			Logger.log("sdk uploadFailed done=========");
			StringUtils.init(context);
			TrackingManager.getInstance().init(context);
			TrackingManager.getInstance().setUserAgent(Const.UserAgent);
			TrackingManager.getInstance().uploadFailed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IJsonAdsLoader createJsonAdsLoader() {
		long startTime = System.currentTimeMillis();
		if (!prepared) {
			synchronized (instance) {
				if (!prepared) {
					Logger.log("sdk createJsonAdsLoader wait=========" + "curr thread=="
							+ Thread.currentThread().getName());
					try {
						// Same bounded one-second wait as in createAdsLoader; an interrupt here
						// returns null.
						instance.wait(1000);
					} catch (Exception e) {
						Logger.log("sdk createJsonAdsLoader Exception======"
								+ e.getMessage());
						return null;
					}
				} else {
					Logger.log("sdk createJsonAdsLoader isPrepared true=========" + "curr thread=="
							+ Thread.currentThread().getName());
				}
			}
		}
		Logger.log("sdk createJsonAdsLoader done=========" + "curr thread=="
				+ Thread.currentThread().getName() + "====time=="
				+ (System.currentTimeMillis() - startTime));
		return JsonAdsLoader.getInstance();
	}

}
