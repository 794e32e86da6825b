// Stand-in for ExoPlayer's DataSource (obfuscated name k.f); f.a is its Factory, which here opens a uri on a MediaPlayer.
package com.dallero.sdk.View.exoplayer2.k;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface f {

    interface a {
        void a(MediaPlayer player, Uri uri) throws IOException;
    }
}
