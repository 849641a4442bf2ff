package com.bravano.vvportal.helper;

import com.bravano.vvportal.database.access.core.DatabaseConnection;

public class ChannelNameSyncer {
    /**
     * Replaces the app's rows in series_channel_name with one row per channel of that app. Rows of
     * other apps stay.
     */
    public static void sync(DatabaseConnection conn, int appId) {
        conn.execSQL("DELETE FROM series_channel_name WHERE target_app_id = ?", new Object[]{appId});
        conn.execSQL("INSERT INTO series_channel_name(page_id, target_app_id, name_text) " +
                "SELECT channel_id, ?, channel_name FROM channel WHERE channel_app_id = ?",
                new Object[]{appId, appId});
    }
}
