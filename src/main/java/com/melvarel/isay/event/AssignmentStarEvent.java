/*
 * An event object that carries one string value; its getter and setter can read or replace that
 * value after construction.
 */
package com.melvarel.isay.event;

public class AssignmentStarEvent {

    private String followPlanets;

    public AssignmentStarEvent(String followPlanets) {
        this.followPlanets = followPlanets;
    }

    public String getFollowPlanets() {
        return followPlanets;
    }

    public void setFollowPlanets(String followPlanets) {
        this.followPlanets = followPlanets;
    }
}
