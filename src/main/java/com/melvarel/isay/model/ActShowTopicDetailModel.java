/*
 * Gson maps the reply body for one page of a planet activity onto these fields by their names, so
 * renaming a field changes the JSON key it reads.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Videos of one planet activity, one page at a time, with the planet and the activity's
 * totals. planets is sent with the first page only.
 */
public class ActShowTopicDetailModel extends HttpResponse<ActShowTopicDetailModel> implements Serializable {
    /**
     * Null, not empty, when the key is missing.
     */
    private List<TCVideoInfo> list;
    private boolean hasNextPages;
    /**
     * Absent from later pages, so it is null there; the planet shown has to come from the first
     * page's reply.
     */
    private Planets planets;
    /**
     * Defaults to 0 when the key is missing.
     */
    private int joinUserNum;//参与人数
    /**
     * Kept as the text the server sends; nothing here parses it as a date.
     */
    private String activityEndTime;

    public List<TCVideoInfo> getList() {
        return list;
    }

    public void setList(List<TCVideoInfo> list) {
        this.list = list;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    public Planets getPlanets() {
        return planets;
    }

    public void setPlanets(Planets planets) {
        this.planets = planets;
    }

    public int getJoinUserNum() {
        return joinUserNum;
    }

    public void setJoinUserNum(int joinUserNum) {
        this.joinUserNum = joinUserNum;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    /**
     * The planet that runs the activity.
     */
    public class Planets {
        /**
         * These keys are snake_case, unlike the camelCase keys of the outer model.
         */
        private String head_url;
        private String name;
        private String introduction;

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

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
