package com.bravano.vvportal.database.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemaTest {
    private static final String OLD_CHANNEL = "CREATE TABLE channel(channel_id, channel_name, channel_show_type, " +
            "channel_show_in_client, channel_type, channel_order, channel_series_id, channel_location, channel_identifier)";
    private static final String OLD_SERIES = "CREATE TABLE series(series_id, series_identifier, series_company_id, " +
            "series_company_identifier, series_name, series_type, series_cover, series_book_id, series_sell_status, " +
            "series_current_price, series_original_price, series_url, series_channel_cover, series_thumb, update_time)";

    private final List<SQLiteDatabase> opened = new ArrayList<>();

    @After
    public void closeDatabases() {
        opened.forEach(SQLiteDatabase::close);
    }

    @Test
    public void categoryLegacyUpgradeReachesCurrentTable() {
        SQLiteDatabase fresh = db(), old = db();
        CategorySchema.createCategoryTable(fresh);
        assertEquals(Arrays.asList("category_id", "category_channel_id", "category_order"),
                indexColumns(fresh, "tbl_category_new_id_ci_or"));
        CategorySchema.createCategoryTableLegacy(old);
        old.execSQL("INSERT INTO category_new(category_id) VALUES (1)");
        CategorySchema.addCompanyAndAppFields(old, 42, "acme", "portal");
        assertEquals(columns(fresh, "category_new"), columns(old, "category_new"));
        assertRow(old, "SELECT category_company_id, category_company_identifier, category_app_id, " +
                "category_app_identifier FROM category_new", "42", "acme", "1535595605", "portal");
    }

    @Test
    public void categoryChildLegacyUpgradeReachesCurrentTable() {
        SQLiteDatabase fresh = db(), old = db();
        CategoryChildSchema.createCategoryChildTable(fresh);
        assertEquals(Arrays.asList("category_child_id", "category_channel_id", "category_parent_id", "category_order"),
                indexColumns(fresh, "tbl_category_child_new_id_ci_pi_or"));
        CategoryChildSchema.createCategoryChildTableLegacy(old);
        old.execSQL("INSERT INTO category_child_new(category_child_id) VALUES (1)");
        CategoryChildSchema.addCompanyAndAppFields(old, 42, "acme", "portal");
        assertEquals(columns(fresh, "category_child_new"), columns(old, "category_child_new"));
        assertRow(old, "SELECT category_child_company_id, category_child_company_identifier, category_child_app_id, " +
                "category_child_app_identifier FROM category_child_new", "42", "acme", "1535595605", "portal");
    }

    @Test
    public void webUrlSeriesLegacyUpgradeReachesCurrentTable() {
        SQLiteDatabase fresh = db(), old = db();
        WebUrlSeriesSchema.createRelWebUrlSeriesTable(fresh);
        assertEquals(Arrays.asList("web_url_id", "series_id", "service_id", "service_type"),
                indexColumns(fresh, "tbl_rel_web_url_series_id_ty_or_st_si"));
        WebUrlSeriesSchema.createRelWebUrlSeriesTableLegacy(old);
        old.execSQL("INSERT INTO rel_web_url_series(web_url_id) VALUES (1)");
        WebUrlSeriesSchema.addAppIdAndSecondaryStatus(old);
        assertEquals(columns(fresh, "rel_web_url_series"), columns(old, "rel_web_url_series"));
        assertRow(old, "SELECT app_id, series_secondary_status FROM rel_web_url_series", "0", "0");
    }

    @Test
    public void channelHelpersUpgradeOldTableToCurrentColumns() {
        SQLiteDatabase fresh = db(), old = db();
        ChannelSchema.createChannelTables(fresh);
        assertEquals(Arrays.asList("channel_location", "channel_order", "channel_id"),
                indexColumns(fresh, "tbl_channel_l_o_ci"));
        old.execSQL(OLD_CHANNEL);
        old.execSQL("INSERT INTO channel(channel_id) VALUES (1)");
        ChannelSchema.addCompanyAndAppFields(old, "portal", "acme", 42);
        ChannelSchema.addPageLineCount(old);
        ChannelSchema.addPageLayoutFields(old);
        ChannelSchema.addPicturePosition(old);
        ChannelSchema.addChannelSplitFields(old);
        ChannelSchema.addChannelViewFields(old);
        assertEquals(columns(fresh, "channel"), columns(old, "channel"));
        assertRow(old, "SELECT channel_company, channel_company_identifier, channel_app_id, channel_app_identifier " +
                "FROM channel", "42", "acme", "1535595605", "portal");
    }

    @Test
    public void sqlCipherOverloadCreatesSameChannelTable() {
        SQLiteDatabase plain = db(), wrapped = db();
        ChannelSchema.createChannelTables(plain);
        ChannelSchema.createChannelTables(new net.sqlcipher.database.SQLiteDatabase(wrapped));
        assertEquals(columns(plain, "channel"), columns(wrapped, "channel"));
        assertEquals(Arrays.asList("channel_location", "channel_order", "channel_id"),
                indexColumns(wrapped, "tbl_channel_l_o_ci"));
    }

    @Test
    public void seriesHelpersUpgradeOldTableToCurrentColumns() {
        SQLiteDatabase fresh = db(), old = db();
        SeriesSchema.createSeriesTable(fresh);
        assertEquals(Arrays.asList("series_id"), indexColumns(fresh, "tbl_series_si"));
        assertEquals(Arrays.asList("series_page_id"), indexColumns(fresh, "tbl_series_pi"));
        old.execSQL(OLD_SERIES);
        old.execSQL("INSERT INTO series(series_id) VALUES (1)");
        SeriesSchema.addSeriesValidPeriod(old);
        SeriesSchema.addSecondaryStatus(old);
        SeriesSchema.addSeriesIntroAndPageId(old);
        SeriesSchema.addSeriesShortName(old);
        SeriesSchema.addSeriesAppId(old);
        SeriesSchema.createSeriesPageIndex(old);
        assertEquals(columns(fresh, "series"), columns(old, "series"));
        assertEquals(Arrays.asList("series_page_id"), indexColumns(old, "tbl_series_pi"));
        assertRow(old, "SELECT series_app_id FROM series", "1535595605");
    }

    @Test
    public void seriesChannelNameTableHasItsIndex() {
        SQLiteDatabase db = db();
        SeriesChannelNameSchema.createSeriesChannelNameTable(db);
        assertEquals(new TreeSet<>(Arrays.asList("page_id", "target_app_id", "name_text")),
                columns(db, "series_channel_name"));
        assertEquals(Arrays.asList("page_id", "target_app_id"), indexColumns(db, "tbl_series_channel_name_pi_tai"));
    }

    @Test
    public void upgradeHelperFailsOnSecondRun() {
        SQLiteDatabase db = db();
        db.execSQL(OLD_SERIES);
        SeriesSchema.addSeriesShortName(db);
        assertThrows(SQLiteException.class, () -> SeriesSchema.addSeriesShortName(db));
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        opened.add(db);
        return db;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        return new TreeSet<>(names(db, "PRAGMA table_info(" + table + ")"));
    }

    private static List<String> indexColumns(SQLiteDatabase db, String index) {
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
            assertEquals(1, c.getCount());
            c.moveToFirst();
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i], c.getString(i));
            }
        }
    }
}
