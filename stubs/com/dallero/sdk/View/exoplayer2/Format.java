// Stand-in for ExoPlayer's Format: only the video height.
package com.dallero.sdk.View.exoplayer2;

public class Format {
    public final int height;

    public Format(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "Format(height=" + height + ")";
    }
}
