package com.tm.util;

/**
 * A module that saves its data in the DataStore in three steps: take a snapshot, write it, drop it.
 */
public interface IDBSerialization {
    boolean prepareSerialization();

    void writeEntries(DataStore store);

    void finishSerialization();
}
