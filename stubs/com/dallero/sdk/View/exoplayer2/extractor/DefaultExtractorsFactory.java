// Stand-in for ExoPlayer's DefaultExtractorsFactory: android.media.MediaPlayer picks its own extractor.
package com.dallero.sdk.View.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
