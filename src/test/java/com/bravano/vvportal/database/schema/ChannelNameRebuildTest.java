/*
 * Checks SeriesChannelNameSchema.rebuildChannelNamesAsync against a file database built by a
 * SQLiteOpenHelper that setUp registers with DatabaseManager. The io scheduler is swapped for a
 * trampoline, so the rebuild finishes before each assertion runs. One test seeds channel and
 * series_channel_name rows for two apps, runs the rebuild twice and checks the exact rows left.
 * The other drops the target table and checks that the failure is logged under ErrorLogger and the
 * database ends up closed.
 */
package com.bravano.vvportal.database.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravano.vvportal.database.access.core.DatabaseManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelNameRebuildTest {
    private SQLiteOpenHelper helper;

    @Before
    public void setUp() {
        // With the io scheduler mapped to trampoline, work scheduled on it runs on the test
        // thread, so its results are already visible when the async call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // onCreate runs on the first getWritableDatabase and creates both tables the rebuild reads
        // and writes.
        helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "portal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                ChannelSchema.createChannelTables(db);
                SeriesChannelNameSchema.createSeriesChannelNameTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Makes DatabaseManager hand out this helper, so openDatabase and closeDatabase act on the
        // test database; closeDatabase closes the helper once its open count reaches zero.
        DatabaseManager.initializeInstance(helper);
    }

    @After
    public void tearDown() {
        // Removes the scheduler override so it does not carry into other tests.
        RxJavaPlugins.reset();
        helper.close();
    }

    @Test
    public void rebuildWritesOnlyThisAppsChannelNames() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Channels 1 and 2 belong to app 1535595605 and channel 3 to app 7; page 5 is a stale row
        // for app 1535595605 and page 9 a row for app 7.
        db.execSQL("INSERT INTO channel(channel_id, channel_app_id, channel_name) VALUES " +
                "(1, 1535595605, 'News'), (2, 1535595605, 'Sports'), (3, 7, 'Other')");
        db.execSQL("INSERT INTO series_channel_name VALUES (5, 1535595605, 'stale'), (9, 7, 'kept')");

        SeriesChannelNameSchema.rebuildChannelNamesAsync();
        // Only app 1535595605's rows are replaced: page 5 is gone, channels 1 and 2 appear,
        // channel 3 is not copied and page 9 of app 7 stays.
        assertEquals(Arrays.asList("1 1535595605 News", "2 1535595605 Sports", "9 7 kept"), names());

        // A new getWritableDatabase is taken because the rebuild may have closed the helper; the
        // second rebuild must swap News for World on page 1 and must not add a second row.
        helper.getWritableDatabase().execSQL("UPDATE channel SET channel_name = 'World' WHERE channel_id = 1");
        SeriesChannelNameSchema.rebuildChannelNamesAsync();
        assertEquals(Arrays.asList("1 1535595605 World", "2 1535595605 Sports", "9 7 kept"), names());
    }

    @Test
    public void rebuildLogsErrorAndClosesDatabase() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Without the target table, the rebuild's SQL fails.
        db.execSQL("DROP TABLE series_channel_name");

        SeriesChannelNameSchema.rebuildChannelNamesAsync();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ErrorLogger");
        // Exactly one ERROR entry must be logged, and it must carry the SQLiteException.
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).throwable instanceof SQLiteException);
        // db was opened before the rebuild, so finding it closed shows the open count went back to
        // zero even though the rebuild failed.
        assertFalse(db.isOpen());
    }

    /**
     * Formats each row as "page app name", ordered by page_id, so the lists compare exactly.
     */
    private List<String> names() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = helper.getWritableDatabase().rawQuery(
                "SELECT page_id, target_app_id, name_text FROM series_channel_name ORDER BY page_id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2));
            }
        }
        return rows;
    }
}
