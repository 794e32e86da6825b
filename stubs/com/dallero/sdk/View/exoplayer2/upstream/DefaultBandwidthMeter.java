// Stand-in for ExoPlayer's DefaultBandwidthMeter. MediaPlayer does the transfers and
// tells nobody their size, so no bandwidth samples are reported.
package com.dallero.sdk.View.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
