/*
 * Stores one pause ad record per video id in a local SQLite table and reads it back for offline
 * playback. Each record keeps the impression URLs joined by '@', the static resource, the
 * click-through, the tracking list as text and an insert timestamp in milliseconds. insert writes
 * records and getByVid rebuilds an AdCommon from them, while getExpiredVids and removeByVid clear
 * old rows by that timestamp. countByStaticResource and updateStaticResource work on rows that
 * share one static resource. Each method locks, opens the database through the shared helper,
 * works inside a transaction, then closes it.
 */
package com.sohu.common.ads.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.model.AdCommon;
import com.sohu.common.ads.sdk.model.TrackingInfo;
import com.sohu.common.ads.sdk.prefs.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暂停广告DAO封装层
 *
 */
public class OfflinePauseDao {
  /**
   * Static, so every instance shares one helper, and each new instance replaces it with a helper
   * built on its own context.
   */
  private static OfflinePauseDbHelper dbHelper ;

  public OfflinePauseDao(Context context) {
    dbHelper = new OfflinePauseDbHelper(context);
  }
  /**
   * Counts the other rows that point at the same static resource, leaving out the given vid's own
   * row; if vids A and B share a resource, passing A gives 1. A failed query is logged and gives
   * 0.
   */
  public synchronized int countByStaticResource(String staticResource, String vid) {
    // The class lock is taken on top of the instance lock because all instances share the static
    // helper, so calls on different instances still run one at a time.
    synchronized (OfflinePauseDao.class) {
      SQLiteDatabase DB = dbHelper.getReadableDatabase();
      int count = 0;
      // Every method follows this pattern. It marks the transaction successful only if no
      // exception was thrown, ends it in finally, then closes the database, so the next call opens
      // it again through the helper.
      DB.beginTransaction();
      try {
        String querySQL = "SELECT count(vid) FROM offlinePause where StaticResource=? and vid != ?;";
        Cursor result = DB.rawQuery(querySQL, new String[] { staticResource, vid });
        if (result.moveToNext()) {
          count = result.getInt(0);
        }
        result.close();
        DB.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.error(e.toString());
      } finally {
        try{
          // The inTransaction check keeps endTransaction from running on a transaction that is
          // already ended.
          if(null!=DB && DB.inTransaction())
            DB.endTransaction();
        }catch(Exception e){
          e.printStackTrace();
        }

      }
      DB.close();
      return count;
    }
  }

  /**
   * Returns the vid of each row whose stored time is before the cutoff. The list is empty when no
   * row matches or the query fails.
   */
  public synchronized ArrayList<String> getExpiredVids() {
    synchronized (OfflinePauseDao.class) {
      SQLiteDatabase DB = dbHelper.getReadableDatabase();
      ArrayList<String> offlineSdks = new ArrayList<String>();
      DB.beginTransaction();
      try {
        String querySQL = "SELECT * FROM offlinePause WHERE time<?;";
        // rows stored more than 60480000 ms ago count as expired
        Cursor result = DB.rawQuery(querySQL, new String[] { String.valueOf(System
            .currentTimeMillis() - 60480000L) });
        while (result.moveToNext()) {
          offlineSdks.add(result.getString(result.getColumnIndex("vid")));

        }
        result.close();
        DB.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.error(e.toString());
      } finally {
        try{
          if(null!=DB && DB.inTransaction())
            DB.endTransaction();
        }catch(Exception e){
          e.printStackTrace();
        }
      }
      DB.close();
      return offlineSdks;
    }
  }

  /**
   * Deletes every row with this vid. If an error occurs before the transaction is marked
   * successful, ending it rolls the delete back.
   */
  public synchronized void removeByVid(String vid) {
    synchronized (OfflinePauseDao.class) {
      SQLiteDatabase DB = dbHelper.getWritableDatabase();
      DB.beginTransaction();
      try {
        String querySQL = "DELETE FROM offlinePause WHERE vid=?;";
        DB.execSQL(querySQL, new String[] { vid });
        DB.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.error(e.toString());
      } finally {
        try{
          if(null!=DB && DB.inTransaction())
            DB.endTransaction();
        }catch(Exception e){
          e.printStackTrace();
        }
      }
      DB.close();
    }
  }

