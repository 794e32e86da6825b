package com.dallero.sdk.ADView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dallero.sdk.SdkTest;
import com.dallero.sdk.View.Defined.CircleProgressLayout;
import com.dallero.sdk.View.Image.WebLayout;
import com.dallero.sdk.View.Video.ControllerView;
import com.dallero.sdk.View.Video.LoadingView;
import com.dallero.sdk.View.Video.VideoView;
import com.dallero.sdk.View.VideoExitDialog;
import com.dallero.sdk.View.helper.StringEncoder;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.core.api.RequestHandler;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.stat.StatItems;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.storage.FileStorage;
import com.zalderen.ostadeehstebahii.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The ad screens through ADView, started as the SDK starts it for an ad of the stand-in server. */
@Config(shadows = ADViewTest.ShadowIcon.class)
public class ADViewTest extends SdkTest {

    /** The host cannot decode image files (a device can): an ImageView keeps the icon file it is given. */
    @Implements(ImageView.class)
    public static class ShadowIcon extends ShadowView {
        Uri uri;

        @Implementation
        protected void setImageURI(Uri uri) {
            this.uri = uri;
        }
    }

    /** A device whose web view package is missing or updating: making a web view throws, as on the device. */
    @Implements(WebView.class)
    public static class ShadowNoWebView extends ShadowWebView {
        @Implementation
        public void ensureProviderCreated() {
            throw new AndroidRuntimeException(new IllegalStateException("Failed to load WebView provider: No WebView installed"));
        }
    }

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Activity caller;
    private ActivityController<ADView> controller;
    private AdObject ad;

    @Before
    public void setUpCaller() {
        caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        RequestHandler.displayAd(caller, "app-key"); // the SDK's start-up: device, config, resources, end cards
        settle();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Loads a new ad of the unit, requests it and starts ADView with the Intent the SDK sent, its extras edited first. */
    private ADView show(String unit, Consumer<Bundle> edit) {
        RequestHandler.loadAd(app, unit, loadListener, session());
        settle();
        RequestHandler.requestAd(caller, unit, resultListener, session());
        settle();
        events.clear();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Bundle bundle = intent.getBundleExtra("bundle");
        bundle.setClassLoader(AdObject.class.getClassLoader());
        ad = bundle.getParcelable("KEY_AD_OBJECT");
        edit.accept(bundle);
        controller = Robolectric.buildActivity(ADView.class, intent).setup();
        return controller.get();
    }

    private void play(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private StatItems stat() {
        return DatabaseHelper.getInstance(app).getStatModel().findById(session().getAdId());
    }

    private Map<String, String> lastStatSent() {
        settle();
        List<Map<String, String>> sent = server.received("api/v1/setstat");
        return sent.get(sent.size() - 1);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.findViewById(android.R.id.content), type);
    }

    private static WebView endCard(Activity activity) {
        return find(find(activity, WebLayout.class), WebView.class);
    }

    private static WebViewClient client(WebView web) {
        return shadowOf(web).getWebViewClient();
    }

    @Test
    public void videoAdPlaysToItsEndThenShowsTheEndCard() {
        ADView view = show("video", b -> { });
        LoadingView loading = find(view, LoadingView.class);
        assertEquals(View.VISIBLE, loading.getVisibility());
        play(1000); // ready 1 s after prepare: playing, the end card loads hidden behind it
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, find(view, WebLayout.class).getVisibility());

        CircleProgressLayout circle = find(view, CircleProgressLayout.class);
        for (int[] step : new int[][]{{1500, 0}, {3500, 1}, {6500, 2}, {8500, 3}}) { // position, quartile recorded
            play(step[0] - players.get(0).getCurrentPositionRaw());
            int percent = ReflectionHelpers.getField(circle.getDonutProgress(), "progress");
            assertEquals(step[0] / 100, percent, 6); // updated twice a second
            assertEquals(percent + "%", StringEncoder.encode(circle.getDonutPercent().getText().toString()));
            assertEquals(step[1], stat().getViewPercent());
        }

        play(3000);
        assertEquals(Arrays.asList("adViewCompletely", "reward " + ad.getToken()), events);
        StatItems row = stat();
        assertEquals(Arrays.asList(4, 1, 9), Arrays.asList(row.getViewPercent(), row.getActionCode(), row.getPositionViewed()));
        assertEquals(View.VISIBLE, find(view, WebLayout.class).getVisibility());
        assertEquals(View.GONE, find(view, VideoView.class).getVisibility());
    }

