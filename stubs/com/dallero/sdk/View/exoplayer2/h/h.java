// Stand-in for ExoPlayer's MediaSource (obfuscated name h.h): opens its media on the player's MediaPlayer and
// tells its own listener how the load went.
package com.dallero.sdk.View.exoplayer2.h;

import android.media.MediaPlayer;

import java.io.IOException;

public interface h {

    // called by the player on prepare
    void a(MediaPlayer player) throws IOException;

    // the player has read the media and is prepared
    void b(MediaPlayer player);

    // the media cannot be read
    void a(IOException error);
}
