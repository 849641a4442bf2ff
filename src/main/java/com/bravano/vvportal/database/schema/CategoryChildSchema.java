/*
 * Creates the category_child_new table and its lookup index in one of two layouts: a full one, or
 * a legacy one without the company and app columns. addCompanyAndAppFields then adds those four
 * columns to a legacy table. Both create methods use the same table and index names, so only one
 * of them can run against a given database. addCompanyAndAppFields belongs to the legacy path
 * only, because SQLite rejects ADD for a column that already exists.
 */
package com.bravano.vvportal.database.schema;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryChildSchema {
    public static void createCategoryChildTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new(" +
                "category_child_id INTEGER DEFAULT 0," +
                "category_child_app_id INTEGER DEFAULT 0," +
                "category_child_app_identifier TEXT DEFAULT ''," +
                "category_child_company_id INTEGER DEFAULT 0," +
                "category_child_company_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_parent_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");
                // Column order matters in this composite index: a filter on category_child_id, or
                // on the leading columns in sequence, can use it, but a filter on category_order
                // alone cannot.
                db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(" +
                        "category_child_id," +
                        "category_channel_id," +
                        "category_parent_id," +
                        "category_order" +
                        ")");
    }


    /**
     * Each ALTER fixes its default into the new column, so rows already in the table read the
     * passed values. For example, a companyId of 7 makes every existing row report 7.
     * sqlEscapeString quotes the identifiers, so a quote inside them stays literal text.
     */
    public static void addCompanyAndAppFields(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + companyId);
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier));
        // Unlike the other three columns, this app id default is a fixed literal and not taken
        // from a parameter.
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT 1535595605");
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier));
    }

    /**
     * Same table and index as createCategoryChildTable minus the four company and app columns; a
     * later addCompanyAndAppFields call brings it to the full column set.
     */
    public static void createCategoryChildTableLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new(" +
                "category_child_id INTEGER DEFAULT 0," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_parent_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");
                db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(" +
                        "category_child_id," +
                        "category_channel_id," +
                        "category_parent_id," +
                        "category_order" +
                        ")");
    }

}
