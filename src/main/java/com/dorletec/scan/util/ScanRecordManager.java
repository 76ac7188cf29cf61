/*
 * Keeps a local database table of scan records behind one process-wide instance, opening the
 * database through a helper built with a fixed name. Every public operation builds a fresh DAO
 * session on a readable or writable database and runs one query, insert or delete. save first
 * calls removeDuplicates, which reads all stored rows and deletes those matching the new item by
 * record id, goods name, title or content, and only then inserts the item. The delete-by-field
 * methods share one pattern: load every row with queryAll and delete the first row whose field
 * equals the argument.
 */
package com.dorletec.scan.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.scan.auto.ScanRecordDaoMaster;

import java.util.List;

public class ScanRecordManager {
    /**
     * Database name handed to the open helper; the constructor and the lazy rebuilds in both
     * database getters all use it, so every operation opens the same database.
     */
    private static String api = "scan_record_db";

    private Context mContext;
    private ScanRecordDaoMaster.DropAllOpenHelper dbHelper;
    private static ScanRecordManager instance;

    private ScanRecordManager(Context context) {
        this.mContext = context;
        dbHelper = new ScanRecordDaoMaster.DropAllOpenHelper(mContext, api);
    }


    /**
     * Creates the instance on first call under a class lock with a second null check, so
     * concurrent first callers still build only one. The application context is stored so the
     * long-lived instance holds no activity, and later calls ignore their context argument.
     */
    public static ScanRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScanRecordManager.class) {
                if (instance == null) {
                    instance = new ScanRecordManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the helper with the same name if the field is null, then asks it for a readable
     * database; the writable getter below does the same for writing.
     */
    private SQLiteDatabase getReadableDatabase() {
        if (dbHelper == null) {
            dbHelper = new ScanRecordDaoMaster.DropAllOpenHelper(mContext, api);
        }
        return dbHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        if (dbHelper == null) {
            dbHelper = new ScanRecordDaoMaster.DropAllOpenHelper(mContext, api);
        }
        return dbHelper.getWritableDatabase();
    }

    /**
     * 插入一条记录
     *
     * @param item
     */
    public void save(ScanRecordItemBean item) {
        // Deleting matches before the insert means the new row replaces older copies instead of
        // sitting next to them.
        removeDuplicates(item);
        ScanRecordDaoMaster daoMaster = new ScanRecordDaoMaster(getWritableDatabase());
        daoMaster.createSession().getScanRecordItemBeanDao().insert(item);
    }

    /**
     * 去重
     *
     * @param bean
     */
    private void removeDuplicates(ScanRecordItemBean bean) {
        String replace = bean.getRecordid();//扫一扫二维码
        String title = bean.getTitle();
        String content = bean.getContent();
        // Iterates over this snapshot while the delete helpers run their own queries, so each
        // matching row in the snapshot triggers one more delete: three stored rows with the same
        // content give three deleteByContent calls, each removing the first remaining match, which
        // leaves none.
        List<ScanRecordItemBean> beans = queryAll();
        if (beans == null || beans.isEmpty()) {
            return;
        }
        for (ScanRecordItemBean bean2 : beans) {
            String recordid = bean2.getRecordid();//扫一扫二维码
            String title1 = bean2.getTitle();
            String content1 = bean2.getContent();
            String goodsname = bean2.getGoodsname();
            if (EmptyCheck.isEmpty(replace)) {//无id
                // Without a record id, an empty title on either side falls back to matching on
                // non-empty equal content alone; for example a new item with an empty title and
                // content "X" removes a stored row with title "A" and content "X".
                if (EmptyCheck.isEmpty(title) || EmptyCheck.isEmpty(title1)) {//无title
                    //content相同去重
                    if (!EmptyCheck.isEmpty(content) && !EmptyCheck.isEmpty(content1)) {
                        if (TextUtils.equals(content, content1)) {
                            deleteByContent(content1);
                        }
                    }
                } else {
                    //title相同去重
                    if (TextUtils.equals(title, title1)) {
                        //content相同去重
                        if (!EmptyCheck.isEmpty(content) && !EmptyCheck.isEmpty(content1)) {
                            if (TextUtils.equals(content, content1)) {
                                deleteByContent(content1);
                            }
                        }
                    }
                }
            } else {//扫一扫二维码：有id
                // Rows are matched by goodsname only when the scanned item has a goodsname.
                if (TextUtils.equals(replace, recordid)) {
                    // Equal record ids delete the first stored row with that id through a fresh
                    // query; otherwise a shared non-empty goods name deletes this exact row.
                    deleteByRecordId(recordid);
                } else {//id不同，name相同
                    if (!EmptyCheck.isEmpty(bean.getGoodsname())
                            && TextUtils.equals(bean.getGoodsname(), goodsname)) {
                        delete(bean2);
                    }
                }
            }
        }
    }

    /**
     * 删除一条记录
     *
     * @param item
     */
    public void delete(ScanRecordItemBean item) {
        ScanRecordDaoMaster daoMaster = new ScanRecordDaoMaster(getWritableDatabase());
        daoMaster.createSession().getScanRecordItemBeanDao().delete(item);
    }

    /**
     * 删除一条记录
     *
     * @param id
     */
    public void deleteByRecordId(String id) {
        List<ScanRecordItemBean> beans = queryAll();
        if (beans == null || beans.isEmpty()) {
            return;
        }
        for (ScanRecordItemBean bean : beans) {
            if (TextUtils.equals(bean.getRecordid(), id)) {
                delete(bean);
                return;
            }
        }
    }

    /**
     * 删除一条记录
     *
     * @param title
     */
    public void deleteByTitle(String title) {
        List<ScanRecordItemBean> beans = queryAll();
        if (beans == null || beans.isEmpty()) {
            return;
        }
        for (ScanRecordItemBean bean : beans) {
            if (TextUtils.equals(bean.getTitle(), title)) {
                delete(bean);
                return;
            }
        }
    }

    /**
     * 删除一条记录
     *
     * @param content
     */
    public void deleteByContent(String content) {
        List<ScanRecordItemBean> beans = queryAll();
        if (beans == null || beans.isEmpty()) {
            return;
        }
        for (ScanRecordItemBean bean : beans) {
            if (TextUtils.equals(bean.getContent(), content)) {
                delete(bean);
                return;
            }
        }
    }

    /**
     * 清空数据
     */
    public void deleteAll() {
        ScanRecordDaoMaster daoMaster = new ScanRecordDaoMaster(getWritableDatabase());
        daoMaster.createSession().getScanRecordItemBeanDao().deleteAll();
    }


    /**
     * 查询数据
     */
    public List<ScanRecordItemBean> queryAll() {
        // Returns every row of the table through an unfiltered query builder, opening the database
        // for reading.
        ScanRecordDaoMaster daoMaster = new ScanRecordDaoMaster(getReadableDatabase());
        return daoMaster.createSession().getScanRecordItemBeanDao()
                .queryBuilder().list();
    }
}
