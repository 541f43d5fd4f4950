/*
 * Adapts a TIMUserProfile to ProfileSummary for list display and adds a local selection flag. The
 * display name and group name are worked out from the profile on each call rather than cached.
 */
package com.melvarel.isay.tencentIM;

import com.tencent.TIMUserProfile;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;

public class FriendProfile implements ProfileSummary {

    private TIMUserProfile profile;
    /**
     * Selection lives only on this wrapper, not on the profile, so a new FriendProfile for the
     * same user starts unselected.
     */
    private boolean isSelected;

    public FriendProfile(TIMUserProfile profile){
        this.profile = profile;
    }

    @Override
    public int getAvatarRes() {
        // Every friend gets the same drawable, and getAvatarUrl returns null, so callers get no
        // per-user image from this class.
        return R.drawable.head_other;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public String getName() {
        // Falls back in order: remark, then nickname, then identifier. Example: a remark of "" and
        // a nickname of "Ann" give "Ann"; if both are empty, the identifier is returned.
        if(!profile.getRemark().equals("")){
            return profile.getRemark();
        }
        if(!profile.getNickName().equals("")){
            return profile.getNickName();
        }
        return profile.getIdentifier();
    }

    @Override
    public String getDescription() {
        return null;
    }

    public boolean isSelected(){
        return isSelected;
    }

    public void setIsSelected(boolean select){
        isSelected = select;
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    public String getRemark(){
        return profile.getRemark();
    }

    public String getGroupName(){
        // With no friend groups, the localized default group name is used; otherwise only the
        // first group is reported, even when the profile lists several.
        if(profile.getFriendGroups().size() == 0){
            return BaseApplication.getIntstance().getString(R.string.default_group_name);
        }else{
            return profile.getFriendGroups().get(0);
        }
    }

}
