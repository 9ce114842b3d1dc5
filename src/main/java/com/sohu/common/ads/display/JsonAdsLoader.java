/*
 * Turns the ad JSON stored in a tracking map into display fields and fires the tracking calls for
 * one ad event. Each public method maps to an action code (1 load, 2 show, 3 click, 4 video play)
 * and runs processAction. processAction parses the jsondata entry, builds the shared tracking
 * parameters with buildParams, and picks the impression, click or video tracking list from the
 * parsed items. Only adLoad returns the resulting field map; the other actions use it only for
 * logging.
 */
package com.sohu.common.ads.display;

import android.text.TextUtils;

import com.sohu.common.ads.display.iterface.IJsonAdsLoader;
import com.sohu.common.ads.display.model.AdConfigModel;
import com.sohu.common.ads.display.model.AdItemModel;
import com.sohu.common.ads.display.utils.AdDataHelper;
import com.sohu.common.ads.sdk.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JsonAdsLoader implements IJsonAdsLoader {

	private static JsonAdsLoader instance = null;

	private JsonAdsLoader() {

	}

	/**
	 * Creates the single instance under the class lock, checking again inside the lock so that two
	 * racing first calls build only one instance.
	 */
	public static IJsonAdsLoader getInstance() {
		if (instance == null) {
			synchronized (JsonAdsLoader.class) {
				if (instance == null) {
					instance = new JsonAdsLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null when the map is empty, has no jsondata, fails to parse, reports error 1 or
	 * throws. Otherwise it returns the display fields, which can be an empty map in the type-0
	 * branch when no item parses.
	 */
	private Map<String, String> processAction(HashMap<String, String> originMap,
			int actionCode) {
		// Locks on the shared instance so the parsing and tracking for different events never
		// interleave.
		synchronized (instance) {
			Map<String, String> admap = null;
			try {

				if (originMap == null || originMap.size() <= 0) {
					Logger.log("JsonAdsLoader  actioncode== " + actionCode
							+ "  map为空");
					return admap;
				}

				Logger.log("JsonAdsLoader actioncode== " + actionCode + "  map="
						+ originMap.toString());

				String jsonData = originMap.get("jsondata"); 

				if (TextUtils.isEmpty(jsonData)) {

					Logger.log("JsonAdsLoader actioncode== " + actionCode
							+ "  jsondata为空");
					return null;
				}

				AdConfigModel adConfig = AdDataHelper.getInstance()
						.parseAdConfig(jsonData);

				if (adConfig == null) {
					Logger.log("JsonAdsLoader actioncode== " + actionCode
							+ " privateStartImage为空");
					return null;
				}

				ArrayList<String> show_imp_list, 
								  click_imp_list,  
								  video_tracking_list;

				admap = new HashMap<String, String>();

				/**
				 * 主数据是否有错
				 */
				Map<String, String> paramMap = buildParams(originMap, adConfig);

				String error = adConfig.getError();
				// Error "1" means no ad. A load (code 1) reports a no-ad exposure, and every
				// action returns null without reading any items.
				if ("1".equals(error)) {
					Logger.log("JsonAdsLoader   actioncode== " + actionCode
							+ "  error=1");

					/**
					 * error=1时，无广告
					 */
					if (actionCode == 1) {
						TrackingFactory.getInstance().exposeNoAd(paramMap);
					} 
					return null;
				}

				// Ad type 0 is assembled from up to six optional items; any other type reads every
				// field and list from the single main item.
				if (adConfig.getAdType() == 0) { 
					AdItemModel ad_click_item = AdDataHelper.getInstance().parseAdItem(
							adConfig.getAdClickItem());
					AdItemModel share_item = AdDataHelper.getInstance().parseAdItem(
							adConfig.getShareItem());
					AdItemModel ad_txt_item = AdDataHelper.getInstance().parseAdItem(
							adConfig.getAdTxtItem());
					AdItemModel ad_title_item = AdDataHelper.getInstance().parseAdItem(
							adConfig.getAdTitleItem());
					AdItemModel download_url_item = AdDataHelper.getInstance().parseAdItem(
							adConfig.getDownloadItem());
					AdItemModel video_url_item = AdDataHelper.getInstance().parseAdItem(
							adConfig.getVideoItem());

					// tracking lists come from the last item that is present
					AdItemModel trackingItem = null;

					// For example, if only the click item and the title item parse, ad_click,
					// ad_image and ad_title are filled and the title item's lists are used for
					// tracking.
					if (ad_click_item != null) {
						admap.put("ad_click", ad_click_item.getClickUrl());
						admap.put("ad_image", ad_click_item.getResourceUrl());
						trackingItem = ad_click_item;
					}


					if (share_item != null) {
						admap.put("share_txt", share_item.getText());
						trackingItem = share_item;
					}


					if (ad_txt_item != null) {
						admap.put("ad_txt", ad_txt_item.getText());
						trackingItem = ad_txt_item;
					}

					if (ad_title_item != null) {
						admap.put("ad_title", ad_title_item.getText());
						trackingItem = ad_title_item;
					}

					if (download_url_item != null) {
						admap.put("download_url",
								download_url_item.getText());
						trackingItem = download_url_item;
					}
					
					if(video_url_item!=null){
						admap.put("video_url", video_url_item.getResourceUrl());
						trackingItem = video_url_item;
					}
					
					// When no item is present all three lists stay null, and the TrackingFactory
					// calls below then send only their own summary request.
					if (trackingItem != null) {
						show_imp_list = trackingItem.getImpList();
						click_imp_list = trackingItem.getClickImpList();
						video_tracking_list = trackingItem.getTrackingList();
					} else {
						show_imp_list = null;
						click_imp_list = null;
						video_tracking_list = null;
					}

				} else {

					AdItemModel ad_click_item = AdDataHelper.getInstance().parseAdItem(
							adConfig.getMainItem());
					admap.put("ad_click", ad_click_item.getClickUrl());
					admap.put("ad_image", ad_click_item.getResourceUrl());

					show_imp_list = ad_click_item.getImpList();
					click_imp_list = ad_click_item.getClickImpList();
					video_tracking_list = ad_click_item.getTrackingList();

				}

				

				// Load sends the item's impression list, click sends the click list, video play
				// sends the tracking list, and show sends only the summary request; an unknown
				// code sends nothing.
				switch (actionCode) {
				case 1:
					TrackingFactory.getInstance().exposeLoad(paramMap, show_imp_list);
					break;
				case 2:
					TrackingFactory.getInstance().exposeShow(paramMap);
					break;
				case 3:
					TrackingFactory.getInstance().exposeClick(paramMap, click_imp_list);
					break;
				case 4:
					TrackingFactory.getInstance().exposeVideoPlay(paramMap, video_tracking_list);
					break;
				default:
					break;
				}

				Logger.log("JsonAdsLoader actioncode== " + actionCode
						+ "  admap=" + admap.toString());

			} catch (Exception je) {

				// Any parse or tracking exception is logged and turned into a null result, so
				// callers never see it.
				je.printStackTrace();
				Logger.log("JsonAdsLoader  actioncode== " + actionCode
						+ "  exception");
				return null;
			}

			return admap;
		}

	}

	/**
	 * Copies the original map so the caller's tracking map stays intact, drops the request-only
	 * keys and the raw jsondata, and adds values from the config. mkey is added only when it is
	 * non-empty, while the other four are put even if they are null.
	 */
	private Map<String, String> buildParams(HashMap<String, String> originMap,
			AdConfigModel adConfig) {
		HashMap<String, String> paramMap = (HashMap<String, String>) originMap
				.clone();

		paramMap.remove("adps");
		paramMap.remove("apt");
		paramMap.remove("itemspaceid");
		paramMap.remove("sv");
		paramMap.remove("jsondata");

		if (!TextUtils.isEmpty(adConfig.getMkey())) {
			paramMap.put("mkey", adConfig.getMkey()); 
		}
		paramMap.put("impid", adConfig.getImpid());
		paramMap.put("apid", adConfig.getApid()); 

		paramMap.put("viewmonitor", adConfig.getViewMonitor());
		paramMap.put("clickmonitor", adConfig.getClickMonitor());
		return paramMap;
	}

	@Override
	public void adClick(HashMap<String, String> originMap) {
			processAction(originMap, 3);
	}

	@Override
	public Map<String, String> adLoad(HashMap<String, String> originMap) {
			return processAction(originMap, 1);
	}

	@Override
	public void adShow(HashMap<String, String> originMap) {
			processAction(originMap, 2);
	}

	@Override
	public void videoPlay(HashMap<String, String> originMap) {
			processAction(originMap, 4);
	}

}
