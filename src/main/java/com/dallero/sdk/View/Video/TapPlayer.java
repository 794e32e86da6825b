/*
 * Wraps a SimpleExoPlayer in its own view. The constructor builds the player with an adaptive
 * track selector and binds it, with the built-in controller and artwork turned off.
 * preparePlayback() picks an HLS source for URLs ending in m3u8 and an extractor-based progressive
 * source otherwise, then starts playing at volume 0.8. Load errors from either source go to the
 * owning VideoView's handleError. HLS load start and completion write the current format's height
 * to the stat model as video quality. setParentView and setTrackingInfo must be called before
 * preparePlayback, because the source callbacks use parentView, trackerProvider and adId.
 */
package com.dallero.sdk.View.Video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;

import com.dallero.sdk.View.exoplayer2.ExoPlayer;
import com.dallero.sdk.View.exoplayer2.ExoPlayerFactory;
import com.dallero.sdk.View.exoplayer2.Format;
import com.dallero.sdk.View.exoplayer2.SimpleExoPlayer;
import com.dallero.sdk.View.exoplayer2.extractor.DefaultExtractorsFactory;
import com.dallero.sdk.View.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.dallero.sdk.View.exoplayer2.source.ExtractorMediaSource;
import com.dallero.sdk.View.exoplayer2.source.MediaSource;
import com.dallero.sdk.View.exoplayer2.source.hls.HlsMediaSource;
import com.dallero.sdk.View.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.dallero.sdk.View.exoplayer2.trackselection.DefaultTrackSelector;
import com.dallero.sdk.View.exoplayer2.ui.SimpleExoPlayerView;
import com.dallero.sdk.View.exoplayer2.upstream.DataSource;
import com.dallero.sdk.View.exoplayer2.upstream.DataSpec;
import com.dallero.sdk.View.exoplayer2.upstream.DefaultBandwidthMeter;
import com.dallero.sdk.View.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dallero.sdk.View.exoplayer2.util.Util;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.DatabaseHelper;

import java.io.IOException;

public class TapPlayer extends SimpleExoPlayerView {
    /**
     * Supplies the stat model for quality records; it is set only through setTrackingInfo.
     */
    private DatabaseHelper trackerProvider;
    private long adId;
    /**
     * release() sets this to null, after which getPlayer() returns null.
     */
    SimpleExoPlayer player;
    private MediaSource mediaSource;
    private DataSource.Factory dataSourceFactory;
    /**
     * Created in initPlayer and reused by preparePlayback, so it exists before any source is
     * built.
     */
    private DefaultBandwidthMeter bandwidthMeter;
    Context context;
    private Handler playerHandler;
    VideoView parentView;
    private AdListener adListener;

    public TapPlayer(Context context) {
        this(context, null);
    }

