/*
 * Builds the channel table and its index for both Android's SQLiteDatabase and the SQLCipher
 * database class, using one pair of private SQL builders so the two stay identical. A set of ALTER
 * steps each add a group of columns to an older channel table. The full table from channelTableSql
 * already contains every column those steps add, so they apply only to tables that lack them. Each
 * add step accepts only the Android SQLiteDatabase type.
 */
package com.bravano.vvportal.database.schema;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ChannelSchema {
    /**
     * Index ordered by location, then order, then id, which fits queries that filter on
     * channel_location and sort by channel_order.
     */
    private static String channelIndexSql() {
        return "CREATE INDEX tbl_channel_l_o_ci ON channel("+
                "channel_location,"+
                "channel_order,"+
                "channel_id"+
                ")";
    }

    /**
     * The table must be created before the index, because CREATE INDEX fails on a missing table.
     */
    public static void createChannelTables(SQLiteDatabase db) {
        db.execSQL(channelTableSql());
        db.execSQL(channelIndexSql());
    }

    /**
     * Parameter order differs from the category classes: appIdentifier first, companyId last. Both
     * identifiers are Strings, so swapping them compiles without error. The company column here is
     * named channel_company, matching channelTableSql. execSQL throws on the first failing ALTER,
     * and the statements after it do not run.
     */
    public static void addCompanyAndAppFields(SQLiteDatabase db, String appIdentifier, String companyIdentifier, int companyId) {
        db.execSQL("ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + companyId);
        db.execSQL("ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier));
        // The app id default is a fixed literal, not a parameter.
        db.execSQL("ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT 1535595605");
        db.execSQL("ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier));
    }

    /**
     * SQLCipher overload; it runs exactly the same SQL as the Android version, in the same
     * table-then-index order.
     */
    public static void createChannelTables(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(channelTableSql());
        db.execSQL(channelIndexSql());
    }

    /**
     * Every column defaults to 0 or '', so an insert that omits a column stores that default.
     */
    private static String channelTableSql() {
    return "CREATE TABLE channel(" +
            "channel_id INTEGER DEFAULT 0," +
            "channel_company INTEGER DEFAULT 0," +
            "channel_app_id INTEGER DEFAULT 0," +
            "channel_app_identifier TEXT DEFAULT ''," +
            "channel_company_identifier TEXT DEFAULT ''," +
            "channel_name TEXT DEFAULT ''," +
            "channel_show_type INTEGER DEFAULT 0," +
            "channel_show_in_client INTEGER DEFAULT 0," +
            "channel_type INTEGER DEFAULT 0," +
            "channel_order INTEGER DEFAULT 0," +
            "channel_series_id TEXT DEFAULT ''," +
            "channel_location INTEGER DEFAULT 0," +
            "channel_identifier TEXT DEFAULT ''," +
            "channel_page_line_count INTEGER DEFAULT 0," +
            "channel_second_name TEXT DEFAULT ''," +
            "channel_inside_split INTEGER DEFAULT 0," +
            "channel_top_split_phone INTEGER DEFAULT 0," +
            "channel_top_split_pad INTEGER DEFAULT 0," +
            "channel_top_split_pad_land INTEGER DEFAULT 0," +
            "channel_inside_split_phone INTEGER DEFAULT 0," +
            "channel_inside_split_pad INTEGER DEFAULT 0," +
            "channel_inside_split_pad_land INTEGER DEFAULT 0," +
            "view_count INTEGER DEFAULT 0," +
            "view_count_status INTEGER DEFAULT 0," +
            "channel_show_style INTEGER DEFAULT 0," +
            "in_page INTEGER DEFAULT 0," +
            "top_split INTEGER DEFAULT 0," +
            "model_pc INTEGER DEFAULT 0," +
            "model_phone INTEGER DEFAULT 0," +
            "color_phone INTEGER DEFAULT 0," +
            "picture_position INTEGER DEFAULT 0," +
            "logo_phone TEXT DEFAULT ''" +

            ")";
    }

    /**
     * Adds a column that channelTableSql already defines, so this applies only to older tables
     * without it.
     */
    public static void addPageLineCount(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0");
    }

    /**
     * Six separate statements; if one of these columns already exists, execSQL throws and the
     * ALTERs after it are skipped.
     */
    public static void addPageLayoutFields(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD in_page INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD top_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''");
    }

    /**
     * Existing rows read picture_position as 0 after this step.
     */
    public static void addPicturePosition(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0");
    }

    /**
     * Adds the second name and the top-level split columns; existing rows get '' or 0.
     */
    public static void addChannelSplitFields(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0");
    }

    /**
     * Adds the inside-split, view count and show-style columns, each defaulting to 0 on existing
     * rows.
     */
    public static void addChannelViewFields(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0");
    }

}
