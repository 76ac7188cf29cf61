/*
 * greenDAO maps AttentionGoodsItemBean onto fourteen SQLite columns: a nullable Long _id primary
 * key followed by thirteen TEXT columns. Binding and reading work by position. So the Properties
 * ordinals, the CREATE TABLE column order, the bind indexes 1 to 14 and the cursor offsets 0 to 13
 * must all agree. The label list passes through the two Gson helpers on the way in and out.
 * Inserts leave the id to SQLite, and updateKeyAfterInsert writes it back to the entity.
 */
package com.dorletec.common.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ATTENTION_GOODS_ITEM_BEAN". The label list is stored as a JSON array.
 */
public class AttentionGoodsItemBeanDao extends AbstractDao<AttentionGoodsItemBean, Long> {

    public static final String TABLENAME = "ATTENTION_GOODS_ITEM_BEAN";

    /**
     * Each Property gives its ordinal, Java type, entity field name, primary-key flag and column
     * name. The ordinal is the offset readEntity adds to its base offset.
     */
    public static class Properties {
        /**
         * This is the only property flagged as a primary key; it maps to the _id column, which
         * SQLite fills through AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Goodsid = new Property(1, String.class, "goodsid", false, "GOODSID");
        public final static Property Goodsname = new Property(2, String.class, "goodsname", false, "GOODSNAME");
        public final static Property Goodsdesc = new Property(3, String.class, "goodsdesc", false, "GOODSDESC");
        public final static Property Goodsurl = new Property(4, String.class, "goodsurl", false, "GOODSURL");
        public final static Property Goodsprice = new Property(5, String.class, "goodsprice", false, "GOODSPRICE");
        public final static Property Sellprice = new Property(6, String.class, "sellprice", false, "SELLPRICE");
        public final static Property Orignprice = new Property(7, String.class, "orignprice", false, "ORIGNPRICE");
        public final static Property Goodstradestate = new Property(8, String.class, "goodstradestate", false, "GOODSTRADESTATE");
        public final static Property Praiserate = new Property(9, String.class, "praiserate", false, "PRAISERATE");
        public final static Property Purchasenum = new Property(10, String.class, "purchasenum", false, "PURCHASENUM");
        public final static Property Stock = new Property(11, String.class, "stock", false, "STOCK");
        public final static Property Placedelivery = new Property(12, String.class, "placedelivery", false, "PLACEDELIVERY");
        /**
         * Label is a list on the entity but is declared String here, because the column holds its
         * JSON text.
         */
        public final static Property Label = new Property(13, String.class, "label", false, "LABEL");
    }

    public AttentionGoodsItemBeanDao(DaoConfig config) {
        super(config);
    }

