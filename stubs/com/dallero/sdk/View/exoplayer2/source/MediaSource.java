// Stand-in for ExoPlayer's MediaSource: opens its media on the player's MediaPlayer and
// tells its own listener how the load went.
package com.dallero.sdk.View.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {

    // called by the player on prepare
    void prepareSource(MediaPlayer player) throws IOException;

    // the player has read the media and is prepared
    void onPrepared(MediaPlayer player);

    // the media cannot be read
    void onError(IOException error);
}
