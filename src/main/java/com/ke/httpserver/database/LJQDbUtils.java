/*
 * Keeps the monitoring data in the SQLite file "ljq_data.db", which db() opens lazily on first
 * use. The file has two tables: common_data holds the identity columns, and record holds typed
 * JSON entries with their creation time in milliseconds. Records are inserted, read back by type
 * and time range in id order, and deleted by id; asyncClearOverMaxThresholdData trims the table on
 * LJThreadPool. All methods use the one shared helper.
 */
package com.ke.httpserver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ke.httpserver.bean.LJQBaseDBBean;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitoring database: one common data row, and the records waiting for upload.
 */
public final class LJQDbUtils {

    /** Records kept at most; the oldest go first. */
    static final int MAX_RECORDS = 2000;

    /**
     * Created on the first db() call and then reused, so every caller shares one open database.
     */
    private static Helper sHelper;

    private LJQDbUtils() {
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The version is 1, so onCreate runs only when the file does not exist yet.
            super(context, "ljq_data.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE common_data (udid TEXT, idfp TEXT, idfi TEXT, sid TEXT, channel TEXT)");
            db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized so that concurrent first calls make only one Helper. It keeps the application
     * context, so no Activity passed in is held.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (sHelper == null) {
            sHelper = new Helper(context.getApplicationContext());
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Reads only the first row, and returns null when the table is empty.
     */
    public static LJQBaseDBBean queryCommonData(Context context) {
        try (Cursor cursor = db(context).query("common_data", null, null, null, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            LJQBaseDBBean bean = new LJQBaseDBBean();
            bean.udid = cursor.getString(cursor.getColumnIndexOrThrow("udid"));
            bean.idfp = cursor.getString(cursor.getColumnIndexOrThrow("idfp"));
            bean.idfi = cursor.getString(cursor.getColumnIndexOrThrow("idfi"));
            bean.sid = cursor.getString(cursor.getColumnIndexOrThrow("sid"));
            bean.channel = cursor.getString(cursor.getColumnIndexOrThrow("channel"));
            return bean;
        }
    }

    /**
     * Each call adds another row.
     */
    public static void insertCommonData(Context context, LJQBaseDBBean bean) {
        ContentValues values = new ContentValues();
        values.put("udid", bean.udid);
        values.put("idfp", bean.idfp);
        values.put("idfi", bean.idfi);
        values.put("sid", bean.sid);
        values.put("channel", bean.channel);
        db(context).insert("common_data", null, values);
    }

    /**
     * With no where clause, the values are written into every common_data row.
     */
    public static void updateCommonData(Context context, ContentValues values) {
        db(context).update("common_data", values, null, null);
    }

    /**
     * The time is the wall clock at insertion. The result is the new row id, or -1 when SQLite
     * fails to insert.
     */
    public static long insertRecord(Context context, String type, String data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        values.put("time", System.currentTimeMillis());
        return db(context).insert("record", null, values);
    }

    /** Records of the type made between start and end (ms, both included), oldest first. */
    public static List<LJQDBBean> queryRecords(Context context, String type, long start, long end) {
        List<LJQDBBean> records = new ArrayList<>();
        // Sorting by the autoincrement id gives insertion order.
        try (Cursor cursor = db(context).query("record", null, "type = ? AND time >= ? AND time <= ?",
                new String[]{type, String.valueOf(start), String.valueOf(end)}, null, null, "id")) {
            while (cursor.moveToNext()) {
                LJQDBBean bean = new LJQDBBean();
                bean.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                bean.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                bean.data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                bean.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                records.add(bean);
            }
        }
        return records;
    }

    /**
     * Issues one delete per record, matched by id only, with no shared transaction.
     */
    public static void deleteRecords(Context context, List<LJQDBBean> records) {
        SQLiteDatabase db = db(context);
        for (LJQDBBean record : records) {
            db.delete("record", "id = ?", new String[]{String.valueOf(record.id)});
        }
    }

    /** Drops the oldest records past MAX_RECORDS, on the pool. */
    public static void asyncClearOverMaxThresholdData() {
        final Context context = LJQUploadUtils.getAppContext();
        // Does nothing before LJQUploadUtils has a context.
        if (context == null) {
            return;
        }
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // The subquery keeps the MAX_RECORDS highest ids and deletes the rest. For
                // example, with ids 1 to 2005 it keeps 6 to 2005 and deletes 1 to 5.
                db(context).delete("record", "id NOT IN (SELECT id FROM record ORDER BY id DESC LIMIT ?)",
                        new String[]{String.valueOf(MAX_RECORDS)});
            }
        });
    }
}
