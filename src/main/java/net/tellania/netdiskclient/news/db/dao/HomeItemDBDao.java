/*
 * greenDAO mapping between HomeItemDB objects and the HOME_ITEM_DB table, whose column 0 is the
 * _id primary key and column 1 the ITEM text. bindValues fills statements from an entity, readKey
 * and both readEntity methods read a row at a cursor offset, and updateKeyAfterInsert stores the
 * assigned row id. getKey returns null for a null entity.
 */
package net.tellania.netdiskclient.news.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import net.tellania.netdiskclient.news.db.entity.HomeItemDB;

/** DAO for table "HOME_ITEM_DB". */
public class HomeItemDBDao extends AbstractDao<HomeItemDB, Long> {

    public static final String TABLENAME = "HOME_ITEM_DB";

    public static class Properties {
        /**
         * Ordinals here must match the positions used below: statement binds start at 1, cursor
         * reads at offset plus 0 or 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Item = new Property(1, String.class, "item", false, "ITEM");
    }

    public HomeItemDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing false makes the statement fail when the table already exists; true skips it
        // silently.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY aliases the rowid, so an unbound id on insert is filled in by
        // SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_ITEM_DB\" (\"_id\" INTEGER PRIMARY KEY ,\"ITEM\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HomeItemDB entity) {
        // The statement is reused between entities, so without this a null item would keep the
        // previous entity's bound text.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(2, item);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice of the cursor; a NULL column
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeItemDB readEntity(Cursor cursor, int offset) {
        return new HomeItemDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, HomeItemDB entity, int offset) {
        // Overwrites both fields of an existing entity, with NULL columns becoming null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItem(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(HomeItemDB entity, long rowId) {
        // The entity takes the row id SQLite reports for the insert, e.g. 42 for the 42nd
        // auto-assigned row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeItemDB entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
