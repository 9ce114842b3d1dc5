/*
 * Ad body kind passed to TrackingManager.track, which only logs it.
 */
package com.sohu.commonadsdk.tracking.expose;

public enum Plugin_ExposeAdBoby {
    DISPLAY
}
