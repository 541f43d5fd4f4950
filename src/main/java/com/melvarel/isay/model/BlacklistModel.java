/*
 * One page of the current user's blacklist, mapped from the reply body; hasNextPages tells whether
 * another page can be requested.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The users I have blacklisted.
 */
public class BlacklistModel extends HttpResponse<BlacklistModel> implements Serializable {
    /**
     * Null, not empty, when the key is missing.
     */
    private List<Blacklist> list;
    /**
     * False when the key is missing, so such a reply reads as the last page.
     */
    private boolean hasNextPages;

    public List<Blacklist> getList() {
        return list;
    }

    public void setList(List<Blacklist> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * One blacklisted user; blackUserId is sent back to take the user off the list.
     */
    public class Blacklist {
        /**
         * An int here, while FirstVideo carries user ids as text; 0 if the key is missing.
         */
        private int blackUserId;
        private String headUrl;
        private String nickname;
        private String sign;

        public int getBlackUserId() {
            return blackUserId;
        }

        public void setBlackUserId(int blackUserId) {
            this.blackUserId = blackUserId;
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
    }
}
