// Stand-in for ExoPlayer's DefaultBandwidthMeter (obfuscated name k.k). MediaPlayer does the transfers and
// tells nobody their size, so no bandwidth samples are reported.
package com.dallero.sdk.View.exoplayer2.k;

import android.os.Handler;

public class k implements d {

    public k() {
    }

    public k(Handler eventHandler, d.a eventListener) {
    }
}
