/*
 * Reads one ad item's JSON object into three optional strings and three lists of tracking URLs.
 * The strings follow the present-key rule: String.valueOf of the value, and null only when the key
 * is absent. The lists are filled once in the constructor and handed out directly.
 */
package com.sohu.common.ads.display.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** One item of a display ad: its link, resource or text, and its third-party tracking lists. */
public class AdItemModel {

    private final String clickUrl;
    private final String resourceUrl;
    private final String text;
    private final ArrayList<String> impList = new ArrayList<String>();
    private final ArrayList<String> clickImpList = new ArrayList<String>();
    private final ArrayList<String> trackingList = new ArrayList<String>();

    public AdItemModel(JSONObject json) {
        clickUrl = json.has("clickUrl") ? String.valueOf(json.opt("clickUrl")) : null;
        resourceUrl = json.has("resourceUrl") ? String.valueOf(json.opt("resourceUrl")) : null;
        text = json.has("text") ? String.valueOf(json.opt("text")) : null;
        JSONArray impListJson = json.optJSONArray("impList");
        // The null check in the loop condition leaves the list empty when the key is missing or is
        // not an array; the same holds for the two loops below.
        for (int i = 0; impListJson != null && i < impListJson.length(); i++) {
            impList.add(impListJson.optString(i));
        }
        JSONArray clickImpListJson = json.optJSONArray("clickImpList");
        for (int i = 0; clickImpListJson != null && i < clickImpListJson.length(); i++) {
            clickImpList.add(clickImpListJson.optString(i));
        }
        JSONArray trackingListJson = json.optJSONArray("trackingList");
        for (int i = 0; trackingListJson != null && i < trackingListJson.length(); i++) {
            trackingList.add(trackingListJson.optString(i));
        }
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the model's own list, not a copy, so a caller's changes show in this model; the two
     * list getters below do the same.
     */
    public ArrayList<String> getImpList() {
        return impList;
    }

    public ArrayList<String> getClickImpList() {
        return clickImpList;
    }

    public ArrayList<String> getTrackingList() {
        return trackingList;
    }
}
