// Stand-in for ExoPlayer's PlaybackParameters (obfuscated name q).
package com.dallero.sdk.View.exoplayer2;

public class q {
}
