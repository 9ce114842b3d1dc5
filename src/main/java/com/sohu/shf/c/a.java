package com.sohu.shf.c;

/** A web bundle's manifest: a() its version, b() the lowest app version that it needs. */
public class a {

    private final String version;
    private final String minAppVersion;

    a(String version, String minAppVersion) {
        this.version = version;
        this.minAppVersion = minAppVersion;
    }

    public String a() {
        return version;
    }

    public String b() {
        return minAppVersion;
    }
}
