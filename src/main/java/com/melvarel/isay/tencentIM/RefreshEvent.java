/*
 * A single Observable that registers with the IM SDK as its refresh listener and passes each
 * refresh on to every observer, with no argument.
 */
package com.melvarel.isay.tencentIM;

import com.tencent.TIMManager;
import com.tencent.TIMRefreshListener;

import java.util.Observable;

/**
 * 会话刷新通知：IM本地会话变化时通知观察者
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static RefreshEvent instance;

    /**
     * Registers itself with the IM SDK on first use.
     */
    private RefreshEvent(){
        TIMManager.getInstance().setRefreshListener(this);
    }

    public synchronized static RefreshEvent getInstance(){
        // Because the method is synchronized, only one instance is made and registered, even if
        // two threads call it first at once.
        if (instance == null) {
            instance = new RefreshEvent();
        }
        return instance;
    }

    @Override
    public void onRefresh() {
        // Must run first, or java.util.Observable skips the notifyObservers call.
        setChanged();
        notifyObservers();
    }
}
