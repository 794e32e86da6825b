// Stand-in for ExoPlayer's ExtractorMediaSource (obfuscated name h.f); f.a is its EventListener (load errors).
package com.dallero.sdk.View.exoplayer2.h;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.dallero.sdk.View.exoplayer2.d.c_2;

import java.io.IOException;

public class f implements h {
    private final Uri uri;
    private final com.dallero.sdk.View.exoplayer2.k.f.a dataSourceFactory;
    private final Handler eventHandler;
    private final a eventListener;

    public interface a {
        void a(IOException error);
    }

    public f(Uri uri, com.dallero.sdk.View.exoplayer2.k.f.a dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, a eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void a(MediaPlayer player) throws IOException {
        dataSourceFactory.a(player, uri);
    }

    @Override
    public void b(MediaPlayer player) {
    }

    @Override
    public void a(final IOException error) {
        eventHandler.post(() -> eventListener.a(error));
    }
}
