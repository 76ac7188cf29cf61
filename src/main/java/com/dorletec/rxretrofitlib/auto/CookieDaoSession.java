/*
 * Per-session holder for the cookie DAO: it copies `CookieResultDao`'s config from the master's
 * map and applies the requested identity scope to the copy. It then registers the resulting DAO
 * for `CookieResult`, so the session's generic entity methods route to it.
 */
package com.dorletec.rxretrofitlib.auto;

import com.dorletec.rxretrofitlib.cookie.CookieResult;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class CookieDaoSession extends AbstractDaoSession {

	private final DaoConfig daoConfig;

	private final CookieResultDao cookieResultDao;

	public CookieDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,   DaoConfig> daoConfigMap) {
		super(db);

		// Cloning keeps each session's identity scope separate instead of changing the config
		// shared through the master.
		daoConfig = daoConfigMap.get(CookieResultDao.class).clone();
		daoConfig.initIdentityScope(type);

		cookieResultDao = new CookieResultDao(daoConfig, this);

		registerDao(CookieResult.class, cookieResultDao);
	}

	public CookieResultDao getCookieResultDao() {
		return cookieResultDao;
	}

}
