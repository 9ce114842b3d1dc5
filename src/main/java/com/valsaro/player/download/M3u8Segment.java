/*
 * Holds one playlist segment's identity (vid and serial), its duration and URL, and the directory
 * and file name it is saved under. Every field stays 0 or null until its setter is called, and
 * nothing checks the values.
 */
package com.valsaro.player.download;

/** One segment of an m3u8 playlist and where it is saved. */
public class M3u8Segment {

    private long vid;
    private int serial;
    private float duration;
    private String url;
    private String saveDir;
    private String fileName;

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // Only vid, serial and url are printed, so two segments that differ only in duration or
        // save location print the same.
        return "M3u8Segment[vid=" + vid + ", serial=" + serial + ", url=" + url + "]";
    }
}
