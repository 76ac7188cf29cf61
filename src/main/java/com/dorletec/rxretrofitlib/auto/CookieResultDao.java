/*
 * Maps CookieResult to the COOKIE_RESULT table for greenDAO. Column 0 is the auto-increment _id
 * key, followed by URL, RESULT and TIME. bindValues writes statement slots 1 to 4, and readEntity
 * reads cursor columns offset to offset+3 in the same order. The Properties ordinals, the CREATE
 * TABLE column order and these indexes must therefore change together.
 */
package com.dorletec.rxretrofitlib.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorletec.rxretrofitlib.cookie.CookieResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COOKIE_RESULT".
 */
public class CookieResultDao extends AbstractDao<CookieResult, Long> {

    public static final String TABLENAME = "COOKIE_RESULT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Result = new Property(2, String.class, "result", false, "RESULT");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }

    public CookieResultDao(DaoConfig config) {
        super(config);
    }

    public CookieResultDao(DaoConfig config, CookieDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // URL is UNIQUE, so a plain insert of a second row with the same URL fails, while
        // insertOrReplace replaces the existing row. TIME is NOT NULL and is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"COOKIE_RESULT\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"URL\" TEXT UNIQUE ,\"RESULT\" TEXT,\"TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOKIE_RESULT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CookieResult entity) {
        // Clearing first makes each null field skipped below bind as SQL NULL rather than keep a
        // value from an earlier bind.
        stmt.clearBindings();
        // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(2, entity.getUrl());
        }
        if (entity.getResult() != null) {
            stmt.bindString(3, entity.getResult());
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CookieResult entity) {
        // Same bindings as the DatabaseStatement overload, applied to a raw SQLiteStatement. Both
        // overloads must stay in step.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(2, entity.getUrl());
        }
        if (entity.getResult() != null) {
            stmt.bindString(3, entity.getResult());
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as null instead of the 0 that getLong would return.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CookieResult readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the same code works when this entity starts
        // later in a wider cursor. For example, with offset 4, _id is read at 4 and TIME at 7.
        return new CookieResult(readKey(cursor, offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, CookieResult entity, int offset) {
        // Fills the given instance from a freshly read copy. Only id, result and time are copied
        // over, so the entity keeps whatever url it already had.
        CookieResult read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setResult(read.getResult());
        entity.setTime(read.getTime());
    }

    @Override
    protected final Long updateKeyAfterInsert(CookieResult entity, long rowId) {
        // The insert's row id becomes the entity's key, so a later insertOrReplace of the same
        // object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CookieResult entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CookieResult entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() write changed fields back by key.
        return true;
    }
}
