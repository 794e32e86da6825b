package com.dallero.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.collector.SdkInitializer;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.preferences.DataPrefs;
import com.dallero.sdk.storage.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.adserver.AdServer;

/** The SDK against the ad-server stand-in: its units and ads, and the caller's listeners as a list of events. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final PausedExecutorService background = new PausedExecutorService();
    protected final List<String> events = new ArrayList<>();
    protected AdServer server;
    private final TimeZone timeZone = TimeZone.getDefault();

    protected final AdLoadListener loadListener = new AdLoadListener() {
        public void onAdReady(String adInfo, String adUnit) {
            events.add("ready " + adUnit);
        }

        public void onLoadError(String adInfo, LoadErrorStatus status) {
            events.add("error " + adInfo + " " + status);
        }
    };

    protected final ADResultListener resultListener = new ADResultListener() {
        public void onAdResult(ADResult result, String adInfo) {
            events.add(result.name());
        }

        public void onRewardReady(String token) {
            events.add("reward " + token);
        }
    };

    protected final VerifyTokenListener tokenListener = result -> events.add(result.name());

    @Before
    public void startServer() throws Exception {
        for (Class<?> singleton : new Class<?>[]{DatabaseHelper.class, AdListener.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowPausedAsyncTask.overrideExecutor(background);
        // every video the stand-in links plays 10 s on the host's (shadow) MediaPlayer, ready 1 s after prepare
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 1000));
        server = new AdServer(0, Arrays.asList(
                new AdServer.Unit("video", true, "count", 1),
                new AdServer.Unit("image", false, "count", 1),
                new AdServer.Unit("every2", false, "count", 2),
                new AdServer.Unit("timed", false, "time", 2),
                new AdServer.Unit("empty", false, "count", 1)), Arrays.asList(
                new AdServer.Ad(11, "video", 1, "com.example.game"),
                new AdServer.Ad(12, "image", 0, null),
                new AdServer.Ad(13, "every2", 1, null),
                new AdServer.Ad(14, "timed", 1, null)));
        ConfigPrefs.setSdkBaseUrl(app, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        TimeZone.setDefault(timeZone);
    }

    /** Moves the local clock (the SDK's dates are local) to hour:mm, mm being the minute of the hour now. */
    protected void localHour(int hour) {
        int utcHour = (int) (System.currentTimeMillis() / 3_600_000 % 24);
        TimeZone.setDefault(new SimpleTimeZone((Math.floorMod(hour - utcHour + 12, 24) - 12) * 3_600_000, "local"));
    }

    /** Runs the SDK's background requests and their answers on the main thread until none is left. */
    protected void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** A device the stand-in knows, with the app key stored and the SDK's initialize answered. */
    protected void initialized() {
        DataPrefs.setDeviceId(app, server.register("registered"));
        DataPrefs.setToken(app, "app-key");
        SdkInitializer.init(app);
        settle();
    }

    protected AdListener session() {
        return AdListener.getInstance(app);
    }
}
