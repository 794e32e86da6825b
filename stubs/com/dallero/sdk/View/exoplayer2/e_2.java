// Stand-in for ExoPlayer's ExoPlaybackException (obfuscated name e): a playback error with the source's IOException.
package com.dallero.sdk.View.exoplayer2;

import java.io.IOException;

public class e_2 extends Exception {

    e_2(IOException cause) {
        super(cause);
    }

    public IOException a() {
        return (IOException) getCause();
    }
}
