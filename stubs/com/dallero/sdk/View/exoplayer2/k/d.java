// Stand-in for ExoPlayer's BandwidthMeter (obfuscated name k.d); d.a is its EventListener.
package com.dallero.sdk.View.exoplayer2.k;

public interface d {

    interface a {
        void a(int elapsedMs, long bytes, long bitrate);
    }
}
