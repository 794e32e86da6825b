/*
 * Receives a single int result, such as NetworkChecker's ErrorCodes values.
 */
package com.dallero.sdk.ad.network;

public interface ResultCallback {
    void onResult(int result);
}
