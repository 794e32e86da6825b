// Stand-in for ExoPlayer's TrackSelectionArray (obfuscated name j.g).
package com.dallero.sdk.View.exoplayer2.j;

public class g {
}
