/*
 * Receives WeChat's replies through the shared API object, both on first launch and when an intent
 * is delivered again. A successful auth code is routed to one of two server exchanges, chosen by
 * the request's transaction tag. The login path chains two posts: it stores the login model first,
 * so the profile call can use its uid and token. Each response path ends by finishing the
 * activity; the login path does this through get_me's onFinish, after closing the progress dialog.
 */
package com.melvarel.isay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.melvarel.isay.MainActivitys;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.BindWXEvent;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers the answer to a SendAuth request here. LoginActivity's request logs in: the code
 * is exchanged for a LoginModel, the profile is cached and the user goes home. BindWXActivity's
 * request (transaction "bindwx") only needs the unionid, which goes back to it in a BindWXEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads WeChat's data from the intent and calls back onReq or onResp on this
        // handler.
        BaseApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the newest delivery rather than the one
        // that created the activity.
        setIntent(intent);
        BaseApplication.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A refusal or cancel ends the wait that LoginActivity started.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ProgressDialog.dismiss();
            finish();
            return;
        }
        // This code is what both server calls trade for the account data.
        String code = ((SendAuth.Resp) resp).code;
        // The transaction string is set by whoever sent the request. Any other value, including
        // null, takes the login path, because equals is called on the literal.
        if ("bindwx".equals(resp.transaction)) {
            weiXinUnionid(code);
        } else {
            weiXinLogin(code);
        }
    }

    private void weiXinLogin(String code) {
        OkhttpUtils.with().post()
                .url("https://api.example/index/Login/weiXinLogin")
                .addParams("code", code)
                .execute(new AbsJsonCallBack<WXLoginModel>() {
                    @Override
                    public void onSuccess(WXLoginModel body) {
                        if (body == null) {
                            // A null body is handled like a failure, so the user sees the generic
                            // toast and the activity closes.
                            onFailure(null, null);
                        } else {
                            // The login model is saved before the profile call. Other screens test
                            // the "LoginModel" key to decide whether someone is logged in, and
                            // TCVideoRecordActivity reads uid and token from it.
                            Hawk.put("LoginModel", body);
                            get_me(body);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        ProgressDialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Caches the profile as LoginActivity does after a phone login, then goes home.
     */
    private void get_me(WXLoginModel model) {
        OkhttpUtils.with().post()
                .url("https://api.example/index/User/userInfo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .execute(new AbsJsonCallBack<MeModel>() {
                    @Override
                    public void onSuccess(MeModel result) {
                        // A null profile or a failed call leaves any earlier "meModel" in place;
                        // either way onFinish still goes home.
                        if (result != null) {
                            Hawk.put("meModel", result);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                    }

                    @Override
                    public void onFinish() {
                        // The home screen is started whether or not the profile arrived.
                        ProgressDialog.dismiss();
                        startActivity(new Intent(WXEntryActivity.this, MainActivitys.class));
                        finish();
                    }
                });
    }

    private void weiXinUnionid(String code) {
        OkhttpUtils.with().post()
                .url("https://api.example/index/Login/weiXinUnionid")
                .addParams("code", code)
                .execute(new AbsJsonCallBack<WXLoginModel>() {
                    @Override
                    public void onSuccess(WXLoginModel body) {
                        if (body != null) {
                            // The bind path stores nothing and does not touch the progress dialog.
                            // It only posts the unionid, and a null body posts no event.
                            EventBus.getDefault().post(new BindWXEvent(body.getUnionid()));
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Finishing in onFinish closes the activity after both success and
                        // failure.
                        finish();
                    }
                });
    }
}
