// Stand-in for youth Banner 1.4.x (com.youth.banner), which no registry serves in this API: makes
// the ImageView of a page and shows an image in it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
