/*
 * A lazily created singleton. init must run first, to set up SwitchPrefs and the config query;
 * requestConfig then fetches the config and stores each top-level member as a switch. The fetch
 * runs on the calling thread.
 */
package com.sohu.common.ads.sdk.state;

import android.content.Context;

import com.sohu.common.ads.display.utils.AdDataHelper;
import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.prefs.SwitchPrefs;
import com.sohu.common.ads.sdk.res.Const;

import org.json.JSONObject;

import java.util.Iterator;

/** Asks the ad server for the SDK's config and stores its switches. */
public class AdsConfigManager {

    private static AdsConfigManager instance;

    private String configParam;

    public static synchronized AdsConfigManager getInstance() {
        if (instance == null) {
            instance = new AdsConfigManager();
        }
        return instance;
    }

    public void init(Context context, String configParam) {
        SwitchPrefs.init(context);
        this.configParam = configParam;
    }

    /** GET Const.CONFIG_URL with the config parameters; each member of the answer is a switch. */
    public void requestConfig(Context context) {
        // Before init, configParam is null and is passed to requestData as is.
        String body = AdDataHelper.getInstance().requestData(Const.CONFIG_URL, configParam);
        if (body == null) {
            Logger.error("ads config not fetched");
            return;
        }
        try {
            JSONObject config = new JSONObject(body);
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values go in raw (boolean, number, string or nested JSON), and keys stored
                // before a failure stay stored.
                SwitchPrefs.putSwitchValue(key, config.get(key));
            }
        } catch (Exception e) {
            Logger.error("bad ads config: " + e);
        }
    }
}
