/*
 * Collects a video's ad parameters as string pairs under lower-case keys, and each setter returns
 * the builder for chaining. build hands out a copy, so later setters don't change maps already
 * built.
 */
package com.valsaro.player.ads;

import java.util.HashMap;

/** The ad parameters of a video that the ads SDK is told of. */
public class AdParamsBuilder {

    private final HashMap<String, String> params = new HashMap<String, String>();

    /**
     * site, adtype and offline are always present; the other keys appear only after their setter
     * runs.
     */
    public AdParamsBuilder(int site, int adType, int offline) {
        params.put("site", String.valueOf(site));
        params.put("adtype", String.valueOf(adType));
        params.put("offline", String.valueOf(offline));
    }

    public AdParamsBuilder setVid(long vid) {
        // Calling a setter again replaces that key's value.
        params.put("vid", String.valueOf(vid));
        return this;
    }

    public AdParamsBuilder setSid(long sid) {
        params.put("sid", String.valueOf(sid));
        return this;
    }

    public AdParamsBuilder setCateCode(String cateCode) {
        // A null string is stored as empty text, so the key is still present.
        params.put("catecode", cateCode == null ? "" : cateCode);
        return this;
    }

    public AdParamsBuilder setDuration(String duration) {
        params.put("duration", duration == null ? "" : duration);
        return this;
    }

    public AdParamsBuilder setArea(String area) {
        params.put("area", area == null ? "" : area);
        return this;
    }

    public AdParamsBuilder setTvid(long tvid) {
        params.put("tvid", String.valueOf(tvid));
        return this;
    }

    public HashMap<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
