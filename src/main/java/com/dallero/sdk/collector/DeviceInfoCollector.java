package com.dallero.sdk.collector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dallero.sdk.core.api.RequestHandler;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.preferences.DataPrefs;

public class DeviceInfoCollector {
    private static String TAG = "Collector";

    // Screen diagonal in inches, using the real (raw) pixel size where the platform exposes it.
    private static double screenDiagonalInches(Activity activity, WindowManager wm) {

        Display display = wm.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getMetrics(realMetrics);
        int width = realMetrics.widthPixels;
        int height = realMetrics.heightPixels;

        // Before API 17 the raw size is reachable only through hidden methods, so reflection is
        // used; on failure the getMetrics size, which can leave out system bars, stays in use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15110 ------>>>", 5);
                SdkUtils.reportException(activity, e, TAG, "calculateScrenSize");
            }
        }
        // From API 17 getRealSize reports the full panel size, system decoration included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15109 ------>>>", 5);
                SdkUtils.reportException(activity, e, TAG, "calculateScrenSize");
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Pixels over dpi gives inches. Example: 1080x1920 px at 440 dpi is about 2.45 by 4.36
        // inches, so the diagonal is about 5.0.
        double x = Math.pow(width / dm.xdpi, 2);
        double y = Math.pow(height / dm.ydpi, 2);

        return Math.sqrt(x + y);
    }


    /**
     * Throws on a null activity and otherwise always returns 0. Device details are sent only while
     * the stored device id is -1; once an id exists the routine checks run instead.
     */
    public static int collectDeviceInfo(Activity activity, String token) {
        if (activity == null) {
            throw new IllegalArgumentException("No Context Found Exception: Please see your context passed in this class");
        }
        // A token passed on a later call never replaces one already stored.
        if ("".equals(DataPrefs.getToken(activity))) {
            DataPrefs.setToken(activity, token);
        }
        if (DataPrefs.getDeviceId(activity) == -1) {
            LocationHelper.getLocation(activity);
            String android_os = Build.VERSION.RELEASE;
            int android_api = Build.VERSION.SDK_INT;
            String brand = Build.MANUFACTURER;
            String model = Build.MODEL;
            String serial = Build.SERIAL;

            TelephonyManager tManager = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String carrier = "";
            if (tManager != null) {
                carrier = tManager.getNetworkOperatorName();
            }
            DisplayMetrics dm = new DisplayMetrics();

            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            double screenInches = screenDiagonalInches(activity, wm);
            // These are the getMetrics sizes, not the raw sizes used for the diagonal.
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            RequestHandler.sendDeviceInfo(activity, brand, model, serial, android_os,
                    "" + android_api, screenWidth, screenHeight, screenInches, carrier);
        } else {
            InternalChecker.runChecks(activity);
        }
        return 0;
    }
}
