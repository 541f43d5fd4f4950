/*
 * Holds one page of star search results: a list of SearchStar entries and a flag telling whether a
 * further page exists. Like the other models it extends HttpResponse typed with itself, so the
 * result fields sit directly on the response object.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class SearchStarModel extends HttpResponse<SearchStarModel> implements Serializable {
    private List<SearchStar> list;
    /**
     * False by default; a caller paging through results can stop once it reads false.
     */
    private boolean hasNextPages;

    public List<SearchStar> getList() {
        return list;
    }

    public void setList(List<SearchStar> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    /**
     * One search hit: display name, numeric planets id, avatar URL, introduction text, follow
     * state and fan count. It is non-static, so each instance is created through an enclosing
     * SearchStarModel.
     */
    public class SearchStar {
        private String name;
        private int planetsId;
        private String headUrl;
        private String introduction;
        /**
         * The accessors are isFollow and setFollow, so bean-style tools see this as a property
         * named follow.
         */
        private boolean isFollow;
        /**
         * Plain int count with no check that it stays non-negative.
         */
        private int fanNum;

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

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        public int getFanNum() {
            return fanNum;
        }

        public void setFanNum(int fanNum) {
            this.fanNum = fanNum;
        }
    }
}
