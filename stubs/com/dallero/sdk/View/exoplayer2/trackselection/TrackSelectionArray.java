// Stand-in for ExoPlayer's TrackSelectionArray.
package com.dallero.sdk.View.exoplayer2.trackselection;

public class TrackSelectionArray {
}
