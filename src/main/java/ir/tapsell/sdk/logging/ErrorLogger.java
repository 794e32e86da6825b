package ir.tapsell.sdk.logging;

import android.util.Log;

public class ErrorLogger {

    private static final String TAG = "TapsellError";

    public static void log(Throwable th) {
        log(TAG, th);
    }

    public static void log(String where, Throwable th) {
        Log.e(TAG, where, th);
    }
}
