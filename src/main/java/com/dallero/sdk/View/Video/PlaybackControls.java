/*
 * Drives the overlay drawn over a TapPlayer during a video ad. attach() adds a ControllerView to
 * the parent and wires its mute and close buttons. A Handler loop, started by
 * startProgressUpdates(), then polls the player every 500 ms. Each poll updates the circular
 * percentage display, stores the current second and records quartile marks in AdViewHelper, and in
 * the stat model until that model accepts each one. The flag paused is true while the loop runs;
 * stopProgressUpdates() clears it, cancels the loop and releases the player. attach() and
 * setAdListener() must run first, since they supply the views, the formatter and the adId.
 */
package com.dallero.sdk.View.Video;

import android.app.Activity;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.View.Defined.CircleProgressLayout;
import com.dallero.sdk.View.helper.AdViewHelper;
import com.dallero.sdk.View.helper.StringEncoder;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.collector.AdTracker;
import com.dallero.sdk.core.api.RequestHandler;
import com.dallero.sdk.stat.StatModel;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.storage.FileStorage;

import java.util.Formatter;
import java.util.Locale;

public class PlaybackControls extends AdTracker {

    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private CircleProgressLayout progressLayout;
    private TapPlayer tapPlayer;
    private ImageView muteButton;
    /**
     * Each of these flags takes the stat model's return value, so a mark is tried again on later
     * ticks until updateViewPercent reports success.
     */
    private boolean quartile25Sent = false;
    private boolean quartile50Sent = false;
    private boolean quartile75Sent = false;
    private boolean sentStart = false;
    /**
     * True while the progress loop is active: startProgressUpdates and stopProgressUpdates each
     * flip it, and updateProgress does work only when it is true.
     */
    private boolean paused = false;
    private boolean soundOn = true;
    private StatModel adTracker;
    private Handler progressHandler;
    private boolean closable = true;
    private ControllerView controllerView;
    private ProgressBar loadingBar;
    private Activity activity;
    private boolean initialized = false;
    private long adId;
    private AdListener adListener;
    private AdObject adInfo;
    private LoadingView loadingView;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    PlaybackControls(Activity context, TapPlayer player, boolean isClosable) {
        activity = context;
        tapPlayer = player;
        progressHandler = new ProgressHandler();
        closable = isClosable;
        adTracker = DatabaseHelper.getInstance(activity).getStatModel();
    }


    /**
     * Returns only the seconds within the current minute, zero-padded. For example, 75300 ms gives
     * 75 whole seconds, then 75 % 60 = 15, giving "15". The builder is cleared first because the
     * Formatter appends to it on every call.
     */
    private String formatTime(int currentPosition) {
        int secs = (int) Math.floor(currentPosition / 1000) % 60;
        timeBuilder.setLength(0);
        return timeFormatter.format("%02d", secs).toString();
    }


    private void bindControls() {
        progressLayout = controllerView.getProgressView();
        loadingBar = controllerView.getLoading();
        muteButton = controllerView.getMuteButton();
        muteButton.setOnClickListener(new MuteClickListener());
        loadingBar.setVisibility(View.INVISIBLE);
        ImageView closeButton = controllerView.getCloseButton();
        closeButton.setOnClickListener(new CloseClickListener());
        if (!closable) {
            closeButton.setVisibility(View.GONE);
        }
    }


    private void updateProgress() {
        if (tapPlayer != null && tapPlayer.getPlayer() != null && paused) {
            long position = tapPlayer.getPlayer().getCurrentPosition();
            long duration = tapPlayer.getPlayer().getDuration();
            // Example: position 12000 ms of a 40000 ms video gives 30.0, so intPercent is 30 and
            // the first-quartile branch below runs.
            float percent = (float) position / duration * 100;
            int intPercent = (int) percent;

            // -9223372036854775807L marks an unknown duration
            if (progressLayout != null && position > -1 && duration != -9223372036854775807L) {

                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                Logger.log("Current Position--> " + position / 1000);
                // This stored value is what VideoView reads back through getVideoSecond when
                // playback ends.
                AdViewHelper.saveVideoSecond(activity, StringEncoder.encode(formatTime((int) position)));

                progressLayout.getDonutPercent().setText(StringEncoder.toDisplayText(String.valueOf(intPercent) + "%"));
                progressLayout.getDonutProgress().setProgress(intPercent);

                // The else-if chain handles only the highest bracket reached on a tick, so the 25
                // percent mark is recorded only if some tick lands between 25 and 50 percent.
                if (percent > 75) {
                    AdViewHelper.setThirdQuartile(activity, 1);
                    if (!quartile75Sent)
                        quartile75Sent = adTracker.updateViewPercent(adId, 3);
                } else if (percent > 50) {
                    AdViewHelper.setMidpoint(activity, 1);
                    if (!quartile50Sent)
                        quartile50Sent = adTracker.updateViewPercent(adId, 2);
                } else if (percent > 25) {
                    AdViewHelper.setFirstQuartile(activity, 1);
                    if (!quartile25Sent)
                        quartile25Sent = adTracker.updateViewPercent(adId, 1);
                }
            }
        }
    }

