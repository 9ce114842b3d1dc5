/*
 * Builds a DaoSession over an in-memory SQLite database, with tables and DaoConfigs for three
 * DAOs, and checks insert, load and clear. With IdentityScopeType.Session, load returns the very
 * object that was inserted. After clear, load reads a new object from the table, and the stored
 * rows are still there.
 */
package net.tellania.netdiskclient.news.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import net.tellania.netdiskclient.news.db.entity.HomeChannelDB;
import net.tellania.netdiskclient.news.db.entity.HomeItemDB;
import net.tellania.netdiskclient.news.db.entity.HomeTitleDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    public void daosStoreAndLoadAndClearEmptiesOnlyTheScopes() {
        // Passing null creates an in-memory database, so nothing persists between runs.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        HomeTitleDBDao.createTable(db, false);
        HomeItemDBDao.createTable(db, false);
        HomeChannelDBDao.createTable(db, false);
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(HomeTitleDBDao.class, new DaoConfig(db, HomeTitleDBDao.class));
        configs.put(HomeItemDBDao.class, new DaoConfig(db, HomeItemDBDao.class));
        configs.put(HomeChannelDBDao.class, new DaoConfig(db, HomeChannelDBDao.class));
        DaoSession session = new DaoSession(db, IdentityScopeType.Session, configs);

        HomeTitleDB title = new HomeTitleDB(null, "Top");
        long titleId = session.getHomeTitleDBDao().insert(title);
        long itemId = session.getHomeItemDBDao().insert(new HomeItemDB(null, "story"));
        long channelId = session.getHomeChannelDBDao().insert(new HomeChannelDB(null, "sports"));

        // The session's identity scope returns the inserted instance itself, not a copy read back
        // from the table.
        assertSame(title, session.getHomeTitleDBDao().load(titleId));
        assertEquals("story", session.getHomeItemDBDao().load(itemId).getItem());
        assertEquals("sports", session.getHomeChannelDBDao().load(channelId).getChannel());

        // clear empties only the identity scopes: the reloaded title is a different object with
        // the same value, and the item row still counts 1.
        session.clear();
        HomeTitleDB reloaded = session.getHomeTitleDBDao().load(titleId);
        assertNotSame(title, reloaded);
        assertEquals("Top", reloaded.getTitle());
        assertEquals(1, session.getHomeItemDBDao().count());
    }
}
