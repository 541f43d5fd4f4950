/*
 * A plain Serializable item that Gson fills from one entry of the followed-planets list, so it can
 * also be put into an Intent or Bundle.
 */
package com.melvarel.isay.model;

import java.io.Serializable;

/**
 * A planet I follow, the item of FollowPlanetsModel. planets_id is text, as the "planetId" extra is.
 */
public class Data implements Serializable {
    private String planets_id;
    private String name;
    private String head_url;
    private String introduction;
    /**
     * The JSON key is isFollow, the field name, while the accessors are isFollow() and
     * setFollow(); a missing key means false.
     */
    private boolean isFollow;

    public String getPlanets_id() {
        return planets_id;
    }

    public void setPlanets_id(String planets_id) {
        this.planets_id = planets_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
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
}
