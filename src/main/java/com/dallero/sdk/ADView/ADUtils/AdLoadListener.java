/*
 * Callback contract reporting either a ready ad with its info and ad unit, or a load failure with
 * its status.
 */
package com.dallero.sdk.ADView.ADUtils;

public interface AdLoadListener {

    enum LoadErrorStatus {noInternetAccess, badTokenUsed, adUnitDisabled, adUnitNotFound,
                               internalError, noAdReady , adUnitNotReady}

    void onAdReady(String ADInfo,String adUnit);

    void onLoadError(String ADInfo,LoadErrorStatus responseStatus);

}
