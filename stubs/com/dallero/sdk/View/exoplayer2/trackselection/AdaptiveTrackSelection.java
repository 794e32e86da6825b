// Stand-in for ExoPlayer's AdaptiveTrackSelection and its Factory. MediaPlayer picks the tracks.
package com.dallero.sdk.View.exoplayer2.trackselection;

import com.dallero.sdk.View.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {

    public static class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
