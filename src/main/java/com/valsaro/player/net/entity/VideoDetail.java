/*
 * Reads a video's detail from one JSON object into final fields when the object is built, and
 * exposes them only through getters, so an instance never changes. Every key is optional: a
 * missing string becomes "", a missing number 0 and a missing flag false, so callers can't tell an
 * absent key from an empty or zero value. A number sent as a string is converted by org.json,
 * while text that can't be parsed as a number also gives 0.
 */
package com.valsaro.player.net.entity;

import org.json.JSONObject;

/** A video's detail from the player server; each value under its getter's name in the JSON. */
public class VideoDetail {

    /**
     * Four URL pairs, each a primary and a backup read from its own key, plus defaultUrl; the keys
     * are spelled exactly as the fields are, stdUrlBackup and originUrlBackup included.
     */
    private final String normalUrl;
    private final String stdUrlBackup;
    private final String highUrl;
    private final String highUrlBackup;
    private final String superUrl;
    private final String superUrlBackup;
    private final String originalUrl;
    private final String originUrlBackup;
    private final String defaultUrl;
    private final String title;
    private final String fileNamePart;
    private final String cateCode;
    /**
     * The icons are kept as the raw strings the server sends, and nothing here checks that they
     * are URLs.
     */
    private final String smallIcon;
    private final String mediumIcon;
    private final String largeIcon;
    private final String posterIcon;
    private final String cachedIcon;
    private final String area;
    private final long vid;
    private final long sid;
    private final long tvid;
    private final long timeLength;
    /**
     * Five sizes read as longs in whatever unit the server uses; a missing one reads as 0 rather
     * than as unknown.
     */
    private final long normalSize;
    private final long highSize;
    private final long superSize;
    private final long originalSize;
    private final long defaultSize;
    /**
     * Plain ints, 0 when absent; this class doesn't interpret them.
     */
    private final int downloadFlag;
    private final int downloadable;
    private final int ji;
    private final boolean restricted;

    /**
     * json must be non-null, because the first optString call would throw a NullPointerException;
     * an object with none of these keys still builds, with every field at its fallback.
     */
    public VideoDetail(JSONObject json) {
        normalUrl = json.optString("normalUrl", "");
        stdUrlBackup = json.optString("stdUrlBackup", "");
        highUrl = json.optString("highUrl", "");
        highUrlBackup = json.optString("highUrlBackup", "");
        superUrl = json.optString("superUrl", "");
        superUrlBackup = json.optString("superUrlBackup", "");
        originalUrl = json.optString("originalUrl", "");
        originUrlBackup = json.optString("originUrlBackup", "");
        defaultUrl = json.optString("defaultUrl", "");
        title = json.optString("title", "");
        fileNamePart = json.optString("fileNamePart", "");
        cateCode = json.optString("cateCode", "");
        smallIcon = json.optString("smallIcon", "");
        mediumIcon = json.optString("mediumIcon", "");
        largeIcon = json.optString("largeIcon", "");
        posterIcon = json.optString("posterIcon", "");
        cachedIcon = json.optString("cachedIcon", "");
        area = json.optString("area", "");
        vid = json.optLong("vid");
        sid = json.optLong("sid");
        tvid = json.optLong("tvid");
        timeLength = json.optLong("timeLength");
        normalSize = json.optLong("normalSize");
        highSize = json.optLong("highSize");
        superSize = json.optLong("superSize");
        originalSize = json.optLong("originalSize");
        defaultSize = json.optLong("defaultSize");
        downloadFlag = json.optInt("downloadFlag");
        downloadable = json.optInt("downloadable");
        ji = json.optInt("ji");
        // True only for a JSON true or a string that org.json reads as true; anything else, an
        // absent key included, gives false.
        restricted = json.optBoolean("restricted");
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public String getStdUrlBackup() {
        return stdUrlBackup;
    }

    public String getHighUrl() {
        return highUrl;
    }

    public String getHighUrlBackup() {
        return highUrlBackup;
    }

    public String getSuperUrl() {
        return superUrl;
    }

    public String getSuperUrlBackup() {
        return superUrlBackup;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getOriginUrlBackup() {
        return originUrlBackup;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getFileNamePart() {
        return fileNamePart;
    }

    public String getCateCode() {
        return cateCode;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getMediumIcon() {
        return mediumIcon;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public String getPosterIcon() {
        return posterIcon;
    }

    public String getCachedIcon() {
        return cachedIcon;
    }

    public String getArea() {
        return area;
    }

    public long getVid() {
        return vid;
    }

    public long getSid() {
        return sid;
    }

    public long getTvid() {
        return tvid;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public long getNormalSize() {
        return normalSize;
    }

    public long getHighSize() {
        return highSize;
    }

    public long getSuperSize() {
        return superSize;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public long getDefaultSize() {
        return defaultSize;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public int getDownloadable() {
        return downloadable;
    }

    public int getJi() {
        return ji;
    }

    public boolean isRestricted() {
        return restricted;
    }
}
