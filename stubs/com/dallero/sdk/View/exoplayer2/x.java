// Stand-in for ExoPlayer's Timeline (obfuscated name x).
package com.dallero.sdk.View.exoplayer2;

public class x {
}
