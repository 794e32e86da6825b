// Stand-in for ExoPlayer's ExoPlaybackException: a playback error with the source's IOException.
package com.dallero.sdk.View.exoplayer2;

import java.io.IOException;

public class ExoPlaybackException extends Exception {

    ExoPlaybackException(IOException cause) {
        super(cause);
    }

    public IOException getSourceException() {
        return (IOException) getCause();
    }
}
