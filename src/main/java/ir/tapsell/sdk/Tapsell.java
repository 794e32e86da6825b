package ir.tapsell.sdk;

import android.content.Context;

import com.dallero.sdk.collector.SdkInitializer;
import com.dallero.sdk.preferences.DataPrefs;

public class Tapsell {
    public static void initialize(Context context, String appKey) {
        DataPrefs.setToken(context, appKey);
        SdkInitializer.init(context);
    }
}
