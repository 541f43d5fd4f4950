/*
 * Declares result callbacks for adding, deleting and regrouping a friend, each given a
 * TIMFriendStatus.
 */
package com.melvarel.isay.tencentIM;

import com.tencent.TIMFriendStatus;

public interface FriendshipManageView {

    void onAddFriend(TIMFriendStatus status);
    void onDelFriend(TIMFriendStatus status);
    void onChangeGroup(TIMFriendStatus status, String group);
}
