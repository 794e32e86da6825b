package com.dallero.sdk.ad.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.dallero.sdk.SdkTest;
import com.dallero.sdk.collector.InternalChecker;
import com.dallero.sdk.core.api.RequestHandler;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.storage.DatabaseHelper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class AdRulesTest extends SdkTest {

    private void load(String unit) {
        RequestHandler.loadAd(app, unit, loadListener, session());
        settle();
        DatabaseHelper.getInstance(app).getAdModel().deleteByUnitId(unit);
    }

    @Test
    public void rewardedUnitsAlwaysLoadInterstitialsByCountOrByInterval() {
        localHour(15);
        initialized();
        load("video");
        load("video");
        load("every2");
        load("every2");
        load("every2");
        load("timed");
        String twoMinutesAgo = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(new Date(System.currentTimeMillis() - 120_000));
        DatabaseHelper.getInstance(app).getUnitModel().updateUnit(twoMinutesAgo, "timed", AdType.INTERSTITIAL, "timed", true);
        load("timed");
        load("timed");
        String fiveMinutesAgo = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(new Date(System.currentTimeMillis() - 300_000));
        DatabaseHelper.getInstance(app).getUnitModel().updateUnit(fiveMinutesAgo, "timed", AdType.INTERSTITIAL, "timed", true);
        load("timed");
        // the counts start again once intervalProcess (90 minutes) has passed, here from the morning into the afternoon
        String morning = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 245 * 60_000));
        ConfigPrefs.setProcessChecker(app, morning);
        InternalChecker.runChecks(app);
        settle();
        load("every2");
        assertEquals(Arrays.asList("ready video", "ready video",
                "error every2 adUnitNotReady", "ready every2", "error every2 adUnitNotReady",
                "error timed adUnitNotReady", "ready timed", "error timed adUnitNotReady", "ready timed",
                "error every2 adUnitNotReady"), events);
    }

    @Test
    public void adObjectReadsTheAdOfAnAcceptedAnswerOnly() {
        AdObject ad = new AdObject().parseAd(app, "null{\"time\":\"09:30:00\",\"date\":\"2026-01-02\",\"responseCode\":2001,"
                + "\"responseMessage\":\"SUCCESS\",\"id\":7,\"type\":1,\"logo\":\"l\",\"orientation\":2,\"name\":\"Seven\","
                + "\"link\":\"v\",\"endPic\":\"p\",\"endWeb\":\"w\",\"action\":\"a\",\"actionType\":2,\"packageName\":\"com.seven\","
                + "\"forceLink\":1,\"forceTxt\":\"f\",\"multimediaId\":70,\"startPicUrl\":\"s\",\"tariff\":120,\"token\":\"t7\"}");
        assertEquals("2026-01-02 09:30:00", ConfigPrefs.getRequestDate(app) + " " + ConfigPrefs.getRequestTime(app));
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdObject copy = AdObject.CREATOR.createFromParcel(parcel);
        for (AdObject read : new AdObject[]{ad, copy}) {
            assertEquals(Arrays.asList(2001, 7, 1, 2, 2, 1, 70, 120), Arrays.asList(read.getResponseCode(), read.getId(),
                    read.getAdType(), read.getOrientation(), read.getActionType(), read.getForceLink(), read.getMultimediaId(), read.getBid()));
            assertEquals(Arrays.asList("l", "Seven", "v", "p", "w", "a", "com.seven", "f", "s", "t7", ad.getDate()),
                    Arrays.asList(read.getIconUrl(), read.getAdvName(), read.getAdvLink(), read.getAdvEndPicUrl(), read.getAdvEndWebUrl(),
                            read.getAction(), read.getPackageName(), read.getForceLinkText(), read.getStartPicUrl(), read.getToken(), read.getDate()));
        }

        AdObject refused = new AdObject().parseAd(app, "{\"time\":\"09:31:00\",\"date\":\"2026-01-02\",\"responseCode\":4003,"
                + "\"responseMessage\":\"NO Ad READY\",\"id\":8,\"token\":\"t8\",\"packageName\":null}");
        assertEquals(Arrays.asList(4003, 0), Arrays.asList(refused.getResponseCode(), refused.getId()));
        assertNull(refused.getToken());
    }
}
