/*
 * Holds one pause ad's parsed data. The two lists are created empty and final, so parsers fill
 * them through the getters, while the resource and click URL are set directly. Its fields match
 * the offlinePause table's columns.
 */
package com.sohu.common.ads.sdk.model;

import java.util.ArrayList;

/** A common (pause) ad: a VAST non-linear ad. */
public class AdCommon {

    private final ArrayList<String> impression = new ArrayList<String>();
    private final ArrayList<TrackingInfo> trackings = new ArrayList<TrackingInfo>();
    private String staticResource;
    private String clickThrough;

    public ArrayList<String> getImpression() {
        return impression;
    }

    public ArrayList<TrackingInfo> getTrackings() {
        return trackings;
    }

    public String getStaticResource() {
        return staticResource;
    }

    public void setStaticResource(String staticResource) {
        this.staticResource = staticResource;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }
}
