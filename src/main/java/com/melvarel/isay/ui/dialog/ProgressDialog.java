package com.melvarel.isay.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局加载框：同一时间只显示一个，可在任意线程关闭
 */
public class ProgressDialog {
    private static android.app.ProgressDialog dialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showDialog(Context context) {
        showDialog(context, "加载中...");
    }

    /**
     * Only an activity that is still running can hold the dialog; any other context shows nothing.
     */
    public static void showDialog(Context context, String msg) {
        // Any earlier dialog is closed first, so at most one is held at a time.
        dismiss();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(msg);
        // Back still closes it, in case a request never reports its end.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        // The dialog may only be touched on the main thread. Calls from other threads repost
        // themselves there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The owner activity's window is already gone.
            }
            // This is cleared even when dismiss threw, so isShowing reports false and the next
            // show starts fresh.
            dialog = null;
        }
    }
}
