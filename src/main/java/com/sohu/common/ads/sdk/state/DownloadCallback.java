/*
 * Callback reporting a download's outcome, destination and total length.
 */
package com.sohu.common.ads.sdk.state;

import com.sohu.common.ads.sdk.model.emu.DownloadEmue;

public interface DownloadCallback {
    void onResult(DownloadEmue result, String destination, int totalLength);
}
