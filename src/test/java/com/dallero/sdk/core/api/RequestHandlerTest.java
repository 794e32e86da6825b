package com.dallero.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.SdkTest;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.ad.request.AdType;
import com.dallero.sdk.ad.network.HttpClient;
import com.dallero.sdk.adunit.AdUnit;
import com.dallero.sdk.collector.AdTracker;
import com.dallero.sdk.collector.InternalChecker;
import com.dallero.sdk.creative.CreativeHandler;
import com.dallero.sdk.packagelog.PackageTableItem;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.preferences.DataPrefs;
import com.dallero.sdk.stat.StatItems;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.storage.FileStorage;
import com.dallero.sdk.storage.ResourceDownloader;
import com.dallero.sdk.storage.SdkUtils;
import com.zalderen.ostadeehstebahii.MainActivity;

import ir.tapsell.sdk.Tapsell;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/** The SDK's five jobs through RequestHandler, against the ad-server stand-in. */
public class RequestHandlerTest extends SdkTest {

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(app);
    }

    @Test
    public void startUpRegistersTheDeviceAndInitializesThenRunsTheChecks() throws Exception {
        // a new device: the app's initialize alone stores the config and the units
        Tapsell.initialize(app, "app-key");
        settle();
        assertEquals("-1", server.received("api/v1/initialize").get(0).get("deviceId"));
        assertEquals(server.url() + "resources/intro.html", ConfigPrefs.getLoadingWebUrl(app));
        assertEquals(AdType.REWARD, db().getUnitModel().getUnitByUnitId("video").getType());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.7);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RequestHandler.displayAd(activity, " app-key ");
        settle();

        assertEquals(server.register("phone-1"), DataPrefs.getDeviceId(app));
        assertEquals("app-key", server.received("api/v1/initialize").get(1).get("token"));
        assertNotNull(ResourceDownloader.getCachedFile(app, ConfigPrefs.getLoadingWebUrl(app)));
        String endCard = new String(Files.readAllBytes(FileStorage.findFileInDir(app, "cache", "12").toPath()));
        assertTrue(endCard, endCard.contains(new File(app.getDir("AWDATCH", 0), "cache/12/assets/12.png").getPath()));
        assertTrue(FileStorage.areResourcesPresent(app));

        // now registered: the same call sends the error logs and the pending stat, then initializes again
        SdkUtils.logError(app, "disk full");
        StatItems stat = new StatItems();
        stat.setUnitCode("video");
        long statId = db().getStatModel().insert(stat);
        RequestHandler.displayAd(activity, "app-key");
        settle();

        assertEquals(1, server.received("api/v1/setdeviceid").size());
        assertTrue(server.received("api/v1/setsdklog").get(0).get("errors").contains("disk full"));
        assertTrue(db().getErrorLogModel().getAll().isEmpty());
        assertEquals("video", server.received("api/v1/setstat").get(0).get("unitCode"));
        assertNull(db().getStatModel().findById(statId));
        assertEquals(3, server.received("api/v1/initialize").size());
        assertTrue(HttpClient.tryToPostConnect(app, new JSONObject(), server.url() + "api/v1/initialize").startsWith("{"));

        // each request took the last known location and asked for updates: the next fix is stored and ends them all
        assertEquals("35.7", DataPrefs.getLat(app));
        fix.setLatitude(35.8);
        locations.simulateLocation(fix);
        settle();
        assertEquals("35.8", DataPrefs.getLat(app));
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void creativesAreStoredOnceReadWithTheirMediaInPlaceAndFailedDownloadsStoreNothing() throws Exception {
        String url = server.url(), creative = "[{id:12, link:'" + url + "creative/12.html', media_file:['" + url + "media/12.png']}]";
        new CreativeHandler(app, creative).parse();
        settle();
        assertTrue(FileStorage.findFileInDir(app, "cache", "12").delete()); // the page is lost, its picture is kept
        new CreativeHandler(app, creative).parse();
        settle();
        String page = new String(Files.readAllBytes(FileStorage.findFileInDir(app, "cache", "12").toPath()));
        assertTrue(page, page.contains(new File(app.getDir("AWDATCH", 0), "cache/12/assets/12.png").getPath()));

        new CreativeHandler(app, "[{id:20, link:'" + url + "creative/20.html', media_file:[]}]").parse();
        new CreativeHandler(app, "[{id:21, link:'" + url + "creative/none.html', media_file:['" + url + "media/21.png']}]").parse();
        ResourceDownloader.downloadIfMissing(app, url + "resources/none.html");
        settle();
        assertNotNull(FileStorage.findFileInDir(app, "cache", "20"));
        assertNull(FileStorage.findFileInDir(app, "cache", "21"));
        assertFalse(new File(app.getDir("AWDATCH", 0), "cache/21/assets/21.png").exists());
        assertNull(ResourceDownloader.getCachedFile(app, url + "resources/none.html"));
    }

    @Test
    public void loadAdStoresTheAdAndReportsReadyOrTheMappedError() {
        initialized();
        RequestHandler.loadAd(app, "video", loadListener, session());
        settle();
        assertEquals(Arrays.asList("ready video"), events);
        assertEquals("1", server.received("api/getad").get(0).get("isCheck"));
        assertEquals(11, db().getAdModel().getByUnitId(app, session(), "video", 1).getId());

        RequestHandler.loadAd(app, "video", loadListener, session()); // the stored ad answers at once
        assertEquals(Arrays.asList("ready video", "ready video"), events);
        assertEquals(1, server.received("api/getad").size());

        // the errors: unit unknown here, unit not ready, no ad, unit unknown to the server, no network, no device id
        events.clear();
        AdUnit gone = new AdUnit();
        gone.setUnitId("gone");
        gone.setType(AdType.REWARD);
        db().getUnitModel().insertUnit(gone);
        for (String unit : new String[]{"unknown", "every2", "empty", "gone"}) {
            RequestHandler.loadAd(app, unit, loadListener, session());
            settle();
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RequestHandler.loadAd(app, "image", loadListener, session());
        settle();
        DataPrefs.setDeviceId(app, -1);
        RequestHandler.loadAd(app, "image", loadListener, session());
        assertEquals(Arrays.asList("error unknown internalError", "error every2 adUnitNotReady", "error empty noAdReady",
                "error gone adUnitNotFound", "error image noInternetAccess", "error image internalError"), events);
    }

    @Test
    public void requestAdShowsTheStoredAdOnceWhileItIsFreshThenTheUnitLoadsANewOne() {
        localHour(15);
        initialized();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String unit : new String[]{"video", "image"}) {
            RequestHandler.loadAd(app, unit, loadListener, session());
        }
        settle();
        events.clear();
        String token = db().getAdModel().getByUnitId(app, session(), "video", 1).getToken();

        RequestHandler.requestAd(activity, "video", resultListener, session());
        settle();
        assertEquals(token, server.received("api/checkValidity").get(0).get("verifyToken"));
        ADView view = Robolectric.buildActivity(ADView.class, shadowOf(activity).getNextStartedActivity()).create().get();
        assertEquals(token, view.getAdObject().getToken());
        StatItems stat = db().getStatModel().findById(session().getStatId());
        assertEquals(11, stat.getAdvId());
        assertTrue(session().isAdShowing());
        session().sendResult(ADResultListener.ADResult.adViewCompletely, token);
        session().sendResult(ADResultListener.ADResult.adVideoClosedAfterFulView, token);
        assertEquals(Arrays.asList("adViewCompletely", "reward " + token, "adVideoClosedAfterFulView"), events);

        // the shown ad left the stored ads: the unit's next load asks the server for a new ad
        assertNull(db().getAdModel().getByUnitId(app, session(), "video", 1));
        RequestHandler.loadAd(app, "video", loadListener, session());
        settle();
        RequestHandler.requestAd(activity, "video", resultListener, session());
        settle();
        assertEquals(3, server.received("api/getad").size());
        view = Robolectric.buildActivity(ADView.class, shadowOf(activity).getNextStartedActivity()).create().get();
        assertFalse(token.equals(view.getAdObject().getToken()));

        RequestHandler.requestAd(activity, "image", resultListener, session()); // an image ad: AdListener.displayAd
        settle();
        view = Robolectric.buildActivity(ADView.class, shadowOf(activity).getNextStartedActivity()).create().get();
        assertEquals(12, view.getAdObject().getId());
        assertEquals(12, session().getAdObject().getId());

        events.clear();
        RequestHandler.requestAd(activity, "timed", resultListener, session());
        assertEquals(Arrays.asList("noAdReady"), events);

        // an ad stored longer than cacheTime (15 minutes) ago is deleted, and a new one is shown at once
        // (4 hours and 5 minutes, from the morning into the afternoon: its whole age counts, not the minutes part)
        RequestHandler.loadAd(app, "video", loadListener, session());
        settle();
        token = db().getAdModel().getByUnitId(app, session(), "video", 1).getToken();
        Calendar expired = Calendar.getInstance();
        expired.add(Calendar.MINUTE, -(4 * 60 + 5));
        db().getWritableDatabase().execSQL("UPDATE TABLE_ADVERTISEMENTS SET KEY_DATE = ? WHERE KEY_AD_UNIT_ID = 'video'",
                new Object[]{new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(expired.getTime())});
        RequestHandler.requestAd(activity, "video", resultListener, session());
        settle();
        assertNull(db().getAdModel().getByUnitId(app, session(), "video", 1));
        assertEquals(3, server.received("api/checkValidity").size());
        view = Robolectric.buildActivity(ADView.class, shadowOf(activity).getNextStartedActivity()).create().get();
        assertNull(server.received("api/getad").get(4).get("isCheck"));
        assertFalse(token.equals(view.getAdObject().getToken()));
    }

    @Test
    public void statsErrorLogsAndInstallsAreSentAndMarked() {
        localHour(10);
        initialized();
        StatItems stat = new StatItems();
        stat.setUnitCode("image");
        stat.setViewPercent(4);
        long statId = db().getStatModel().insert(stat);
        RequestHandler.sendStat(app, statId);
        settle();
        assertEquals("4", server.received("api/v1/setstat").get(0).get("viewedPercent"));
        assertNull(db().getStatModel().findById(statId));

        SdkUtils.logError(app, "\u06F1\u06F2 files lost");
        InternalChecker.runChecks(app);
        settle();
        assertTrue(server.received("api/v1/setsdklog").get(0).get("errors").contains("12 files lost"));
        assertTrue(db().getErrorLogModel().getAll().isEmpty());

        RequestHandler.loadAd(app, "video", loadListener, session());
        settle();
        AdObject ad = db().getAdModel().getByUnitId(app, session(), "video", 1);
        new AdTracker() {{
            trackAd(app, ad);
        }};
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        InternalChecker.sendInstalledApps(app);
        assertEquals(1, db().getLogModel().findByPackageName("com.example.game").getIsInstalled());
        InternalChecker.sendInstalledApps(app);
        settle();
        Map<String, String> install = server.received("api/v1/setinstallstat").get(0);
        assertEquals(Arrays.asList("com.example.game", ad.getToken()), Arrays.asList(install.get("installedPackageName"), install.get("verifyToken")));
        assertEquals(1, db().getLogModel().findByPackageName("com.example.game").getIsSent());

        // uninstalled, it is marked removed; its remove stat is sent once and marked
        shadowOf(app.getPackageManager()).deletePackage("com.example.game");
        for (int startUp = 0; startUp < 3; startUp++) {
            InternalChecker.sendInstalledApps(app);
            settle();
        }
        assertEquals(1, server.received("api/v1/setremovestat").size());
        assertEquals("com.example.game", server.received("api/v1/setremovestat").get(0).get("uninstallAppPack"));
        assertEquals(1, db().getLogModel().findByPackageName("com.example.game").getIsRemoveSent());
        assertNull(db().getLogModel().findPending());

        // a row tracked longer than trackTime (10 days) ago is dropped, by the install check and by the clean-up
        String elevenDaysAgo = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 11 * 86_400_000L - 300_000));
        for (int check = 0; check < 2; check++) {
            PackageTableItem old = new PackageTableItem();
            old.setPackageName("com.example.old");
            old.setCreatedAt(elevenDaysAgo);
            db().getLogModel().insertItem(old);
            if (check == 0) InternalChecker.sendInstalledApps(app);
            else db().getLogModel().cleanUp(app, 0);
            assertNull(db().getLogModel().findByPackageName("com.example.old"));
        }
    }

    @Test
    public void verifyTokenReportsTheServersVerdictOnTheRewardToken() {
        initialized();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RequestHandler.loadAd(app, "video", loadListener, session());
        settle();
        String token = db().getAdModel().getByUnitId(app, session(), "video", 1).getToken();
        RequestHandler.verifyToken(app, token, tokenListener);
        settle();
        RequestHandler.requestAd(activity, "video", resultListener, session());
        settle();
        RequestHandler.sendStat(app, session().getStatId());
        settle();
        for (String verified : new String[]{token, token, "forged"}) {
            RequestHandler.verifyToken(app, verified, tokenListener);
            settle();
        }
        server.stop(); // the request fails
        RequestHandler.verifyToken(app, token, tokenListener);
        settle();
        assertEquals(Arrays.asList("ready video", "NOT_USED", "SUCCESS", "TOKEN_EXPIRED", "TOKEN_NOT_FOUND", "INTERNAL_ERROR"), events);
    }
}
