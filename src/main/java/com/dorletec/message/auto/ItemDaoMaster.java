/*
 * Builds greenDAO's entry point for the message database. The constructor registers the four DAO
 * classes so that their configs land in daoConfigMap, and each new session works from copies of
 * those configs. The static create and drop helpers run each DAO's table statement in a fixed
 * order. UpgradeOpenHelper uses them on first open and on any version change, so stored rows do
 * not survive a schema version bump.
 */
package com.dorletec.message.auto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Owns the schema version and the DAOs of the stored messages (logistics, promotion, fund and
 * system messages).
 */
public class ItemDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, a table that already exists makes execSQL fail; pass true when the
     * call may repeat.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LogisticItemBeanDao.createTable(db, ifNotExists);
        PromotionItemBeanDao.createTable(db, ifNotExists);
        FundItemBeanDao.createTable(db, ifNotExists);
        SysItemBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LogisticItemBeanDao.dropTable(db, ifExists);
        PromotionItemBeanDao.dropTable(db, ifExists);
        FundItemBeanDao.dropTable(db, ifExists);
        SysItemBeanDao.dropTable(db, ifExists);
    }

    /** Drops all tables on upgrade; the messages are fetched again from the server. */
    public static class UpgradeOpenHelper extends DatabaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name) {
            // Android's open helper compares SCHEMA_VERSION with the version stored in the
            // database file to choose between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing when a table is missing; onCreate then
            // rebuilds all four tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public ItemDaoMaster(SQLiteDatabase db) {
        // Wraps a plain Android database in greenDAO's Database interface and registers the DAOs
        // through the other constructor.
        this(new StandardDatabase(db));
    }

    public ItemDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LogisticItemBeanDao.class);
        registerDaoClass(PromotionItemBeanDao.class);
        registerDaoClass(FundItemBeanDao.class);
        registerDaoClass(SysItemBeanDao.class);
    }

    public ItemDaoSession createSession() {
        // Session identity scope makes an entity loaded twice through the same session come back
        // as the same object.
        return new ItemDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public ItemDaoSession newSession() {
        return createSession();
    }

    @Override
    public ItemDaoSession newSession(IdentityScopeType type) {
        // Passing IdentityScopeType.None returns fresh objects on every load.
        return new ItemDaoSession(db, type, daoConfigMap);
    }
}
