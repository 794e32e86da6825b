package ir.tapsell.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

/* The download speed limit set in the SDK's preferences: (mode, value), or null when none is set. */
public class SpeedLimit {

    public static final String PREFS = "tapsell_cache";
    /* 0: no limit, 1: value is bytes per second, 2: value is a percent of the bandwidth */
    public static final String MODE = "speed_limit_mode";
    public static final String VALUE = "speed_limit_value";

    public static Pair<Integer, Long> getSpeedLimit(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(MODE)) {
            return null;
        }
        return new Pair<>(prefs.getInt(MODE, 0), prefs.getLong(VALUE, 0));
    }
}
