/*
 * Pairs a planet's profile with the current user's role in it. Planets holds the name, counts,
 * introduction, head image and id. User holds two flags, one for creator and one for manager. Both
 * parts are inner classes reached through the outer getters, and either is null if it was never
 * set.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;

/**
 * A planet's detail with the current user's role in it.
 */
public class PlanetsDetailModel extends HttpResponse<PlanetsDetailModel> implements Serializable {
    private Planets planets;
    private User user;

    public Planets getPlanets() {
        return planets;
    }

    public void setPlanets(Planets planets) {
        this.planets = planets;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The planet. userNum and fanNum come as text.
     */
    public class Planets {
        private String name;
        /**
         * Text rather than a number, like fanNum below, so code that compares or adds these counts
         * must parse them first, and parsing fails on a non-numeric value.
         */
        private String userNum;//人员
        private String fanNum;//粉丝
        private String introduction;
        private String head_url;
        /**
         * Held as a String, like planets_id in StarLabelModel.Label, though the two key names
         * differ.
         */
        private String planetsId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserNum() {
            return userNum;
        }

        public void setUserNum(String userNum) {
            this.userNum = userNum;
        }

        public String getFanNum() {
            return fanNum;
        }

        public void setFanNum(String fanNum) {
            this.fanNum = fanNum;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public String getPlanetsId() {
            return planetsId;
        }

        public void setPlanetsId(String planetsId) {
            this.planetsId = planetsId;
        }
    }

    /**
     * The current user's role in the planet.
     */
    public class User {
        /**
         * Both flags default to false, so an absent flag reads as neither creator nor manager. The
         * flags are separate, and nothing here makes a creator also a manager.
         */
        private boolean isPlanetsCreatePeople;//星球创建者
        private boolean isManager;//管理员

        public boolean isPlanetsCreatePeople() {
            return isPlanetsCreatePeople;
        }

        public void setPlanetsCreatePeople(boolean planetsCreatePeople) {
            isPlanetsCreatePeople = planetsCreatePeople;
        }

        public boolean isManager() {
            return isManager;
        }

        public void setManager(boolean manager) {
            isManager = manager;
        }
    }
}
