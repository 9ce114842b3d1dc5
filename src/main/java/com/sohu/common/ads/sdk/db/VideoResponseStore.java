/*
 * Stores and reads front ads in the offlineVideo table, one row per ad, looked up only by vid.
 * Impressions are joined with "@" and trackings are stored as JSON array text; getByVid reverses
 * both. Each method is synchronized on the store, opens the database, runs one statement and
 * closes it, so calls on one store run one at a time.
 */
package com.sohu.common.ads.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.common.ads.sdk.model.AdsResponse;
import com.sohu.common.ads.sdk.model.TrackingInfo;
import com.sohu.common.ads.sdk.prefs.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The cached front ads of downloaded videos (table offlineVideo), kept like OfflinePauseDao's rows. */
public class VideoResponseStore {

    private final OfflinePauseDbHelper dbHelper;

    public VideoResponseStore(Context context) {
        dbHelper = new OfflinePauseDbHelper(context);
    }

    public synchronized void insert(String vid, AdsResponse ad) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("INSERT INTO offlineVideo (vid, Impression, MediaFile, ClickThrough, Duration, sdkTracking, time)"
                + " VALUES (?,?,?,?,?,?,?)", new Object[] {vid, String.join("@", ad.getImpression()),
                ad.getMediaFile(), ad.getClickThrough(), ad.getDuration(), ad.getTrackings().toString(),
                System.currentTimeMillis()});
        db.close();
    }

    public synchronized List<AdsResponse> getByVid(String vid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<AdsResponse> ads = new ArrayList<AdsResponse>();
        Cursor c = db.rawQuery("SELECT * FROM offlineVideo WHERE vid=?", new String[] {vid});
        while (c.moveToNext()) {
            AdsResponse ad = new AdsResponse();
            String impressions = c.getString(c.getColumnIndexOrThrow("Impression"));
            // A null column reads as no impressions, and empty pieces are skipped, so "" or
            // "u1@@u2" add no blank entries.
            for (String impression : impressions == null ? new String[0] : impressions.split("@")) {
                if (impression.length() > 0) {
                    ad.getImpression().add(impression);
                }
            }
            ad.setMediaFile(c.getString(c.getColumnIndexOrThrow("MediaFile")));
            ad.setClickThrough(c.getString(c.getColumnIndexOrThrow("ClickThrough")));
            ad.setDuration(c.getString(c.getColumnIndexOrThrow("Duration")));
            String trackings = c.getString(c.getColumnIndexOrThrow("sdkTracking"));
            // Null, blank or "null" text is skipped. A bad array is printed, and the ad keeps
            // whatever trackings were read before the error.
            if (StringUtils.isValid(trackings)) {
                try {
                    JSONArray array = new JSONArray(trackings);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        TrackingInfo info = new TrackingInfo();
                        info.setId(json.optString("id", null));
                        info.setTrackingUrl(json.optString("trackingUrl", null));
                        ad.getTrackings().add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ads.add(ad);
        }
        c.close();
        db.close();
        return ads;
    }

    /** Rows of other videos that use the same media file. */
    public synchronized int countByMediaFile(String mediaFile, String vid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // In SQL, vid != ? is never true for a null vid, so such rows are not counted. A count
        // above 0 means rows of another video still name this file.
        Cursor c = db.rawQuery("SELECT count(vid) FROM offlineVideo WHERE MediaFile=? AND vid != ?",
                new String[] {mediaFile, vid});
        // count always yields one row; the 0 fallback only covers an empty cursor.
        int count = c.moveToNext() ? c.getInt(0) : 0;
        c.close();
        db.close();
        return count;
    }

    public synchronized void removeByVid(String vid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM offlineVideo WHERE vid=?", new Object[] {vid});
        db.close();
    }

    /** Videos whose rows were stored more than 60480000 ms ago, as in OfflinePauseDao. */
    public synchronized List<String> getExpiredVids() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> vids = new ArrayList<String>();
        // A row stored at time T is expired once the current time exceeds T + 60480000. DISTINCT
        // lists each vid once, even when it has several expired rows.
        Cursor c = db.rawQuery("SELECT DISTINCT vid FROM offlineVideo WHERE time<?",
                new String[] {String.valueOf(System.currentTimeMillis() - 60480000L)});
        while (c.moveToNext()) {
            vids.add(c.getString(0));
        }
        c.close();
        db.close();
        return vids;
    }

    public synchronized void updateMediaFile(String newMediaFile, String oldMediaFile) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Rewrites every row that names the old file, whatever its vid.
        db.execSQL("UPDATE offlineVideo SET MediaFile=? WHERE MediaFile=?", new Object[] {newMediaFile, oldMediaFile});
        db.close();
    }
}
