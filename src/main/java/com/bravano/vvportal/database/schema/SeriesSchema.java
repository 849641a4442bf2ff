/*
 * Creates the series table with lookup indexes on series_id and series_page_id, and provides ALTER
 * steps that each add columns to an older series table. The full create already includes every
 * column those steps add, so they apply only to tables missing them. The page index is a separate
 * method, so that an upgrade path can build it once the page column exists.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class SeriesSchema {
    /**
     * Precondition: series_page_id must already exist, either from createSeriesTable or from
     * addSeriesIntroAndPageId; otherwise CREATE INDEX fails.
     */
    public static void createSeriesPageIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_series_pi ON series("+
                "series_page_id"+
                ")");
    }

    public static void createSeriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series(" +
                "series_id INTEGER DEFAULT 0," +
                "series_app_id INTEGER DEFAULT 0," +
                "series_identifier TEXT DEFAULT ''," +
                "series_company_id INTEGER DEFAULT 0," +
                "series_company_identifier TEXT DEFAULT ''," +
                "series_name TEXT DEFAULT ''," +
                "series_short_name TEXT DEFAULT ''," +
                "series_type INTEGER DEFAULT 0," +
                "series_cover TEXT DEFAULT ''," +
                "series_book_id TEXT DEFAULT ''," +
                "series_sell_status INTEGER DEFAULT 0," +
                "series_current_price REAL DEFAULT 0," +
                "series_original_price REAL DEFAULT 0," +
                "series_url TEXT DEFAULT ''," +
                "series_channel_cover TEXT DEFAULT ''," +
                "series_thumb TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0," +
                "series_valid_period INTEGER DEFAULT 0," +
                "series_intro TEXT DEFAULT ''," +
                "series_page_id INTEGER DEFAULT 0," +
                "secondary_status INTEGER DEFAULT 0" +
                ")");
        // Index for single-series lookups by series_id.
        db.execSQL("CREATE INDEX tbl_series_si ON series("+
                "series_id"+
                ")");
        // Runs after the CREATE TABLE above, which already defines series_page_id.
        createSeriesPageIndex(db);
    }

    /**
     * Existing rows get a valid period of 0.
     */
    public static void addSeriesValidPeriod(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_valid_period INTEGER DEFAULT 0");
    }

    public static void addSecondaryStatus(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD secondary_status INTEGER DEFAULT 0");
    }

    /**
     * Adds the page column that createSeriesPageIndex needs, so this must run before that index is
     * built on an upgraded table.
     */
    public static void addSeriesIntroAndPageId(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_intro TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE series ADD series_page_id INTEGER DEFAULT 0");
    }

    /**
     * Existing rows get an empty short name.
     */
    public static void addSeriesShortName(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_short_name TEXT DEFAULT ''");
    }

    /**
     * Unlike the other added columns, existing rows here get a fixed literal app id instead of 0.
     */
    public static void addSeriesAppId(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_app_id INTEGER  DEFAULT 1535595605");
    }
}
