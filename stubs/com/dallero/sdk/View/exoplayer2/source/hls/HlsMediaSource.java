// Stand-in for ExoPlayer's HlsMediaSource: MediaPlayer reads the playlist and its segments;
// the listener hears of it as one media load of the video track (its Format carries the video height).
package com.dallero.sdk.View.exoplayer2.source.hls;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.dallero.sdk.View.exoplayer2.Format;
import com.dallero.sdk.View.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.dallero.sdk.View.exoplayer2.source.MediaSource;
import com.dallero.sdk.View.exoplayer2.upstream.DataSource;
import com.dallero.sdk.View.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public class HlsMediaSource implements MediaSource {
    // data type MEDIA, track type VIDEO, selection reason UNKNOWN; unknown end time and length
    private static final int MEDIA = 1, VIDEO = 2, REASON = 0;
    private static final long TIME_UNSET = -9223372036854775807L, LENGTH_UNSET = -1;
    private final DataSpec dataSpec;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;
    private long startMs;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        this.dataSpec = new DataSpec(uri);
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void prepareSource(MediaPlayer player) throws IOException {
        final long now = startMs = SystemClock.elapsedRealtime();
        eventHandler.post(() -> eventListener.onLoadStarted(dataSpec, MEDIA, VIDEO, null, REASON, null, 0, TIME_UNSET, now));
        dataSourceFactory.setDataSource(player, dataSpec.uri);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        final long now = SystemClock.elapsedRealtime();
        final Format format = new Format(player.getVideoHeight());
        final long duration = player.getDuration();
        eventHandler.post(() -> eventListener.onLoadCompleted(dataSpec, MEDIA, VIDEO, format, REASON, null, 0, duration, now, now - startMs, LENGTH_UNSET));
    }

    @Override
    public void onError(final IOException error) {
        final long now = SystemClock.elapsedRealtime();
        eventHandler.post(() -> eventListener.onLoadError(dataSpec, MEDIA, VIDEO, null, REASON, null, 0, TIME_UNSET, now, now - startMs, LENGTH_UNSET, error, false));
    }
}
