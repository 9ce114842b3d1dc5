/*
 * greenDAO mapping between HomeChannelDB objects and a two-column SQLite table, with column 0 the
 * _id primary key and column 1 the CHANNEL text. bindValues writes an entity into an insert or
 * update statement. readKey and the readEntity methods read a row starting at a cursor offset.
 * updateKeyAfterInsert copies the new row id back into the entity.
 */
package net.tellania.netdiskclient.news.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.tellania.netdiskclient.news.db.entity.HomeChannelDB;

/** DAO for table "HOME_CHANNEL_DB". */
public class HomeChannelDBDao extends AbstractDao<HomeChannelDB, Long> {

    public static final String TABLENAME = "HOME_CHANNEL_DB";

    public static class Properties {
        /**
         * Each property's ordinal must match the column positions used in bindValues and the
         * readers: bind positions are 1-based, cursor positions 0-based plus offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Channel = new Property(1, String.class, "channel", false, "CHANNEL");
    }

    public HomeChannelDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists fails with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so leaving _id unbound on insert lets
        // the database assign it.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_CHANNEL_DB\" (\"_id\" INTEGER PRIMARY KEY ,\"CHANNEL\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HomeChannelDB entity) {
        // The statement is reused, so clearing first makes a null field read as NULL rather than
        // the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(2, channel);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the row start partway through a cursor, e.g. offset 2 reads the id from
        // column 2 and the channel from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeChannelDB readEntity(Cursor cursor, int offset) {
        return new HomeChannelDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, HomeChannelDB entity, int offset) {
        // Fills an existing entity in place instead of creating a new one; a NULL column sets the
        // field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(HomeChannelDB entity, long rowId) {
        // rowId is the id SQLite assigned, so an entity inserted with a null id gets its key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeChannelDB entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
