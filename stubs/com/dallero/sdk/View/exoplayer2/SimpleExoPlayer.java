// Stand-in for ExoPlayer's SimpleExoPlayer: plays the prepared source on android.media.MediaPlayer
// and posts its states (1 idle, 2 buffering, 3 ready, 4 ended) and errors to the EventListeners on this thread's looper.
package com.dallero.sdk.View.exoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.dallero.sdk.View.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private static final long TIME_UNSET = -9223372036854775807L;
    private final Handler handler = new Handler();
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private MediaSource source;
    private SurfaceHolder display;
    private int state = 1;
    private boolean playWhenReady;
    private boolean prepared;
    private float volume = 1f;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        source = mediaSource;
        MediaPlayer player = mediaPlayer = new MediaPlayer();
        if (display != null)
            player.setDisplay(display);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            source.onPrepared(mp);
            mp.setVolume(volume, volume);
            if (playWhenReady)
                mp.start();
            report(3);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                report(2);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                report(3);
            return false;
        });
        player.setOnCompletionListener(mp -> report(4));
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        report(2);
        try {
            source.prepareSource(player);
            player.prepareAsync();
        } catch (IOException e) {
            fail(e);
        }
    }

    // the source's listener hears first; if it did not release the player, the player's listeners hear next
    private void fail(IOException error) {
        releasePlayer();
        source.onError(error);
        final ExoPlaybackException playbackError = new ExoPlaybackException(error);
        handler.post(() -> {
            for (EventListener listener : listeners)
                listener.onPlayerError(playbackError);
        });
        report(1);
    }

    private void report(final int newState) {
        state = newState;
        final boolean play = playWhenReady;
        handler.post(() -> {
            for (EventListener listener : listeners)
                listener.onPlayerStateChanged(play, newState);
        });
    }

    public int getPlaybackState() {
        return state;
    }

    public void setPlayWhenReady(boolean play) {
        if (playWhenReady == play)
            return;
        playWhenReady = play;
        if (prepared && state != 4) {
            if (play)
                mediaPlayer.start();
            else
                mediaPlayer.pause();
        }
        report(state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (prepared)
            mediaPlayer.setVolume(volume, volume);
    }

    public void seekTo(long positionMs) {
        if (prepared)
            mediaPlayer.seekTo((int) positionMs);
    }

    // duration, TIME_UNSET until known
    public long getDuration() {
        long duration = prepared ? mediaPlayer.getDuration() : -1;
        return duration < 0 ? TIME_UNSET : duration;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    // the surface the video is shown on (set by SimpleExoPlayerView)
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    // release: no more events after this
    public void release() {
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        state = 1;
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
