package com.bravano.vvportal.logs;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    /**
     * Writes the error and its stack trace to the Android log.
     */
    public static void log(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
