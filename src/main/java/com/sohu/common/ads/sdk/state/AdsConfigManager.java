package com.sohu.common.ads.sdk.state;

import android.content.Context;

import com.sohu.common.ads.sdk.async.HttpDownloader;
import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.prefs.SwitchPrefs;
import com.sohu.common.ads.sdk.res.Const;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
        InputStream in = HttpDownloader.getInstance().openStream(Const.CONFIG_URL, configParam);
        if (in == null) {
            Logger.error("ads config not fetched");
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                SwitchPrefs.putSwitchValue(key, config.get(key));
            }
        } catch (Exception e) {
            Logger.error("bad ads config: " + e);
        }
    }
}
