package com.sohu.common.ads.sdk.model.emu;

/** A download's outcome. */
public enum DownloadEmue {
    SUCCESS, FAILED
}
