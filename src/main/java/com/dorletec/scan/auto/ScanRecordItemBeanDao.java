/*
 * Maps ScanRecordItemBean to the SCAN_RECORD_ITEM_BEAN table for greenDAO: an auto-increment _id
 * key followed by fifteen TEXT columns. Property ordinals 0 to 15, the CREATE TABLE column order,
 * statement slots 1 to 16 and cursor columns offset to offset+15 all follow the same field order.
 * Adding or moving a field means changing all four together. Writes go through bindValues and
 * reads through readEntity, and an insert copies the new row id back into the bean.
 */
package com.dorletec.scan.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorletec.scan.util.ScanRecordItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCAN_RECORD_ITEM_BEAN".
 */
public class ScanRecordItemBeanDao extends AbstractDao<ScanRecordItemBean, Long> {

    public static final String TABLENAME = "SCAN_RECORD_ITEM_BEAN";

    /**
     * Each Property holds the field's ordinal, Java type, field name, key flag and column name.
     * Query conditions are built from these constants.
     */
    public static class Properties {
        /**
         * Id is the primary key, stored in column _id. All other properties pass false for the key
         * flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Recordid = new Property(1, String.class, "recordid", false, "RECORDID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Contenttype = new Property(5, String.class, "contenttype", false, "CONTENTTYPE");
        public final static Property Codetype = new Property(6, String.class, "codetype", false, "CODETYPE");
        public final static Property Goodsid = new Property(7, String.class, "goodsid", false, "GOODSID");
        public final static Property Goodsname = new Property(8, String.class, "goodsname", false, "GOODSNAME");
        public final static Property Goodsdesc = new Property(9, String.class, "goodsdesc", false, "GOODSDESC");
        public final static Property Goodsurl = new Property(10, String.class, "goodsurl", false, "GOODSURL");
        /**
         * Prices, counts, rates and stock are stored as TEXT, so SQL ordering and comparison work
         * on strings. For example, '10' sorts before '9'.
         */
        public final static Property Sellprice = new Property(11, String.class, "sellprice", false, "SELLPRICE");
        public final static Property Goodstradestate = new Property(12, String.class, "goodstradestate", false, "GOODSTRADESTATE");
        public final static Property Purchasenum = new Property(13, String.class, "purchasenum", false, "PURCHASENUM");
        public final static Property Praiserate = new Property(14, String.class, "praiserate", false, "PRAISERATE");
        public final static Property Stock = new Property(15, String.class, "stock", false, "STOCK");
    }

    /**
     * Works from a config alone. The second constructor also links the DAO to its
     * ScanRecordDaoSession.
     */
    public ScanRecordItemBeanDao(DaoConfig config) {
        super(config);
    }

