package com.dallero.sdk.core;

import android.util.Log;

/**
 * The SDK's logger: writes to logcat under one tag. Levels are ints from 1 to 6 (1 verbose, 2 debug,
 * 3 info, 4 warning, 5 error, 6 assert); the methods without a level log at 2.
 */
public class Logger {

    private static final String TAG = "AdSdk";

    public static void log(String message, int level) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level + 1)), TAG, String.valueOf(message));
    }

    public static void log(String message) {
        log(message, 2);
    }

    public static void debug(String message) {
        log(message, 2);
    }

    public static void debug(String message, int level) {
        log(message, level);
    }

    public static void print(String message) {
        log(message, 2);
    }

    public static void print(String message, int level) {
        log(message, level);
    }

    public static void printWithLevel(String message, int level) {
        log(message, level);
    }

    public static void logWithLevel(String message, int level) {
        log(message, level);
    }

    public static void logMessage(String message, int level) {
        log(message, level);
    }

    public static void logException(String message, int level) {
        log(message, level);
    }

    public static void trace(String message, int level) {
        log(message, level);
    }

    public static void warn(String message, int level) {
        log(message, level);
    }
}
