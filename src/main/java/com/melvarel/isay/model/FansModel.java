/*
 * Paged list of users returned as the body of an HttpResponse envelope; the class names itself as
 * its own type argument, so a HttpCallback<FansModel> receives a FansModel. Each entry is a Fans
 * record, and hasNextPages tells the caller whether another page can be requested.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class FansModel extends HttpResponse<FansModel> implements Serializable {

    private List<Fans> list;
    /**
     * When false, the list holds the last page and no further request is needed.
     */
    private boolean hasNextPages;

    public List<Fans> getList() {
        return list;
    }

    public void setList(List<Fans> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * Inner class, so each instance belongs to an enclosing FansModel; with a field-based mapper
     * such as Gson the field names below are the JSON keys.
     */
    public class Fans {
        /**
         * Kept as long, while uid below is an int, so the two ids cannot be compared without a
         * widening conversion.
         */
        private long follow_user_id;
        private boolean is_follow_fans;
        /**
         * Both headUrl and head_url exist because key matching is exact: only the field whose name
         * matches the key sent is filled, and the other stays null, so readers may need to check
         * both.
         */
        private String headUrl;
        private String head_url;
        private String sign;
        private int uid;
        private String nickname;
        private int fansNum;
        /**
         * Accessor names keep the is_ prefix, giving isIs_join_planets rather than a shorter name.
         */
        private boolean is_join_planets;

        public boolean isIs_join_planets() {
            return is_join_planets;
        }

        public void setIs_join_planets(boolean is_join_planets) {
            this.is_join_planets = is_join_planets;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getFollow_user_id() {
            return follow_user_id;
        }

        public void setFollow_user_id(long follow_user_id) {
            this.follow_user_id = follow_user_id;
        }

        public boolean isIs_follow_fans() {
            return is_follow_fans;
        }

        public void setIs_follow_fans(boolean is_follow_fans) {
            this.is_follow_fans = is_follow_fans;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }
    }
}
