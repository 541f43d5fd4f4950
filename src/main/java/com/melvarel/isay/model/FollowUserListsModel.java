/*
 * Maps one page of followed users from the reply body. list is null, not empty, if the key is
 * missing, and hasNextPages then reads false.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of followed users.
 */
public class FollowUserListsModel extends HttpResponse<FollowUserListsModel> implements Serializable {
    private List<FollowUser> list;
    private boolean hasNextPages;

    public List<FollowUser> getList() {
        return list;
    }

    public void setList(List<FollowUser> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * One followed user.
     */
    public class FollowUser {
        /**
         * An int, 0 if absent, while FirstVideo carries user ids as text, so matching a followed
         * user to a video author needs a conversion.
         */
        private int followUserId;
        private String headUrl;
        private String nickname;
        private String sign;
        /**
         * Comes from the JSON key isFollow; setFollow only changes this local copy and sends no
         * request.
         */
        private boolean isFollow;

        public int getFollowUserId() {
            return followUserId;
        }

        public void setFollowUserId(int followUserId) {
            this.followUserId = followUserId;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }
    }
}
