// Stand-in for the Weibo SDK (com.sina.weibo.sdk): registers the app's key.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** Whether install has run. */
    public static boolean isInstalled() {
        return authInfo != null;
    }
}
