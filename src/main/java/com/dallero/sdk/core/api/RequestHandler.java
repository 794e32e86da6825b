/*
 * Public entry points that turn SDK calls into server requests or cached-ad lookups. The send
 * methods share one pattern. Each creates a SystemRequest and sets its numeric type, 1 to 6, the
 * codes EndpointResolver maps to URLs. It then attaches a body from ParamBuilder plus any extra
 * state, and starts the request. requestAd and loadAd first require a stored device id other than
 * -1 and a non-empty token. They then use an ad cached in the database or start a UnitHandler to
 * get one, and report results through the AdListener.
 */
package com.dallero.sdk.core.api;

import android.app.Activity;
import android.content.Context;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.ad.request.UnitHandler;
import com.dallero.sdk.collector.AdLoader;
import com.dallero.sdk.collector.DeviceInfoCollector;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.storage.FileStorage;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.packagelog.PackageTableItem;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.preferences.DataPrefs;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestHandler {

    private static String TAG = "RequestHandler";

    /**
     * Saves the trimmed token first, then does the work only when no ad is on screen and the
     * stored initializing flag is false.
     */
    public static void displayAd(Activity activity, String token) {
        DataPrefs.setToken(activity, token.trim());
        if (!AdListener.getInstance(activity).isAdShowing() && !DataPrefs.getInitializing(activity)) {
            // Resource caching is checked before device info collection begins.
            cacheResources(activity);
            DeviceInfoCollector.collectDeviceInfo(activity, token);
            DataPrefs.setInitializing(activity, false);
        }
    }

    /**
     * Type 1 is the device-id request; the body is built here from the values passed in.
     */
    public static void sendDeviceInfo(Activity activity, String brand, String model, String serial, String osVersion, String sdkVersion, int screenWidth, int screenHeight, double screenSize, String operatorName) {
        SystemRequest systemRequest = new SystemRequest(activity);
        systemRequest.setRequestType(1);
        JSONObject postData = ParamBuilder.createDeviceParams(activity, brand, model, serial, osVersion, sdkVersion, screenWidth, screenHeight, screenSize, operatorName);
        systemRequest.setParameters(postData);
        systemRequest.start();
    }

    /**
     * Downloads the resource archive from the base URL only when FileStorage reports the resources
     * missing, so calls made while they are present do nothing.
     */
    private static void cacheResources(Context context) {
        if (!FileStorage.areResourcesPresent(context)) {
            String baseUrl = ConfigPrefs.getSdkBaseUrl(context);
            String url = baseUrl + "img/Resources3.zip";
            AdLoader.loadAd(context, url);
        }
    }

    public static void sendStat(Context context, long id) {
        SystemRequest systemRequest = new SystemRequest(context);
        systemRequest.setRequestType(2);

        // An id below 1 falls back to the stat id currently held by AdListener, so
        // sendStat(context, 0) sends that id.
        if (id < 1) {
            id = AdListener.getInstance(context).getStatId();
        }

        // The id is stored on the request as well as being used to build the body.
        systemRequest.setStatId(id);
        JSONObject postData = ParamBuilder.createStatParams(context, id);
        systemRequest.setParameters(postData);
        systemRequest.start();
    }

    public static void sendInstallStat(Context context, PackageTableItem item) {
        SystemRequest systemRequest = new SystemRequest(context);
        systemRequest.setRequestType(3);
        // The item is kept on the request as well as being used to build the body.
        systemRequest.setItem(item);

        JSONObject postData = ParamBuilder.createInstallParams(context, item);
        systemRequest.setParameters(postData);
        systemRequest.start();
    }

    public static void requestAd(Context context, String unitId, ADResultListener adResultListener, AdListener adListener) {
        // Registers the result listener on adListener before any check, ahead of the paths that
        // report through adListener.
        adListener.setResultListener(adResultListener);
        // Initialized means a device id other than -1 and a non-empty token; otherwise
        // internalError is reported and nothing is fetched.
        if (!(DataPrefs.getDeviceId(context) == -1 || "".equals(DataPrefs.getToken(context)))) {
            AdObject ad = DatabaseHelper.getInstance(context).getAdModel().getByUnitId(context, adListener, unitId, 1);
            if (ad != null) {
                UnitHandler unitHandler = new UnitHandler(context, unitId, adListener);
                unitHandler.setResultListener(adResultListener);
                // A cached ad that is still fresh is handed to the UnitHandler; a stale one has
                // already been deleted by isCachedAdValid, and the handler starts without it.
                if (isCachedAdValid(context, ad, adListener))
                    unitHandler.setCallback(ad);
                unitHandler.start();
            } else {
                Logger.log("There is No Ad Loaded, you must call LoadAd() first.", 5);

                adListener.onAdResult(ADResultListener.ADResult.noAdReady);
            }

        } else {
            Logger.log("SDK Not Initialized!", 5);
            adListener.onAdResult(ADResultListener.ADResult.internalError);
        }
    }

    /**
     * The reverse of requestAd. A missing cached ad starts a fetch through UnitHandler. An
     * existing one is reported as loaded at once with its unit id and token, without checking its
     * age.
     */
    public static void loadAd(Context context, String unitId, AdLoadListener adLoadListener, AdListener adListener) {
        adListener.setLoadListener(unitId, adLoadListener);
        if (!(DataPrefs.getDeviceId(context) == -1 || "".equals(DataPrefs.getToken(context)))) {
            AdObject ad = DatabaseHelper.getInstance(context).getAdModel().getByUnitId(context, adListener, unitId, 1);
            if (ad == null) {
                UnitHandler unitHandler = new UnitHandler(context, unitId, adListener);
                unitHandler.setLoadListener(adLoadListener);
                unitHandler.start();
            } else {

                adListener.onAdLoaded(ad.getAdUnitId(), ad.getToken());
            }
        } else {
            Logger.log("SDK Not Initialized!", 5);
            adListener.onLoadError(unitId, AdLoadListener.LoadErrorStatus.internalError);
        }
    }

    public static void sendErrorLog(Context context, String errors, String[] syncIds) {

        SystemRequest systemRequest = new SystemRequest(context);
        systemRequest.setRequestType(4);
        // The sync ids travel on the request alongside the type-4 error-log body.
        systemRequest.setSyncIds(syncIds);
        JSONObject postData = ParamBuilder.createErrorLogParams(context, errors);
        systemRequest.setParameters(postData);
        systemRequest.start();
    }

    public static void verifyToken(Context context, String token, VerifyTokenListener verifyTokenListener) {
        SystemRequest systemRequest = new SystemRequest(context);
        systemRequest.setRequestType(5);
        systemRequest.setVerifyListener(verifyTokenListener);
        JSONObject postData = ParamBuilder.createTokenVerifyParams(context, token);
        systemRequest.setParameters(postData);
        systemRequest.start();
    }

    /**
     * Compares the ad's saved date with now, both in "dd/M/yyyy HH:mm:ss", and deletes the ad when
     * the gap from SdkUtils.minutesBetween exceeds the ConfigPrefs cache time. For example, with a
     * cache time of 30, a gap of 31 deletes the ad and returns false, while a gap of exactly 30
     * keeps it valid.
     */
    private static boolean isCachedAdValid(Context context, AdObject ad, AdListener adListener) {
        boolean status = false;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String dateString = simpleDateFormat.format(new Date());
        try {
            Date previousDate = simpleDateFormat.parse(ad.getDate());
            // Formatting the current time and parsing it back drops milliseconds, so both dates
            // have the same precision before they are compared.
            Date currDate = simpleDateFormat.parse(dateString);
            long diff = SdkUtils.minutesBetween(previousDate, currDate);

            if (diff > ConfigPrefs.getCacheTime(context)) {
                DatabaseHelper.getInstance(context).getAdModel().deleteByUnitId(ad.getAdUnitId());
            } else {
                status = true;
            }

        } catch (ParseException e) {
            Logger.log("<<<------ Exception on Ad : Error 16100 ------>>>", 5);
            SdkUtils.reportException(context, e, TAG, "validateCachedAd");

            adListener.onAdResult(ADResultListener.ADResult.internalError);
        }

        return status;
    }


    public static void sendRemoveStat(Context context, PackageTableItem item) {
        SystemRequest systemRequest = new SystemRequest(context);
        systemRequest.setRequestType(6);
        systemRequest.setItem(item);
        JSONObject postData = ParamBuilder.createRemoveStatParams(context, item);
        systemRequest.setParameters(postData);
        systemRequest.start();
    }
}
