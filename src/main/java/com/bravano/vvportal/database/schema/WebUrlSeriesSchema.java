/*
 * Creates the rel_web_url_series link table between web URLs and series, either in full form or in
 * a legacy form without app id and secondary status, plus an ALTER step that adds those two
 * columns. The two create methods share table and index names, so only one of them runs per
 * database.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class WebUrlSeriesSchema {
    public static void createRelWebUrlSeriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "series_secondary_status INTEGER DEFAULT 0," +
                "app_id INTEGER  DEFAULT 1535595605)");
        // The index leads with web_url_id, so it serves queries by web URL, optionally narrowed by
        // series and service.
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series("+
                "web_url_id,"+
                "series_id,"+
                "service_id,"+
                "service_type"+
                ")");
    }

    /**
     * Legacy layout without app_id and series_secondary_status; addAppIdAndSecondaryStatus adds
     * those two columns later.
     */
    public static void createRelWebUrlSeriesTableLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series("+
                "web_url_id,"+
                "series_id,"+
                "service_id,"+
                "service_type"+
                ")");
    }

    /**
     * On this upgrade path, existing rows get app_id 0, whereas a table from
     * createRelWebUrlSeriesTable defaults app_id to the fixed literal; code reading app_id may see
     * either value.
     */
    public static void addAppIdAndSecondaryStatus(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0");
    }
}
