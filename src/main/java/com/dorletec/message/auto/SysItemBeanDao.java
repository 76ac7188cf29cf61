/*
 * Gives the SYS_ITEM_BEAN table the same ten-column layout, binding and reading as the promotion
 * table through ItemBeanDao, typed to SysItemBean. It adds the table name, Properties for queries,
 * and the static create and drop statements the master calls. It also creates a new SysItemBean
 * whenever greenDAO reads a row.
 */
package com.dorletec.message.auto;

import android.database.Cursor;

import com.dorletec.message.db.SysItemBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SYS_ITEM_BEAN". The link is stored as JSON through LinkBeanConverter; columns, binding
 * and reading are in ItemBeanDao.
 */
public class SysItemBeanDao extends ItemBeanDao<SysItemBean> {

    /**
     * Passed to createSql; the DROP literal below repeats it and must change together with it.
     */
    public static final String TABLENAME = "SYS_ITEM_BEAN";

    public static class Properties {
        /**
         * The ordinals must follow createSql's column order, as in the promotion Properties.
         */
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

    public SysItemBeanDao(DaoConfig config) {
        super(config);
    }

    public SysItemBeanDao(DaoConfig config, ItemDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL(createSql(TABLENAME, ifNotExists));
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_ITEM_BEAN\"");
    }

    @Override
    public SysItemBean readEntity(Cursor cursor, int offset) {
        // Creating a SysItemBean here, rather than a PromotionItemBean, is what makes rows loaded
        // from this table come back as SysItemBean.
        SysItemBean entity = new SysItemBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
}
