/*
 * Tag passed to TrackingManager.track, which uses it only in its debug log.
 */
package com.sohu.commonadsdk.tracking.expose;

public enum Plugin_VastTag {
    DISPLAY, ADMASTER, MIAOZHEN
}
