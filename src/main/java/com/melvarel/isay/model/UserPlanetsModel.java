/*
 * Holds one page of planets linked to a user: a list of UserPlanets entries and a flag for whether
 * more pages follow. It sits on a response object that extends HttpResponse typed with itself.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class UserPlanetsModel extends HttpResponse<UserPlanetsModel> implements Serializable {
    private List<UserPlanets> list;
    /**
     * False by default, so a missing value reads as the last page.
     */
    private boolean hasNextPages;

    public List<UserPlanets> getList() {
        return list;
    }

    public void setList(List<UserPlanets> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    public class UserPlanets {
        /**
         * Stored as a String here, while SearchStar stores planetsId as an int, so values passed
         * between the two need converting.
         */
        private String planetsId;
        private String name;
        /**
         * The underscore names carry into the accessors getHead_url and isIs_follow, unlike the
         * camel-case planetsId beside them.
         */
        private String head_url;
        /**
         * False until set.
         */
        private boolean is_follow;

        public String getPlanetsId() {
            return planetsId;
        }

        public void setPlanetsId(String planetsId) {
            this.planetsId = planetsId;
        }

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isIs_follow() {
            return is_follow;
        }

        public void setIs_follow(boolean is_follow) {
            this.is_follow = is_follow;
        }
    }
}