    public TapPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initPlayer must run before setPlayer so the view binds a real player rather than null. Since
     * the player is created only here, each TapPlayer owns one player until release().
     */
    public TapPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        playerHandler = new Handler();
        initPlayer();
        setPlayer(player);
        requestFocus();
        setUseArtwork(false);
        setKeepScreenOn(true);
        setUseController(false);
        setControllerAutoShow(false);
        setControllerHideOnTouch(false);
        requestFocus();
    }

    private void prepareSource(String url) {
        // The listener's callbacks are delivered through playerHandler, which is bound to the
        // Looper of the thread that constructed this view.
        mediaSource = new HlsMediaSource(Uri.parse(url), dataSourceFactory, playerHandler, new AdaptiveMediaSourceEventListener() {
            @Override
            public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
                Logger.log("onDownstreamFormatChanged() with: trackType = [" + PlayerDebugNames.trackTypeName(trackType) + "], trackFormat = [" + ((trackFormat != null) ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + PlayerDebugNames.selectionReasonName(trackSelectionReason) + "], trackSelectionData = [" + ((trackSelectionData == null) ? "NULL" : trackSelectionData) + "], mediaTimeMs = [" + mediaTimeMs + "]", 1);

            }

            @Override
            public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
                Logger.log("onLoadError() with: dataSpec = [" + dataSpec.toString()
                        + "], dataType = [" + PlayerDebugNames.dataTypeName(dataType)
                        + "], trackType = [" + PlayerDebugNames.trackTypeName(trackType)
                        + "], trackFormat = [" + ((trackFormat != null) ? trackFormat.toString() : "NULL")
                        + "], trackSelectionReason = [" + PlayerDebugNames.selectionReasonName(trackSelectionReason)
                        + "], trackSelectionData = [" + ((trackSelectionData == null) ? "NULL" : trackSelectionData)
                        + "], mediaStartTimeMs = [" + mediaStartTimeMs
                        + "], mediaEndTimeMs = [" + mediaEndTimeMs
                        + "], loadDurationMs = [" + loadDurationMs
                        + "], bytesLoaded = [" + bytesLoaded
                        + "], error = [" + error.getMessage()
                        + "], wasCanceled = [" + wasCanceled
                        + "], ", 1);
                // After logging, every HLS load error hands the exception to
                // VideoView.handleError, which releases the player and finishes the activity.
                parentView.handleError(error);
            }

            @Override
            public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
                Logger.log("onLoadCanceled() with: dataSpec = [" + dataSpec.toString()
                        + "], dataType = [" + PlayerDebugNames.dataTypeName(dataType)
                        + "], trackType = [" + PlayerDebugNames.trackTypeName(trackType)
                        + "], trackFormat = [" + ((trackFormat != null) ? trackFormat.toString() : "NULL")
                        + "], trackSelectionReason = [" + PlayerDebugNames.selectionReasonName(trackSelectionReason)
                        + "], trackSelectionData = [" + ((trackSelectionData == null) ? "NULL" : trackSelectionData)
                        + "], mediaStartTimeMs = [" + mediaStartTimeMs
                        + "], mediaEndTimeMs = [" + mediaEndTimeMs
                        + "], loadDurationMs = [" + loadDurationMs
                        + "], bytesLoaded = [" + bytesLoaded
                        + "], ", 1);
            }

            @Override
            public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
                Logger.log("onLoadStarted() with: dataSpec = [" + dataSpec.toString()
                        + "], dataType = [" + PlayerDebugNames.dataTypeName(dataType)
                        + "], trackType = [" + PlayerDebugNames.trackTypeName(trackType)
                        + "], trackFormat = [" + ((trackFormat != null) ? trackFormat.toString() : "NULL")
                        + "], trackSelectionReason = [" + PlayerDebugNames.selectionReasonName(trackSelectionReason)
                        + "], trackSelectionData = [" + ((trackSelectionData == null) ? "NULL" : trackSelectionData)
                        + "], mediaStartTimeMs = [" + mediaStartTimeMs
                        + "], mediaEndTimeMs = [" + mediaEndTimeMs
                        + "], elapsedRealtimeMs = [" + elapsedRealtimeMs
                        + "]", 1);

                // Quality is the format's pixel height, or 0 when no format is given. For a
                // 720-line rendition the stat model gets 720 and the log shows "720P".
                int quality = 0;

                if (trackFormat != null) {
                    quality = trackFormat.height;
                }
                trackerProvider.getStatModel().updateVideoQuality(adId, quality);

                Logger.log("START| VIDEO QUALITY->" + quality + "P", 3);
            }

            @Override
            public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
                Logger.log("onLoadCompleted() with: dataSpec = [" + dataSpec.toString()
                        + "], dataType = [" + PlayerDebugNames.dataTypeName(dataType)
                        + "], trackType = [" + PlayerDebugNames.trackTypeName(trackType)
                        + "], trackFormat = [" + ((trackFormat != null) ? trackFormat.toString() : "NULL")
                        + "], trackSelectionReason = [" + PlayerDebugNames.selectionReasonName(trackSelectionReason)
                        + "], trackSelectionData = [" + ((trackSelectionData == null) ? "NULL" : trackSelectionData)
                        + "], mediaStartTimeMs = [" + mediaStartTimeMs
                        + "], mediaEndTimeMs = [" + mediaEndTimeMs
                        + "], loadDurationMs = [" + loadDurationMs
                        + "], bytesLoaded = [" + bytesLoaded
                        + "], ", 1);

                int quality = 0;

                if (trackFormat != null) {
                    quality = trackFormat.height;
                }
                trackerProvider.getStatModel().updateVideoQuality(adId, quality);

                Logger.log("END| VIDEO QUALITY->" + quality + "P", 3);
            }
        });

    }

    /**
     * The meter is created first because the adaptive selection factory consults it when choosing
     * renditions; preparePlayback later passes the same meter to the data source factory.
     */
    private void initPlayer() {
        bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
    }

    private void prepareProgressiveSource(String url) {
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // For progressive sources only load errors are observed; unlike the HLS path, no quality
        // is recorded.
        mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, playerHandler, new ExtractorMediaSource.EventListener() {
            @Override
            public void onLoadError(IOException e) {
                parentView.handleError(e);
            }
        });
    }

    /**
     * Stops playback before releasing, then nulls the field so later calls through getPlayer() see
     * null. The null check makes a second call do nothing.
     */
    public void release() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
            player = null;
        }
    }

    /**
     * Must run before preparePlayback, since the HLS load callbacks read trackerProvider and adId.
     */
    void setTrackingInfo(DatabaseHelper adManager, long adId, AdListener listener) {
        trackerProvider = adManager;
        this.adId = adId;
        adListener = listener;
    }


    void preparePlayback(String rawUri) {


        // This user agent is sent with the HTTP requests made by the data sources built below.
        String userAgent = Util.getUserAgent(context, "ExoPlayer");
        // the track selector's meter, so that its adaptive selection hears the transfers
        dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);

        // The test is on the literal end of the string and is case-sensitive, so "clip.M3U8" or
        // "list.m3u8?t=1" goes to the progressive path.
        boolean hasExt = rawUri.endsWith("m3u8");
        if (hasExt) {
            prepareSource(rawUri);
        } else {
            prepareProgressiveSource(rawUri);
        }
        // 0.8 is the same level the mute button restores on unmute.
        player.setVolume(0.8f);
        // player must not have been released here, since release() leaves it null.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setParentView(VideoView parentView) {
        this.parentView = parentView;
    }

    /**
     * Must be called while the player exists. VideoView registers itself here before
     * preparePlayback, so it hears the first state changes.
     */
    public void setPlayerListener(ExoPlayer.EventListener eventListener) {
        player.addListener(eventListener);
    }
}
