package com.dallero.sdk.View.Defined.Expandable;

import android.content.Context;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    public ExpandableLinearLayout(Context context) {
        super(context);
    }
}
