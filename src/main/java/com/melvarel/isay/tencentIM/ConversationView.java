/*
 * Declares what a conversation list screen must handle: the initial conversations, new messages,
 * friendship and group updates, removal by identifier, and a full refresh.
 */
package com.melvarel.isay.tencentIM;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

public interface ConversationView extends MvpView {
    void initView(List<TIMConversation> data);
    void updateMessage(TIMMessage message);
    void updateFriendshipMessage();
    void updateGroupInfo(TIMGroupCacheInfo info);
    void removeConversation(String identify);
    void refresh();
}
