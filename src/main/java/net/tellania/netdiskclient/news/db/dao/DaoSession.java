/*
 * Builds one DAO for each of the three home-page entity tables over a single SQLite database and
 * registers each DAO under its entity class, so the session's inherited generic operations can
 * find the DAO for that class. Each DAO gets its own clone of the shared config, with an identity
 * scope of the requested type. clear() empties those three caches, and the getters return the same
 * DAO instances for the whole life of the session.
 */
package net.tellania.netdiskclient.news.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import net.tellania.netdiskclient.news.db.entity.HomeChannelDB;
import net.tellania.netdiskclient.news.db.entity.HomeItemDB;
import net.tellania.netdiskclient.news.db.entity.HomeTitleDB;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig homeTitleDBDaoConfig;
    private final DaoConfig homeItemDBDaoConfig;
    private final DaoConfig homeChannelDBDaoConfig;

    private final HomeTitleDBDao homeTitleDBDao;
    private final HomeItemDBDao homeItemDBDao;
    private final HomeChannelDBDao homeChannelDBDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so the scope is set on this session's
        // copy and not on the map entry. A missing map entry makes get return null and clone throw
        // NullPointerException.
        homeTitleDBDaoConfig = daoConfigMap.get(HomeTitleDBDao.class).clone();
        homeTitleDBDaoConfig.initIdentityScope(type);

        homeItemDBDaoConfig = daoConfigMap.get(HomeItemDBDao.class).clone();
        homeItemDBDaoConfig.initIdentityScope(type);

        homeChannelDBDaoConfig = daoConfigMap.get(HomeChannelDBDao.class).clone();
        homeChannelDBDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all three configs hold their identity scopes, because each
        // DAO is handed its config here.
        homeTitleDBDao = new HomeTitleDBDao(homeTitleDBDaoConfig, this);
        homeItemDBDao = new HomeItemDBDao(homeItemDBDaoConfig, this);
        homeChannelDBDao = new HomeChannelDBDao(homeChannelDBDaoConfig, this);

        // This maps each entity class to its DAO, which lets the base session's generic methods
        // pick the DAO by the class of the object passed in.
        registerDao(HomeTitleDB.class, homeTitleDBDao);
        registerDao(HomeItemDB.class, homeItemDBDao);
        registerDao(HomeChannelDB.class, homeChannelDBDao);
    }
    
    /**
     * This drops the cached entities of all three scopes, so later loads read rows from the
     * database again.
     */
    public void clear() {
        homeTitleDBDaoConfig.getIdentityScope().clear();
        homeItemDBDaoConfig.getIdentityScope().clear();
        homeChannelDBDaoConfig.getIdentityScope().clear();
    }

    public HomeTitleDBDao getHomeTitleDBDao() {
        return homeTitleDBDao;
    }

    public HomeItemDBDao getHomeItemDBDao() {
        return homeItemDBDao;
    }

    public HomeChannelDBDao getHomeChannelDBDao() {
        return homeChannelDBDao;
    }

}
