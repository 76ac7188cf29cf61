/*
 * Holds one DAO for each of the four message tables. Each DAO is built from its own copy of the
 * master's config, set to the requested identity scope. Each is registered against its entity
 * class so the session's generic calls find the right DAO. The getters hand out these same
 * instances for the session's lifetime.
 */
package com.dorletec.message.auto;

import com.dorletec.message.db.FundItemBean;
import com.dorletec.message.db.LogisticItemBean;
import com.dorletec.message.db.PromotionItemBean;
import com.dorletec.message.db.SysItemBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class ItemDaoSession extends AbstractDaoSession {

    private final LogisticItemBeanDao logisticDao;
    private final PromotionItemBeanDao promotionDao;
    private final FundItemBeanDao fundDao;
    private final SysItemBeanDao sysDao;

    public ItemDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        logisticDao = new LogisticItemBeanDao(config(daoConfigMap, LogisticItemBeanDao.class, type), this);
        promotionDao = new PromotionItemBeanDao(config(daoConfigMap, PromotionItemBeanDao.class, type), this);
        fundDao = new FundItemBeanDao(config(daoConfigMap, FundItemBeanDao.class, type), this);
        sysDao = new SysItemBeanDao(config(daoConfigMap, SysItemBeanDao.class, type), this);
        registerDao(LogisticItemBean.class, logisticDao);
        // SysItemBean extends PromotionItemBean but is registered on its own, so each class maps
        // to its own table's DAO.
        registerDao(PromotionItemBean.class, promotionDao);
        registerDao(FundItemBean.class, fundDao);
        registerDao(SysItemBean.class, sysDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps the identity scope set below on this session's copy and off the master's
        // shared config. If the DAO class is not in the map, get returns null and the clone call
        // throws NullPointerException.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public LogisticItemBeanDao getLogisticDao() {
        return logisticDao;
    }

    public PromotionItemBeanDao getPromotionDao() {
        return promotionDao;
    }

    public FundItemBeanDao getFundDao() {
        return fundDao;
    }

    public SysItemBeanDao getSysDao() {
        return sysDao;
    }
}
