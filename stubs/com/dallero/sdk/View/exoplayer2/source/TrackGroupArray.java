// Stand-in for ExoPlayer's TrackGroupArray.
package com.dallero.sdk.View.exoplayer2.source;

public class TrackGroupArray {
}
