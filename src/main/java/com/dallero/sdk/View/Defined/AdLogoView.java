package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.widget.ImageView;

public class AdLogoView extends ImageView {

    public AdLogoView(Context context) {
        super(context);
    }
}
