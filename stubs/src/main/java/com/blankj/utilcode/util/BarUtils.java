// Stand-in for blankj utilcode's BarUtils (com.blankj:utilcode 1.x), which no registry serves
// in this API: colours the window's status bar.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class BarUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
