// Stand-in for ExoPlayer's ExoPlayerFactory.
package com.dallero.sdk.View.exoplayer2;

import android.content.Context;

import com.dallero.sdk.View.exoplayer2.j.c;

public class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, c trackSelector) {
        return new SimpleExoPlayer();
    }
}
