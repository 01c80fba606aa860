/*
 * Extends SQLiteOpenHelper so that each getWritableDatabase or getReadableDatabase call records
 * the returned database in a public field, which isDatabaseOpen then checks.
 */
package com.jd.ad.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper that keeps the last opened database in {@link #database} for its subclasses.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    public SQLiteDatabase database;

    public BaseDbHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        database = super.getWritableDatabase();
        return database;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        database = super.getReadableDatabase();
        return database;
    }

    /**
     * Returns false before either getter has been called, and also once the recorded database has
     * been closed.
     */
    public boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }
}
