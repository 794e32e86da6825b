/*
 * Sends the SDK's initialize request once internet access is confirmed. init asks NetworkChecker
 * for a result code and calls sendInitRequest only on CODE_HAS_INTERNET_ACCESS. sendInitRequest
 * builds a JSON body from the stored token and device id and posts it on a background thread with
 * AsyncTask. Back on the main thread, it hands a non-null reply to InitializeParser.
 */
package com.dallero.sdk.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.core.api.UrlBuilder;
import com.dallero.sdk.ad.network.HttpClient;
import com.dallero.sdk.ad.network.NetworkChecker;
import com.dallero.sdk.ad.network.ResultCallback;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.preferences.DataPrefs;

import org.json.JSONObject;

public class SdkInitializer {

    public static void init(final Context context) {
        NetworkChecker.checkInternetAccess(context, new ResultCallback() {
            @Override
            public void onResult(int responseCode) {
                // Any other result code skips initialization; nothing here retries it.
                if (responseCode == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    sendInitRequest(context);
                }
            }
        });
    }

    /**
     * The anonymous AsyncTask holds the Context for its whole run; the annotation only silences
     * the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private static void sendInitRequest(final Context context) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread, so the blocking post in request() does not stall the
                // UI.
                return request();
            }

            @Override
            protected void onPostExecute(String response) {
                postResult(response);
            }

            private String request() {
                JSONObject params = createInitParams(context);
                String url = UrlBuilder.buildUrl(context, "api/v1/initialize");
                return HttpClient.tryToPostConnect(context, params, url);
            }

            private void postResult(String response) {
                super.onPostExecute(response);
                // A null reply is only logged, and InitializeParser is not called.
                if (response == null) {
                    Logger.log("error on initialize", 5);
                } else {
                    // Same leading-"null" strip as PublicResponse.parseResponse, so the parser
                    // receives plain JSON.
                    response = response.replaceFirst("^null", "");
                    InitializeParser.parse(context, response);
                }
            }
        }.execute();
    }

    private static JSONObject createInitParams(Context context) {
        // If a put throws, the exception is reported and the partly filled object is still
        // returned and posted.
        JSONObject jsonObject = null;
        String packageName = context.getPackageName();
        String token = DataPrefs.getToken(context);
        int deviceId = DataPrefs.getDeviceId(context);
        try {
            jsonObject = new JSONObject();

            jsonObject.put("token", token);
            jsonObject.put("packageName", packageName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "2.1.11");
        } catch (Exception e) {
            SdkUtils.reportException(context, e, "SdkInitialize", "createDataParams");
        }
        return jsonObject;
    }
}
