/*
 * Entry point to the scan record database. It registers ScanRecordItemBeanDao under the schema
 * version, creates or drops that single table, and opens sessions whose DAO works on this
 * database. DropAllOpenHelper creates the table on first open, and on an upgrade it drops and
 * recreates the table, discarding every stored record.
 */
package com.dorletec.scan.auto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Owns the schema version and the DAO of the scan record database.
 */
public class ScanRecordDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes DropAllOpenHelper wipe and rebuild the table the next time the
     * database is opened.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ScanRecordItemBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ScanRecordItemBeanDao.dropTable(db, ifExists);
    }

    /** Drops all tables on upgrade. */
    public static class DropAllOpenHelper extends DatabaseOpenHelper {
        public DropAllOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only on a fresh database, where the table
            // cannot exist yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF EXISTS keeps the drop from failing when the table is absent. All existing rows
            // are lost before onCreate rebuilds the table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public ScanRecordDaoMaster(SQLiteDatabase db) {
        // Wraps the raw SQLiteDatabase in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public ScanRecordDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration builds the DaoConfig that each session later clones.
        registerDaoClass(ScanRecordItemBeanDao.class);
    }

    /**
     * Default sessions use IdentityScopeType.Session, which caches loaded entities by key within
     * that session.
     */
    public ScanRecordDaoSession createSession() {
        return new ScanRecordDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public ScanRecordDaoSession newSession() {
        return createSession();
    }

    @Override
    public ScanRecordDaoSession newSession(IdentityScopeType type) {
        return new ScanRecordDaoSession(db, type, daoConfigMap);
    }
}
