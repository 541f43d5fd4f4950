/*
 * An event object that carries a list of Data items. The stored list reference is returned
 * unchanged, so the sender and the receiver share any changes made to it.
 */
package com.melvarel.isay.event;

import com.melvarel.isay.model.Data;

import java.util.ArrayList;

public class FollowEvent {

    private ArrayList<Data> followPlanets;

    public FollowEvent(ArrayList<Data> followPlanets) {
        this.followPlanets = followPlanets;
    }

    public ArrayList<Data> getFollowPlanets() {
        return followPlanets;
    }

    public void setFollowPlanets(ArrayList<Data> followPlanets) {
        this.followPlanets = followPlanets;
    }
}
