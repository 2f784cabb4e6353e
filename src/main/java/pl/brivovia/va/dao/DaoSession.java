/*
 * Wires a single DBConfigDao to a database for one greenDAO session. The constructor clones the
 * shared DAO config, attaches an identity scope of the requested type and registers the DAO under
 * DBConfig, so generic session calls on DBConfig go to it.
 */
package pl.brivovia.va.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBConfigDaoConfig;

    private final DBConfigDao dBConfigDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope, not one shared with other sessions.
        // The map must contain DBConfigDao, or get returns null and the clone throws.
        dBConfigDaoConfig = daoConfigMap.get(DBConfigDao.class).clone();
        dBConfigDaoConfig.initIdentityScope(type);
  
        dBConfigDao = new DBConfigDao(dBConfigDaoConfig, this);

        registerDao(DBConfig.class, dBConfigDao);
    }
    
    public void clear() {
        // Empties the session's cached DBConfig entities, so later reads build new objects from
        // the database.
        dBConfigDaoConfig.getIdentityScope().clear();
    }

    public DBConfigDao getDBConfigDao() {
        return dBConfigDao;
    }

}
