/*
 * Hosts one video ad inside the ad activity. start() builds a TapPlayer, lays a PlaybackControls
 * overlay and a fading LoadingView over it, and begins playing the ad's link. As the player's
 * event listener, it maps player states to its own playbackState codes and hides the loading views
 * on ready. It starts progress tracking on the first ready, and on end it records completion,
 * reports the result and opens the activity's final panel. Player and load errors go to
 * handleError, which records the failure, reports it and finishes the activity. The hosting
 * Activity must be an ADView, since ready and ended events cast it.
 */
package com.dallero.sdk.View.Video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.View.helper.AdViewHelper;
import com.dallero.sdk.View.exoplayer2.ExoPlaybackException;
import com.dallero.sdk.View.exoplayer2.ExoPlayer;
import com.dallero.sdk.View.exoplayer2.PlaybackParameters;
import com.dallero.sdk.View.exoplayer2.Timeline;
import com.dallero.sdk.View.exoplayer2.source.TrackGroupArray;
import com.dallero.sdk.View.exoplayer2.trackselection.TrackSelectionArray;
import com.dallero.sdk.View.exoplayer2.upstream.BandwidthMeter;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.core.api.RequestHandler;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.storage.SdkUtils;

public class VideoView extends RelativeLayout
        implements BandwidthMeter.EventListener, ExoPlayer.EventListener {

    // 0: idle, 3: playing, 4: paused, 6: ended
    private int playbackState = 0;
    private String url = "";
    private AdObject adInfo;
    /**
     * The playback position saved by pause() and sought to by resume(); it is -1 until the first
     * pause.
     */
    private long resumePosition = -1;
    /**
     * completed, failed and prepared gate onPlayerStateChanged so completion is counted once, only
     * after a first ready event and never after an error.
     */
    private boolean completed = false;
    private boolean failed = false;

    private boolean prepared = false;
    TapPlayer tapPlayer;
    private long adId;
    private PlaybackControls playbackControls;
    private boolean closable;
    private AdListener adListener;
    private LoadingView loadingView;
    private RelativeLayout.LayoutParams loadingParams;
    private Activity activity;
    private DatabaseHelper adManager;


    public VideoView(Activity context) {
        this(context, null);
    }

    public VideoView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.activity = context;
        // Color.parseColor throws IllegalArgumentException if the configured string cannot be
        // parsed.
        this.setBackgroundColor(Color.parseColor(ConfigPrefs.getVideoPlayerBackground(context)));
    }


    /**
     * The parent view and tracking info are set, and this view is registered as listener, before
     * preparePlayback, so load callbacks and the first state changes can reach them.
     */
    private void setupPlayer() {
        tapPlayer = new TapPlayer(activity);
        tapPlayer.setParentView(this);
        tapPlayer.setTrackingInfo(adManager, adId, adListener);
        LayoutParams videoLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        videoLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        addView(tapPlayer, videoLayoutParam);
        tapPlayer.setPlayerListener(this);
        tapPlayer.preparePlayback(url);
    }

    private void setupControls() {
        // Needs tapPlayer, so setupPlayer must run first. attach adds the overlay after the
        // player, which places it above the video.
        playbackControls = new PlaybackControls(activity, tapPlayer, closable);
        playbackControls.setAdInfo(adInfo);
        playbackControls.attach(this);
        playbackControls.setLoadingView(loadingView);
        playbackControls.setAdListener(adListener);
    }


    private void setupLayoutParams() {
        loadingParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    private void animateLoading() {
        AnimatorSet recordAnimation = new AnimatorSet();
        recordAnimation.playTogether(ObjectAnimator.ofFloat(loadingView, "alpha", 0, 1));
        recordAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
        recordAnimation.setDuration(300);
        recordAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (!prepared)
                    loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!prepared)
                    loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }


        });
        recordAnimation.start();
    }


    public void pause() {
        // player state 3 is ready
        if (tapPlayer != null && tapPlayer.getPlayer() != null && tapPlayer.getPlayer().getPlaybackState() == 3 && tapPlayer.getPlayer().getPlayWhenReady() && playbackState != 6) {
            // Stores the position so resume() can seek back to it; 4 is this class's paused code.
            resumePosition = tapPlayer.getPlayer().getCurrentPosition();
            tapPlayer.getPlayer().setPlayWhenReady(false);
            playbackState = 4;
        }
    }

    /**
     * Requires start() to have run first, because it uses tapPlayer and playbackControls.
     */
    public void reset() {
        completed = false;
        failed = false;
        prepared = false;
        tapPlayer.release();
        playbackControls.reset();
    }

    public void start(final AdObject info, boolean isClosable, AdListener listener) {
        adInfo = info;
        closable = isClosable;
        adListener = listener;
        adId = adListener.getAdId();
        adManager = DatabaseHelper.getInstance(activity);
        url = adInfo.getAdvLink();
        loadingView = new LoadingView(activity, adInfo);
        // Order matters here: the controls need the player, and the loading view is added last so
        // it is drawn above both.
        setupPlayer();
        setupControls();
        setupLayoutParams();
        addView(loadingView, loadingParams);
        // The fade runs alpha from 0 to 1 over 300 ms. Its listener shows the view only while
        // prepared is false, so a ready event during the fade is not undone.
        animateLoading();
    }



    void handleError(Exception error) {
        // failed is set first so that a later ended event is not counted as completion. Action
        // code 300 is recorded before the stat is sent and internalError is reported.
        failed = true;
        prepared = false;
        tapPlayer.release();
        SdkUtils.reportException(activity, error, "VideoView", "onErrorOccurred");
        adManager.getStatModel().updateAdClosedAndAction(adId, 1, 300);
        Log.d("Video-View", "onErrorOccurred() called with: error = [" + error + "]");
        RequestHandler.sendStat(activity, adId);
        AdListener.getInstance(activity).sendResult(ADResultListener.ADResult.internalError, adInfo.getToken());
        activity.finish();
    }

    public int getVideoState() {
        return playbackState;
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 1: // idle
                this.playbackState = 0;
                break;
            case 2: // buffering
                Logger.log("onPlayerStateChanged: STATE_BUFFERING", 6);
                playbackControls.setLoadingVisible(true);
                break;
            case 3: // ready
                Logger.log("onPlayerStateChanged: STATE_READY," + prepared, 6);
                loadingView.setVisibility(GONE);
                playbackControls.setLoadingVisible(false);
                if (playWhenReady)
                    this.playbackState = 3;
                // Runs on the first ready event only, so later ready events after buffering do not
                // restart the progress loop or rebuild the web layout.
                if (!prepared) {
                    prepared = true;
                    playbackControls.startProgressUpdates();
                    ((ADView) activity).initWebLayout();
                }
                break;
            case 4: // ended
                if (!completed && prepared && !failed) {
                    this.playbackState = 6;
                    Logger.log("STATE_ENDED", 1);
                    // Parses the second that PlaybackControls last stored and records it as the
                    // completed view time.
                    DatabaseHelper.getInstance(activity).getStatModel().updateProgress(adId, 4, 1, Integer.parseInt(AdViewHelper.getVideoSecond(activity)));
                    AdListener.getInstance(activity).sendResult(ADResultListener.ADResult.adViewCompletely, adInfo.getToken());
                    AdViewHelper.setVideoCompleted(activity, 1);
                    ((ADView) activity).initFullImagePanel(false, true);
                    // This also releases the player, so pause and resume do nothing afterwards.
                    playbackControls.stopProgressUpdates();
                    completed = true;
                }
                break;
        }
    }


    @Override
    public void onPositionDiscontinuity() {

    }

    /**
     * Resumes only a player that is not already set to play, seeking to the position pause()
     * stored.
     */
    public void resume() {
        if (tapPlayer != null && tapPlayer.getPlayer() != null && !tapPlayer.getPlayer().getPlayWhenReady()) {
            tapPlayer.getPlayer().seekTo(resumePosition);
            tapPlayer.getPlayer().setPlayWhenReady(true);
            playbackState = 3;
        }
    }

    public boolean hasError() {
        return failed;
    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Player errors take the same path as source load errors, passing on the underlying source
        // exception.
        handleError(error.getSourceException());
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }


    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }


}
