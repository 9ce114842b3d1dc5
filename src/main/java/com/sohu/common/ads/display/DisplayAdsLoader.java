/*
 * Serves as the entry point for loading a display ad and reporting its show and click. adLoad
 * checks its arguments, adds a turn value to the request parameters and starts a LoadAdTask when a
 * network is available; otherwise it fails the callback at once. adShow and adClick pass a loaded
 * model's tracking map to JsonAdsLoader, which parses the stored ad data again and sends the
 * matching tracking requests.
 */
package com.sohu.common.ads.display;

import com.sohu.common.ads.display.iterface.IDisplayCallback;
import com.sohu.common.ads.display.iterface.IDisplayLoader;
import com.sohu.common.ads.display.model.ResourceModel;
import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.prefs.StringUtils;

import java.util.HashMap;

public class DisplayAdsLoader implements IDisplayLoader {

	private static IDisplayLoader instance = null;

	private DisplayAdsLoader() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance on each later call.
	 */
	public static IDisplayLoader getInstance() {
		if (instance == null) {
			instance = new DisplayAdsLoader();
		}

		return instance;
	}

	@Override
	public void adClick(ResourceModel model) {
		if (model != null && model.trackingMap != null) {
			Logger.log("DisplayAdsLoader adClick");
			JsonAdsLoader.getInstance().adClick(model.trackingMap);
		}

	}

	@Override
	public void adLoad(String adUrl, HashMap<String, String> params,
			IDisplayCallback callBack) throws SdkException {
		// All three arguments are required; a null one throws SdkException before any request
		// starts or any callback runs.
		if (adUrl == null) {
			throw new SdkException("adLoad hostUrl is null");
		}

		if (params == null) {
			throw new SdkException("adLoad mParams is null");
		}

		if (callBack == null) {
			throw new SdkException("adLoad callBack is null");
		}

		Logger.log("DisplayAdsLoader adLoad()=====" + params.toString());

		String itemspaceid = params.get("itemspaceid");

		// The turn for this item space is written back into the caller's params map as a decimal
		// string, so it is sent with the request and later copied into the tracking map.
		int turn = StringUtils.getTurn(itemspaceid);

		params.put("turn", turn + "");

		// Without a network the callback fails at once on the calling thread; otherwise the result
		// arrives later through LoadAdTask.
		if (StringUtils.isNetworkAvailable()) {
			new LoadAdTask(this, adUrl, params, callBack).execute();
		} else {
			callBack.onFail();
			Logger.log("没有网络连接");
		}

	}

	@Override
	public void adShow(ResourceModel model) {
		if (model != null && model.trackingMap != null) {
			Logger.log("DisplayAdsLoader adShow");
			JsonAdsLoader.getInstance().adShow(model.trackingMap);
		}
	}

}
