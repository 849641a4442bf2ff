package com.bravano.vvportal.database.access.core;

import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {
    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    private int openCount;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Called once by the app at start with its own helper; getInstance hands out this manager.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Pair every call with closeDatabase: the database stays open until the last open is closed.
     */
    public synchronized DatabaseConnection openDatabase() {
        openCount++;
        return new DatabaseConnection(helper.getWritableDatabase());
    }

    public synchronized void closeDatabase() {
        if (--openCount == 0) {
            helper.close();
        }
    }
}
