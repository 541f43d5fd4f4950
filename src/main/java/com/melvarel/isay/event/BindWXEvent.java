package com.melvarel.isay.event;

/**
 * Event carrying one string; the setter allows changing it after posting.
 */
public class BindWXEvent {

    private String followPlanets;

    public BindWXEvent(String followPlanets) {
        this.followPlanets = followPlanets;
    }

    public String getFollowPlanets() {
        return followPlanets;
    }

    public void setFollowPlanets(String followPlanets) {
        this.followPlanets = followPlanets;
    }
}
