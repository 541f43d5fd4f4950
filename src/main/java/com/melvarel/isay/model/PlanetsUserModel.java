/*
 * Holds one page of a planet's members and whether another page follows. Each member has a numeric
 * user id, a head image, a nickname and a signature.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a planet's members.
 */
public class PlanetsUserModel extends HttpResponse<PlanetsUserModel> implements Serializable {
    private List<PlanetsUser> list;
    /**
     * Defaults to false, so an absent flag reads as the last page.
     */
    private boolean hasNextPages;

    public List<PlanetsUser> getList() {
        return list;
    }

    public void setList(List<PlanetsUser> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * One member.
     */
    public class PlanetsUser {
        /**
         * An int here, while WXLoginModel keeps uid as a String, so ids need converting between
         * the two.
         */
        private int uid;
        /**
         * Keeps the underscore form, unlike headUrl in SearchUserModel and ViewpointReplyModel.
         */
        private String head_url;
        private String nickname;
        private String sign;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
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
