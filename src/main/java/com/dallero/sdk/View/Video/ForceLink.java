/*
 * Holds an icon, a text view, an expandable layout and a logo view as a LinearLayout, each exposed
 * through a getter; its only constructor passes a null context to the superclass.
 */
package com.dallero.sdk.View.Video;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallero.sdk.View.Defined.AdLogoView;
import com.dallero.sdk.View.Defined.AdTextView;
import com.dallero.sdk.View.Defined.Expandable.ExpandableLinearLayout;

public class ForceLink extends LinearLayout {

    private ImageView icon;
    private AdTextView text;
    private ExpandableLinearLayout expandableLayout;
    private AdLogoView adLogo;

    /**
     * Protected, so only subclasses or classes in this package can call it.
     */
    protected ForceLink() {
        super(null);
    }


    public AdLogoView getAdLogo() {
        return adLogo;
    }

    public ExpandableLinearLayout getExpandableLayout() {
        return expandableLayout;
    }

    public ImageView getIcon() {
        return icon;
    }

    public AdTextView getText() {
        return text;
    }
}
