/*
 * Callback contract through which ad display outcomes, from failures through views, clicks and
 * closes, and reward tokens reach the host.
 */
package com.dallero.sdk.ADView.ADUtils;

public interface ADResultListener {
    enum ADResult {noInternetAccess, badTokenUsed, noAdReady, internalError, adAvailable,
        adViewCompletely, adClicked,
        adImageClosed, adVideoClosedAfterFulView, adVideoClosedOnView
    }

    void onAdResult(ADResult result, String ADInfo);
    void onRewardReady(String token);
}
