package com.melvarel.isay.tencentIM;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知：收到新消息时逐条通知观察者
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static MessageEvent instance;

    /**
     * Registers itself with the IM SDK on first use.
     */
    private MessageEvent(){
        // Runs once, since getInstance builds only one instance.
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Synchronized so two threads cannot create two instances and register two listeners.
     */
    public synchronized static MessageEvent getInstance(){
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    /**
     * Returns false so other listeners also get the messages.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            // Needed on each pass: notifyObservers clears the changed flag, and later messages
            // would be skipped.
            setChanged();
            notifyObservers(message);
        }
        return false;
    }
}
