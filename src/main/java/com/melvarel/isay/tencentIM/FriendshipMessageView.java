/*
 * Declares callbacks for friendship notifications: the latest item with an unread count, or a
 * whole list.
 */
package com.melvarel.isay.tencentIM;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

public interface FriendshipMessageView {
    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unread);
    void onGetFriendshipMessage(List<TIMFriendFutureItem> message);
}
