// Stand-in for ExoPlayer's AdaptiveTrackSelection (obfuscated name j.a); a_2 is its Factory. MediaPlayer picks the tracks.
package com.dallero.sdk.View.exoplayer2.j;

import com.dallero.sdk.View.exoplayer2.upstream.DefaultBandwidthMeter;

public class a {

    public static class a_2 {
        public a_2(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
