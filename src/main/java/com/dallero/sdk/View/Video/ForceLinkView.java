/*
 * A LinearLayout whose only, protected constructor passes a null context.
 */
package com.dallero.sdk.View.Video;

import android.widget.LinearLayout;

public class ForceLinkView extends LinearLayout {
    protected ForceLinkView() {
        super(null);
    }
}
