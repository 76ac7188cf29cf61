/*
 * Gives each session its own ScanRecordItemBeanDao. It clones the master's DaoConfig, sets that
 * copy's identity scope, builds the DAO on it and registers it for ScanRecordItemBean.
 */
package com.dorletec.scan.auto;

import com.dorletec.scan.util.ScanRecordItemBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class ScanRecordDaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final ScanRecordItemBeanDao scanRecordItemBeanDao;

    public ScanRecordDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone matters because initIdentityScope changes the config. Without it, sessions
        // would share a single entity cache.
        daoConfig = daoConfigMap.get(ScanRecordItemBeanDao.class).clone();
        daoConfig.initIdentityScope(type);
        scanRecordItemBeanDao = new ScanRecordItemBeanDao(daoConfig, this);
        registerDao(ScanRecordItemBean.class, scanRecordItemBeanDao);
    }

    public ScanRecordItemBeanDao getScanRecordItemBeanDao() {
        return scanRecordItemBeanDao;
    }
}
