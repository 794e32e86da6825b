// Stand-in for ExoPlayer's ExtractorMediaSource; its EventListener hears of load errors.
package com.dallero.sdk.View.exoplayer2.source;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.dallero.sdk.View.exoplayer2.extractor.DefaultExtractorsFactory;
import com.dallero.sdk.View.exoplayer2.upstream.DataSource;

import java.io.IOException;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public interface EventListener {
        void onLoadError(IOException error);
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void prepareSource(MediaPlayer player) throws IOException {
        dataSourceFactory.setDataSource(player, uri);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
    }

    @Override
    public void onError(final IOException error) {
        eventHandler.post(() -> eventListener.onLoadError(error));
    }
}
