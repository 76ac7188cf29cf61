/*
 * Sets up the search database at schema version 1. It registers the history DAO, creates or drops
 * its table, and hands out sessions. The open helpers create the table when the database is first
 * made. DevOpenHelper handles any version change by dropping the table and creating it again, so
 * stored history is lost on upgrade.
 */
package com.dorletec.goods.search.auto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class SearchDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HistorySearchBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        HistorySearchBeanDao.dropTable(db, ifExists);
    }

    /**
     * onUpgrade is left to subclasses; onCreate passes ifNotExists as false because it runs only
     * on a new database.
     */
    public static abstract class SearchOpenHelper extends DatabaseOpenHelper {
        public SearchOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public SearchDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public SearchDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering the DAO puts its config into daoConfigMap, which each session later clones.
        registerDaoClass(HistorySearchBeanDao.class);
    }

    public SearchDaoSession newSession() {
        // The default session caches entities by key for as long as the session lives.
        return new SearchDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public SearchDaoSession newSession(IdentityScopeType type) {
        return new SearchDaoSession(db, type, daoConfigMap);
    }

    /**
     * Drops and recreates all tables on a schema upgrade.
     */
    public static class DevOpenHelper extends SearchOpenHelper {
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

}
