// Stand-in for the Tencent IM SDK (com.tencent.TIM*): a messaging service with no server behind it.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts init, the log level, listeners, login and logout. Login and logout answer through their
 * callback, on the main thread, with onSuccess. No message ever arrives, so the listeners are
 * only kept.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMRefreshListener refreshListener;
    private TIMLogLevel logLevel = TIMLogLevel.DEBUG;
    private int sdkAppId;
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context, int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setLogLevel(TIMLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * userSig is not checked, where the SDK's login fails on an invalid signature.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        loginUser = user.getIdentifier();
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }
}
