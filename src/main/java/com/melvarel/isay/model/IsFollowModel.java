/*
 * Envelope and body holding one flag; accessors drop the is prefix, giving isFollow() and
 * setFollow().
 */
package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;

public class IsFollowModel extends HttpResponse<IsFollowModel> implements Serializable {
    private boolean isFollow;

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }
}
