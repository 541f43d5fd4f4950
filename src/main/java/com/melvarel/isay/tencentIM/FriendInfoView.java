/*
 * Declares one callback that receives a list of user profiles to show.
 */
package com.melvarel.isay.tencentIM;

import com.tencent.TIMUserProfile;

import java.util.List;

public interface FriendInfoView {
    void showUserInfo(List<TIMUserProfile> users);
}
