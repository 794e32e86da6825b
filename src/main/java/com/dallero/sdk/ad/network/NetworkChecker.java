/*
 * Inspects the active network through ConnectivityManager. getNetworkType turns it into an int
 * code, where Wi-Fi and WiMAX count as 4, mobile subtypes are grouped by generation, and 10 means
 * no network. checkInternetAccess answers synchronously through a ResultCallback with either
 * CODE_NO_NETWORK_CONNECT or CODE_HAS_INTERNET_ACCESS from ErrorCodes. Neither method sends any
 * traffic; both rely only on what the system reports about the active network.
 */
package com.dallero.sdk.ad.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.SdkUtils;

public class NetworkChecker {

    private static String tag = "CheckInternetAccess";

    /**
     * Groups mobile subtypes into 2, 3 or 4 following the 2G, 3G and 4G families of the listed
     * technologies, with IWLAN placed alongside LTE. Any unlisted subtype, such as
     * NETWORK_TYPE_UNKNOWN or NETWORK_TYPE_NR, falls through and returns 0.
     */
    private static int toNetworkType(int netType) {
        int result = 0;
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                result = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                result = 4;
        }
        return result;
    }

    /**
     * Returns 10 when there is no ConnectivityManager or no active network, and 4 for Wi-Fi or
     * WiMAX. Any other type goes through toNetworkType, so a mobile network on HSPA gives 3.
     */
    public static int getNetworkType(Context context) {
        int result = 10;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return 10;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                return 4;
            } else {
                Logger.log("detectNetworkType: " + networkInfo.getSubtype());
                return toNetworkType(networkInfo.getSubtype());
            }
        } else {
            return result;
        }
    }

    /**
     * Invokes the callback exactly once on the calling thread and returns nothing. "Connected"
     * here only means the active network reports isConnected; no request is made to prove
     * reachability.
     */
    public static void checkInternetAccess(Context context, ResultCallback callback) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                callback.onResult(ErrorCodes.CODE_NO_NETWORK_CONNECT);
                return;
            }
        } catch (SecurityException exception) {
            Logger.log("<<<------ Exception on Ad : Error 10100 ------>>>", 5);
            callback.onResult(ErrorCodes.CODE_NO_NETWORK_CONNECT);
            SdkUtils.reportException(context, exception, tag, "checkInternetAccess");
            return;
        } catch (Exception exception) {
            Logger.log("<<<------ Exception on Ad : Error 15102 ------>>>", 5);
            callback.onResult(ErrorCodes.CODE_NO_NETWORK_CONNECT);
            SdkUtils.reportException(context, exception, tag, "checkInternetAccess");
            return;
        }
        callback.onResult(ErrorCodes.CODE_HAS_INTERNET_ACCESS);
    }
}
