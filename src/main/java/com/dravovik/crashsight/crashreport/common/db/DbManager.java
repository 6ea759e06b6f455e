/*
 * Keeps the SDK's SQLite store in two tables. One holds local records, filtered by type and read
 * back in insertion order. The other holds preferences keyed by the pair of module number and key.
 * One instance is made by init from the application context, and getInstance gives null until
 * then. Each public data method is synchronized on that instance. Failures are logged and come
 * back as an empty result or false, so callers never see an exception.
 */
package com.dravovik.crashsight.crashreport.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravovik.crashsight.SdkVariant;
import com.dravovik.crashsight.crashreport.common.utils.ELog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's SQLite store: local records (LocalRecordBean rows) and per-module preferences (key to
 * bytes). The callback arguments are accepted for the callers' form; every call runs at once.
 */
public class DbManager extends SQLiteOpenHelper {
    public static final String DB_NAME = "crashSight_db";
    private static final String T_RECORD = "t_lr";
    private static final String T_PREF = "t_pf";
    private static DbManager instance;

    private DbManager(Context context) {
        // The file name joins the variant prefix to DB_NAME, so variants with different prefixes
        // keep separate databases. Schema version 1 means onCreate builds both tables on first
        // open.
        super(context, SdkVariant.namePrefix() + DB_NAME, null, 1);
    }

    public static synchronized DbManager init(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized DbManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _tp INTEGER, _lb TEXT, _tm INTEGER, _pc TEXT, _th TEXT, _dt BLOB)");
        // The composite primary key lets savePref's replace overwrite an existing (module, key)
        // row instead of adding a second one.
        db.execSQL("CREATE TABLE " + T_PREF + " (_md INTEGER, _key TEXT, _dt BLOB, PRIMARY KEY (_md, _key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Never returns null: a module with no rows, or a failed query, gives an empty map.
     */
    public synchronized Map<String, byte[]> loadPrefs(int module, Object callback, boolean sync) {
        Map<String, byte[]> prefs = new HashMap<>();
        try (Cursor c = getReadableDatabase().query(T_PREF, new String[]{"_key", "_dt"}, "_md = ?",
                new String[]{String.valueOf(module)}, null, null, null)) {
            while (c.moveToNext()) {
                prefs.put(c.getString(0), c.getBlob(1));
            }
        } catch (Throwable e) {
            ELog.error(e);
        }
        return prefs;
    }

    public synchronized boolean savePref(int module, String key, byte[] value, Object callback, boolean sync) {
        try {
            ContentValues values = new ContentValues();
            values.put("_md", module);
            values.put("_key", key);
            values.put("_dt", value);
            // replace deletes any row with the same (module, key) and inserts the new one. It
            // returns -1 on failure, which maps to false.
            return getWritableDatabase().replace(T_PREF, null, values) >= 0;
        } catch (Throwable e) {
            ELog.error(e);
            return false;
        }
    }

    /**
     * Gives true even when no row matched; false only when the delete throws.
     */
    public synchronized boolean removePrefs(int module, String key, Object callback, boolean sync) {
        try {
            getWritableDatabase().delete(T_PREF, "_md = ? AND _key = ?", new String[]{String.valueOf(module), key});
            return true;
        } catch (Throwable e) {
            ELog.error(e);
            return false;
        }
    }

    /**
     * Ordering by _id returns the records oldest first. A failure part way keeps the rows read so
     * far.
     */
    public synchronized List<LocalRecordBean> loadLocalRecord(int type) {
        List<LocalRecordBean> records = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(T_RECORD, null, "_tp = ?",
                new String[]{String.valueOf(type)}, null, null, "_id")) {
            while (c.moveToNext()) {
                LocalRecordBean bean = new LocalRecordBean();
                bean._id = c.getLong(c.getColumnIndexOrThrow("_id"));
                bean.type = c.getInt(c.getColumnIndexOrThrow("_tp"));
                bean.label = c.getString(c.getColumnIndexOrThrow("_lb"));
                bean.recordTime = c.getLong(c.getColumnIndexOrThrow("_tm"));
                bean.recordProcess = c.getString(c.getColumnIndexOrThrow("_pc"));
                bean.recordThread = c.getString(c.getColumnIndexOrThrow("_th"));
                bean.datas = c.getBlob(c.getColumnIndexOrThrow("_dt"));
                records.add(bean);
            }
        } catch (Throwable e) {
            ELog.error(e);
        }
        return records;
    }

    public synchronized boolean saveLocalRecord(LocalRecordBean bean) {
        try {
            ContentValues values = new ContentValues();
            values.put("_tp", bean.type);
            values.put("_lb", bean.label);
            values.put("_tm", bean.recordTime);
            values.put("_pc", bean.recordProcess);
            values.put("_th", bean.recordThread);
            values.put("_dt", bean.datas);
            // The generated row id is written back into the bean, so removeLocalRecord(List) can
            // later delete exactly this row. It is -1 if the insert failed.
            bean._id = getWritableDatabase().insert(T_RECORD, null, values);
            return bean._id >= 0;
        } catch (Throwable e) {
            ELog.error(e);
            return false;
        }
    }

    public synchronized void removeLocalRecord(int type) {
        try {
            getWritableDatabase().delete(T_RECORD, "_tp = ?", new String[]{String.valueOf(type)});
        } catch (Throwable e) {
            ELog.error(e);
        }
    }

    /**
     * Each bean is deleted by its _id in its own statement, with no transaction. An exception
     * stops the loop, and the rows deleted before it stay deleted.
     */
    public synchronized void removeLocalRecord(List<LocalRecordBean> beans) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            for (LocalRecordBean bean : beans) {
                db.delete(T_RECORD, "_id = ?", new String[]{String.valueOf(bean._id)});
            }
        } catch (Throwable e) {
            ELog.error(e);
        }
    }
}
