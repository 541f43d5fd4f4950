/*
 * Paged list of planets returned as the body of an HttpResponse envelope and typed by itself, so a
 * callback on PlanetsModel receives this class. Each Planets entry carries a name, image, counts,
 * an int planetsId and a follow flag.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class PlanetsModel extends HttpResponse<PlanetsModel> implements Serializable {

    private List<Planets> list;
    private boolean hasNextPages;

    public List<Planets> getList() {
        return list;
    }

    public void setList(List<Planets> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * Inner class, so each entry is tied to an enclosing PlanetsModel instance.
     */
    public class Planets {
        private String name;
        private String headUrl;
        private int likeNum;
        /**
         * Named fanNum, one letter off from fansNum in FansModel.Fans; with exact key matching the
         * JSON must use this spelling.
         */
        private int fanNum;
        private int planetsId;
        /**
         * Accessors drop the is prefix, giving isFollow() and setFollow(), while field binding
         * reads the key isFollow.
         */
        private boolean isFollow;
        private String introduction;

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getPlanetsId() {
            return planetsId;
        }

        public void setPlanetsId(int planetsId) {
            this.planetsId = planetsId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getFanNum() {
            return fanNum;
        }

        public void setFanNum(int fanNum) {
            this.fanNum = fanNum;
        }

        public boolean isFollow() {
            return isFollow;
        }

        /**
         * Only changes this object; no request is sent from here.
         */
        public void setFollow(boolean follow) {
            isFollow = follow;
        }
    }
}
