/*
 * Groups an ImageView, a related view, a click listener and an ImageOptions item in public mutable
 * fields that the constructor sets.
 */
package ir.tapsell.sdk.cache;

import android.view.View;
import android.widget.ImageView;

public class ImageViewHolder {
    public ImageView imageView;
    public View view;
    public ImageOptions item;
    public View.OnClickListener clickListener;

    public ImageViewHolder(ImageView imageView, View view, View.OnClickListener clickListener, ImageOptions item) {
        this.imageView = imageView;
        this.view = view;
        this.item = item;
        this.clickListener = clickListener;
    }
}
