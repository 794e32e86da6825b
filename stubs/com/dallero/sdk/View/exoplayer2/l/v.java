// Stand-in for ExoPlayer's Util (obfuscated name l.v): only getUserAgent.
package com.dallero.sdk.View.exoplayer2.l;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class v {

    public static String a(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