    void startProgressUpdates() {
        // The guard keeps a second call from posting another message 100 while a loop is already
        // running.
        if (controllerView != null && !paused) {
            progressHandler.sendEmptyMessage(100);
            paused = !paused;
        }
    }

    /**
     * The ControllerView is created on the first call only. The formatter that formatTime uses is
     * created here, so attach must come before startProgressUpdates.
     */
    void attach(ViewGroup parent) {

        if (controllerView == null)
            controllerView = new ControllerView(activity);


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        parent.addView(controllerView, layoutParams);

        bindControls();
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    }

    public void setLoadingView(LoadingView view) {
        loadingView = view;
    }

    public void setAdListener(AdListener data) {
        adListener = data;
        // adId is copied once from the listener; the mute, close and quartile records all use this
        // copy.
        adId = adListener.getAdId();
    }

    public void setAdInfo(AdObject info) {
        adInfo = info;
    }

    void setLoadingVisible(boolean isVisible) {
        loadingBar.setVisibility(View.INVISIBLE);
        if (isVisible)
            loadingBar.setVisibility(View.VISIBLE);
        else
            loadingBar.setVisibility(View.GONE);
    }

    void stopProgressUpdates() {
        if (paused) {
            progressHandler.removeMessages(100);
            paused = !paused;
            // Stopping also releases the player. TapPlayer.getPlayer() then returns null, so
            // updateProgress and VideoView.pause/resume skip their work.
            tapPlayer.release();
        }
    }

    /**
     * Unlike stopProgressUpdates, this cancels the loop without releasing the player;
     * VideoView.reset releases it itself.
     */
    public void reset() {
        if (progressHandler != null)
            progressHandler.removeMessages(100);
        paused = false;
    }


    /**
     * Built with no Looper argument, so it runs on the thread that created PlaybackControls. Each
     * message 100 runs one update and schedules the next 500 ms later, and the loop ends only when
     * message 100 is removed.
     */
    private class ProgressHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 100) {
                updateProgress();
                sendMessageDelayed(obtainMessage(100), 500);
            }
        }
    }

    private class MuteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // soundOn starts true, so the first tap mutes. The icon, the AdViewHelper flag, the
            // stat record and the player volume are all switched before the flag flips.
            if (soundOn) {
                AdViewHelper.setMuted(activity, 1);
                muteButton.setImageURI(Uri.fromFile(FileStorage.getFile(activity, FileStorage.volumeDisableIconName)));
                adTracker.updateMuted(adId, 1);
                tapPlayer.getPlayer().setVolume(0f);
            } else {
                AdViewHelper.setMuted(activity, 0);
                muteButton.setImageURI(Uri.fromFile(FileStorage.getFile(activity, FileStorage.volumeEnableIconName)));
                adTracker.updateMuted(adId, 0);
                // 0.8 is the same level TapPlayer.preparePlayback sets at start.
                tapPlayer.getPlayer().setVolume(0.8f);
            }
            soundOn = !soundOn;
        }

    }

    private class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Records the close with action code 100 (VideoView.handleError passes 300). It then
            // sends the stat, reports adVideoClosedOnView with the ad's token and finishes the
            // hosting activity.
            AdViewHelper.setClosed(activity, 1);
            DatabaseHelper.getInstance(activity).getStatModel().updateAdClosedAndAction(adId, 1, 100);
            RequestHandler.sendStat(activity, adId);
            adListener.sendResult(ADResultListener.ADResult.adVideoClosedOnView, adInfo.getToken());
            activity.finish();
        }
    }
}
