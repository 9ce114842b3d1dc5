package com.sohu.common.ads.display.model;

import java.util.HashMap;

/** A loaded display ad: what its tracking sends (trackingMap) and what it shows (resourceMap). */
public class ResourceModel {

    public HashMap<String, String> trackingMap;

    public HashMap<String, String> resourceMap;
}
