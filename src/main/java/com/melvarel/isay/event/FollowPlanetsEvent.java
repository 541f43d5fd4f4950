/*
 * An event object carrying one string value; its accessor pair can read or replace the value after
 * construction.
 */
package com.melvarel.isay.event;

/**
 * 描述:关注行星
 */

public class FollowPlanetsEvent {

    private String followPlanets;

    public FollowPlanetsEvent(String followPlanets) {
        this.followPlanets = followPlanets;
    }

    public String getFollowPlanets() {
        return followPlanets;
    }

    public void setFollowPlanets(String followPlanets) {
        this.followPlanets = followPlanets;
    }
}
