/*
 * Gives one database session its own country and history DAOs. Each DAO config is cloned from the
 * master's map and set to this session's identity scope, so sessions do not share cached entities.
 * The DAOs are then registered by entity class, which lets generic session calls find them.
 */
package com.renletra.geekbuying.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.entities.db.HistoryEntity;

/**
 * The session of {@link DaoMaster}: one DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig countryEntityDaoConfig;
    private final DaoConfig historyEntityDaoConfig;

    private final CountryEntityDao countryEntityDao;
    private final HistoryEntityDao historyEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up below limited to this session. The map entry
        // must exist, and DaoMaster's registration ensures that.
        countryEntityDaoConfig = daoConfigMap.get(CountryEntityDao.class).clone();
        countryEntityDaoConfig.initIdentityScope(type);

        historyEntityDaoConfig = daoConfigMap.get(HistoryEntityDao.class).clone();
        historyEntityDaoConfig.initIdentityScope(type);

        countryEntityDao = new CountryEntityDao(countryEntityDaoConfig, this);
        historyEntityDao = new HistoryEntityDao(historyEntityDaoConfig, this);

        registerDao(CountryEntity.class, countryEntityDao);
        registerDao(HistoryEntity.class, historyEntityDao);
    }

    /**
     * Empties the identity caches only. Rows in the database are untouched, and later reads load
     * fresh objects.
     */
    public void clear() {
        countryEntityDaoConfig.clearIdentityScope();
        historyEntityDaoConfig.clearIdentityScope();
    }

    public CountryEntityDao getCountryEntityDao() {
        return countryEntityDao;
    }

    public HistoryEntityDao getHistoryEntityDao() {
        return historyEntityDao;
    }
}
