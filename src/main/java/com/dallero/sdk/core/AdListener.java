package com.dallero.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.ad.request.AdType;
import com.dallero.sdk.adunit.AdUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad session's hub, one per app: it keeps the ad being shown, the id of its stat row and the
 * config of the unit in use, and passes every result on to the listeners the SDK's caller handed in
 * (an {@link AdLoadListener} per unit for loading, the {@link ADResultListener} for showing).
 */
public class AdListener {

    private static AdListener instance;

    private final Map<String, AdLoadListener> loadListeners = new HashMap<>();
    private ADResultListener resultListener;
    private AdObject adObject;
    private AdConfig adConfig;
    private long statId;
    private boolean adShowing;

    /** The unit an ad is loaded or shown for, as its rules were read from the unit table. */
    public static class AdConfig {
        private final String unitCode;
        private final boolean closeEnable;
        private final boolean rewarded;

        AdConfig(AdUnit unit) {
            unitCode = unit.getUnitId();
            closeEnable = unit.getCloseEnable();
            rewarded = AdType.REWARD.equals(unit.getType());
        }

        public String getUnitCode() {
            return unitCode;
        }

        public boolean isCloseEnable() {
            return closeEnable;
        }

        @Override
        public String toString() {
            return "AdConfig{unitCode='" + unitCode + "', closeEnable=" + closeEnable + ", rewarded=" + rewarded + '}';
        }
    }

    private AdListener() {
    }

    public static synchronized AdListener getInstance(Context context) {
        if (instance == null) {
            instance = new AdListener();
        }
        return instance;
    }

    public void setLoadListener(String unitCode, AdLoadListener listener) {
        loadListeners.put(unitCode, listener);
    }

    public void setResultListener(ADResultListener listener) {
        resultListener = listener;
    }

    /** The unit in use: its config goes with the ad to the ad view. */
    public void report(AdUnit unit) {
        adConfig = new AdConfig(unit);
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    public AdObject getAdObject() {
        return adObject;
    }

    /** A show starts with its stat row: from here until its stats are sent or it closes, an ad is showing. */
    public void setStatId(long statId) {
        this.statId = statId;
        adShowing = true;
    }

    public long getStatId() {
        return statId;
    }

    /** The stat row id of the ad being shown: the screens update and send its stats under it. */
    public long getAdId() {
        return statId;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    /** The shown ad's stats reached the server: the show is over. */
    public void onAdsReceived() {
        adShowing = false;
    }

    /** Shows an image ad: starts the ad view with it, as for a video ad. */
    public void displayAd(Context context, AdObject adObject) {
        setAdObject(adObject);
        Intent intent = new Intent(context, ADView.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_AD_OBJECT", adObject);
        bundle.putBoolean("closeEnable", adConfig.isCloseEnable());
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    public void onAdLoaded(String unitCode, String token) {
        AdLoadListener listener = loadListeners.get(unitCode);
        if (listener != null) {
            listener.onAdReady(token, unitCode);
        }
    }

    public void onLoadError(String unitCode, AdLoadListener.LoadErrorStatus status) {
        AdLoadListener listener = loadListeners.get(unitCode);
        if (listener != null) {
            listener.onLoadError(unitCode, status);
        }
    }

    /**
     * Passes a show's result on with the ad's token; an ad of a rewarded unit seen to its end also
     * makes the reward ready. A close or an error ends the show.
     */
    public void sendResult(ADResultListener.ADResult result, String token) {
        switch (result) {
            case adImageClosed:
            case adVideoClosedAfterFulView:
            case adVideoClosedOnView:
            case internalError:
                adShowing = false;
                break;
            default:
                break;
        }
        if (resultListener != null) {
            resultListener.onAdResult(result, token);
            if (result == ADResultListener.ADResult.adViewCompletely && adConfig != null && adConfig.rewarded) {
                resultListener.onRewardReady(token);
            }
        }
    }

    public void onAdResult(ADResultListener.ADResult result) {
        sendResult(result, null);
    }
}
