/*
 * greenDAO data-access class that maps FundItemBean to the FUND_ITEM_BEAN table: one autoincrement
 * _id plus eight TEXT columns. Properties gives each column an ordinal. That ordinal is the
 * column's place in the CREATE statement, its 1-based bind index minus one, and its offset in a
 * cursor row, so the three must stay in step. bindValues fills an insert or update statement from
 * the entity, readEntity fills an entity from a cursor, and updateKeyAfterInsert writes the new
 * rowid back into the entity.
 */
package com.dorletec.message.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorletec.message.db.FundItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FUND_ITEM_BEAN".
 */
public class FundItemBeanDao extends AbstractDao<FundItemBean, Long> {

    public static final String TABLENAME = "FUND_ITEM_BEAN";

    /**
     * Each Property's first argument is its ordinal and its last is the SQL column name. The
     * ordinal drives bind positions (ordinal + 1) and cursor offsets (offset + ordinal).
     */
    public static class Properties {
        /**
         * The only primary-key property, mapped to "_id". A Long, so null means "not inserted
         * yet".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Pdate = new Property(3, String.class, "pdate", false, "PDATE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Money = new Property(5, String.class, "money", false, "MONEY");
        public final static Property Account = new Property(6, String.class, "account", false, "ACCOUNT");
        public final static Property Orderid = new Property(7, String.class, "orderid", false, "ORDERID");
        public final static Property Isread = new Property(8, String.class, "isread", false, "ISREAD");
    }

    public FundItemBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form of the constructor, which ties this DAO to an ItemDaoSession.
     */
    public FundItemBeanDao(DaoConfig config, ItemDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Property ordinals and the bind and read indexes
        // below.
        db.execSQL("CREATE TABLE " + constraint + "\"FUND_ITEM_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"PHONE\" TEXT, \"TYPE\" TEXT, \"PDATE\" TEXT, \"TITLE\" TEXT, \"MONEY\" TEXT, \"ACCOUNT\" TEXT, \"ORDERID\" TEXT, \"ISREAD\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table does nothing instead of throwing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FUND_ITEM_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FundItemBean entity) {
        // Clears earlier bindings first, because null fields are skipped below. An unbound
        // parameter is NULL in SQLite, so a null field is stored as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound. On insert, the INTEGER PRIMARY KEY AUTOINCREMENT
        // column then gets a fresh rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        String pdate = entity.getPdate();
        if (pdate != null) {
            stmt.bindString(4, pdate);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(6, money);
        }
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(7, account);
        }
        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(8, orderid);
        }
        String isread = entity.getIsread();
        if (isread != null) {
            // Parameter 9 is isread, ordinal 8. Every bind index is ordinal + 1.
            stmt.bindString(9, isread);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FundItemBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        String pdate = entity.getPdate();
        if (pdate != null) {
            stmt.bindString(4, pdate);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(6, money);
        }
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(7, account);
        }
        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(8, orderid);
        }
        String isread = entity.getIsread();
        if (isread != null) {
            stmt.bindString(9, isread);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and gives null for a NULL _id.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public FundItemBean readEntity(Cursor cursor, int offset) {
        // Creates an empty bean and fills it through the three-argument readEntity, so column
        // reading lives in one place.
        FundItemBean entity = new FundItemBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FundItemBean entity, int offset) {
        // Columns are read at offset + ordinal. With offset 0, _id is column 0 and ISREAD column
        // 8. A non-zero offset lets the entity start later in a wider cursor row. A NULL column
        // becomes a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPdate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMoney(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrderid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsread(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(FundItemBean entity, long rowId) {
        // Stores the rowid SQLite assigned into the entity, so later updates and deletes find the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FundItemBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FundItemBean entity) {
        // True once the entity has an id, either set before insert or written back by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on this entity type.
        return true;
    }
}
