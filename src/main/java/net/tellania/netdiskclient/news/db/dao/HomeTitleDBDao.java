/*
 * Maps HomeTitleDB objects to the two-column HOME_TITLE_DB table through greenDAO's AbstractDao,
 * with the Long row id as key. Property ordinals 0 and 1 match cursor offsets offset+0 and
 * offset+1 and statement bind positions 1 and 2, so the column order in createTable, bindValues
 * and both readEntity methods must change together. After an insert, updateKeyAfterInsert writes
 * SQLite's row id back into the entity.
 */
package net.tellania.netdiskclient.news.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.tellania.netdiskclient.news.db.entity.HomeTitleDB;

/** DAO for table "HOME_TITLE_DB". */
public class HomeTitleDBDao extends AbstractDao<HomeTitleDB, Long> {

    public static final String TABLENAME = "HOME_TITLE_DB";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }

    public HomeTitleDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_TITLE_DB\" (\"_id\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HomeTitleDB entity) {
        // The statement can be reused across entities, so clearing it first stops a null field
        // from carrying over the previous entity's value; an unbound parameter goes in as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, and because _id is an INTEGER PRIMARY KEY, SQLite then
            // assigns the next row id.
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeTitleDB readEntity(Cursor cursor, int offset) {
        return new HomeTitleDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, HomeTitleDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(HomeTitleDB entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeTitleDB entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
