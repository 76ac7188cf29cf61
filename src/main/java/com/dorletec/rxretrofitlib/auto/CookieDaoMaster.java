/*
 * Sets up the greenDAO schema for stored cookie results: one registered DAO, `CookieResultDao`, at
 * schema version 1. `OpenHelper` creates the table on first open. `DevOpenHelper` handles a
 * version change by dropping every table and recreating it, so stored rows are lost. A
 * `CookieDaoMaster` wraps an open database and hands out `CookieDaoSession` objects built from its
 * shared DAO configuration map.
 */
package com.dorletec.rxretrofitlib.auto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class CookieDaoMaster extends AbstractDaoMaster {
	/** The schema version. */
	public static final int SCHEMA_VERSION = 1;

	/** Creates all tables of this schema. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		CookieResultDao.createTable(db,ifNotExists);
	}

	/** Drops all tables of this schema. */
	public static void dropAllTables(Database db, boolean ifExists) {
		CookieResultDao.dropTable(db,ifExists);
	}

	/** WARNING: Drops all tables on Upgrade! */
	public static class DevOpenHelper extends CookieDaoMaster.OpenHelper {
		public DevOpenHelper(Context context, String name) {
			super(context, name);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public static abstract class OpenHelper extends DatabaseOpenHelper {
		public OpenHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			createAllTables(db, false);
		}
	}

	public CookieDaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	public CookieDaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		// Puts `CookieResultDao`'s config into `daoConfigMap`, which each new `CookieDaoSession`
		// looks up by this class and clones.
		registerDaoClass(CookieResultDao.class);
	}

	public CookieDaoSession newSession() {
		// The default session uses greenDAO's session identity scope, so entities loaded through
		// one session are cached for that session.
		return new CookieDaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public CookieDaoSession newSession(IdentityScopeType type) {
		return new CookieDaoSession(db, type, daoConfigMap);
	}

}
