/*
 * Maps a message entity that carries a link to one ten-column SQLite row for greenDAO. bindValues
 * writes the entity's fields into statement slots 1 to 10 in column order, and readEntity reads
 * them back from a cursor starting at a given offset. The key methods keep SQLite's row id in the
 * entity's id, and one converter per DAO instance turns the link object into a text column and
 * back. The column order in createSql, the bind slots, the cursor offsets and each subclass's
 * Properties ordinals must all stay in step.
 */
package com.dorletec.message.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorletec.common.bean.LinkBean;
import com.dorletec.message.db.LinkBeanConverter;
import com.dorletec.message.db.PromotionItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The columns, binding and reading that the promotion and system message tables share (the same
 * entity shape, one table each). Each table's DAO keeps its own name, Properties and creation,
 * which greenDAO reads from that DAO class.
 */
public abstract class ItemBeanDao<T extends PromotionItemBean> extends AbstractDao<T, Long> {

    /**
     * One converter serves both directions: binding LINK into slot 9 and reading it from offset +
     * 8.
     */
    private final LinkBeanConverter linkConverter = new LinkBeanConverter();

    ItemBeanDao(DaoConfig config) {
        super(config);
    }

    ItemBeanDao(DaoConfig config, ItemDaoSession daoSession) {
        super(config, daoSession);
    }

    /** CREATE TABLE for one of the two tables. */
    static String createSql(String table, boolean ifNotExists) {
        // Column n of this statement is bind slot n+1 and cursor position offset + n. With
        // ifNotExists true, SQLite skips the statement when the table exists. Because _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the id when its slot is left NULL.
        return "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table + "\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"PHONE\" TEXT, \"MID\" TEXT, \"TYPE\" TEXT, \"PDATE\" TEXT, \"NAME\" TEXT, \"TITLE\" TEXT, \"PIC\" TEXT, \"LINK\" TEXT, \"ISREAD\" TEXT);";
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // A statement reused for another entity would otherwise keep the previous entity's value
        // in any slot that a null field leaves unbound here.
        stmt.clearBindings();
        // A null id leaves slot 1 NULL, so SQLite picks the row id on insert.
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
        // A null link leaves LINK as SQL NULL; otherwise the converter's string form is stored.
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
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // Same binding as the DatabaseStatement form, for the plain Android statement type; a
        // column change must go into both.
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
        // The key is the first column of the entity's block, so offset points at _id.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        // Each column is read at offset plus its position in createSql, and SQL NULL becomes a
        // Java null, so a row read back matches the entity that was bound.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPdate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // LINK text is turned back into a LinkBean only when not NULL, so the converter never
        // receives null here.
        entity.setLink(cursor.isNull(offset + 8) ? null : linkConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setIsread(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates and deletes find the row. For
        // example, the first insert into a new table gets id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(T entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write entity changes back with an UPDATE keyed by _id.
        return true;
    }
}
