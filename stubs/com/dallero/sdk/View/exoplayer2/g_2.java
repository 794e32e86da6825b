// Stand-in for ExoPlayer's ExoPlayerFactory (obfuscated name g).
package com.dallero.sdk.View.exoplayer2;

import android.content.Context;

import com.dallero.sdk.View.exoplayer2.j.c;

public class g_2 {

    public static w a(Context context, c trackSelector) {
        return new w();
    }
}
