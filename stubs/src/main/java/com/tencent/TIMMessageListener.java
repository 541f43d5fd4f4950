// Stand-in for the Tencent IM SDK (com.tencent.TIM*): hears incoming messages.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** @return true when the messages were handled */
    boolean onNewMessages(List<TIMMessage> messages);
}
