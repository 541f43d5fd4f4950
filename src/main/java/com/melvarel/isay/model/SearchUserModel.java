/*
 * Holds one page of users found by a search and whether more follow. Each SearchUser carries a
 * head image, nickname, id number, fan count and signature, plus whether the current user follows
 * them.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of users found by a search.
 */
public class SearchUserModel extends HttpResponse<SearchUserModel> implements Serializable {
    private List<SearchUser> list;
    /**
     * Defaults to false, so an absent flag marks the last page.
     */
    private boolean hasNextPages;

    public List<SearchUser> getList() {
        return list;
    }

    public void setList(List<SearchUser> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * One user; idNum is the key here, where MeModel has idNumber.
     */
    public class SearchUser {
        private String headUrl;
        private String nickname;
        /**
         * A String, so leading zeros or letters in the id are kept as sent.
         */
        private String idNum;
        /**
         * An int here but a String in PlanetsDetailModel.Planets, so the two fan counts are read
         * differently.
         */
        private int fanNum;
        private String sign;
        /**
         * Exposed as isFollow/setFollow, so bean tools see a property named follow; the value can
         * be changed in place after the list loads.
         */
        private boolean isFollow;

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

        public String getIdNum() {
            return idNum;
        }

        public void setIdNum(String idNum) {
            this.idNum = idNum;
        }

        public int getFanNum() {
            return fanNum;
        }

        public void setFanNum(int fanNum) {
            this.fanNum = fanNum;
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
