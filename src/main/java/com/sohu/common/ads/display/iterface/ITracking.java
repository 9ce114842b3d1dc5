/*
 * Tracking report contract with one method per ad event, each given the event's parameters; click,
 * load and video play also take a list of extra tracking URLs.
 */
package com.sohu.common.ads.display.iterface;

import java.util.ArrayList;
import java.util.Map;

public interface ITracking {

    void exposeClick(Map<String, String> params, ArrayList<String> trackingList);

    void exposeInterest(Map<String, String> params);

    void exposeLoad(Map<String, String> params, ArrayList<String> trackingList);

    void exposeNoAd(Map<String, String> params);

    void exposeShow(Map<String, String> params);

    void exposeVideoPlay(Map<String, String> params, ArrayList<String> trackingList);
}
