// Stand-in for ExoPlayer's DefaultBandwidthMeter (obfuscated name k.k). MediaPlayer does the transfers and
// tells nobody their size, so no bandwidth samples are reported.
package com.dallero.sdk.View.exoplayer2.k;

public class k implements d {

    public k() {
    }
}
