/*
 * Builds and sends tracking requests for display ad events through TrackingManager. Each expose
 * method sends a summary request to an endpoint under baseUrl, with the event parameters as the
 * query plus the supply id, app version, a timestamp in seconds and any extraParams. The load,
 * click and video-play methods first send the ad's own tracking URLs through sendTracking. URLs
 * that start with one of the two prefixes lose the prefix and are sent with the matching tag; all
 * others go out as plain display tracking.
 */
package com.sohu.common.ads.display;

import android.text.TextUtils;

import com.sohu.common.ads.display.iterface.ITracking;
import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.prefs.StringUtils;
import com.sohu.common.ads.sdk.res.Const;
import com.sohu.commonadsdk.tracking.TrackingManager;
import com.sohu.commonadsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.commonadsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.commonadsdk.tracking.expose.Plugin_VastTag;

import java.util.ArrayList;
import java.util.Map;

public class TrackingFactory implements ITracking {
	private static TrackingFactory instance = null;

	private final String logTag = "TrackingFactory";

	//Admaster
	private final String admasterPrefix = "ADMASTER_SDK_IMP";
	//Miaozhen
	private final String miaozhenPrefix = "MIAOZHEN_SDK_IMP";

	/**
	 * The endpoint fields below are computed from baseUrl when the instance is created, so
	 * changing baseUrl afterwards does not affect them.
	 */
	public static String baseUrl = "http://stats.example/count/"; 
	/**
	 * Appended verbatim after timetag, so it must supply its own leading separator.
	 */
	public static String extraParams = "";

	private String clickUrl = baseUrl + "c?"; 
	private String showUrl = baseUrl + "av?"; 
	private String loadUrl = baseUrl + "v?"; 
	private String interestUrl = baseUrl + "noi?"; 
	private String videoPlayUrl = baseUrl + "vp?";

	private TrackingFactory() {

	}

	public static TrackingFactory getInstance() {
		if (instance == null) {
			instance = new TrackingFactory();
		}
		return instance;
	}

	/**
	 * The query from mapToQuery is joined to the endpoint and passed through formatUrl, then the
	 * fixed fields are appended. timetag is in seconds, so 1700000000123 ms gives 1700000000.
	 */
	private String buildUrl(String url, Map<String, String> params) {
		StringBuilder build = new StringBuilder();
		String paramString = StringUtils.mapToQuery(params);

		build.append(StringUtils.formatUrl(url + paramString));

		build.append("&supplyid=").append(Const.SUPPLIY_ID);
		build.append("&appv=").append(StringUtils.getAppVersion());

		build.append("&timetag=").append(System.currentTimeMillis() / 1000);

		if (!TextUtils.isEmpty(extraParams)) {
			build.append(extraParams);
		}

		return build.toString();
	}

	/**
	 * A null list sends nothing and invalid URLs are skipped; because the try encloses the loop,
	 * the first exception stops the rest of the list.
	 */
	private void sendTracking(ArrayList<String> trackingList, Plugin_ExposeAction action){
		if(trackingList==null){
			return;
		}
		try {
			for (String url : trackingList) {
				if (StringUtils.isValidUrl(url)) {
					
					if(url.startsWith(admasterPrefix)){

						// The prefix and the one separator character after it are removed, so a
						// 16-character prefix drops the first 17 characters, and the rest is
						// trimmed before sending.
						String trackUrl = url.substring(admasterPrefix.length()+1, url.length());
						
						Logger.logWithTag(logTag, "tracking admaster "+action.name()+",url=" + trackUrl);
						
						TrackingManager.getInstance().track(Plugin_ExposeAdBoby.DISPLAY, trackUrl.trim(), Plugin_VastTag.ADMASTER,
				        		action);
						
					}else if(url.startsWith(miaozhenPrefix)){
						
						String trackUrl = url.substring(miaozhenPrefix.length()+1, url.length());
						
						Logger.logWithTag(logTag, "tracking miaozhen "+action.name()+",url=" + trackUrl);

						TrackingManager.getInstance().track(Plugin_ExposeAdBoby.DISPLAY, trackUrl.trim(), Plugin_VastTag.MIAOZHEN,
				        		action);
					}else{
						
						Logger.logWithTag(logTag, "tracking normal "+action.name()+",url=" + url);
						
						TrackingManager.getInstance().track(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
				        		action);
					}
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
        }																								
	}

	@Override
	public void exposeClick(Map<String, String> params,
			ArrayList<String> trackingList) {
		
		Logger.logWithTag(logTag, "exposeClick,click_imp_list=" + trackingList);
		
		// The item's click URLs go out before the summary click request.
		sendTracking(trackingList,Plugin_ExposeAction.EXPOSE_CLICK);

		String url = buildUrl(clickUrl, params);
		
		Logger.logWithTag(logTag, "exposeClick,url=" + url);
		
		TrackingManager.getInstance().track(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
        		Plugin_ExposeAction.EXPOSE_CLICK);

	}

	@Override
	public void exposeInterest(Map<String, String> params) {
		String url = buildUrl(interestUrl, params);
		
		Logger.logWithTag(logTag, "exposeInterest,url=" + url);
		
		// Reported with the show action, like load and no-ad.
		TrackingManager.getInstance().track(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
        		Plugin_ExposeAction.EXPOSE_SHOW);
	}

	@Override
	public void exposeLoad(Map<String, String> params,
			ArrayList<String> trackingList) {

		Logger.logWithTag(logTag, "exposeLoad,imp_list=" + trackingList);
		
		sendTracking(trackingList,Plugin_ExposeAction.EXPOSE_SHOW);
		
		String url = buildUrl(loadUrl, params);
		
		Logger.logWithTag(logTag, "exposeLoad,url=" + url);
		
		TrackingManager.getInstance().track(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
        		Plugin_ExposeAction.EXPOSE_SHOW);

	}

	@Override
	public void exposeNoAd(Map<String, String> params) {

		// No-ad is the load request marked with status=0; the mark is appended after buildUrl, so
		// it follows extraParams.
		String url = buildUrl(loadUrl, params) + "&status=0";
		
		Logger.logWithTag(logTag, "exposeNoAd,url=" + url);
		
		TrackingManager.getInstance().track(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
        		Plugin_ExposeAction.EXPOSE_SHOW);		

	}

	@Override
	public void exposeShow(Map<String, String> params) {
		String url = buildUrl(showUrl, params);
		
		Logger.logWithTag(logTag, "exposeShow,url=" + url);
		
        TrackingManager.getInstance().track(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
        		Plugin_ExposeAction.EXPOSE_SHOW);

	}

	@Override
	public void exposeVideoPlay(Map<String, String> params,
			ArrayList<String> trackingList) {
		
		Logger.logWithTag(logTag, "exposeVideoPlay,tracking_list=" + trackingList);
		
		// Video play uses the click action both for the item's tracking list and for the summary
		// request.
		sendTracking(trackingList,Plugin_ExposeAction.EXPOSE_CLICK);

		String url = buildUrl(videoPlayUrl, params);
		
		Logger.logWithTag(logTag, "exposeVideoPlay,url=" + url);
		
		TrackingManager.getInstance().track(Plugin_ExposeAdBoby.DISPLAY, url, Plugin_VastTag.DISPLAY,
        		Plugin_ExposeAction.EXPOSE_CLICK);

	}

}
