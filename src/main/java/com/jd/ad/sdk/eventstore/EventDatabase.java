/*
 * Persists ad events in one SQLite table whose rows hold an auto-increment id and a body passed
 * through ANE.encrypt. saveEvent, deleteEvents and loadEvents each lock on the instance, open the
 * database through the base helper and check isDatabaseOpen before using the inherited database
 * field. toContentValues builds the row values that saveEvent writes, and loadEvents applies
 * ANE.decrypt when reading rows back. Failures are logged and swallowed, so callers never see an
 * exception and loadEvents returns whatever it had gathered.
 */
package com.jd.ad.sdk.eventstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jd.ad.sdk.util.LogMessage;
import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.storage.BaseDbHelper;
import com.jd.ad.sdk.utils.ANE;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 事件数据库
 */
public class EventDatabase extends BaseDbHelper {

    public static EventDatabase instance;

    public static final String ID_COLUMN = "_id";
    public static final String EVENT_COLUMN = "event";
    public static final String TABLE_NAME = "events";

    public EventDatabase(Context context, String dbName, int version) {
        super(context, dbName, version);
    }

    /**
     * Returns one shared instance; after the first call, the context, name and version passed in
     * are ignored.
     */
    public static EventDatabase getInstance(Context context, String dbName, int version) {
        synchronized (EventDatabase.class) {
            if (instance == null) {
                instance = new EventDatabase(context, dbName, version);
            }
            return instance;
        }
    }


    public void saveEvent(Event event) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            try {
                getWritableDatabase();
                if (!isDatabaseOpen()) {
                    return;
                }
                ContentValues values = toContentValues(event);
                // A positive id is taken as the key of an existing row, so that row is rewritten
                // rather than duplicated; an id of 0 or less inserts a new row.
                if (event.getId() > 0) {
                    database.update(TABLE_NAME, values, ID_COLUMN + "=?", new String[]{String.valueOf(event.getId())});
                } else {
                    database.insert(TABLE_NAME, null, values);
                }
            } catch (Throwable e) {
                AdLog.log("[event] Exception while saving events: ", e.getMessage());
            }
        }
    }

    public void deleteEvents(ConcurrentLinkedQueue<Event> events) {
        synchronized (this) {
            try {
                getWritableDatabase();
                if (!isDatabaseOpen()) {
                    return;
                }
                // All deletes run in one transaction, so a failure midway removes nothing;
                // endTransaction in the finally block rolls back unless setTransactionSuccessful
                // was reached.
                database.beginTransaction();
                for (Event event : events) {
                    // Events without a positive id are matched by body instead, comparing the
                    // stored column with ANE.encrypt of the body, the same transform
                    // toContentValues applies when saving.
                    if (event.getId() > 0) {
                        database.delete(TABLE_NAME, ID_COLUMN + "=?", new String[]{String.valueOf(event.getId())});
                    } else {
                        // 按事件内容删除
                        database.delete(TABLE_NAME, EVENT_COLUMN + "=?", new String[]{ANE.encrypt(event.getEvent())});
                    }
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                AdLog.log("[event] Exception while clearing events: ", e.getMessage());
            } finally {
                try {
                    // inTransaction prevents calling endTransaction when beginTransaction was
                    // never reached, for example because getWritableDatabase threw.
                    if ((database != null) && database.inTransaction()) {
                        database.endTransaction();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        }

    }


    /**
     * Only the event column is filled and the id is never written, so inserts get a new
     * AUTOINCREMENT key and updates keep the row's key. Returns null for a null event, and an
     * empty set when the body is empty or ANE.encrypt returns an empty string.
     */
    public final ContentValues toContentValues(Event event) {
        ContentValues values = null;
        try {
            if (event != null) {
                values = new ContentValues(4);
                String body = event.getEvent();
                if (!TextUtils.isEmpty(body)) {
                    String encrypt = ANE.encrypt(body);
                    if (!TextUtils.isEmpty(encrypt)) {
                        byte[] bodyBytes = encrypt.getBytes(Charset.forName(AdConstants.CHARSET_NAME));
                        if (bodyBytes != null && bodyBytes.length > 0) {
                            values.put(EVENT_COLUMN, new String(bodyBytes));
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdLog.log(e.getMessage());
        }
        return values;
    }


    public void createTable() {
        try {
            getWritableDatabase();
            if (!isDatabaseOpen()) {
                return;
            }
            // Runs the same statement as onCreate so the table can be ensured on an already open
            // database; the event column has no declared type, which SQLite accepts.
            database.execSQL(String.format(
                    "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s)",
                    TABLE_NAME, EVENT_COLUMN));
        } catch (Exception e) {
            ErrorLogger.report(ErrorLogger.TAG, ErrorLogger.ERROR_TAG, 20013, e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(String.format(
                    "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s)",
                    TABLE_NAME, EVENT_COLUMN));
        } catch (Exception e) {
            ErrorLogger.report(ErrorLogger.TAG, ErrorLogger.ERROR_TAG, 20013, e.getMessage());
        }
        // Keeps the handle SQLite passed in so later calls can use the database field.
        this.database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and every stored event before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }


    public List<Event> loadEvents() {
        synchronized (this) {
            List<Event> events = new ArrayList<>();
            Cursor cursor = null;
            try {
                getReadableDatabase();
                if (isDatabaseOpen()) {
                    cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
                } else {
                    return events;
                }
                // With zero rows the cursor is not closed here, and the finally block closes it.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
                        String body = cursor.getString(cursor.getColumnIndex(EVENT_COLUMN));
                        // A body that already begins with { and ends with } is kept as stored,
                        // while any other non-empty body goes through ANE.decrypt; a stored
                        // {"a":1} is returned unchanged.
                        if (!TextUtils.isEmpty(body)) {
                            if (!(body.startsWith("{") && body.endsWith("}"))) {//确认未解密，才解密
                                body = ANE.decrypt(body);
                            }
                        }
                        Event event = new Event(id, body);
                        // Every loaded event is marked with status 1 before it is returned.
                        event.setStatus(1);
                        events.add(event);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                AdLog.log("[event] Exception while loading events: ", e.getMessage());
            } finally {
                // Closes the cursor on paths where an exception skipped the close inside the try.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            AdLog.log(LogMessage.create("[event] loading events: ").append(events.size()).toString());
            return events;
        }
    }
}
