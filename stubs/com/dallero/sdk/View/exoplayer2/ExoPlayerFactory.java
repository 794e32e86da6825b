// Stand-in for ExoPlayer's ExoPlayerFactory.
package com.dallero.sdk.View.exoplayer2;

import android.content.Context;

import com.dallero.sdk.View.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
