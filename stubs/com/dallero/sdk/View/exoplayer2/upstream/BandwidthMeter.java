// Stand-in for ExoPlayer's BandwidthMeter and its EventListener.
package com.dallero.sdk.View.exoplayer2.upstream;

public interface BandwidthMeter {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
