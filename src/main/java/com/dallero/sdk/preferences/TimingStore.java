/*
 * Measures elapsed milliseconds between a stored start stamp and end stamp in the
 * "temp_store_pref" file, and accumulates the results as a text log under KEY_DIFF. A start call
 * (recordStart or recordStartRaw) writes START_TIME. An end call (recordEnd or stopAndLog) then
 * writes END_TIME, parses both stamps and appends one entry to the log. The plain and Raw variants
 * use the same keys, so they can be mixed freely. An end call without a prior start finds an empty
 * start string and appends nothing.
 */
package com.dallero.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimingStore {
    private static SharedPreferences prefs;

    public static void setStartTime(Context context, String start) {
        initPrefs(context);
        prefs.edit().putString("START_TIME", start).apply();
    }

    public static String getStartTime(Context context) {
        initPrefs(context);
        return prefs.getString("START_TIME", "");
    }

    public static void setEndTime(Context context, String end) {
        initPrefs(context);
        prefs.edit().putString("END_TIME", end).apply();
    }

    public static String getEndTime(Context context) {
        initPrefs(context);
        return prefs.getString("END_TIME", "");
    }

    public static String getDiff(Context context) {
        initPrefs(context);
        return prefs.getString("KEY_DIFF", "");
    }

    public static void setStartTimeRaw(Context context, String t) {
        initPrefs(context);
        prefs.edit().putString("START_TIME", t).apply();
    }

    public static void recordStart(Context c) {
        // Uses a millisecond pattern that must match the one used by appendDiff, or parsing the
        // stored stamp fails.
        setStartTime(c, new SimpleDateFormat("dd/M/yyyy HH:mm:ss.SSS").format(new Date()));
    }

    public static void setDiff(Context c, String tag) {
        initPrefs(c);
        prefs.edit().putString("KEY_DIFF", tag).apply();
    }

    public static void clearDiff(Context context) {
        initPrefs(context);
        // Resets the log by storing an empty string rather than removing the key; getDiff returns
        // the same value either way.
        prefs.edit().putString("KEY_DIFF", "").apply();
    }

    public static void recordEnd(Context c, String tag) {
        setEndTime(c, new SimpleDateFormat("dd/M/yyyy HH:mm:ss.SSS").format(new Date()));
        // Reads END_TIME back immediately after writing it, which works because apply() updates
        // the in-memory map before returning.
        appendDiff(c, tag);
    }

    public static String readStartTime(Context context) {
        initPrefs(context);
        return prefs.getString("START_TIME", "");
    }

    public static void setEndTimeRaw(Context ctx, String t) {
        initPrefs(ctx);
        prefs.edit().putString("END_TIME", t).apply();
    }

    public static String readEndTime(Context ctx) {
        initPrefs(ctx);
        return prefs.getString("END_TIME", "");
    }

    public static void stopAndLog(Context c, String tag) {
        setEndTimeRaw(c, new SimpleDateFormat("dd/M/yyyy HH:mm:ss.SSS").format(new Date()));
        appendDiffFromStore(c, tag);
    }

    public static void recordStartRaw(Context c) {
        setStartTimeRaw(c, new SimpleDateFormat("dd/M/yyyy HH:mm:ss.SSS").format(new Date()));
    }

    // Appends "tag:elapsedMillis" between the stored start and end times to the diff log.
    private static void appendDiff(Context c, String tag) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss.SSS");
            Date d2 = sdf.parse(getEndTime(c));
            Date d1 = sdf.parse(getStartTime(c));
            // Subtracting the start from the end gives the difference in milliseconds; for
            // example, time parts 10:15:02.400 and 10:15:03.150 give 750, and the result goes
            // negative if the end stamp is earlier than the start.
            long elapsed = d2.getTime() - d1.getTime();
            // With tag "load" and 750 elapsed, this appends "load:750,  ". The log keeps growing
            // across calls until clearDiff runs, and a trailing separator is always left at the
            // end.
            setDiff(c, getDiff(c).concat(tag + ":" + elapsed + ",  "));
        } catch (ParseException e) {
            // Thrown when either stamp is empty or in another format; the stack trace is printed
            // and the log stays unchanged.
            e.printStackTrace();
        }
    }

    private static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("temp_store_pref", Context.MODE_PRIVATE);
    }

    /**
     * Same computation as appendDiff but reads through readEndTime and readStartTime, which use
     * the same keys, so the results are identical.
     */
    private static void appendDiffFromStore(Context c, String tag) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss.SSS");
            Date d2 = sdf.parse(readEndTime(c));
            Date d1 = sdf.parse(readStartTime(c));
            long elapsed = d2.getTime() - d1.getTime();
            setDiff(c, getDiff(c).concat(tag + ":" + elapsed + ",  "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
