package com.dallero.sdk.View.helper;

import android.content.Context;

/** Sizes of the ad screens: dp to pixels, and the margin (in dp) around their controls. */
public class Dimens {

    public static final int MARGIN = 8;

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
