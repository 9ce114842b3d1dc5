package com.sohu.shf.c;

/** A web bundle's manifest: its version, and the lowest app version that it needs. */
public class KCManifest {

    private final String version;
    private final String minAppVersion;

    KCManifest(String version, String minAppVersion) {
        this.version = version;
        this.minAppVersion = minAppVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }
}
