package com.melvarel.isay.xiaoshipin;

import com.melvarel.isay.model.WXLoginModel;
import com.orhanobut.hawk.Hawk;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 短视频用户：当前登录的用户和播放事件的上报
 */
public class TCUserMgr {
    private static final String UPLOAD_LOGS_URL = "https://api.example/index/Log/uploadLogs";
    private static TCUserMgr instance;
    /**
     * One client serves every upload, so its connection pool and threads are shared.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Created on first use. synchronized stops two threads from each creating an instance.
     */
    public static synchronized TCUserMgr getInstance() {
        if (instance == null) {
            instance = new TCUserMgr();
        }
        return instance;
    }

    /**
     * The uid of the saved login, "" when nobody is logged in.
     */
    public String getUserId() {
        WXLoginModel model = Hawk.get("LoginModel");
        return model == null || model.getUid() == null ? "" : model.getUid();
    }

    /**
     * Reports a player event (its code and description) for the user; the answer goes to callback
     * on OkHttp's thread.
     */
    public void uploadLogs(String action, String userId, long code, String desc, Callback callback) {
        // FormBody.Builder.add does not take null values, so a null userId or desc is sent as "".
        FormBody body = new FormBody.Builder()
                .add("action", action)
                .add("userId", userId == null ? "" : userId)
                .add("code", String.valueOf(code))
                .add("desc", desc == null ? "" : desc)
                .build();
        // enqueue returns at once. UI work in callback has to be posted to the main thread.
        client.newCall(new Request.Builder().url(UPLOAD_LOGS_URL).post(body).build()).enqueue(callback);
    }
}
