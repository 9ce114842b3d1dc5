/*
 * Opens the database file at version 1 and creates its two tables on first open. The tables have
 * no key, so repeated inserts for one vid keep every row.
 */
package com.sohu.common.ads.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The offline ads' database: the pause ads (offlinePause) and the front ads (offlineVideo). */
public class OfflinePauseDbHelper extends SQLiteOpenHelper {

    public OfflinePauseDbHelper(Context context) {
        super(context, "offline_ads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE offlinePause (vid TEXT, Impression TEXT, StaticResource TEXT,"
                + " NonLinearClickThrough TEXT, sdkTracking TEXT, time INTEGER)");
        // VideoResponseStore fills time with System.currentTimeMillis() and compares against it
        // for expiry.
        db.execSQL("CREATE TABLE offlineVideo (vid TEXT, Impression TEXT, MediaFile TEXT,"
                + " ClickThrough TEXT, Duration TEXT, sdkTracking TEXT, time INTEGER)");
    }

    /**
     * Empty: at version 1 no upgrade step runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
