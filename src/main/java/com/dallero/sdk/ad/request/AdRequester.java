/*
 * Sends one ad request to the server and passes the reply on. requestAd first checks internet
 * access and then runs RequestTask. The task's onPreExecute refreshes the location, doInBackground
 * builds the JSON parameters and posts them to a URL chosen by loadMode, and onPostExecute parses
 * the reply into an AdObject and hands it to AdResponseHandler. loadMode 1 reports failures
 * through onLoadError and other modes through onAdResult. setListener must be called before
 * requestAd, because every path ends in a listener call.
 */
package com.dallero.sdk.ad.request;

import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.View.helper.StringEncoder;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.network.HttpClient;
import com.dallero.sdk.ad.network.NetworkChecker;
import com.dallero.sdk.ad.network.ResultCallback;
import com.dallero.sdk.collector.LocationHelper;
import com.dallero.sdk.core.api.UrlBuilder;
import com.dallero.sdk.preferences.DataPrefs;
import com.dallero.sdk.preferences.TimingStore;
import com.dallero.sdk.storage.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequester {

	private AdListener listener;
	private String adUnitCode;
	private Context context;
	private static String TAG = "RequestAds";


    public AdRequester(Context context, String adUnitCode) {
		this.context = context;
		this.adUnitCode = adUnitCode;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

    /**
     * Reads the token, device id, test mode and stored coordinates from DataPrefs, and sends
     * "isCheck" only for loadMode 1. On any failure the listener gets internalError, but the
     * object built so far is still returned and posted.
     */
    private JSONObject createAdParams(Context context, String adUnitCode, int loadMode) {
		String token = DataPrefs.getToken(context);
        int deviceId = DataPrefs.getDeviceId(context);

        boolean testMode = DataPrefs.getTestMode(context);
        int orientation = StringEncoder.getOrientation(context);
        JSONObject jsonObj = null;
        try {
			jsonObj = new JSONObject();
            jsonObj.put("adType", 1);
            jsonObj.put("unitCode", adUnitCode);
            jsonObj.put("orientation", orientation);
            jsonObj.put("token", token);
            jsonObj.put("packageName", context.getPackageName());
            jsonObj.put("isTestMode", testMode);
            jsonObj.put("deviceId", deviceId);
            jsonObj.put("sdkVersion", "2.1.11");
            if (loadMode == 1) {
                jsonObj.put("isCheck", 1);
            }
            jsonObj.put("lat", DataPrefs.getLat(context));
            jsonObj.put("lon", DataPrefs.getLon(context));
		} catch (JSONException e) {
			Logger.log("<<<------ Exception on Ad : Error "
					+ "11114 " + "------>>>", 5);
			SdkUtils.reportException(context, e, TAG, "createAdParams");
			listener.onAdResult(ADResultListener.ADResult.internalError);
		} catch (Exception e) {
			Logger.log("<<<------ Exception on Ad : Error "
					+ "15101 " + "------>>>", 5);
			SdkUtils.reportException(context, e, TAG, "createAdParams");
			listener.onAdResult(ADResultListener.ADResult.internalError);
		}

		return jsonObj;

	}
	
	/**
	 * Adds the ad's id, its bid (as "tariff") and its token (as "verifyToken") to the same object
	 * passed in, then returns that object.
	 */
	private JSONObject addValidityCheckParam(Context context, JSONObject jsonObject, int id,
                                                    int tariff, String token) {
		try {
			jsonObject.put("adId", id);
			jsonObject.put("tariff", tariff);
			jsonObject.put("verifyToken", token);

		} catch (JSONException e) {
			Logger.log("<<<------ Exception on Ad : Error " + "11113 "
					+ "------>>>", 5);
			SdkUtils.reportException(context, e, TAG, "addValidityCheckParam");
			listener.onAdResult(ADResultListener.ADResult.internalError);
		}
		return jsonObject;
	}

    /**
     * The access check answers through a callback, so the task starts only inside it. Without
     * access, no request is sent.
     */
    void requestAd(final AdObject adObject, final String unitCode, final int loadMode) {
        NetworkChecker.checkInternetAccess(context, new ResultCallback() {
            @Override
            public void onResult(int result) {
                if (result == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    new RequestTask(adObject, unitCode, loadMode).execute();
                } else {
                    if (loadMode == 1) {
                        listener.onLoadError(unitCode, AdLoadListener.LoadErrorStatus.noInternetAccess);
                    } else {
                        listener.onAdResult(ADResultListener.ADResult.noInternetAccess);
                    }
                }
            }
        });

    }

    class RequestTask extends AsyncTask<Void, Void, String> {

        private int loadMode;
        private AdObject adObject;

        /**
         * The unitCode argument is not stored. The request and the parsed ad use the requester's
         * adUnitCode field instead.
         */
        public RequestTask(AdObject adObject, String unitCode, int loadMode) {
            this.adObject = adObject;
            this.loadMode = loadMode;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread, so the blocking post in HttpClient does not stall the UI.
            JSONObject jsonObj = createAdParams(context, adUnitCode, loadMode);
            if (loadMode == 3) {
                jsonObj = addValidityCheckParam(context, jsonObj, adObject.getId(), adObject.getBid(),
                        adObject.getToken());
            }
            return HttpClient.tryToPostConnect(context, jsonObj, UrlBuilder.getUrl(context, loadMode));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the location lookup starts before
            // createAdParams reads lat and lon.
            LocationHelper.getLocation(context);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            TimingStore.stopAndLog(context, "requestAd");

            // A null reply counts as a failure. A non-null reply is parsed even when it holds an
            // error code, which AdResponseHandler then maps to a callback.
            if (result != null) {
                AdObject adObject = new AdObject().parseAd(context, result);
                // Replaces any adUnitId from the JSON with the unit code that was requested.
                adObject.setAdUnitId(adUnitCode);
                AdResponseHandler.handleResponse(context, adObject, listener, loadMode);
            } else {
                if (loadMode == 1) {
                    listener.onLoadError(adUnitCode, AdLoadListener.LoadErrorStatus.internalError);
                } else {
                    listener.onAdResult(ADResultListener.ADResult.internalError);
                }
                Logger.log("<<<------ Exception on Ad : Error " + "231 " + "------>>>", 5);
            }
        }
    }

}
