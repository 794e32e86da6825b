package com.dallero.sdk.View.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The state flags of the ad view (clicked, closed, viewed, video quartiles, muted, ...) and the video
 * second reached, kept in SharedPreferences until the shown ad's stats reach the server.
 */
public class AdViewHelper {

    private static SharedPreferences prefs;

    private static void setFlag(Context context, String key, int value) {
        initPrefs(context);
        prefs.edit().putInt(key, value).apply();
    }

    public static void setAdState(Context context, int state) {
        setFlag(context, "KEY_AD_STATE", state);
    }

    public static void setClickState(Context context, int state) {
        setFlag(context, "KEY_CLICK_STATE", state);
    }

    public static void setCloseState(Context context, int state) {
        setFlag(context, "KEY_CLOSE_STATE", state);
    }

    public static void setViewState(Context context, int state) {
        setFlag(context, "KEY_VIEW_STATE", state);
    }

    /** The image ad's view state as digits: "1" once its page is shown, else "0". */
    public static String getStateValue(Context context) {
        initPrefs(context);
        return String.valueOf(prefs.getInt("KEY_VIEW_STATE", 0));
    }

    public static void setClosed(Context context, int state) {
        setFlag(context, "KEY_CLOSED", state);
    }

    public static void setMuted(Context context, int state) {
        setFlag(context, "KEY_MUTED", state);
    }

    public static void setFirstQuartile(Context context, int state) {
        setFlag(context, "KEY_FIRST_QUARTILE", state);
    }

    public static void setMidpoint(Context context, int state) {
        setFlag(context, "KEY_MIDPOINT", state);
    }

    public static void setThirdQuartile(Context context, int state) {
        setFlag(context, "KEY_THIRD_QUARTILE", state);
    }

    public static void setVideoCompleted(Context context, int state) {
        setFlag(context, "KEY_VIDEO_COMPLETED", state);
    }

    public static void saveVideoSecond(Context context, String second) {
        initPrefs(context);
        prefs.edit().putString("KEY_VIDEO_SECOND", second).apply();
    }

    public static String getVideoSecond(Context context) {
        initPrefs(context);
        return prefs.getString("KEY_VIDEO_SECOND", "0");
    }

    /** The shown ad's stats reached the server: the next ad view starts with clear flags. */
    public static void onAdsReceived(Context context) {
        initPrefs(context);
        prefs.edit().clear().apply();
    }

    private static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("ad_view_state_prefs", Context.MODE_PRIVATE);
    }
}
