// Stand-in for blankj utilcode's ToastUtils (com.blankj:utilcode 1.x), which no registry serves
// in this API: a real short Toast, shown on the main thread, callable from any thread.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    /** Where the toasts that follow are shown. */
    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    /** Shows text (null shows "null") with the running application as context; needs no init. */
    public static void showShort(final CharSequence text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ActivityThread.currentApplication(), String.valueOf(text), Toast.LENGTH_SHORT);
                if (gravity != -1) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
