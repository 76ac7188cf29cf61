/*
 * Gives one session its own followed-goods DAO, built from the config the master registered.
 */
package com.dorletec.common.auto;

import com.dorletec.common.bean.AttentionGoodsItemBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class AttentionGoodsItemBeanDaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final AttentionGoodsItemBeanDao attentionGoodsItemBeanDao;

    public AttentionGoodsItemBeanDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that the identity scope set on the next line belongs to this session and does
        // not change the master's shared config.
        daoConfig = daoConfigMap.get(AttentionGoodsItemBeanDao.class).clone();
        daoConfig.initIdentityScope(type);
        attentionGoodsItemBeanDao = new AttentionGoodsItemBeanDao(daoConfig, this);
        // Registering by entity class lets the session's generic methods, such as insert, route
        // this bean to this DAO.
        registerDao(AttentionGoodsItemBean.class, attentionGoodsItemBeanDao);
    }

    public AttentionGoodsItemBeanDao getAttentionGoodsItemBeanDao() {
        return attentionGoodsItemBeanDao;
    }
}
