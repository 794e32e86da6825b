// Stand-in for ExoPlayer's DefaultExtractorsFactory (obfuscated name d.c): android.media.MediaPlayer picks its own extractor.
package com.dallero.sdk.View.exoplayer2.d;

public class c_2 {
}
