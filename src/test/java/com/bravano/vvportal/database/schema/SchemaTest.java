/*
 * Checks the schema helpers on fresh in-memory databases. For most tables a test builds the
 * current layout and checks its index column order. It then builds an older layout with one row
 * and runs the upgrade steps. The result must have the current layout's column set, and the added
 * columns in that row must hold the expected defaults. Other tests cover the SQLCipher overload of
 * createChannelTables, the series_channel_name table and a helper run twice. Every database comes
 * from db() and is closed after each test.
 */
package com.bravano.vvportal.database.schema;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemaTest {
    /**
     * Untyped columns are enough here, because columns() compares only column names.
     */
    private static final String OLD_CHANNEL = "CREATE TABLE channel(channel_id, channel_name, channel_show_type, " +
            "channel_show_in_client, channel_type, channel_order, channel_series_id, channel_location, channel_identifier)";
    private static final String OLD_SERIES = "CREATE TABLE series(series_id, series_identifier, series_company_id, " +
            "series_company_identifier, series_name, series_type, series_cover, series_book_id, series_sell_status, " +
            "series_current_price, series_original_price, series_url, series_channel_cover, series_thumb, update_time)";

    /**
     * Index key order expected for tbl_channel_l_o_ci; both channel tests use it.
     */
    private static final List<String> CHANNEL_INDEX = asList("channel_location", "channel_order", "channel_id");

    /**
     * Every database from db() is recorded here, so closeDatabases closes it after each test.
     */
    private final List<SQLiteDatabase> opened = new ArrayList<>();

    @After
    public void closeDatabases() {
        opened.forEach(SQLiteDatabase::close);
    }

    @Test
    public void categoryLegacyUpgradeReachesCurrentTable() {
        SQLiteDatabase fresh = db();
        CategorySchema.createCategoryTable(fresh);
        assertEquals(asList("category_id", "category_channel_id", "category_order"),
                indexColumns(fresh, "tbl_category_new_id_ci_or"));
        // The app id reads 1535595605 even though no argument passes it, so the upgrade itself
        // supplies that default; 42 is stored as a number and read back as the text "42".
        assertUpgrade(fresh, "category_new", CategorySchema::createCategoryTableLegacy,
                db -> CategorySchema.addCompanyAndAppFields(db, 42, "acme.co", "vv-portal 2"),
                "category_company_id, category_company_identifier, category_app_id, category_app_identifier",
                "42", "acme.co", "1535595605", "vv-portal 2");
    }

    @Test
    public void categoryChildLegacyUpgradeReachesCurrentTable() {
        SQLiteDatabase fresh = db();
        CategoryChildSchema.createCategoryChildTable(fresh);
        assertEquals(asList("category_child_id", "category_channel_id", "category_parent_id", "category_order"),
                indexColumns(fresh, "tbl_category_child_new_id_ci_pi_or"));
        assertUpgrade(fresh, "category_child_new", CategoryChildSchema::createCategoryChildTableLegacy,
                db -> CategoryChildSchema.addCompanyAndAppFields(db, 42, "acme.co", "vv-portal 2"),
                "category_child_company_id, category_child_company_identifier, category_child_app_id, " +
                        "category_child_app_identifier", "42", "acme.co", "1535595605", "vv-portal 2");
    }

    @Test
    public void webUrlSeriesLegacyUpgradeReachesCurrentTable() {
        SQLiteDatabase fresh = db();
        WebUrlSeriesSchema.createRelWebUrlSeriesTable(fresh);
        assertEquals(asList("web_url_id", "series_id", "service_id", "service_type"),
                indexColumns(fresh, "tbl_rel_web_url_series_id_ty_or_st_si"));
        // This upgrade takes no arguments, and both added columns default to 0.
        assertUpgrade(fresh, "rel_web_url_series", WebUrlSeriesSchema::createRelWebUrlSeriesTableLegacy,
                WebUrlSeriesSchema::addAppIdAndSecondaryStatus, "app_id, series_secondary_status", "0", "0");
    }

    @Test
    public void channelHelpersUpgradeOldTableToCurrentColumns() {
        SQLiteDatabase fresh = db();
        ChannelSchema.createChannelTables(fresh);
        assertEquals(CHANNEL_INDEX, indexColumns(fresh, "tbl_channel_l_o_ci"));
        // The six steps must together add exactly the columns the fresh table has.
        // ChannelSchema.addCompanyAndAppFields takes app identifier, company identifier, then id,
        // the reverse of the category helpers' argument order.
        assertUpgrade(fresh, "channel", db -> db.execSQL(OLD_CHANNEL), db -> {
            ChannelSchema.addCompanyAndAppFields(db, "vv-portal 2", "acme.co", 42);
            ChannelSchema.addPageLineCount(db);
            ChannelSchema.addPageLayoutFields(db);
            ChannelSchema.addPicturePosition(db);
            ChannelSchema.addChannelSplitFields(db);
            ChannelSchema.addChannelViewFields(db);
        }, "channel_company, channel_company_identifier, channel_app_id, channel_app_identifier",
                "42", "acme.co", "1535595605", "vv-portal 2");
    }

    @Test
    public void sqlCipherOverloadCreatesSameChannelTable() {
        SQLiteDatabase plain = db(), wrapped = db();
        ChannelSchema.createChannelTables(plain);
        ChannelSchema.createChannelTables(new net.sqlcipher.database.SQLiteDatabase(wrapped));
        assertEquals(columns(plain, "channel"), columns(wrapped, "channel"));
        assertEquals(CHANNEL_INDEX, indexColumns(wrapped, "tbl_channel_l_o_ci"));
    }

    @Test
    public void seriesHelpersUpgradeOldTableToCurrentColumns() {
        SQLiteDatabase fresh = db();
        SeriesSchema.createSeriesTable(fresh);
        assertEquals(asList("series_id"), indexColumns(fresh, "tbl_series_si"));
        assertEquals(asList("series_page_id"), indexColumns(fresh, "tbl_series_pi"));
        // The row is inserted before any step runs, so it shows the value each added column gives
        // to existing rows.
        SQLiteDatabase old = assertUpgrade(fresh, "series", db -> db.execSQL(OLD_SERIES), db -> {
            SeriesSchema.addSeriesValidPeriod(db);
            SeriesSchema.addSecondaryStatus(db);
            SeriesSchema.addSeriesIntroAndPageId(db);
            SeriesSchema.addSeriesShortName(db);
            SeriesSchema.addSeriesAppId(db);
            SeriesSchema.createSeriesPageIndex(db);
        }, "series_app_id", "1535595605");
        // createSeriesPageIndex must build the same page index on an upgraded table as
        // createSeriesTable builds on a fresh one.
        assertEquals(asList("series_page_id"), indexColumns(old, "tbl_series_pi"));
    }

    @Test
    public void seriesChannelNameTableHasItsIndex() {
        SQLiteDatabase db = db();
        SeriesChannelNameSchema.createSeriesChannelNameTable(db);
        // Compared as sets, so column order does not matter; the index order checked next does.
        assertEquals(new TreeSet<>(asList("page_id", "target_app_id", "name_text")),
                columns(db, "series_channel_name"));
        assertEquals(asList("page_id", "target_app_id"), indexColumns(db, "tbl_series_channel_name_pi_tai"));
    }

    @Test
    public void upgradeHelperFailsOnSecondRun() {
        SQLiteDatabase db = db();
        db.execSQL(OLD_SERIES);
        SeriesSchema.addSeriesShortName(db);
        assertThrows(SQLiteException.class, () -> SeriesSchema.addSeriesShortName(db));
    }

    private SQLiteDatabase db() {
        // A null path gives a separate, empty in-memory database on each call.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        opened.add(db);
        return db;
    }

    /**
     * Builds the older table with one row, upgrades it, and checks that it has the fresh table's
     * columns and that the row took the given defaults.
     */
    private SQLiteDatabase assertUpgrade(SQLiteDatabase fresh, String table, Consumer<SQLiteDatabase> older,
            Consumer<SQLiteDatabase> upgrade, String defaults, String... expected) {
        SQLiteDatabase old = db();
        older.accept(old);
        // The row must exist before the upgrade, so the check shows what ALTER-added columns put
        // into existing rows; every older column must accept its default, which is NULL for
        // untyped columns.
        old.execSQL("INSERT INTO " + table + " DEFAULT VALUES");
        upgrade.accept(old);
        // Sorted sets ignore order, since added columns follow the older ones rather than matching
        // the fresh table's order.
        assertEquals(columns(fresh, table), columns(old, table));
        assertRow(old, "SELECT " + defaults + " FROM " + table, expected);
        // Returned so a caller can check more, such as an index on the upgraded table.
        return old;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        // A TreeSet keeps only names, so column types and order are not compared.
        return new TreeSet<>(names(db, "PRAGMA table_info(" + table + ")"));
    }

    private static List<String> indexColumns(SQLiteDatabase db, String index) {
        // Kept as a list so callers check the key order of the index, not just its members.
        return names(db, "PRAGMA index_info(" + index + ")");
    }

    private static List<String> names(SQLiteDatabase db, String pragma) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery(pragma, null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    private static void assertRow(SQLiteDatabase db, String query, String... expected) {
        try (Cursor c = db.rawQuery(query, null)) {
            // The table must hold exactly one row.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            for (int i = 0; i < expected.length; i++) {
                // Each selected column is read as text, so numbers compare as their decimal
                // strings, for example 0 as "0".
                assertEquals(expected[i], c.getString(i));
            }
        }
    }
}
