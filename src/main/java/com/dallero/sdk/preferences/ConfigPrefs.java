/*
 * Persists SDK display and behaviour settings as typed key/value pairs in the private
 * "config_stored_prefs" SharedPreferences file. Every accessor first calls initPrefs to rebind the
 * shared static handle from the given Context. It then either writes one key through an editor
 * with apply() or reads one key, falling back to a hard-coded default when that key was never
 * written. No call order is required: a getter called before its setter simply returns the
 * default. Keys are string literals repeated in each setter and getter, so both sides must be
 * spelled identically or they address different entries.
 */
package com.dallero.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigPrefs {

    /**
     * Reassigned by initPrefs at the start of every accessor, so each method reads or writes
     * through the file opened from the Context it was just given.
     */
    private static SharedPreferences prefs;

    public static void setSdkFont(Context context, String font) {
        initPrefs(context);
        // apply() updates the in-memory map at once, so a later getter in the same process sees
        // the new value, while the disk write happens asynchronously and reports no failure to the
        // caller.
        prefs.edit().putString("KEY_SDK_FONT", font).apply();
    }

    public static void setColorPrimary(Context context, String color) {
        initPrefs(context);
        prefs.edit().putString("KEY_COLOR_PRIMARY", color).apply();
    }

    public static void setProgressSize(Context context, int size) {
        initPrefs(context);
        prefs.edit().putInt("KEY_PROGRESS_SIZE", size).apply();
    }

    public static int getProgressSize(Context context) {
        initPrefs(context);
        // Returns 30 when KEY_PROGRESS_SIZE was never written. A value stored under this key with
        // a non-int type would make getInt throw ClassCastException.
        return prefs.getInt("KEY_PROGRESS_SIZE", 30);
    }

    public static String getProcessChecker(Context context) {
        initPrefs(context);
        // The fallback is rebuilt on each call from the current clock, so while the key is unset
        // two calls can return different strings. The pattern gives a two-digit day, an unpadded
        // month, a four-digit year and 24-hour time to the second, without milliseconds.
        String defaultValue = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date());
        return prefs.getString("KEY_PROCESS_CHECKER", defaultValue);
    }

    public static void setProcessChecker(Context context, String current) {
        initPrefs(context);
        // Stores the caller's string unchanged with no format check, so getProcessChecker later
        // returns whatever shape was passed here rather than the pattern used for its fallback.
        prefs.edit().putString("KEY_PROCESS_CHECKER", current).apply();
    }

    public static void setProgressSizeLarge(Context context, int size) {
        initPrefs(context);
        prefs.edit().putInt("KEY_PROGRESS_SIZE_LARGE", size).apply();
    }

    public static int getProgressSizeLarge(Context context) {
        initPrefs(context);
        // Falls back to 50; this key is independent of KEY_PROGRESS_SIZE, so setting one never
        // changes the other.
        return prefs.getInt("KEY_PROGRESS_SIZE_LARGE", 50);
    }

    public static void setProgressHeight(Context context, int size) {
        initPrefs(context);
        prefs.edit().putInt("KEY_PROGRESS_HEIGHT", size).apply();
    }

    public static void setIconSize(Context context, int size) {
        initPrefs(context);
        prefs.edit().putInt("KEY_ICON_SIZE", size).apply();
    }

    public static int getIconSize(Context context) {
        initPrefs(context);
        return prefs.getInt("KEY_ICON_SIZE", 30);
    }

    public static void setIconSizeLarge(Context context, int size) {
        initPrefs(context);
        prefs.edit().putInt("KEY_ICON_SIZE_LARGE", size).apply();
    }

    public static int getIconSizeLarge(Context context) {
        initPrefs(context);
        // Falls back to 56 when no large icon size has been stored.
        return prefs.getInt("KEY_ICON_SIZE_LARGE", 56);
    }

    public static void setLoadingText(Context context, String text) {
        initPrefs(context);
        prefs.edit().putString("KEY_LOADING_TEXT", text).apply();
    }

    public static void setLoadingWebUrl(Context context, String url) {
        initPrefs(context);
        prefs.edit().putString("KEY_LOADING_WEB_URL", url).apply();
    }

    public static String getLoadingWebUrl(Context context) {
        initPrefs(context);
        // Falls back to a fixed literal address when no loading URL has been set; a stored value
        // is returned as-is without validation.
        return prefs.getString("KEY_LOADING_WEB_URL", "http://intro-pages.example/resources/intro2.html");
    }

    public static void setLoadingViewBackground(Context context, String color) {
        initPrefs(context);
        prefs.edit().putString("KEY_LOADING_VIEW_BACKGROUND", color).apply();
    }

    public static String getLoadingViewBackground(Context context) {
        initPrefs(context);
        // Colours are kept as plain strings and never parsed here, so an invalid colour only
        // surfaces where a caller converts it.
        return prefs.getString("KEY_LOADING_VIEW_BACKGROUND", "#000000");
    }

    public static void setProgressIndicator(Context context, String color) {
        initPrefs(context);
        prefs.edit().putString("KEY_PROGRESS_INDICATOR", color).apply();
    }

    public static String getProgressIndicator(Context context) {
        initPrefs(context);
        return prefs.getString("KEY_PROGRESS_INDICATOR", "#1D4477");
    }

    public static void setProgressBackground(Context context, String color) {
        initPrefs(context);
        prefs.edit().putString("KEY_PROGRESS_BACKGROUND", color).apply();
    }

    public static String getProgressBackground(Context context) {
        initPrefs(context);
        return prefs.getString("KEY_PROGRESS_BACKGROUND", "#cccccc");
    }

    public static void setImageStroke(Context context, String color) {
        initPrefs(context);
        prefs.edit().putString("KEY_IMAGE_STROKE", color).apply();
    }

    public static void setEndPicStroke(Context context, int size) {
        initPrefs(context);
        prefs.edit().putInt("KEY_END_PIC_STROKE", size).apply();
    }

    public static void setEndPicPadding(Context context, int padding) {
        initPrefs(context);
        prefs.edit().putInt("KEY_END_PIC_PADDING", padding).apply();
    }

    public static void setMargin4(Context context, int margin) {
        initPrefs(context);
        prefs.edit().putInt("KEY_MARGIN_4", margin).apply();
    }

    public static void setMargin5(Context context, int margin) {
        initPrefs(context);
        prefs.edit().putInt("KEY_MARGIN_5", margin).apply();
    }

    public static void setVideoPlayerBackground(Context context, String color) {
        initPrefs(context);
        prefs.edit().putString("KEY_VIDEO_PLAYER_BACKGROUND", color).apply();
    }

    public static String getVideoPlayerBackground(Context context) {
        initPrefs(context);
        return prefs.getString("KEY_VIDEO_PLAYER_BACKGROUND", "#000000");
    }

    public static void setEndPicBackground(Context context, String color) {
        initPrefs(context);
        prefs.edit().putString("KEY_END_PIC_BACKGROUND", color).apply();
    }

    public static String getEndPicBackground(Context context) {
        initPrefs(context);
        return prefs.getString("KEY_END_PIC_BACKGROUND", "#dddddd");
    }

    public static void setEndPicLabel(Context context, String label) {
        initPrefs(context);
        prefs.edit().putString("KEY_END_PIC_LABEL", label).apply();
    }

    public static void setRemainingTime(Context context, String color) {
        initPrefs(context);
        prefs.edit().putString("KEY_REMAINING_TIME", color).apply();
    }

    public static String getRemainingTime(Context context) {
        initPrefs(context);
        // Although named for remaining time, this key holds whatever string setRemainingTime
        // received, and its fallback is a colour-style string; the class treats it as opaque text.
        return prefs.getString("KEY_REMAINING_TIME", "#eeeeee");
    }

    public static void setWaitingTextColor(Context context, String color) {
        initPrefs(context);
        prefs.edit().putString("KEY_WAITING_TEXT_COLOR", color).apply();
    }

    public static String getWaitingTextColor(Context context) {
        initPrefs(context);
        return prefs.getString("KEY_WAITING_TEXT_COLOR", "#c5c8cb");
    }

    public static void setDownloadCount(Context context, int count) {
        initPrefs(context);
        prefs.edit().putInt("KEY_DOWNLOAD_COUNT", count).apply();
    }

    public static int getDownloadCount(Context context) {
        initPrefs(context);
        // Falls back to 1 when no download count has been stored.
        return prefs.getInt("KEY_DOWNLOAD_COUNT", 1);
    }

    public static void setExitDialogEnable(Context context, boolean enable) {
        initPrefs(context);
        prefs.edit().putBoolean("KEY_EXIT_DIALOG_ENABLE", enable).apply();
    }

    public static boolean getExitDialogEnable(Context context) {
        initPrefs(context);
        // An unset key reads as true, so the exit dialog can only be turned off by explicitly
        // storing false.
        return prefs.getBoolean("KEY_EXIT_DIALOG_ENABLE", true);
    }

    public static void setTrackTime(Context context, int trackTime) {
        initPrefs(context);
        prefs.edit().putInt("KEY_TRACK_TIME", trackTime).apply();
    }

    public static int getTrackTime(Context context) {
        initPrefs(context);
        // Falls back to 10; the class applies no unit or range check to this or the other timing
        // integers below.
        return prefs.getInt("KEY_TRACK_TIME", 10);
    }

    public static void setCacheTime(Context context, int cacheTime) {
        initPrefs(context);
        prefs.edit().putInt("KEY_CACHE_TIME", cacheTime).apply();
    }

    public static int getCacheTime(Context context) {
        initPrefs(context);
        // Falls back to 15 when no cache time has been stored.
        return prefs.getInt("KEY_CACHE_TIME", 15);
    }

    public static void setDuplicateCheck(Context context, boolean check) {
        initPrefs(context);
        prefs.edit().putBoolean("KEY_DUPLICATE_CHECK", check).apply();
    }

    public static void setIntervalProcess(Context context, int interval) {
        initPrefs(context);
        prefs.edit().putInt("KEY_INTERVAL_PROCESS", interval).apply();
    }

    public static int getIntervalProcess(Context context) {
        initPrefs(context);
        // Falls back to 90 when no interval has been stored.
        return prefs.getInt("KEY_INTERVAL_PROCESS", 90);
    }

    public static void setSdkBaseUrl(Context context, String url) {
        initPrefs(context);
        prefs.edit().putString("KEY_SDK_BASE_URL", url).apply();
    }

    public static String getSdkBaseUrl(Context context) {
        initPrefs(context);
        // Returns the stored base URL unchanged, or a fixed literal address when none has been
        // set.
        return prefs.getString("KEY_SDK_BASE_URL", "https://api.adsdk.example/");
    }

    public static void setRequestTime(Context context, String rt) {
        initPrefs(context);
        prefs.edit().putString("KEY_REQUEST_TIME", rt).apply();
    }

    public static String getRequestTime(Context context) {
        initPrefs(context);
        // Request time and date are stored as strings whose fallback is the string "0", not null,
        // so callers that parse it as a number get 0 while it is unset.
        return prefs.getString("KEY_REQUEST_TIME", "0");
    }

    public static void setRequestDate(Context context, String date) {
        initPrefs(context);
        prefs.edit().putString("KEY_REQUEST_DATE", date).apply();
    }

    public static String getRequestDate(Context context) {
        initPrefs(context);
        // Shares the "0" string fallback with getRequestTime; the two keys are written
        // independently.
        return prefs.getString("KEY_REQUEST_DATE", "0");
    }

    private static void initPrefs(Context context) {
        // Android returns the same SharedPreferences instance for the same file name within a
        // process, so repeated calls are cheap and every accessor shares one in-memory cache.
        prefs = context.getSharedPreferences("config_stored_prefs", Context.MODE_PRIVATE);
    }
}
