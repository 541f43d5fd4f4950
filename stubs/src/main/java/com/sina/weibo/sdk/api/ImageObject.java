// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the picture of a share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap image;

    /**
     * Only keeps the bitmap, where the SDK compresses it into imageData.
     */
    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
