package com.dorletec.ttmall.mall.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/**
 * The scanner's own record of scanned codes, kept on the phone: one row a scan, holding the kind of
 * code (type), its link or text (url), a title, the goods' fields for a goods code, and whether the
 * user was signed in.
 */
public class ScanRecordDb extends SQLiteOpenHelper {

    private static final String TABLE = "scanrecord";
    private static final String[] COLUMNS = {"type", "url", "title", "goodsid", "goodsurl", "goodsname",
            "goodsdesc", "sellprice", "orignprice", "purchasenum", "praiserate", "placedelivery", "stock",
            "goodstradestate", "islogin"};

    public ScanRecordDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) sql.append(", ").append(column).append(" TEXT");
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Stores one scan; each key of the record is a column. */
    public void insert(Map<String, String> record) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> field : record.entrySet()) {
            values.put(field.getKey(), field.getValue());
        }
        getWritableDatabase().insert(TABLE, null, values);
    }
}
