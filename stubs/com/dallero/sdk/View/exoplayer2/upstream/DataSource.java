// Stand-in for ExoPlayer's DataSource; its Factory here opens a uri on a MediaPlayer.
package com.dallero.sdk.View.exoplayer2.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        void setDataSource(MediaPlayer player, Uri uri) throws IOException;
    }
}
