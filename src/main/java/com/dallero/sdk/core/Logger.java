package com.dallero.sdk.core;

import android.util.Log;

/**
 * The SDK's logger: writes to logcat under one tag. Levels are ints from 1 to 6 (1 verbose, 2 debug,
 * 3 info, 4 warning, 5 error, 6 assert); without a level, a message logs at 2.
 */
public class Logger {

    private static final String TAG = "AdSdk";

    public static void log(String message, int level) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level + 1)), TAG, String.valueOf(message));
    }

    public static void log(String message) {
        log(message, 2);
    }
}
