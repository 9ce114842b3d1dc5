package com.sohu.common.ads.display.utils;

import com.sohu.common.ads.display.model.AdConfigModel;
import com.sohu.common.ads.display.model.AdItemModel;
import com.sohu.common.ads.sdk.async.HttpDownloader;
import com.sohu.common.ads.sdk.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/** Fetches and parses the display ads' JSON. */
public class AdDataHelper {

    private static final AdDataHelper instance = new AdDataHelper();

    public static AdDataHelper getInstance() {
        return instance;
    }

    /** The body of GET adUrl?query, null when the server gives none. */
    public String requestData(String adUrl, String query) {
        InputStream in = HttpDownloader.getInstance().openStream(adUrl, query);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.error("display ad read failed: " + e);
            return null;
        }
    }

    /** null for text that is not one JSON object. */
    public AdConfigModel parseAdConfig(String json) {
        try {
            return new AdConfigModel(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** null for a missing or unparsable item. */
    public AdItemModel parseAdItem(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new AdItemModel(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** The display ads that GET url?params gives: a JSON array of ads, or one ad. */
    public ArrayList<AdConfigModel> fetchDisplayAds(String url, String params) throws Exception {
        String body = requestData(url, params);
        if (body == null) {
            throw new Exception("no display ads from " + url);
        }
        String text = body.trim();
        JSONArray ads = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
        ArrayList<AdConfigModel> list = new ArrayList<AdConfigModel>();
        for (int i = 0; i < ads.length(); i++) {
            list.add(new AdConfigModel(ads.getJSONObject(i)));
        }
        return list;
    }
}
