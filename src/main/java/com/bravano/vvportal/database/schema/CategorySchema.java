/*
 * Creates the category_new table and its index, either with company and app columns or in a legacy
 * layout without them, and can add those columns to a legacy table later. The two create methods
 * share table and index names, so they are alternatives. addCompanyAndAppFields applies only after
 * the legacy create, since the full layout already has those columns and SQLite fails an ADD of an
 * existing one.
 */
package com.bravano.vvportal.database.schema;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategorySchema {
    public static void createCategoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +
                "category_company_id INTEGER DEFAULT 0," +
                "category_company_identifier TEXT DEFAULT ''," +
                "category_app_id INTEGER DEFAULT 0," +
                "category_app_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");
                // Composite index led by category_id; a query must filter on category_id (then
                // optionally channel and order) to use it fully.
                db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(" +
                        "category_id," +
                        "category_channel_id," +
                        "category_order" +
                        ")");

    }

    /**
     * Existing rows take the passed values as defaults, e.g. companyIdentifier "abc" is stored as
     * the escaped literal 'abc'. execSQL throws on the first failing ALTER, and the statements
     * after it do not run.
     */
    public static void addCompanyAndAppFields(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        db.execSQL("ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + companyId);
        db.execSQL("ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier));
        // The app id default is a fixed literal here too, independent of the parameters.
        db.execSQL("ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1535595605");
        db.execSQL("ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier));
    }

    /**
     * Legacy layout: the same columns as createCategoryTable without the company and app columns,
     * plus the same index.
     */
    public static void createCategoryTableLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");
                db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(" +
                        "category_id," +
                        "category_channel_id," +
                        "category_order" +
                        ")");

    }
}