    @Test
    public void muteTogglesTheSoundAndCloseOrTheExitDialogEndsTheVideo() {
        ADView view = show("video", b -> b.putBoolean("closeEnable", true));
        play(1000);
        ControllerView controls = find(view, ControllerView.class);
        ShadowMediaPlayer player = players.get(0);
        for (int muted : new int[]{1, 0}) {
            controls.getMuteButton().performClick();
            assertEquals(muted == 1 ? 0f : 0.8f, player.getLeftVolume(), 0);
            assertEquals(muted, stat().getAdMuted());
            String icon = muted == 1 ? FileStorage.volumeDisableIconName : FileStorage.volumeEnableIconName;
            assertEquals(Uri.fromFile(FileStorage.getFile(app, icon)), ((ShadowIcon) Shadow.extract(controls.getMuteButton())).uri);
        }

        view.onBackPressed(); // the exit dialog pauses the video; continue resumes it
        VideoExitDialog dialog = (VideoExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        ReflectionHelpers.<View>getField(dialog, "continueButton").performClick();
        play(300);
        assertFalse(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        assertEquals(View.VISIBLE, controls.getCloseButton().getVisibility());
        controls.getCloseButton().performClick();
        assertTrue(view.isFinishing());
        assertEquals(Arrays.asList("adVideoClosedOnView"), events);
        Map<String, String> sent = lastStatSent();
        assertEquals(Arrays.asList("1", "100"), Arrays.asList(sent.get("isClosed"), sent.get("actionCode")));

        // a unit that may not be closed has no close button; its exit dialog closes the video likewise
        view = show("video", b -> b.putBoolean("closeEnable", false));
        assertEquals(View.GONE, find(view, ControllerView.class).getCloseButton().getVisibility());
        ConfigPrefs.setExitDialogEnable(app, false); // no exit dialog: back is ignored during the video
        view.onBackPressed();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(view.isFinishing());
        ConfigPrefs.setExitDialogEnable(app, true);
        view.onBackPressed();
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "closeButton").performClick();
        assertTrue(view.isFinishing());
        assertEquals(Arrays.asList("adVideoClosedOnView"), events);
        assertEquals("1", lastStatSent().get("isClosed"));
    }

    @Test
    public void imageAdIsItsEndCardAndTheVideosEndCardIsItsPage() {
        ADView view = show("image", b -> { });
        WebView web = endCard(view);
        String cached = "file:///" + FileStorage.findFileInDir(app, "cache", "12").getAbsolutePath();
        assertEquals(cached, shadowOf(web).getLastLoadedUrl());
        client(web).onPageFinished(web, cached);
        assertEquals(Arrays.asList("adViewCompletely"), events);
        assertEquals(Arrays.asList(4, 1), Arrays.asList(stat().getViewPercent(), stat().getActionCode()));
        assertTrue(client(web).shouldOverrideUrlLoading(web, "intent:finish"));
        assertTrue(view.isFinishing());
        assertEquals(Arrays.asList("adViewCompletely", "adImageClosed"), events);
        assertEquals("4", lastStatSent().get("viewedPercent"));

        // a video ad's end card is not cached: its end-web page; back closes it after the full view
        view = show("video", b -> { });
        play(11_000);
        web = endCard(view);
        assertEquals(ad.getAdvEndWebUrl(), shadowOf(web).getLastLoadedUrl());
        client(web).onPageFinished(web, ad.getAdvEndWebUrl());
        view.onBackPressed();
        assertTrue(view.isFinishing());
        assertEquals(Arrays.asList("adViewCompletely", "reward " + ad.getToken(), "adVideoClosedAfterFulView"), events);
        assertEquals("4", lastStatSent().get("viewedPercent"));
        assertFalse(session().isAdShowing());
    }

    @Test
    @Config(shadows = ShadowNoWebView.class)
    public void withoutAWebViewTheImageAdEndsWithInternalError() {
        ADView view = show("image", b -> { });
        assertTrue(view.isFinishing());
        assertEquals(Arrays.asList("internalError"), events);
    }

    @Test
    public void clickLinksOpenWhatTheAdSaysAndTrackItsPackage() {
        Object[][] clicks = { // link, action type, action; the Intent started
                {"intent:market-url", 2, "market://details?id=com.example.game", Intent.ACTION_VIEW, "market://details?id=com.example.game"},
                {"intent:public-url", 1, "http://127.0.0.1/page", Intent.ACTION_VIEW, "http://127.0.0.1/page"},
                {"intent:direct-download", 3, "http://127.0.0.1/game.apk", Intent.ACTION_VIEW, "http://127.0.0.1/game.apk"},
                {"intent:sms", 4, "3000123", Intent.ACTION_SENDTO, "smsto:3000123"},
                {"intent:call", 5, "02155556666", Intent.ACTION_DIAL, "tel:02155556666"}};
        for (Object[] click : clicks) {
            ADView view = show("video", b -> {
                ad.setActionType((Integer) click[1]);
                ad.setAction((String) click[2]);
                ad.setSmsTxt("hello");
            });
            play(1000);
            WebView web = endCard(view);
            assertTrue(client(web).shouldOverrideUrlLoading(web, (String) click[0]));
            Intent opened = shadowOf(view).getNextStartedActivity();
            assertEquals(Arrays.asList(click[3], click[4]), Arrays.asList(opened.getAction(), opened.getDataString()));
            assertEquals(click[1].equals(4) ? "hello" : null, opened.getStringExtra("sms_body"));
            assertTrue(view.isFinishing());
            assertEquals("2", lastStatSent().get("actionCode"));
            assertEquals(ad.getToken(), DatabaseHelper.getInstance(app).getLogModel().findByPackageName("com.example.game").getToken());
        }
    }

    @Test
    public void playerStatesCountOnlyOnceTheVideoIsReadyAndQuartilesAreSentOnce() {
        ADView view = show("video", b -> { });
        VideoView video = find(view, VideoView.class);
        video.onPlayerStateChanged(true, 4); // an end before the player is ready is not the video's end
        controller.pause().resume(); // nothing to pause yet
        assertTrue(events.isEmpty());
        assertNull(find(view, WebLayout.class));

        play(1000);
        ShadowMediaPlayer player = players.get(0);
        WebLayout card = find(view, WebLayout.class);
        View loading = find(view, ControllerView.class).getLoading();
        player.invokeInfoListener(android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        play(10);
        assertEquals(View.VISIBLE, loading.getVisibility());
        player.invokeInfoListener(android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        play(10);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(card, find(view, WebLayout.class)); // ready again: no second end card

        controller.pause();
        int at = player.getCurrentPositionRaw();
        play(5000);
        assertEquals(at, player.getCurrentPositionRaw());
        assertEquals(4, video.getVideoState());
        controller.resume();
        play(3500 - at);
        assertEquals(1, stat().getViewPercent());
        DatabaseHelper.getInstance(app).getWritableDatabase().execSQL("UPDATE TABLE_AD_STAT SET KEY_VIEW_PERCENT = 0");
        play(1000); // still past 25 %: not sent again
        assertEquals(0, stat().getViewPercent());
    }

    @Test
    public void mediaErrorsCloseTheAdWithInternalError() {
        String link = server.url() + "video/11";
        ShadowMediaPlayer.addException(DataSource.toDataSource(link + ".mp4"), new IOException("gone"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(link + ".m3u8"), new IOException("gone"));
        ShadowMediaPlayer.MediaInfo breaks = new ShadowMediaPlayer.MediaInfo(10_000, 1000);
        breaks.scheduleErrorAtOffset(2000, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link + "-broken.mp4"), breaks);
        for (String source : new String[]{link + ".mp4", link + ".m3u8", link + "-broken.mp4"}) {
            ADView view = show("video", b -> ad.setAdvLink(source));
            assertEquals(source, view.getAdObject().getAdvLink());
            play(3500);
            assertTrue(source, view.isFinishing());
            assertEquals(Arrays.asList("internalError"), events);
            Map<String, String> sent = lastStatSent();
            assertEquals(Arrays.asList("1", "300"), Arrays.asList(sent.get("isClosed"), sent.get("actionCode")));
        }
    }
}
