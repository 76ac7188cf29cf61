/*
 * Maps LogisticItemBean to the LOGISTIC_ITEM_BEAN table for greenDAO using eleven columns: an
 * integer key and ten text fields, none of them converted. createTable and dropTable are static,
 * so the master can call them with only a Database. bindValues fills statement slots 1 to 11 in
 * column order for inserts and updates. readEntity fills a bean from a cursor block that starts at
 * an offset, and the key methods move the row id in and out of the bean. The Properties ordinals,
 * the CREATE column order, the bind slots and the read offsets all follow one sequence.
 */
package com.dorletec.message.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorletec.message.db.LogisticItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOGISTIC_ITEM_BEAN".
 */
public class LogisticItemBeanDao extends AbstractDao<LogisticItemBean, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "LOGISTIC_ITEM_BEAN";

    public static class Properties {
        /**
         * The ordinal is the column position: 0 for the _id primary key, then 1 to 10 as in
         * createTable. Queries built from these properties rely on that order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Pdate = new Property(2, String.class, "pdate", false, "PDATE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Pic = new Property(5, String.class, "pic", false, "PIC");
        public final static Property Company = new Property(6, String.class, "company", false, "COMPANY");
        public final static Property Num = new Property(7, String.class, "num", false, "NUM");
        public final static Property Orderid = new Property(8, String.class, "orderid", false, "ORDERID");
        public final static Property Orderno = new Property(9, String.class, "orderno", false, "ORDERNO");
        public final static Property Isread = new Property(10, String.class, "isread", false, "ISREAD");
    }

    public LogisticItemBeanDao(DaoConfig config) {
        super(config);
    }

    public LogisticItemBeanDao(DaoConfig config, ItemDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, the bind slots (ordinal + 1) and
        // the read offsets (offset + ordinal).
        db.execSQL("CREATE TABLE " + constraint + "\"LOGISTIC_ITEM_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"PHONE\" TEXT, \"PDATE\" TEXT, \"NAME\" TEXT, \"TITLE\" TEXT, \"PIC\" TEXT, \"COMPANY\" TEXT, \"NUM\" TEXT, \"ORDERID\" TEXT, \"ORDERNO\" TEXT, \"ISREAD\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps dropping a missing table from failing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGISTIC_ITEM_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogisticItemBean entity) {
        // Resets every slot so a reused statement does not carry a previous bean's values into
        // slots left unbound for null fields.
        stmt.clearBindings();
        Long id = entity.getId();
        // With no id, slot 1 stays NULL and SQLite assigns the next row id; with an id, the row is
        // written under that id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String pdate = entity.getPdate();
        if (pdate != null) {
            stmt.bindString(3, pdate);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(6, pic);
        }
        // company, num, orderid and orderno exist only in this table and take slots 7 to 10.
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
        String num = entity.getNum();
        if (num != null) {
            stmt.bindString(8, num);
        }
        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(9, orderid);
        }
        String orderno = entity.getOrderno();
        if (orderno != null) {
            stmt.bindString(10, orderno);
        }
        String isread = entity.getIsread();
        if (isread != null) {
            stmt.bindString(11, isread);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogisticItemBean entity) {
        // Same binding as the DatabaseStatement form for the plain Android statement type; keep
        // both in step when adding a column.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String pdate = entity.getPdate();
        if (pdate != null) {
            stmt.bindString(3, pdate);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(6, pic);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
        String num = entity.getNum();
        if (num != null) {
            stmt.bindString(8, num);
        }
        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(9, orderid);
        }
        String orderno = entity.getOrderno();
        if (orderno != null) {
            stmt.bindString(10, orderno);
        }
        String isread = entity.getIsread();
        if (isread != null) {
            stmt.bindString(11, isread);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this bean's first column, _id.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public LogisticItemBean readEntity(Cursor cursor, int offset) {
        // Creates an empty bean and fills it through the three-argument form, so both read paths
        // share one column mapping.
        LogisticItemBean entity = new LogisticItemBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogisticItemBean entity, int offset) {
        // Each field is read at offset plus its Properties ordinal, and NULL columns become null
        // fields. For example, with offset 0, a row whose NUM is NULL gives getNum() null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPdate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompany(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrderid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrderno(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsread(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(LogisticItemBean entity, long rowId) {
        // Stores the row id SQLite assigned, so a bean inserted without an id can afterwards be
        // updated or deleted by it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LogisticItemBean entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LogisticItemBean entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows from this bean by its id.
        return true;
    }
}
