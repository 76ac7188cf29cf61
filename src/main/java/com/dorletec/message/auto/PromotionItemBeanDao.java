package com.dorletec.message.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorletec.common.bean.LinkBean;
import com.dorletec.message.db.LinkBeanConverter;
import com.dorletec.message.db.PromotionItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROMOTION_ITEM_BEAN". The link is stored as JSON through LinkBeanConverter.
 */
public class PromotionItemBeanDao extends AbstractDao<PromotionItemBean, Long> {

    public static final String TABLENAME = "PROMOTION_ITEM_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Pdate = new Property(4, String.class, "pdate", false, "PDATE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Pic = new Property(7, String.class, "pic", false, "PIC");
        public final static Property Link = new Property(8, String.class, "link", false, "LINK");
        public final static Property Isread = new Property(9, String.class, "isread", false, "ISREAD");
    }

    private final LinkBeanConverter linkConverter = new LinkBeanConverter();

    public PromotionItemBeanDao(DaoConfig config) {
        super(config);
    }

    public PromotionItemBeanDao(DaoConfig config, ItemDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROMOTION_ITEM_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"PHONE\" TEXT, \"MID\" TEXT, \"TYPE\" TEXT, \"PDATE\" TEXT, \"NAME\" TEXT, \"TITLE\" TEXT, \"PIC\" TEXT, \"LINK\" TEXT, \"ISREAD\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROMOTION_ITEM_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PromotionItemBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        String pdate = entity.getPdate();
        if (pdate != null) {
            stmt.bindString(5, pdate);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
        LinkBean link = entity.getLink();
        if (link != null) {
            stmt.bindString(9, linkConverter.convertToDatabaseValue(link));
        }
        String isread = entity.getIsread();
        if (isread != null) {
            stmt.bindString(10, isread);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PromotionItemBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        String pdate = entity.getPdate();
        if (pdate != null) {
            stmt.bindString(5, pdate);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
        LinkBean link = entity.getLink();
        if (link != null) {
            stmt.bindString(9, linkConverter.convertToDatabaseValue(link));
        }
        String isread = entity.getIsread();
        if (isread != null) {
            stmt.bindString(10, isread);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PromotionItemBean readEntity(Cursor cursor, int offset) {
        PromotionItemBean entity = new PromotionItemBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PromotionItemBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPdate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLink(cursor.isNull(offset + 8) ? null : linkConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setIsread(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(PromotionItemBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PromotionItemBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PromotionItemBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
