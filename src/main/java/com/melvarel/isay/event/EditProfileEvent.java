/*
 * An event object that wraps one MeModel instance; the getter returns it as stored, and the setter
 * can replace it.
 */
package com.melvarel.isay.event;

import com.melvarel.isay.model.MeModel;

public class EditProfileEvent {

    private MeModel meModel;

    public MeModel getMeModel() {
        return meModel;
    }

    public void setMeModel(MeModel meModel) {
        this.meModel = meModel;
    }

    public EditProfileEvent(MeModel meModel) {

        this.meModel = meModel;
    }
}
