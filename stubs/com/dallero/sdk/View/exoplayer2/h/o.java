// Stand-in for ExoPlayer's TrackGroupArray (obfuscated name h.o).
package com.dallero.sdk.View.exoplayer2.h;

public class o {
}
