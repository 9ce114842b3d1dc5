/*
 * Fetches ad JSON off the main thread and hands the result to the display callback. doInBackground
 * turns the params into a query and requests it from adUrl. onPostExecute accepts either a JSON
 * array or a single object and keeps only the first element. It stores that element as jsondata in
 * a copy of the params, then lets JsonAdsLoader.adLoad report the load and build the display
 * fields for the ResourceModel passed to onSuccess.
 */
package com.sohu.common.ads.display;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sohu.common.ads.display.iterface.IDisplayCallback;
import com.sohu.common.ads.display.model.ResourceModel;
import com.sohu.common.ads.display.utils.AdDataHelper;
import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.prefs.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadAdTask extends AsyncTask {
	
	final DisplayAdsLoader loader;
    /**
     * These request parameters already hold turn; they are copied into the tracking map on
     * success.
     */
    final HashMap params;
    final IDisplayCallback callback;
    final String adUrl;
    
    LoadAdTask(DisplayAdsLoader loader, String adUrl, HashMap params, IDisplayCallback callback) {
		super();		
		this.loader = loader;
		this.adUrl = adUrl;
		this.params = params;
		this.callback = callback;
	}

	/**
	 * Ignores its arguments and builds the query from the params field, formatted through
	 * StringUtils before the request is made.
	 */
	protected String fetchData(Object... params) {
		Logger.log( "getdata from net");

		String query = StringUtils.mapToQuery(this.params);

		return AdDataHelper.getInstance().requestData(adUrl, StringUtils.formatUrl(query));
	}

	@Override
	protected Object doInBackground(Object[] p1) {
		return fetchData(p1);
	}

	@Override
	protected void onPostExecute(Object result) {
		
		// onPostExecute runs on the main thread, so the callback methods are called there.
		handleResult((String)result);
	}
	
	
	protected void handleResult(String jsonData){
		try {
			if (TextUtils.isEmpty(jsonData)) {
				callback.onFail();
				Logger.log("jsonData 为空");

			} else {
				JSONArray jsonArray = null;				
				
				// If the text is not an array, it is parsed as one object and wrapped in a new
				// array. When that also fails the array is left empty, and reading element 0 below
				// throws into the outer catch, which fails the callback.
				try {
					jsonArray = new JSONArray(jsonData);
				} catch (Exception je) {
					je.printStackTrace();
					
					try {
						jsonArray = new JSONArray();
						jsonArray.put(new JSONObject(jsonData));
					} catch (Exception e) {
						e.printStackTrace();
					}					
					
				}

				if (jsonArray == null) {

					callback.onFail();
					Logger.log("服务器请求错误");

				} else {

					JSONObject jsonObj = jsonArray.getJSONObject(0);
					if (jsonObj != null) {
						
						// A new map keeps jsondata out of the caller's params; the model keeps
						// this map so that later adShow and adClick calls can replay it.
						HashMap trackingMap = new HashMap();
						trackingMap.putAll(params);
						trackingMap.put("jsondata", jsonObj.toString());
						
						ResourceModel model = new ResourceModel();
						model.trackingMap = trackingMap;
						// adLoad sends the load tracking as a side effect and can return null,
						// which leaves resourceMap null while onSuccess still runs.
						model.resourceMap = (HashMap<String, String>) JsonAdsLoader
								.getInstance().adLoad(trackingMap);
						callback.onSuccess(model);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail();
			Logger.log( "initData 异常");
		}
		
	}

}
