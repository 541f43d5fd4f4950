// Stand-in for the Tencent IM SDK (com.tencent.TIM*): a friend's profile; the stand-in has no friends, so none is made.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMUserProfile {
    private String identifier = "";
    private String nickName = "";
    private String remark = "";
    private final List<String> friendGroups = new ArrayList<>();

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getFriendGroups() {
        return friendGroups;
    }
}
