/*
 * Turns a parsed ad reply into listener callbacks and display. handleResponse first falls back to
 * the listener's configured unit code, then branches on the response code. 2002 shows a stored ad
 * from the database, other error codes become error callbacks, and a success either saves the ad
 * for later (loadMode 1) or shows it at once. Showing always writes a stats row first, then either
 * lets the listener draw an image ad or starts the ADView activity with the parcelled AdObject.
 */
package com.dallero.sdk.ad.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADType;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.preferences.DataPrefs;
import com.dallero.sdk.preferences.TimingStore;
import com.dallero.sdk.stat.StatItems;
import com.dallero.sdk.storage.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

class AdResponseHandler {

    /**
     * Used outside loadMode 1. Success needs no callback here because handleResponse shows the ad,
     * and a user error with a code other than the three checked below gets no callback at all.
     */
    private static void handleServerResponseType(int responseCode, int responseType, AdListener listener) {
        if (responseType == ErrorCodes.RESPONSE_SUCCESS) {

        } else if (responseType == ErrorCodes.RESPONSE_SYSTEM_ERROR) {
            listener.onAdResult(ADResultListener.ADResult.internalError);
            Logger.log("Internal response result", 3);
        } else if (responseType == ErrorCodes.RESPONSE_USER_ERROR) {
            if (responseCode == ErrorCodes.CODE_TOKEN_NOT_FOUND) {
                listener.onAdResult(ADResultListener.ADResult.badTokenUsed);
                Logger.log("Bad token response result", 3);
            } else if (responseCode == ErrorCodes.CODE_NO_AD_AVAILABLE) {
                listener.onAdResult(ADResultListener.ADResult.noAdReady);
                Logger.log("no ad available result", 3);
            } else if (responseCode == ErrorCodes.CODE_NO_AD_READY) {
                listener.onAdResult(ADResultListener.ADResult.noAdReady);
                Logger.log("no ad ready result", 3);
            }
        }
    }

    /**
     * Used in loadMode 1 for every reply except 2002. Code 2001 is the success code that
     * AdObject.parseAd reads, so it breaks without a callback and handleResponse then calls
     * onAdLoaded. Any code not listed becomes internalError.
     */
    private static void notifyLoadError(int responseCode, AdListener listener, String unitCode) {

        switch (responseCode) {
            case ErrorCodes.CODE_UNIT_NOT_FOUND:
                listener.onLoadError(unitCode, AdLoadListener.LoadErrorStatus.adUnitNotFound);
                break;
            case 4005:
                listener.onLoadError(unitCode, AdLoadListener.LoadErrorStatus.adUnitDisabled);
                break;
            case ErrorCodes.CODE_NO_AD_READY:
                listener.onLoadError(unitCode, AdLoadListener.LoadErrorStatus.noAdReady);
                break;
            case ErrorCodes.CODE_TOKEN_NOT_FOUND:
                listener.onLoadError(unitCode, AdLoadListener.LoadErrorStatus.badTokenUsed);
                break;
            case 2001:
                break;
            default:
                listener.onLoadError(unitCode, AdLoadListener.LoadErrorStatus.internalError);
                break;
        }

    }


    public static void handleResponse(Context context, AdObject adObject, AdListener listener, int loadMode) {
        // A null response message is treated as a failed reply and sent to the internal-error
        // branch at the end.
        if (adObject.getResponseMessage() != null) {
            String unitCode = adObject.getAdUnitId();
            // Null and empty unit ids both fall back to the unit code in the listener's config.
            if (null == unitCode || "".equals(unitCode)) {
                unitCode = listener.getAdConfig().getUnitCode();
            }
            int responseCode = adObject.getResponseCode();
            if (loadMode == 1) {
                TimingStore.recordEnd(context, "Load");
            }

            // A stored ad is ready for this unit; show it from the database
            if (responseCode == 2002) {
                // This branch ignores loadMode, so a load request answered with 2002 also shows an
                // ad. showAd runs before setAdObject, so during display the listener still holds
                // its previous ad object.
                AdObject readyAdObject = DatabaseHelper.getInstance(context).getAdModel().
                        getReadyAd(context, listener, unitCode, 2);
                showAd(context, readyAdObject, unitCode, listener);
                listener.setAdObject(readyAdObject);
            } else {
                listener.setAdObject(adObject);
                // The listener gets the parsed object even for error codes, before any callback
                // fires.
                int responseType = ErrorCodes.serverResponseType(responseCode);
                if (loadMode == 1) {
                    notifyLoadError(responseCode, listener, unitCode);
                } else {
                    handleServerResponseType(responseCode, responseType, listener);
                }

                if (responseType == ErrorCodes.RESPONSE_SUCCESS) {
                    if (loadMode == 1) {
                        // Saves the ad with the load time, using the same dd/M/yyyy HH:mm:ss
                        // pattern that AdObject uses for its date.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                        String date = simpleDateFormat.format(new Date());
                        DatabaseHelper.getInstance(context).getAdModel()
                                .updateAd(adObject, date, unitCode);
                        Logger.log("Success response result", 3);
                        // Called only after updateAd returns, so the stored row exists by the time
                        // the listener hears the unit is loaded.
                        listener.onAdLoaded(unitCode, adObject.getToken());
                    } else {
                        showAd(context, adObject, unitCode, listener);
                    }
                }
            }
        } else {
            if (loadMode == 1) {
                // Uses the ad's own unit id without the config fallback above, so this id can be
                // null.
                listener.onLoadError(adObject.getAdUnitId(), AdLoadListener.LoadErrorStatus.internalError);
            } else {
                listener.onAdResult(ADResultListener.ADResult.internalError);
            }
        }
    }


    /**
     * The stats date comes from the stored request date and time in ConfigPrefs, joined by two
     * spaces, not from the current time. The id returned by insert is kept on the listener through
     * setStatId.
     */
    private static void saveAd(Context context, AdObject adObject, String unitCode, AdListener listener) {
        StatItems statItems = new StatItems();
        statItems.setUnitCode(unitCode);
        statItems.setAdvId(adObject.getId());
        statItems.setMultimediaId(adObject.getMultimediaId());
        statItems.setBid(adObject.getBid());
        statItems.setIsTestMode(DataPrefs.getTestMode(context) ? 1 : 0);
        statItems.setAdToken(adObject.getToken());
        statItems.setDate(ConfigPrefs.getRequestDate(context) + "  " + ConfigPrefs.getRequestTime(context));
        listener.setStatId(DatabaseHelper.getInstance(context).getStatModel().insert(statItems));

    }

    /**
     * Saving comes first so the stats id is set before display. Non-image ads are passed in a
     * Bundle under "KEY_AD_OBJECT", which uses writeToParcel, and the close flag comes from the
     * listener's config rather than from the ad.
     */
    private static void showAd(Context context, AdObject adObject, String unitCode, AdListener listener) {
            saveAd(context, adObject, unitCode, listener);
            Logger.log(listener.getAdConfig().toString(), 1);
            TimingStore.recordEnd(context, "Show");
            if (adObject.getAdType() == ADType.TYPE_IMAGE) {
                listener.displayAd(context, adObject);
            } else {
                Intent intent = new Intent(context, ADView.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("KEY_AD_OBJECT", adObject);
                mBundle.putBoolean("closeEnable", listener.getAdConfig().isCloseEnable());
                intent.putExtra("bundle", mBundle);
                context.startActivity(intent);
            }
    }

}
