/*
 * Holds one front ad's parsed data, with final impression and tracking lists that are filled
 * through their getters. VideoResponseStore joins the impressions with "@" and stores the other
 * fields as offlineVideo columns.
 */
package com.sohu.common.ads.sdk.model;

import java.util.ArrayList;

/** A video (front) ad: a VAST linear ad. */
public class AdsResponse {

    private final ArrayList<String> impression = new ArrayList<String>();
    private final ArrayList<TrackingInfo> trackings = new ArrayList<TrackingInfo>();
    private String mediaFile;
    private String clickThrough;
    /**
     * Kept as the VAST text, such as "00:00:15", and never parsed.
     */
    private String duration;

    public ArrayList<String> getImpression() {
        return impression;
    }

    public ArrayList<TrackingInfo> getTrackings() {
        return trackings;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
