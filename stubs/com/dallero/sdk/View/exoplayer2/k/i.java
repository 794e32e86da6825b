// Stand-in for ExoPlayer's DataSpec (obfuscated name k.i): the uri being loaded.
package com.dallero.sdk.View.exoplayer2.k;

import android.net.Uri;

public class i {
    public final Uri a;

    public i(Uri uri) {
        a = uri;
    }

    @Override
    public String toString() {
        return "DataSpec[" + a + "]";
    }
}
