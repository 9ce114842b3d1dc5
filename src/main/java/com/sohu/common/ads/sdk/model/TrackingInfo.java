package com.sohu.common.ads.sdk.model;

import org.json.JSONObject;

/** One VAST tracking: its event id and URL. */
public class TrackingInfo {

    private String id;
    private String trackingUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    /** {"id":..., "trackingUrl":...}: the form that the offline stores keep and read back. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("trackingUrl", trackingUrl);
        } catch (Exception e) {
            // put only fails for non-finite numbers
        }
        return json.toString();
    }
}
