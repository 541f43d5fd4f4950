// Stand-in for the Weibo SDK (com.sina.weibo.sdk): shares as on a phone without Weibo.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * No Weibo app is installed, so a share fails: the activity hears onWbShareFail on the main
 * thread when it is a WbShareCallback, else the next doResultIntent reports it.
 */
public class WbShareHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private boolean failedShare;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** @return whether WbSdk.install has given the app's key */
    public boolean registerApp() {
        return WbSdk.isInstalled();
    }

    /**
     * clientOnly is ignored and the share always fails, where the SDK shares through the web when
     * it is false.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    ((WbShareCallback) activity).onWbShareFail();
                }
            });
        } else {
            failedShare = true;
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (failedShare) {
            failedShare = false;
            callback.onWbShareFail();
        }
    }
}