  /**
   * Works as a replace: any old row for the vid is deleted and the new one is inserted in the same
   * transaction, so a failed insert also undoes the delete. A null ad only deletes.
   */
  public synchronized void insert(String vid, AdCommon offlinePause) {
    synchronized (OfflinePauseDao.class) {
      SQLiteDatabase DB = dbHelper.getWritableDatabase();
      DB.beginTransaction();
      try {
        String querySQL = "DELETE FROM offlinePause WHERE vid=?;";
        DB.execSQL(querySQL, new String[] { vid });
        if (null != offlinePause) {
          ArrayList<String> impressions = offlinePause.getImpression();
          String encodeImpression = null;
          if (null != impressions && impressions.size() > 0) {
            // impressions are stored joined by '@'
            StringBuilder builder = new StringBuilder();
            for (String temp : impressions) {
              builder.append(temp + "@");
            }
            encodeImpression = builder.toString();
            // Removes the trailing '@': ["u1","u2"] builds "u1@u2@" and is stored as "u1@u2". A
            // null or empty list stores null.
            encodeImpression = encodeImpression.substring(0, encodeImpression.length() - 1);
          }
          String insertSql = "insert into offlinePause( vid, Impression, StaticResource, NonLinearClickThrough,"
            + "sdkTracking, time) values(?,?,?,?,?,?)";
          // The current time in milliseconds goes into the time column, which getExpiredVids
          // compares against its cutoff.
          DB.execSQL(insertSql, new Object[] { vid, encodeImpression, offlinePause.getStaticResource(),
            offlinePause.getClickThrough(), offlinePause.getTrackings().toString(), System.currentTimeMillis() });
        }
        DB.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.error(e.toString());
      } finally {
        try{
          if(null!=DB && DB.inTransaction())
            DB.endTransaction();
        }catch(Exception e){
          e.printStackTrace();
        }
      }
      DB.close();
    }
  }

  /**
   * Returns null when no row matches the vid. If several rows match, each pass builds a new
   * AdCommon, so the last row read is returned.
   */
  public synchronized AdCommon getByVid(String vid) {
    synchronized (OfflinePauseDao.class) {
      SQLiteDatabase DB = dbHelper.getReadableDatabase();
      AdCommon offlinePause = null;
      DB.beginTransaction();
      try {
        String querySQL = "SELECT * FROM offlinePause WHERE vid=?;";
        Cursor result = DB.rawQuery(querySQL, new String[] { vid });
        while (result.moveToNext()) {
          offlinePause = new AdCommon();
          // Kept in its own try so that a null Impression column, which makes split throw, still
          // lets the remaining columns of the row be read.
          try {
            String encodeImpression = result.getString(result.getColumnIndex("Impression"));
            String[] temp = encodeImpression.split("@");
            for (int i = 0; null != temp && i < temp.length; i++)
              offlinePause.getImpression().add(temp[i]);
          } catch (Exception e) {
            e.printStackTrace();
          }
          offlinePause.setStaticResource(result.getString(result.getColumnIndex("StaticResource")));
          offlinePause.setClickThrough(result.getString(result.getColumnIndex("NonLinearClickThrough")));
          String sdkTrackingEncoded = result.getString(result.getColumnIndex("sdkTracking"));
          if (StringUtils.isValid(sdkTrackingEncoded)) {
            try {
              // Reads the stored tracking text back as a JSON array of objects. The id and
              // trackingUrl are set only when present and valid, but a TrackingInfo is added
              // either way. A parse error stops the loop and keeps the entries added so far.
              JSONArray jsonSdk = new JSONArray(sdkTrackingEncoded);
              for (int i = 0; i < jsonSdk.length(); i++) {
                TrackingInfo tempInfo = new TrackingInfo();
                JSONObject impTemp = (JSONObject) jsonSdk.get(i);
                if (impTemp.has("id")) {
                  String tempTracking = (String) impTemp.get("id");
                  if (StringUtils.isValid(tempTracking)) {
                    tempInfo.setId(tempTracking);
                  }
                }
                if (impTemp.has("trackingUrl")) {
                  String tempTracking = (String) impTemp.get("trackingUrl");
                  if (StringUtils.isValid(tempTracking)) {
                    tempInfo.setTrackingUrl(tempTracking);
                  }
                }
                offlinePause.getTrackings().add(tempInfo);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
        result.close();
        DB.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.error(e.toString());
      } finally {
        try{
          if(null!=DB && DB.inTransaction())
            DB.endTransaction();
        }catch(Exception e){
          e.printStackTrace();
        }
      }
      DB.close();
      return offlinePause;
    }
  }

  /**
   * Points every row that uses the old static resource at the new one. It returns no count of the
   * rows changed.
   */
  public synchronized void updateStaticResource(String oldStaticResource, String newStaticResource) {
    synchronized (OfflinePauseDao.class) {
      SQLiteDatabase DB = dbHelper.getWritableDatabase();
      DB.beginTransaction();
      try {
        String querySQL = "UPDATE offlinePause SET StaticResource=? WHERE StaticResource=?;";
        DB.execSQL(querySQL, new String[] { newStaticResource, oldStaticResource });
        DB.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.error(e.toString());
      } finally {
        try{
          if(null!=DB && DB.inTransaction())
            DB.endTransaction();
        }catch(Exception e){
          e.printStackTrace();
        }
      }
      DB.close();
    }
  }
}
