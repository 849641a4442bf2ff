/*
 * Creates the series_channel_name table, keyed for lookups by page and target app. A separate
 * method starts a background rebuild of the channel names through ChannelNameSyncer on an RxJava
 * io thread, opening and closing a database connection around the sync.
 */
package com.bravano.vvportal.database.schema;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.access.core.DatabaseConnection;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import com.bravano.vvportal.database.access.core.DatabaseManager;
import com.bravano.vvportal.helper.ChannelNameSyncer;
import com.bravano.vvportal.logs.ErrorLogger;

public class SeriesChannelNameSchema {
    public static void createSeriesChannelNameTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_name(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "name_text TEXT DEFAULT '')");
        // Index on (page_id, target_app_id) serves lookups by page, or by page together with app.
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name("+
                "page_id,"+
                "target_app_id"+
                ")");
    }

    /**
     * Fire-and-forget: the Disposable from subscribe is dropped, which the lint suppression
     * covers, so callers can neither wait for nor cancel the rebuild.
     */
    @SuppressLint("CheckResult")
    public static void rebuildChannelNamesAsync() {
        Completable.create(emitter -> {
                    // openDatabase runs before the try, so if it throws, closeDatabase is not
                    // called and the error reaches the subscribe error handler instead.
                    DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
                    try {
                        // Any exception from the sync is caught and logged here, so it never
                        // reaches the error handler; the finally block releases the connection
                        // whether or not the sync succeeds.
                        ChannelNameSyncer.sync(conn, 1535595605);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    } finally {
                        DatabaseManager.getInstance().closeDatabase();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, ErrorLogger::log);
    }
}
