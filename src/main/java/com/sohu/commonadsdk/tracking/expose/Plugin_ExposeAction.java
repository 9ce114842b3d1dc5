/*
 * Exposure actions passed to TrackingManager.track, which only logs them.
 */
package com.sohu.commonadsdk.tracking.expose;

public enum Plugin_ExposeAction {
    EXPOSE_SHOW, EXPOSE_CLICK
}
