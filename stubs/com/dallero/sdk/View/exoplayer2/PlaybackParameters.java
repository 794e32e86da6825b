// Stand-in for ExoPlayer's PlaybackParameters.
package com.dallero.sdk.View.exoplayer2;

public class PlaybackParameters {
}
