/*
 * Opens the app's SQLite database through a single SQLiteOpenHelper built on a Context wrapper.
 * The wrapper places the database file in a databases folder under the app's files directory. When
 * the database is new, the helper creates each table from its create statement. On a version
 * change, it runs each table's upgrade statements in order. Tables come from getTables, which
 * lists one table built with the wrapper context.
 */
package com.valsaro.player.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsaro.player.util.LogUtil;

import java.io.File;
import java.util.List;

/**
 * 视频数据库管理器
 */
public class VideoDatabaseHelper extends SQLiteOpenHelper {

    private static final String VDB_TAG = "ValsaRoDBHelper";

    private static VideoDatabaseHelper instance = null;

    /**
     * Holds the DatabaseContext wrapper rather than the caller's Context, and passes it to the
     * table.
     */
    private Context context;

    private VideoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * 获取单例
     */
    public static synchronized VideoDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            DatabaseContext wrapper = new DatabaseContext(context);
            // Raising the version number beyond 5 makes SQLiteOpenHelper call onUpgrade with the
            // stored and new versions on the next open.
            instance = new VideoDatabaseHelper(wrapper, "sohutv.db", null, 5);

        }
        return instance;
    }

    private DatabaseTable<?>[] getTables() {
        return new DatabaseTable<?>[]{ValsaRoTable.getInstance(this.context)};
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.debug(VDB_TAG, "onCreate");
        DatabaseTable<?>[] tables = getTables();
        for (DatabaseTable<?> table : tables) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.debug(VDB_TAG, "onUpgrade oldVersion " + oldVersion
                + " ,newVersion: " + newVersion);
        List<String> sqls;
        DatabaseTable<?>[] tables = getTables();
        for (DatabaseTable<?> table : tables) {
            sqls = table.getUpgradeSql(oldVersion, newVersion);
            // A null list stops the loop, so any later table in getTables gets no upgrade
            // statements. An empty list just moves on to the next table.
            if (sqls == null) {
                break;
            } else {
                if (sqls.size() > 0)
                    for (String sql : sqls) {
                        db.execSQL(sql);
                    }
            }
        }
    }

    private static class DatabaseContext extends ContextWrapper {

        public DatabaseContext(Context base) {
            super(base);
        }

        /**
         * 获得数据库路径，如果目录不存在，则创建目录
         */
        @Override
        public File getDatabasePath(String name) {

            File dir = new File(getFilesDir().getAbsolutePath(), "databases");
            // mkdirs returns false when the folder already exists, so the logged flag is false on
            // every open after the first. The flag is not checked.
            boolean isMkdirs = dir.mkdirs();
            File result = new File(dir, name);
            LogUtil.debug(VDB_TAG, "dbFile path:" + result.getAbsolutePath() + isMkdirs);

            return result;
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name,
                                                   int mode, SQLiteDatabase.CursorFactory factory) {
            // The mode and factory arguments are ignored, and no cursor factory is passed.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        }

        @SuppressLint("NewApi")
        @Override
        public SQLiteDatabase openOrCreateDatabase(String name,
                                                   int mode, SQLiteDatabase.CursorFactory factory,
                                                   DatabaseErrorHandler errorHandler) {

            // Passes the error handler through, using the path-string form of the call.
            return SQLiteDatabase.openOrCreateDatabase(
                    getDatabasePath(name).getAbsolutePath(), null, errorHandler);
        }

    }
}
