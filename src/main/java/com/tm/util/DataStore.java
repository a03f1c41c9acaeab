/*
 * Creates the four tables of version 1 of tm.db and offers a generic query plus writers for signal
 * rows, per-app traffic and sent reports. Each of the two list writers runs inside one
 * transaction, so if an exception occurs no entry of that call is kept. Per-app traffic replaces
 * the whole table each time, while signal rows build up until deleteSignalStrengthsBefore trims
 * them.
 */
package com.tm.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tm.signal.SignalEntry;
import com.tm.tethering.AppTrafficEntry;

import java.util.List;

/**
 * The library's SQLite database: signal histogram rows, per-app daily traffic, the queue of
 * records waiting for upload and the log of sent reports.
 */
public final class DataStore extends SQLiteOpenHelper {
    public DataStore(Context context) {
        super(context, "tm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SignalStrength (date INTEGER, state INTEGER, level INTEGER, seconds INTEGER)");
        db.execSQL("CREATE TABLE TraceApps (_id INTEGER PRIMARY KEY AUTOINCREMENT, day INTEGER, app TEXT, rx INTEGER, tx INTEGER)");
        db.execSQL("CREATE TABLE Records (id INTEGER PRIMARY KEY AUTOINCREMENT, payload TEXT, requestType INTEGER, "
                + "timestamp INTEGER, attempts INTEGER, operatorCode INTEGER, technology INTEGER)");
        db.execSQL("CREATE TABLE Reports (timestamp INTEGER, location INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Group-by and having are null. The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void deleteSignalStrengthsBefore(long time) {
        // Only rows dated strictly earlier than time are deleted; a row dated exactly time stays.
        getWritableDatabase().delete("SignalStrength", "date < ?", new String[]{String.valueOf(time)});
    }

    public void insertSignalStrengths(List<SignalEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (SignalEntry entry : entries) {
                ContentValues values = new ContentValues();
                values.put("date", entry.getTimestamp());
                values.put("state", entry.getState());
                values.put("level", entry.getSignalLevel());
                values.put("seconds", entry.getSeconds());
                db.insert("SignalStrength", null, values);
            }
            // Marking success before endTransaction commits the rows. If an insert throws, this
            // line is skipped and endTransaction rolls every row of the batch back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the stored per-app traffic with the given entries. */
    public void insertAppTraffic(List<AppTrafficEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete runs in the same transaction as the inserts, so a failure partway through
            // restores the old rows. An empty list clears the table.
            db.delete("TraceApps", null, null);
            for (AppTrafficEntry entry : entries) {
                ContentValues values = new ContentValues();
                values.put("day", entry.day);
                values.put("app", entry.app);
                values.put("rx", entry.rx);
                values.put("tx", entry.tx);
                db.insert("TraceApps", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Logs one sent report and whether a location was known for it. */
    public void insertReport(long timestamp, boolean withLocation) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        // The flag is stored as 1 or 0 in an INTEGER column.
        values.put("location", withLocation ? 1 : 0);
        getWritableDatabase().insert("Reports", null, values);
    }
}
