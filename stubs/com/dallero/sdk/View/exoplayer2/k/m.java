// Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated name k.m): MediaPlayer reads the uri (file, content or http) with the user agent.
package com.dallero.sdk.View.exoplayer2.k;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

public class m implements f.a {
    private final Context context;
    private final String userAgent;

    public m(Context context, String userAgent, k listener) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public void a(MediaPlayer player, Uri uri) throws IOException {
        player.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
    }
}
