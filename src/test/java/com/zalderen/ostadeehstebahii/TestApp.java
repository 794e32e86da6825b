package com.zalderen.ostadeehstebahii;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * G as the tests start it (robolectric.properties): the ad SDK's start-up request that G.onCreate
 * begins (Tapsell.initialize) is kept back, so that no test sends it to the default ad server.
 * Tests of the SDK point it at the ad-server stand-in and start the requests themselves.
 */
public class TestApp extends G {
    @Override
    public void onCreate() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        super.onCreate();
        ShadowPausedAsyncTask.overrideExecutor(null);
    }
}
