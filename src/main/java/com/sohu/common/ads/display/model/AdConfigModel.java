/*
 * Reads one display ad's JSON object into final string fields, one per known member, plus an
 * integer ad type. Each item member is kept as raw text, so a nested object becomes its JSON text
 * for later parsing. The constructor is the only place the fields are set, and the getters return
 * them as read.
 */
package com.sohu.common.ads.display.model;

import org.json.JSONObject;

/** One display ad as the ad server gives it; its items are kept as JSON text for AdDataHelper.parseAdItem. */
public class AdConfigModel {

    private final String error;
    private final String mkey;
    private final String impid;
    private final String apid;
    private final String viewMonitor;
    private final String clickMonitor;
    private final String adClickItem;
    private final String shareItem;
    private final String adTxtItem;
    private final String adTitleItem;
    private final String downloadItem;
    private final String videoItem;
    private final String mainItem;
    private final int adType;

    public AdConfigModel(JSONObject json) {
        // String.valueOf turns a present key's value into text: the number 12 gives "12", a nested
        // object gives its JSON text, and a JSON null gives the text "null". Only an absent key
        // gives null, and the members below follow the same rule.
        error = json.has("error") ? String.valueOf(json.opt("error")) : null;
        mkey = json.has("mkey") ? String.valueOf(json.opt("mkey")) : null;
        impid = json.has("impid") ? String.valueOf(json.opt("impid")) : null;
        apid = json.has("apid") ? String.valueOf(json.opt("apid")) : null;
        viewMonitor = json.has("viewMonitor") ? String.valueOf(json.opt("viewMonitor")) : null;
        clickMonitor = json.has("clickMonitor") ? String.valueOf(json.opt("clickMonitor")) : null;
        adClickItem = json.has("adClickItem") ? String.valueOf(json.opt("adClickItem")) : null;
        shareItem = json.has("shareItem") ? String.valueOf(json.opt("shareItem")) : null;
        adTxtItem = json.has("adTxtItem") ? String.valueOf(json.opt("adTxtItem")) : null;
        adTitleItem = json.has("adTitleItem") ? String.valueOf(json.opt("adTitleItem")) : null;
        downloadItem = json.has("downloadItem") ? String.valueOf(json.opt("downloadItem")) : null;
        videoItem = json.has("videoItem") ? String.valueOf(json.opt("videoItem")) : null;
        mainItem = json.has("mainItem") ? String.valueOf(json.opt("mainItem")) : null;
        // optInt yields 0 when adType is absent or not a number, so 0 cannot be told apart from a
        // missing type.
        adType = json.optInt("adType");
    }

    /**
     * The server's error member as text; it is null only when the key was absent.
     */
    public String getError() {
        return error;
    }

    public String getMkey() {
        return mkey;
    }

    public String getImpid() {
        return impid;
    }

    public String getApid() {
        return apid;
    }

    public String getViewMonitor() {
        return viewMonitor;
    }

    public String getClickMonitor() {
        return clickMonitor;
    }

    public String getAdClickItem() {
        return adClickItem;
    }

    public String getShareItem() {
        return shareItem;
    }

    public String getAdTxtItem() {
        return adTxtItem;
    }

    public String getAdTitleItem() {
        return adTitleItem;
    }

    public String getDownloadItem() {
        return downloadItem;
    }

    public String getVideoItem() {
        return videoItem;
    }

    public String getMainItem() {
        return mainItem;
    }

    public int getAdType() {
        return adType;
    }
}
