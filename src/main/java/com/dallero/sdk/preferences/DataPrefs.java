/*
 * Keeps device and session data (a device id, a token, latitude and longitude strings, and three
 * boolean flags) in the private "data_stored_prefs" file, which is separate from the file used by
 * ConfigPrefs. Each accessor rebinds the static handle through initPrefs and then performs a
 * single read or a single apply() write. Getters return fixed defaults until the matching setter
 * has run.
 */
package com.dallero.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPrefs {

    private static SharedPreferences prefs;

    public static void setDeviceId(Context context , int deviceId){
        initPrefs(context);
        prefs.edit().putInt("key_device_id",deviceId).apply();
    }

    public static int getDeviceId(Context context){
        initPrefs(context);
        // Returns -1 before any id is stored, so callers can only tell "unset" from a real id if
        // -1 is never stored as one.
        return prefs.getInt("key_device_id" , -1);
    }

    public static void setToken(Context context, String token){
        initPrefs(context);
        prefs.edit().putString("KEY_TOKEN" ,token).apply();
    }

    public static String getToken(Context context){
        initPrefs(context);
        // Returns an empty string when no token has been saved.
        return prefs.getString("KEY_TOKEN" , "");
    }

    public static void setLat(Context context , String lat){
        initPrefs(context);
        prefs.edit().putString("KEY_LAT" ,lat).apply();
    }

    public static String getLat(Context context){
        initPrefs(context);
        // Coordinates are stored as text, and the fallback is the string "-1" rather than a
        // number.
        return prefs.getString("KEY_LAT" , "-1");
    }

    public static void setLon(Context context , String lon){
        initPrefs(context);
        prefs.edit().putString("KEY_LON" ,lon).apply();
    }

    public static String getLon(Context context){
        initPrefs(context);
        return prefs.getString("KEY_LON" , "-1");
    }

    public static void setTestMode(Context context , boolean isTest){
        initPrefs(context);
        prefs.edit().putBoolean("KEY_TEST_MODE" ,isTest).apply();
    }

    public static boolean getTestMode(Context context){
        initPrefs(context);
        // All three flags read as false until they are explicitly set.
        return prefs.getBoolean("KEY_TEST_MODE" ,false);
    }

    public static void setInitializing(Context context , boolean isInitializing){
        initPrefs(context);
        prefs.edit().putBoolean("KEY_INITIALIZING" ,isInitializing).apply();
    }

    public static boolean getInitializing(Context context){
        initPrefs(context);
        return prefs.getBoolean("KEY_INITIALIZING" ,false);
    }

    public static void setInitializeDoe(Context context , boolean isInitializing){
        initPrefs(context);
        // Writes KEY_INITIALIZE_DOE, a key distinct from KEY_INITIALIZING, so the two flags change
        // independently even though the parameter names match.
        prefs.edit().putBoolean("KEY_INITIALIZE_DOE" ,isInitializing).apply();
    }

    public static boolean getInitializeDoe(Context context){
        initPrefs(context);
        return prefs.getBoolean("KEY_INITIALIZE_DOE" ,false);
    }

    private static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("data_stored_prefs", Context.MODE_PRIVATE);
    }
}
