/*
 * Holds one session's history DAO. The DAO is built from a copy of the master's config with its
 * own identity scope, and it is registered so that generic session calls on history entries reach
 * it.
 */
package com.dorletec.goods.search.auto;

import com.dorletec.goods.search.model.HistorySearchBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchDaoSession extends AbstractDaoSession {

    private final DaoConfig searchDaoConfig;

    private final HistorySearchBeanDao searchDao;

    public SearchDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions; the lookup only
        // finds a config if the master registered the DAO.
        searchDaoConfig = daoConfigMap.get(HistorySearchBeanDao.class).clone();
        searchDaoConfig.initIdentityScope(type);

        searchDao = new HistorySearchBeanDao(searchDaoConfig, this);

        registerDao(HistorySearchBean.class, searchDao);
    }

    public HistorySearchBeanDao getSearchDao() {
        return searchDao;
    }

}
