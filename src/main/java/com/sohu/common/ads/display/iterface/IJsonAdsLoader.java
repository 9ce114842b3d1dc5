/*
 * Display ad contract working on plain string maps: adLoad returns a result map, and the others
 * report show, click and video play.
 */
package com.sohu.common.ads.display.iterface;

import java.util.HashMap;
import java.util.Map;

public interface IJsonAdsLoader {

    Map<String, String> adLoad(HashMap<String, String> originMap);

    void adShow(HashMap<String, String> originMap);

    void adClick(HashMap<String, String> originMap);

    void videoPlay(HashMap<String, String> originMap);
}