    public AttentionGoodsItemBeanDao(DaoConfig config, AttentionGoodsItemBeanDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true adds IF NOT EXISTS, so running this on a database that already has the table
     * does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENTION_GOODS_ITEM_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"GOODSID\" TEXT, \"GOODSNAME\" TEXT, \"GOODSDESC\" TEXT, \"GOODSURL\" TEXT, \"GOODSPRICE\" TEXT, \"SELLPRICE\" TEXT, \"ORIGNPRICE\" TEXT, \"GOODSTRADESTATE\" TEXT, \"PRAISERATE\" TEXT, \"PURCHASENUM\" TEXT, \"STOCK\" TEXT, \"PLACEDELIVERY\" TEXT, \"LABEL\" TEXT);");
    }

    /**
     * With ifExists false, dropping a table that does not exist makes SQLite raise an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTENTION_GOODS_ITEM_BEAN\"");
    }

    /**
     * A null list stays null, so the column is left unbound and stored as NULL. An empty list
     * becomes []. Example: a list of new and hot becomes ["new","hot"].
     */
    private static String joinLabel(List<String> label) {
        return label == null ? null : new Gson().toJson(label);
    }

    /**
     * This reverses joinLabel: NULL stays null, and [] gives an empty list. Text that is not a
     * JSON string array makes Gson throw, and readEntity does not catch it.
     */
    private static List<String> splitLabel(String label) {
        return label == null ? null : new Gson().<List<String>>fromJson(label, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttentionGoodsItemBean entity) {
        // The statement is reused, and null fields below are skipped rather than bound. Clearing
        // first makes a skipped field NULL instead of the previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so on insert SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String goodsid = entity.getGoodsid();
        if (goodsid != null) {
            stmt.bindString(2, goodsid);
        }
        String goodsname = entity.getGoodsname();
        if (goodsname != null) {
            stmt.bindString(3, goodsname);
        }
        String goodsdesc = entity.getGoodsdesc();
        if (goodsdesc != null) {
            stmt.bindString(4, goodsdesc);
        }
        String goodsurl = entity.getGoodsurl();
        if (goodsurl != null) {
            stmt.bindString(5, goodsurl);
        }
        String goodsprice = entity.getGoodsprice();
        if (goodsprice != null) {
            stmt.bindString(6, goodsprice);
        }
        String sellprice = entity.getSellprice();
        if (sellprice != null) {
            stmt.bindString(7, sellprice);
        }
        String orignprice = entity.getOrignprice();
        if (orignprice != null) {
            stmt.bindString(8, orignprice);
        }
        String goodstradestate = entity.getGoodstradestate();
        if (goodstradestate != null) {
            stmt.bindString(9, goodstradestate);
        }
        String praiserate = entity.getPraiserate();
        if (praiserate != null) {
            stmt.bindString(10, praiserate);
        }
        String purchasenum = entity.getPurchasenum();
        if (purchasenum != null) {
            stmt.bindString(11, purchasenum);
        }
        String stock = entity.getStock();
        if (stock != null) {
            stmt.bindString(12, stock);
        }
        String placedelivery = entity.getPlacedelivery();
        if (placedelivery != null) {
            stmt.bindString(13, placedelivery);
        }
        // The list is serialised before the null check, so an empty list is stored as [] and a
        // null list as NULL.
        String label = joinLabel(entity.getLabel());
        if (label != null) {
            stmt.bindString(14, label);
        }
    }

    /**
     * This binds the same values for the platform SQLiteStatement. Both overloads must change
     * together to keep the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AttentionGoodsItemBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String goodsid = entity.getGoodsid();
        if (goodsid != null) {
            stmt.bindString(2, goodsid);
        }
        String goodsname = entity.getGoodsname();
        if (goodsname != null) {
            stmt.bindString(3, goodsname);
        }
        String goodsdesc = entity.getGoodsdesc();
        if (goodsdesc != null) {
            stmt.bindString(4, goodsdesc);
        }
        String goodsurl = entity.getGoodsurl();
        if (goodsurl != null) {
            stmt.bindString(5, goodsurl);
        }
        String goodsprice = entity.getGoodsprice();
        if (goodsprice != null) {
            stmt.bindString(6, goodsprice);
        }
        String sellprice = entity.getSellprice();
        if (sellprice != null) {
            stmt.bindString(7, sellprice);
        }
        String orignprice = entity.getOrignprice();
        if (orignprice != null) {
            stmt.bindString(8, orignprice);
        }
        String goodstradestate = entity.getGoodstradestate();
        if (goodstradestate != null) {
            stmt.bindString(9, goodstradestate);
        }
        String praiserate = entity.getPraiserate();
        if (praiserate != null) {
            stmt.bindString(10, praiserate);
        }
        String purchasenum = entity.getPurchasenum();
        if (purchasenum != null) {
            stmt.bindString(11, purchasenum);
        }
        String stock = entity.getStock();
        if (stock != null) {
            stmt.bindString(12, stock);
        }
        String placedelivery = entity.getPlacedelivery();
        if (placedelivery != null) {
            stmt.bindString(13, placedelivery);
        }
        String label = joinLabel(entity.getLabel());
        if (label != null) {
            stmt.bindString(14, label);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query. A
        // NULL _id gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AttentionGoodsItemBean readEntity(Cursor cursor, int offset) {
        AttentionGoodsItemBean entity = new AttentionGoodsItemBean();
        // A fresh bean is filled by the three-argument overload, so both read paths share one
        // column layout.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AttentionGoodsItemBean entity, int offset) {
        // Column i is read at offset + i, matching the Property ordinals. Example: with offset 0,
        // GOODSNAME is read from index 2.
        entity.setId(readKey(cursor, offset));
        entity.setGoodsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoodsname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoodsdesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoodsurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoodsprice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSellprice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrignprice(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGoodstradestate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPraiserate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPurchasenum(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStock(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPlacedelivery(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // The JSON text is turned back into a list. A NULL column gives a null list, not an empty
        // one.
        entity.setLabel(splitLabel(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13)));
    }

    @Override
    protected final Long updateKeyAfterInsert(AttentionGoodsItemBean entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it lets later updates and deletes
        // find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AttentionGoodsItemBean entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AttentionGoodsItemBean entity) {
        // This is true once an id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
