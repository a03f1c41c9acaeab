/*
 * Keeps upload records that are still pending in the Records table and hands them out oldest first
 * by id. A sender peeks the first row, then removes it or raises its attempts. Every public method
 * is synchronized and goes through db(), which first deletes records older than a week and adds
 * them to the count that getDroppedCount returns and resets.
 */
package com.tm.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Upload records that could not be sent yet, oldest first, kept in the DataStore. Records older
 * than a week are dropped and counted.
 */
public final class RecordQueue {
    /**
     * Seven days in milliseconds: 7 * 24 * 3600 * 1000 = 604,800,000. The long literal makes the
     * product a long.
     */
    private static final long MAX_AGE = 7 * 24 * 3600 * 1000L;
    private final DataStore store;
    private int dropped;

    public RecordQueue(DataStore store) {
        this.store = store;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = store.getWritableDatabase();
        // Age is judged on the record's own timestamp column. A record stamped eight days ago is
        // removed on the next call of any method, size included.
        dropped += db.delete("Records", "timestamp < ?", new String[]{String.valueOf(System.currentTimeMillis() - MAX_AGE)});
        return db;
    }

    public synchronized int size() {
        Cursor cursor = db().query("Records", new String[]{"id"}, null, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public synchronized void add(RequestTask.PendingRecord record) {
        ContentValues values = new ContentValues();
        values.put("payload", record.payload);
        values.put("requestType", record.requestType);
        values.put("timestamp", record.timestamp);
        values.put("attempts", record.attempts);
        values.put("operatorCode", record.operatorCode);
        values.put("technology", record.technology);
        db().insert("Records", null, values);
    }

    /** Fills record with the oldest queued one; false when the queue is empty. */
    public synchronized boolean peek(RequestTask.PendingRecord record) {
        Cursor cursor = db().query("Records", new String[]{"id", "payload", "requestType", "timestamp", "attempts", "operatorCode", "technology"},
                null, null, null, null, "id", "1");
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            record.id = cursor.getInt(0);
            record.payload = cursor.getString(1);
            record.requestType = cursor.getInt(2);
            record.timestamp = cursor.getLong(3);
            record.attempts = cursor.getInt(4);
            record.operatorCode = cursor.getInt(5);
            record.technology = cursor.getInt(6);
            return true;
        } finally {
            cursor.close();
        }
    }

    public synchronized boolean remove(int id) {
        // True only if a row with that id was still present. A row already pruned for age gives
        // false.
        return db().delete("Records", "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public synchronized void updateAttempts(int id, int attempts) {
        ContentValues values = new ContentValues();
        values.put("attempts", attempts);
        db().update("Records", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Records dropped for age since the last call. */
    public synchronized int getDroppedCount() {
        int count = dropped;
        dropped = 0;
        return count;
    }
}
