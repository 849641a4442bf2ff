/*
 * Wraps an open SQLiteDatabase and exposes only parameterized execSQL; its package-private
 * constructor lets just DatabaseManager.openDatabase create one.
 */
package com.bravano.vvportal.database.access.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * An open database handed out by DatabaseManager.openDatabase.
 */
public class DatabaseConnection {
    private final SQLiteDatabase db;

    DatabaseConnection(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }
}
