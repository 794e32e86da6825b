/*
 * Builds the JSON bodies that RequestHandler posts for device info, ad stats, installs, removals,
 * error logs and token checks. Most builders combine values from DataPrefs (token, device id,
 * stored lat and lon) with fields from a database row or a PackageTableItem. Each builder catches
 * its own exceptions inside the put sequence, reports them, and returns the object it has. That
 * object may be only partly filled, and the caller sends it as it is.
 */
package com.dallero.sdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.dallero.sdk.View.helper.StringEncoder;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.packagelog.PackageTableItem;
import com.dallero.sdk.preferences.DataPrefs;
import com.dallero.sdk.stat.StatItems;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class ParamBuilder {

    /**
     * Tag used in exception reports from this class.
     */
    private static String TAG = "ParamHandler";

    /**
     * Latitude and longitude come from whatever DataPrefs last stored, such as the values
     * LocationHelper saves, not from a fresh fix.
     */
    static JSONObject createDeviceParams(Activity activity, String brand, String model, String serial, String osVersion, String sdkVersion, int screenWidth, int screenHeight, double screenSize, String operatorName) {
        JSONObject jsonObject = null;

        // Locale.US fixes the decimal separator to a point, so 5.5 becomes "5.50" on any device
        // language rather than "5,50".
        String formattedScreenSize = String.format(Locale.US, "%.02f", screenSize);
        String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");

        // Only the screen size goes through StringEncoder; the other numeric fields are sent as
        // they are.
        String encryptedScreenSize = StringEncoder.encode("" + formattedScreenSize);

        try {
            jsonObject = new JSONObject();


            jsonObject.put("brand", brand);
            jsonObject.put("model", model);
            jsonObject.put("serial", serial);
            jsonObject.put("version", osVersion);
            jsonObject.put("sdk", sdkVersion);
            jsonObject.put("os", 0);
            jsonObject.put("screenWidth", screenWidth);
            jsonObject.put("screenHeight", screenHeight);
            jsonObject.put("screenSize", encryptedScreenSize);
            jsonObject.put("androidId", androidId);
            jsonObject.put("operatorName", operatorName);
            jsonObject.put("lat", DataPrefs.getLat(activity));
            jsonObject.put("lon", DataPrefs.getLon(activity));
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11122 ------>>>", 5);
            SdkUtils.reportException(activity, e, TAG, "createDeviceParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15108 ------>>>", 5);
            SdkUtils.reportException(activity, e, TAG, "createDeviceParams");
        }
        return jsonObject;
    }

    /**
     * The database lookup and the reads from the row happen before the try block, so exceptions
     * there propagate to sendStat instead of being reported here. Flags stored as ints become
     * booleans: a value of 1 gives true, anything else false.
     */
    static JSONObject createStatParams(Context context, long id) {

        JSONObject jsonObject = null;
        StatItems mRow = DatabaseHelper.getInstance(context).getStatModel().findById(id);
        int actionCode = mRow.getActionCode();
        String token = DataPrefs.getToken(context);
        int deviceId = DataPrefs.getDeviceId(context);
        boolean adMuted = mRow.getAdMuted() == 1;
        boolean isTestMode = mRow.getIsTestMode() == 1;

        try {
            jsonObject = new JSONObject();

            jsonObject.put("token", token);
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("adId", mRow.getAdvId());
            jsonObject.put("unitCode", mRow.getUnitCode());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("multimediaId", mRow.getMultimediaId());
            jsonObject.put("verifyToken", mRow.getAdToken());
            jsonObject.put("isTestMode", isTestMode);
            jsonObject.put("actionCode", actionCode);
            jsonObject.put("isClosed", mRow.getAdClosed());
            jsonObject.put("stopNumber", mRow.getStopCount());
            // The shared and bookmarked keys are always sent as false regardless of the row.
            jsonObject.put("shared", false);
            jsonObject.put("quality", mRow.getQuality());
            jsonObject.put("bookmarked", false);
            jsonObject.put("muted", adMuted);
            jsonObject.put("bid", mRow.getBid());
            jsonObject.put("sdkVersion", "2.1.11");
            jsonObject.put("viewedPercent", mRow.getViewPercent());
            jsonObject.put("positionViewed", mRow.getPositionViewed());
            jsonObject.put("lat", DataPrefs.getLat(context));
            jsonObject.put("lon", DataPrefs.getLon(context));

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11120 ------>>>", 5);
            SdkUtils.reportException(context, e, TAG, "createStatParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15106 ------>>>", 5);
            SdkUtils.reportException(context, e, TAG, "createStatParams");
        }
        return jsonObject;
    }

    /**
     * Takes all ad fields from the install item. The keys differ from the stat body: advId and
     * tariff here, adId and bid there. prizeEnable is true only when the item stores 1.
     */
    static JSONObject createInstallParams(Context context, PackageTableItem item) {
        JSONObject jsonObject = null;
        String token = DataPrefs.getToken(context);
        int deviceId = DataPrefs.getDeviceId(context);
        boolean prizeEnable = item.getPrizeEnable() == 1;

        try {
            jsonObject = new JSONObject();

            jsonObject.put("token", token);
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("advId", item.getAdId());
            jsonObject.put("unitCode", item.getAdUnitId());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("verifyToken", item.getToken());
            jsonObject.put("multimediaId", item.getMultimediaId());
            jsonObject.put("tariff", item.getBid());
            jsonObject.put("prizeEnable", prizeEnable);
            jsonObject.put("sdkVersion", "2.1.11");
            jsonObject.put("installedPackageName", item.getPackageName());
            jsonObject.put("lat", DataPrefs.getLat(context));
            jsonObject.put("lon", DataPrefs.getLon(context));

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            SdkUtils.reportException(context, e, TAG, "createInstallParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
            SdkUtils.reportException(context, e, TAG, "createInstallParams");
        }
        return jsonObject;
    }

    /**
     * The whole accumulated error text goes out as one string under "errors", together with the
     * app token, package name, device id and SDK version.
     */
    static JSONObject createErrorLogParams(Context context, String errors) {
        JSONObject jsonObject = null;
        int deviceId = DataPrefs.getDeviceId(context);
        String token = DataPrefs.getToken(context);
        String packageName = context.getPackageName();
        try {
            jsonObject = new JSONObject();

            jsonObject.put("token", token);
            jsonObject.put("packageName", packageName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "2.1.11");
            jsonObject.put("errors", errors);
        } catch (Exception e) {
            SdkUtils.reportException(context, e, TAG, "createErrorLogParams");
        }
        try {
            // jsonObject is already non-null at this point because its constructor runs first in
            // the block above; assertions are normally disabled on Android.
            assert jsonObject != null;
            // Pretty-prints the body with a four-space indent to the verbose log before it is
            // returned.
            Log.v("errors", jsonObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Uses "appPackageName" for this app and "uninstallAppPack" for the removed package, unlike
     * the install body's packageName and installedPackageName.
     */
    static JSONObject createRemoveStatParams(Context context, PackageTableItem item) {
        JSONObject jsonObject = null;
        int deviceId = DataPrefs.getDeviceId(context);
        String token = DataPrefs.getToken(context);
        try {
            jsonObject = new JSONObject();

            jsonObject.put("token", token);
            jsonObject.put("appPackageName", context.getPackageName());
            jsonObject.put("adId", item.getAdId());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("multimediaId", item.getMultimediaId());
            jsonObject.put("uninstallAppPack", item.getPackageName());
            jsonObject.put("lat", DataPrefs.getLat(context));
            jsonObject.put("lon", DataPrefs.getLon(context));

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11118 ------>>>", 5);
            SdkUtils.reportException(context, e, TAG, "createRemoveStatParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            SdkUtils.reportException(context, e, TAG, "createRemoveStatParams");
        }
        return jsonObject;
    }

    /**
     * Two tokens are sent: "token" is the app token from DataPrefs, and "verifyToken" is the one
     * passed in to be checked.
     */
    static JSONObject createTokenVerifyParams(Context context, String token) {
        JSONObject jsonObject = null;
        int deviceId = DataPrefs.getDeviceId(context);
        String appToken = DataPrefs.getToken(context);
        String packageName = context.getPackageName();
        try {
            jsonObject = new JSONObject();


            jsonObject.put("token", appToken);
            jsonObject.put("packageName", packageName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "2.1.11");
            jsonObject.put("verifyToken", token);
        } catch (Exception e) {
            SdkUtils.reportException(context, e, TAG, "createTokenVerifyParams");
        }
        return jsonObject;
    }
}