    public ScanRecordItemBeanDao(DaoConfig config, ScanRecordDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing on an existing table; with false it fails
     * if the table exists. No column is UNIQUE or NOT NULL, so repeated record ids and rows of
     * nulls are all accepted.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCAN_RECORD_ITEM_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"RECORDID\" TEXT, \"TITLE\" TEXT, \"CONTENT\" TEXT, \"URL\" TEXT, \"CONTENTTYPE\" TEXT, \"CODETYPE\" TEXT, \"GOODSID\" TEXT, \"GOODSNAME\" TEXT, \"GOODSDESC\" TEXT, \"GOODSURL\" TEXT, \"SELLPRICE\" TEXT, \"GOODSTRADESTATE\" TEXT, \"PURCHASENUM\" TEXT, \"PRAISERATE\" TEXT, \"STOCK\" TEXT);");
    }

    /**
     * With ifExists true, dropping a missing table is not an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCAN_RECORD_ITEM_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScanRecordItemBean entity) {
        // Clearing first makes any null field skipped below bind as SQL NULL instead of keeping a
        // value from a previous row.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so SQLite assigns the next AUTOINCREMENT value. A set
        // id writes to that specific row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots are 1-based and equal the property ordinal plus one. For example, recordid has
        // ordinal 1 and goes to slot 2.
        String recordid = entity.getRecordid();
        if (recordid != null) {
            stmt.bindString(2, recordid);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        String contenttype = entity.getContenttype();
        if (contenttype != null) {
            stmt.bindString(6, contenttype);
        }
        String codetype = entity.getCodetype();
        if (codetype != null) {
            stmt.bindString(7, codetype);
        }
        String goodsid = entity.getGoodsid();
        if (goodsid != null) {
            stmt.bindString(8, goodsid);
        }
        String goodsname = entity.getGoodsname();
        if (goodsname != null) {
            stmt.bindString(9, goodsname);
        }
        String goodsdesc = entity.getGoodsdesc();
        if (goodsdesc != null) {
            stmt.bindString(10, goodsdesc);
        }
        String goodsurl = entity.getGoodsurl();
        if (goodsurl != null) {
            stmt.bindString(11, goodsurl);
        }
        String sellprice = entity.getSellprice();
        if (sellprice != null) {
            stmt.bindString(12, sellprice);
        }
        String goodstradestate = entity.getGoodstradestate();
        if (goodstradestate != null) {
            stmt.bindString(13, goodstradestate);
        }
        String purchasenum = entity.getPurchasenum();
        if (purchasenum != null) {
            stmt.bindString(14, purchasenum);
        }
        String praiserate = entity.getPraiserate();
        if (praiserate != null) {
            stmt.bindString(15, praiserate);
        }
        // Stock is the last field, ordinal 15, so it ends the statement at slot 16.
        String stock = entity.getStock();
        if (stock != null) {
            stmt.bindString(16, stock);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScanRecordItemBean entity) {
        // Same binding sequence as the DatabaseStatement overload, applied to a raw android
        // SQLiteStatement. Both overloads must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String recordid = entity.getRecordid();
        if (recordid != null) {
            stmt.bindString(2, recordid);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        String contenttype = entity.getContenttype();
        if (contenttype != null) {
            stmt.bindString(6, contenttype);
        }
        String codetype = entity.getCodetype();
        if (codetype != null) {
            stmt.bindString(7, codetype);
        }
        String goodsid = entity.getGoodsid();
        if (goodsid != null) {
            stmt.bindString(8, goodsid);
        }
        String goodsname = entity.getGoodsname();
        if (goodsname != null) {
            stmt.bindString(9, goodsname);
        }
        String goodsdesc = entity.getGoodsdesc();
        if (goodsdesc != null) {
            stmt.bindString(10, goodsdesc);
        }
        String goodsurl = entity.getGoodsurl();
        if (goodsurl != null) {
            stmt.bindString(11, goodsurl);
        }
        String sellprice = entity.getSellprice();
        if (sellprice != null) {
            stmt.bindString(12, sellprice);
        }
        String goodstradestate = entity.getGoodstradestate();
        if (goodstradestate != null) {
            stmt.bindString(13, goodstradestate);
        }
        String purchasenum = entity.getPurchasenum();
        if (purchasenum != null) {
            stmt.bindString(14, purchasenum);
        }
        String praiserate = entity.getPraiserate();
        if (praiserate != null) {
            stmt.bindString(15, praiserate);
        }
        String stock = entity.getStock();
        if (stock != null) {
            stmt.bindString(16, stock);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ScanRecordItemBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean and fills it through the in-place overload, so the column mapping
        // lives in one place.
        ScanRecordItemBean entity = new ScanRecordItemBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScanRecordItemBean entity, int offset) {
        // offset marks where this entity's columns start in the cursor. With offset 0, _id is
        // column 0 and stock column 15; with offset 16 they are columns 16 and 31.
        entity.setId(readKey(cursor, offset));
        // Each text column is checked with isNull first, so a SQL NULL stays null in the bean.
        entity.setRecordid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContenttype(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCodetype(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGoodsid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGoodsname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGoodsdesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGoodsurl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSellprice(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGoodstradestate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPurchasenum(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPraiserate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStock(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(ScanRecordItemBean entity, long rowId) {
        // The new row id becomes the bean's id, so later update or delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScanRecordItemBean entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ScanRecordItemBean entity) {
        // Returns false for a bean that has not been inserted and has no id assigned.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() write changed fields back to the row with the same id.
        return true;
    }
}
