// Stand-in for blankj utilcode's ScreenUtils (com.blankj:utilcode 1.x), which no registry serves
// in this API: the display's real size in pixels, needing no init.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
