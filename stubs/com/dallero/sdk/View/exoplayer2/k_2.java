// Stand-in for ExoPlayer's Format (obfuscated name k): k is the video height.
package com.dallero.sdk.View.exoplayer2;

public class k_2 {
    public final int k;

    public k_2(int height) {
        k = height;
    }

    @Override
    public String toString() {
        return "Format(height=" + k + ")";
    }
}
