package com.dallero.sdk.core.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.View.helper.AdViewHelper;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.network.HttpClient;
import com.dallero.sdk.ad.network.NetworkChecker;
import com.dallero.sdk.ad.network.ResultCallback;
import com.dallero.sdk.collector.InitResponse;
import com.dallero.sdk.collector.InternalChecker;
import com.dallero.sdk.collector.LocationHelper;
import com.dallero.sdk.collector.PublicResponse;
import com.dallero.sdk.collector.ReservedHelper;
import com.dallero.sdk.collector.SdkInitializer;
import com.dallero.sdk.packagelog.PackageTableItem;
import com.dallero.sdk.preferences.DataPrefs;
import com.dallero.sdk.storage.DatabaseHelper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for handling System Requests.(get/set methods)
 */
public class SystemRequest extends ReservedHelper {
    private JSONObject parameters;
    private VerifyTokenListener verifyListener;
    private Context context;
    private int requestType;
    private PackageTableItem item;
    private String[] syncIds;
    private long statId;

    SystemRequest(Context context) {
        this.context = context;
    }

    // request type 1 initializes the SDK, request type 5 verifies a token
    private void handleResponse(String response) {
        if (response == null) {
            if (requestType == 5) {
                verifyListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
            } else if (requestType == 1) {
                Logger.log("Initiate has error", 5);
            }
        } else {
            response = response.replaceFirst("^null", "");
            switch (requestType) {
                case 1:
                    handleInitiateResponse(response);
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                    handleResult(response);
                    break;
                case 5:
                    handleVerifyResponse(response);
                    handleResult(response);
                    break;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void sendRequest() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                LocationHelper.getLocation(context);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                return HttpClient.tryToPostConnect(context, parameters, EndpointResolver.getEndpointUrl(context, requestType));
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response != null && !"".equals(response)) {
                    handleResponse(response);
                } else {
                    if (requestType == 5) {
                        verifyListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                    }
                }
            }
        }.execute();
    }

    private void handleVerifyResponse(String response) {
        PublicResponse publicResponse = new PublicResponse();
        publicResponse = publicResponse.parseResponse(context, response);
        int responseCode = publicResponse.getResponseCode();
        switch (responseCode) {
            case 2001:
                verifyListener.onTokenVerified(VerifyTokenListener.TokenResult.SUCCESS);
                break;
            case 4005:
                verifyListener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_EXPIRED);
                break;
            case 4004:
                verifyListener.onTokenVerified(VerifyTokenListener.TokenResult.NOT_USED);
                break;
            case 4001:
                verifyListener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_NOT_FOUND);
                break;
            default:
                verifyListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
        }
    }

    private void handleInitiateResponse(String response) {
        InitResponse initResponse = new InitResponse();
        initResponse = initResponse.parseInitResponse(context, response);
        if (ErrorCodes.serverResponseType(initResponse.getResponseCode()) == 2) {
            DataPrefs.setInitializeDoe(context, true);
            Logger.log("Initiate successful", 2);
            DataPrefs.setDeviceId(context, initResponse.getDeviceId());
            SdkInitializer.init(context);
        } else {
            Logger.log("Initiate has error", 5);
        }
    }

    private void handleResult(String response) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        PublicResponse publicResponse = new PublicResponse();
        publicResponse = publicResponse.parseResponse(context, response);
        int responseType = ErrorCodes.serverResponseType(publicResponse.getResponseCode());

        if (requestType == 2 && publicResponse.getResponseCode() > 1000) {
            databaseHelper.getStatModel().deleteById(statId);
        }
        if (responseType == 2) {
            if (requestType == 2) {
                AdListener.getInstance(context).onAdsReceived();
                AdViewHelper.onAdsReceived(context);
                InternalChecker.sendInstalledApps(context);
            } else if (requestType == 3) {
                databaseHelper.getLogModel().markInstallSent(item.getId());
            } else if (requestType == 4) {
                databaseHelper.getErrorLogModel().deleteByIds(syncIds);
            } else if (requestType == 6) {
                databaseHelper.getLogModel().markRemoved(item.getId());
                databaseHelper.getLogModel().markRemoveSent(item.getId());
            }
        }
    }

    void start() {
        NetworkChecker.checkInternetAccess(context, new ResultCallback() {
            @Override
            public void onResult(int result) {
                // 5001 means the network is reachable
                if (result == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    sendRequest();
                } else if (requestType == 5) {
                    verifyListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                }
            }
        });
    }

    void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    void setStatId(long statId) {
        this.statId = statId;
    }

    void setVerifyListener(VerifyTokenListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public void setItem(PackageTableItem item) {
        this.item = item;
    }

    void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    void setSyncIds(String[] syncIds) {
        this.syncIds = syncIds;
    }

    @Override
    public String toString() {
        String toString;
        try {
            toString = "SystemRequest{" +
                    "mContext=" + context +
                    ", mRequestType=" + requestType +
                    ", mParameters=" + parameters.toString(4) +
                    ", item=" + item +
                    ", verifyTokenListener=" + verifyListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    '}';
        } catch (JSONException e) {
            e.printStackTrace();
            toString = "SystemRequest{" +
                    "mContext=" + context +
                    ", mRequestType=" + requestType +
                    ", mParameters=" + parameters.toString() +
                    ", item=" + item +
                    ", verifyTokenListener=" + verifyListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    '}';
        }
        return toString;
    }
}
