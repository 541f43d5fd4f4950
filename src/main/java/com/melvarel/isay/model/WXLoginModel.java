package com.melvarel.isay.model;

import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.io.Serializable;

/**
 * Login token of the signed-in user, saved in Hawk under "LoginModel". The field names are
 * the JSON keys of the phoneLogin body.
 */
public class WXLoginModel extends HttpResponse<WXLoginModel> implements Serializable {
    /**
     * Kept as text here, while most models hold uid as an int.
     */
    private String uid;
    /**
     * Saved with the model in Hawk, so it outlives the process.
     */
    private String token;
    /**
     * Only in the WeChat answers (Login/weiXinLogin, Login/weiXinUnionid).
     */
    private String unionid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Null after phoneLogin, whose body has no unionid; there is no setter.
     */
    public String getUnionid() {
        return unionid;
    }
}
