// Stand-in for ExoPlayer's ExoPlayer interface; ExoPlayer.EventListener hears the player's events.
package com.dallero.sdk.View.exoplayer2;

import com.dallero.sdk.View.exoplayer2.source.TrackGroupArray;
import com.dallero.sdk.View.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        // playbackState: 1 idle, 2 buffering, 3 ready, 4 ended
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
