// Stand-in for the QQ open SDK (com.tencent.tauth): shares as on a phone without QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * No QQ app is installed, so every share answers its listener with onError, on the main thread,
 * and no result ever comes back through onActivityResultData.
 */
public class Tencent {
    private static final int ERROR_NOT_INSTALLED = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * appId is ignored here; the QQ SDK ties the instance to it.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** @return whether the result was a QQ answer, which it never is here */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private void notInstalled(final IUiListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed"));
            }
        });
    }
}
