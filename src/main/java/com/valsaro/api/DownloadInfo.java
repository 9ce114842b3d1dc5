/*
 * Holds one video download's request and progress in plain fields, each with a getter and a
 * setter. ValsaRoTable writes all the fields into one row and reads them back. The vid serves as
 * both the task's id and the table's key.
 */
package com.valsaro.api;

/**
 * A video download. To ask for one, set the vid, its site and the definition (1, 2, 4 or 8); the
 * task fills in the rest. downloadState: 1 waiting, 2 downloading, 3 paused, 7 completed, 8 failed.
 */
public class DownloadInfo {

    /**
     * The table's primary key: getTaskId returns it, and infos with the same vid share one stored
     * row, with a later insert replacing the earlier one.
     */
    private long vid;
    private int site;
    private long sid;
    /**
     * Not checked here: any int is kept and stored.
     */
    private int definition;
    private String title;
    private String cateCode;
    /**
     * Kept as text; timeLength holds an int length.
     */
    private String duration;
    private String area;
    private long tvid;
    private String downloadUrl;
    /**
     * saveDir and saveFileName are kept apart; nothing here joins them into a path.
     */
    private String saveDir;
    private String saveFileName;
    /**
     * The task fills this in together with downloadedSize and downloadProgress; a new info has all
     * three at 0.
     */
    private long totalFileSize;
    private long downloadedSize;
    private float downloadProgress;
    /**
     * A new info holds 0 here, which is none of the listed states.
     */
    private int downloadState;
    /**
     * Stored in column ji.
     */
    private int mJI;
    private int timeLength;
    private String videoIconPath;
    /**
     * Stored in column videoType.
     */
    private int downloadVideoType;

    public DownloadInfo() {
    }

    /**
     * Sets only the fields a request needs; all others start at 0 or null until the task fills
     * them.
     */
    public DownloadInfo(long vid, int site, int definition) {
        this.vid = vid;
        this.site = site;
        this.definition = definition;
    }

    /** The task is the video's: its id is the vid. */
    public long getTaskId() {
        return vid;
    }

    public long getVid() {
        return vid;
    }

    /**
     * Changing vid changes which row ValsaRoTable.update writes.
     */
    public void setVid(long vid) {
        this.vid = vid;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getTvid() {
        return tvid;
    }

    public void setTvid(long tvid) {
        this.tvid = tvid;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    /**
     * Any int is accepted; no transition between states is checked here.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getmJI() {
        return mJI;
    }

    public void setmJI(int mJI) {
        this.mJI = mJI;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public String getVideoIconPath() {
        return videoIconPath;
    }

    public void setVideoIconPath(String videoIconPath) {
        this.videoIconPath = videoIconPath;
    }

    public int getDownloadVideoType() {
        return downloadVideoType;
    }

    public void setDownloadVideoType(int downloadVideoType) {
        this.downloadVideoType = downloadVideoType;
    }

    /**
     * Lists only the key fields and the state.
     */
    @Override
    public String toString() {
        return "DownloadInfo[vid=" + vid + ", site=" + site + ", definition=" + definition + ", state=" + downloadState + "]";
    }
}
