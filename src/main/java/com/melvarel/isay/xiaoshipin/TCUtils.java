package com.melvarel.isay.xiaoshipin;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 短视频页面的工具方法
 */
public class TCUtils {

    /**
     * Cuts the text to maxLen characters and marks the cut with "…"; null reads as "".
     */
    public static String getLimitString(String source, int maxLen) {
        if (source == null) {
            return "";
        }
        // maxLen counts chars, so "abcdef" with 4 gives "abcd…". A negative maxLen makes substring
        // throw.
        if (source.length() > maxLen) {
            return source.substring(0, maxLen) + "…";
        }
        return source;
    }

    /**
     * Shows the picture at url blurred, as a background; defaultResId stands in while it loads or
     * when there is none.
     */
    public static void blurBgPic(Context context, ImageView view, String url, int defaultResId) {
        // A null url shows the fallback and a failed load shows the error image. Both are
        // defaultResId.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation())
                        .placeholder(defaultResId).error(defaultResId).fallback(defaultResId))
                .into(view);
    }

    /**
     * Blurs by shrinking the picture to a tenth and stretching it back with filtering.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.melvarel.isay.xiaoshipin.TCUtils.BlurTransformation";

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Math.max keeps each side at least 1 pixel. For example, 1080x1920 shrinks to
            // 108x192, and 5x5 shrinks to 1x1.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / 10), Math.max(1, height / 10), true);
            // The result keeps the source size rather than outWidth/outHeight, and the ImageView
            // does the scaling.
            return Bitmap.createScaledBitmap(small, width, height, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // ID keys Glide's disk cache. If the blur changes, ID has to change too, or cached
            // blurs from before are reused.
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object o) {
            // The class has no parameters, so all instances are equal. This lets Glide's caches
            // match them.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }
}
