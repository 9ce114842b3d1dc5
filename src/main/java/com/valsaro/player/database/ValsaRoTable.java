/*
 * Maps DownloadInfo to rows of the downloads table and back. One shared instance runs its
 * synchronized methods one at a time on VideoDatabaseHelper's writable database. vid is the
 * primary key, so a video has at most one task; created is set only by insert and orders query
 * results. values and read list the same columns, so adding a field means changing both of them
 * and getCreateSql.
 */
package com.valsaro.player.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsaro.api.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The download tasks (table downloads), one row per video. */
public class ValsaRoTable extends DatabaseTable<DownloadInfo> {

    private static final String TABLE = "downloads";

    private static ValsaRoTable instance;

    private final Context context;

    private ValsaRoTable(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; later contexts are ignored.
     */
    public static synchronized ValsaRoTable getInstance(Context context) {
        if (instance == null) {
            instance = new ValsaRoTable(context);
        }
        return instance;
    }

    @Override
    public String getCreateSql() {
        // vid INTEGER PRIMARY KEY makes vid SQLite's rowid, so each vid is unique in the table.
        return "CREATE TABLE " + TABLE + " (vid INTEGER PRIMARY KEY, site INTEGER, sid INTEGER, definition INTEGER,"
                + " title TEXT, cateCode TEXT, duration TEXT, area TEXT, tvid INTEGER, downloadUrl TEXT, saveDir TEXT,"
                + " saveFileName TEXT, totalFileSize INTEGER, downloadedSize INTEGER, downloadProgress REAL,"
                + " downloadState INTEGER, ji INTEGER, timeLength INTEGER, videoIconPath TEXT, videoType INTEGER,"
                + " created INTEGER)";
    }

    @Override
    public List<String> getUpgradeSql(int oldVersion, int newVersion) {
        // No upgrade statements: a version change leaves this table as it is.
        return Collections.emptyList();
    }

    private SQLiteDatabase db() {
        return VideoDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Covers every column but created; update uses this too, so it never changes a row's created
     * time.
     */
    private static ContentValues values(DownloadInfo info) {
        ContentValues v = new ContentValues();
        v.put("vid", info.getVid());
        v.put("site", info.getSite());
        v.put("sid", info.getSid());
        v.put("definition", info.getDefinition());
        v.put("title", info.getTitle());
        v.put("cateCode", info.getCateCode());
        v.put("duration", info.getDuration());
        v.put("area", info.getArea());
        v.put("tvid", info.getTvid());
        v.put("downloadUrl", info.getDownloadUrl());
        v.put("saveDir", info.getSaveDir());
        v.put("saveFileName", info.getSaveFileName());
        v.put("totalFileSize", info.getTotalFileSize());
        v.put("downloadedSize", info.getDownloadedSize());
        v.put("downloadProgress", info.getDownloadProgress());
        v.put("downloadState", info.getDownloadState());
        v.put("ji", info.getmJI());
        v.put("timeLength", info.getTimeLength());
        v.put("videoIconPath", info.getVideoIconPath());
        v.put("videoType", info.getDownloadVideoType());
        return v;
    }

    /**
     * getColumnIndexOrThrow throws if a column is missing, so the cursor must carry all columns,
     * as query's null projection gives.
     */
    private static DownloadInfo read(Cursor c) {
        DownloadInfo info = new DownloadInfo(c.getLong(c.getColumnIndexOrThrow("vid")),
                c.getInt(c.getColumnIndexOrThrow("site")), c.getInt(c.getColumnIndexOrThrow("definition")));
        info.setSid(c.getLong(c.getColumnIndexOrThrow("sid")));
        info.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        info.setCateCode(c.getString(c.getColumnIndexOrThrow("cateCode")));
        info.setDuration(c.getString(c.getColumnIndexOrThrow("duration")));
        info.setArea(c.getString(c.getColumnIndexOrThrow("area")));
        info.setTvid(c.getLong(c.getColumnIndexOrThrow("tvid")));
        info.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("downloadUrl")));
        info.setSaveDir(c.getString(c.getColumnIndexOrThrow("saveDir")));
        info.setSaveFileName(c.getString(c.getColumnIndexOrThrow("saveFileName")));
        info.setTotalFileSize(c.getLong(c.getColumnIndexOrThrow("totalFileSize")));
        info.setDownloadedSize(c.getLong(c.getColumnIndexOrThrow("downloadedSize")));
        info.setDownloadProgress(c.getFloat(c.getColumnIndexOrThrow("downloadProgress")));
        info.setDownloadState(c.getInt(c.getColumnIndexOrThrow("downloadState")));
        info.setmJI(c.getInt(c.getColumnIndexOrThrow("ji")));
        info.setTimeLength(c.getInt(c.getColumnIndexOrThrow("timeLength")));
        info.setVideoIconPath(c.getString(c.getColumnIndexOrThrow("videoIconPath")));
        info.setDownloadVideoType(c.getInt(c.getColumnIndexOrThrow("videoType")));
        return info;
    }

    public synchronized void insert(DownloadInfo info) {
        ContentValues v = values(info);
        // created is the current time in milliseconds.
        v.put("created", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes any row with the same vid first, so inserting a task again
        // resets its created time and moves it to the end of query's order.
        db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void update(DownloadInfo info) {
        // Matches by vid; when no such row exists, nothing is written and no error is raised.
        db().update(TABLE, values(info), "vid=?", new String[] {String.valueOf(info.getVid())});
    }

    public synchronized void delete(long taskId) {
        // taskId is the vid, as getTaskId returns it; an unknown id deletes nothing.
        db().delete(TABLE, "vid=?", new String[] {String.valueOf(taskId)});
    }

    /** The tasks in the order they were added; where is a condition with ? for each of args, or null. */
    public synchronized List<DownloadInfo> query(String where, String... args) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        // Oldest created first, with ties broken by vid. For example, query("downloadState=?",
        // "7") gives the completed tasks oldest first, and query(null) gives all of them.
        Cursor c = db().query(TABLE, null, where, args, null, null, "created, vid");
        while (c.moveToNext()) {
            list.add(read(c));
        }
        // The cursor is closed once every row is copied, so the list outlives it.
        c.close();
        return list;
    }
}
