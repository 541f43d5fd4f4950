/*
 * Carries two role flags for the current user, both false until set, on a response object that
 * extends HttpResponse typed with itself.
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;

public class UserModel extends HttpResponse<UserModel> implements Serializable {

    private boolean isPlanetsCreatePeople;
    private boolean isManager;

    public boolean isPlanetsCreatePeople() {
        return isPlanetsCreatePeople;
    }

    /**
     * The setter drops the is prefix, so the bean-style property name is planetsCreatePeople.
     */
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
