/*
 * Keeps the followed goods items in a local database as one process-wide instance, built on a
 * generated DAO master whose open helper opens the database named by dbName. Each operation opens
 * a new DAO session on the helper's database. save first deletes a stored item with the same goods
 * id, so repeated saves replace an entry instead of adding a second one. close releases the helper
 * and clears the instance, so the next getInstance builds a new cache.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorletec.common.auto.AttentionGoodsItemBeanDaoMaster;
import com.dorletec.common.bean.AttentionGoodsItemBean;

import java.util.List;

public class AttentionGoodsCache {

    private static String dbName = "attention_goods_db";

    private static AttentionGoodsCache instance;
    private Context mContext;
    private AttentionGoodsItemBeanDaoMaster.DropAllOpenHelper dbHelper;

    private AttentionGoodsCache(Context context) {
        this.mContext = context;
        this.dbHelper = new AttentionGoodsItemBeanDaoMaster.DropAllOpenHelper(mContext, dbName);
    }

    public static AttentionGoodsCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AttentionGoodsCache.class) {
                if (instance == null) {
                    // Only the application context is kept, so the instance does not hold an
                    // activity; contexts passed to later calls are ignored.
                    instance = new AttentionGoodsCache(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private SQLiteDatabase getReadableDatabase() {
        if (dbHelper == null) {
            // Rebuilds the helper when close has cleared it but a caller still holds this object.
            dbHelper = new AttentionGoodsItemBeanDaoMaster.DropAllOpenHelper(mContext, dbName);
        }
        return dbHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        if (dbHelper == null) {
            dbHelper = new AttentionGoodsItemBeanDaoMaster.DropAllOpenHelper(mContext, dbName);
        }
        return dbHelper.getWritableDatabase();
    }

    public void save(AttentionGoodsItemBean bean) {
        // Removing by goods id first keeps one row per goods id for items added through save.
        removeByGoodsId(bean.getGoodsid());

        new AttentionGoodsItemBeanDaoMaster(getWritableDatabase())
                .createSession()
                .getAttentionGoodsItemBeanDao()
                .insert(bean);
    }

    public void remove(AttentionGoodsItemBean bean) {
        new AttentionGoodsItemBeanDaoMaster(getWritableDatabase())
                .createSession()
                .getAttentionGoodsItemBeanDao()
                .delete(bean);
    }

    public void removeByGoodsId(String goodsId) {
        // Scans every stored row; only the first row with a matching goods id is removed, and
        // TextUtils.equals treats two nulls as equal.
        List<AttentionGoodsItemBean> items = queryAll();
        if (items != null && !items.isEmpty()) {
            for (AttentionGoodsItemBean item : items) {
                if (TextUtils.equals(item.getGoodsid(), goodsId)) {
                    remove(item);
                    return;
                }
            }
        }
    }

    public void clearAll() {
        new AttentionGoodsItemBeanDaoMaster(getWritableDatabase())
                .createSession()
                .getAttentionGoodsItemBeanDao()
                .deleteAll();
    }

    public List<AttentionGoodsItemBean> queryAll() {
        return new AttentionGoodsItemBeanDaoMaster(getReadableDatabase())
                .createSession()
                .getAttentionGoodsItemBeanDao()
                .queryBuilder()
                .list();
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
            // With instance cleared, the next getInstance creates a new cache and helper.
            instance = null;
        }
    }
}
