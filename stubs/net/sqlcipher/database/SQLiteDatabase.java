/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase, whose native library
 * loads only on an Android device. It wraps a plain android.database.sqlite.SQLiteDatabase and
 * runs the SQL there, unencrypted. Only the members the project calls are here.
 */
package net.sqlcipher.database;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
