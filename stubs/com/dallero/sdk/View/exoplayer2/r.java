// Stand-in for ExoPlayer's ExoPlayer interface (obfuscated name r); r.a is ExoPlayer.EventListener.
package com.dallero.sdk.View.exoplayer2;

import com.dallero.sdk.View.exoplayer2.h.o;
import com.dallero.sdk.View.exoplayer2.j.g;

public interface r {

    interface a {
        void a(x timeline, Object manifest);

        void a(o trackGroups, g trackSelections);

        void a(boolean isLoading);

        // playbackState: 1 idle, 2 buffering, 3 ready, 4 ended
        void a(boolean playWhenReady, int playbackState);

        void a(e_2 error);

        void d();

        void a(q playbackParameters);
    }
}
