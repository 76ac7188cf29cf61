/*
 * Keeps past search entries in a local SQLite database through a process-wide singleton.
 * getInstance creates the one instance on its first call with double-checked locking. Each of
 * insert, delete, clearAll and queryAll opens the database through the shared helper, wraps it in
 * a new SearchDaoMaster and session, and runs one DAO operation. release closes the helper and
 * drops the singleton, so the next getInstance builds a fresh manager.
 */
package com.dorletec.goods.search.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorletec.goods.search.auto.SearchDaoMaster;
import com.dorletec.goods.search.auto.SearchDaoMaster.DevOpenHelper;
import com.dorletec.goods.search.auto.SearchDaoSession;

import java.lang.ref.SoftReference;
import java.util.List;

public class HistorySearchManager {

    private static HistorySearchManager instance;
    private SoftReference<Context> contextRef;
    /**
     * Used when the helper is rebuilt lazily, for example when a caller keeps this object after
     * release has nulled dbHelper.
     */
    private final Context appContext;
    private DevOpenHelper dbHelper;

    private static String dbName = "history_search_db";

    private HistorySearchManager(Context ctx) {
        contextRef = new SoftReference<>(ctx);
        // Falls back to the given context itself when it reports no application context.
        appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // The first helper is built from the caller's context; any later rebuild uses appContext.
        dbHelper = new DevOpenHelper(contextRef.get(), dbName);
    }

    public static HistorySearchManager getInstance(Context ctx) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (HistorySearchManager.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed to later
                    // getInstance calls are ignored.
                    instance = new HistorySearchManager(ctx);
                }
            }
        }

        return instance;
    }

    private SQLiteDatabase getReadableDatabase() {
        // dbHelper is null only after release, so this rebuilds it for a caller that still holds
        // this object.
        if (dbHelper == null) {
            dbHelper = new DevOpenHelper(appContext, dbName);
        }
        return dbHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        if (dbHelper == null) {
            dbHelper = new DevOpenHelper(appContext, dbName);
        }
        return dbHelper.getWritableDatabase();
    }


    public void insert(HistorySearchBean bean) {
        SearchDaoMaster daoMaster = new SearchDaoMaster(getWritableDatabase());
        SearchDaoSession daoSession = daoMaster.newSession();
        daoSession.getSearchDao().insert(bean);
    }

    public void delete(HistorySearchBean bean) {
        SearchDaoMaster daoMaster = new SearchDaoMaster(getWritableDatabase());
        SearchDaoSession daoSession = daoMaster.newSession();
        daoSession.getSearchDao().delete(bean);
    }

    public void clearAll() {
        SearchDaoMaster daoMaster = new SearchDaoMaster(getWritableDatabase());
        SearchDaoSession daoSession = daoMaster.newSession();
        daoSession.getSearchDao().deleteAll();
    }

    public List<HistorySearchBean> queryAll() {
        SearchDaoMaster daoMaster = new SearchDaoMaster(getReadableDatabase());
        SearchDaoSession daoSession = daoMaster.newSession();
        // Returns every stored entry; the query builder sets no filter and no ordering.
        return daoSession.getSearchDao().queryBuilder().list();
    }

    public void release() {
        if (contextRef != null) {
            contextRef.clear();
        }
        // Clearing instance here means the next getInstance creates a new manager with its own
        // context and helper.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
            instance = null;
        }
    }

}
