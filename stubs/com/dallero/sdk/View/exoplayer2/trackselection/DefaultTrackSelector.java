// Stand-in for ExoPlayer's DefaultTrackSelector. MediaPlayer picks the tracks.
package com.dallero.sdk.View.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
