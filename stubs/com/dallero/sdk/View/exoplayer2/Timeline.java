// Stand-in for ExoPlayer's Timeline.
package com.dallero.sdk.View.exoplayer2;

public class Timeline {
}
