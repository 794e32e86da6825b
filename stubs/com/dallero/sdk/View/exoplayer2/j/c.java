// Stand-in for ExoPlayer's DefaultTrackSelector (obfuscated name j.c). MediaPlayer picks the tracks.
package com.dallero.sdk.View.exoplayer2.j;

public class c {

    public c(a.a_2 trackSelectionFactory) {
    }
}
