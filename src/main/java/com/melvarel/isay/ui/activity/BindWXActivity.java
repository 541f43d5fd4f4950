/*
 * Binds a WeChat account to the signed-in user once at least 11 characters are typed into the
 * phone field. Typing updates phoneTag and restyles the login button. Tapping the button checks
 * that WeChat is installed and shows a WXLoginDialog, whose click sends a SendAuth request through
 * BaseApplication.mWxApi. A BindWXEvent delivered on EventBus supplies the unionid for bindWeiXin,
 * which posts it with the stored uid and token. On success the activity returns the typed phone
 * with result code 200 and finishes. It registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.BindWXEvent;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.dialog.WXLoginDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindWXActivity extends BaseActivity {
    /**
     * Accepts 6 to 12 characters drawn from letters, digits, underscore and hyphen; isPassword
     * checks input against it.
     */
    public static final String REGEX_PASSWORD = "^[a-zA-Z0-9_-]{6,12}$";
    @BindView(R.id.tv_login)
    public TextView tv_login;
    @BindView(R.id.et_phone)
    public EditText et_phone;
    /**
     * True once the phone field holds at least 11 characters; it gates the login button and its
     * styling.
     */
    private boolean phoneTag;
    private WXLoginModel body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        // This registration lets onMessageEvent receive BindWXEvent, and onDestroy pairs it with
        // an unregister.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked, so any 11 characters enable the button while 10
                // characters do not.
                if (editable.toString().length() >= 11) {
                    phoneTag = true;
                } else {
                    phoneTag = false;
                }
                isFinish();
            }
        });
    }

    @OnClick({R.id.iv_close})
    public void iv_close() {
        finish();
    }

    public static boolean isPassword(String password) {
        return Pattern.matches(REGEX_PASSWORD, password);
    }

    /**
     * Switches the button between its active and inactive background and text colour according to
     * phoneTag. It closes nothing.
     */
    private void isFinish() {
        if (phoneTag) {
            tv_login.setBackground(getResources().getDrawable(R.drawable.star_main_follow_bg));
            tv_login.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_login.setBackground(getResources().getDrawable(R.drawable.black_list_bg));
            tv_login.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
        }
    }

    /**
     * 获取验证码
     */
    private void phoneRegisterSendCode() {
        if (!ProgressDialog.isShowing()) {
            ProgressDialog.showDialog(mContext);
        }
        // Posts the typed phone, and a successful reply starts a countdown timer.
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/Login/phoneRegisterSendCode")
                .addParams("phone", et_phone.getText().toString())
                .execute(new AbsJsonCallBack<WXLoginModel>() {
                    @Override
                    public void onSuccess(WXLoginModel body) {
                        // 6 * 10000 = 60000 ms, so the timer runs for 60 seconds and ticks every
                        // 1000 ms.
                        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(6 * 10000, 1000);
                        countDownTimerUtils.start();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                    }
                });
    }

    @OnClick({R.id.tv_login})
    public void tv_login() {
        // Repeats the same length check as the text watcher before anything is sent.
        if (!phoneTag) {
            ToastUtils.showShort("请输入11位手机号");
        } else {
            if (!BaseApplication.mWxApi.isWXAppInstalled()) {
                com.dornelio.mncommonlibrary.utils.ToastUtils.show("您还未安装微信客户端");
            } else {
                // The dialog's click only starts WeChat authorization; the bind request itself
                // waits for a BindWXEvent.
                new WXLoginDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wxLogin();
                    }
                }).showDialog(this);
            }
        }
    }

    private void bindWeiXin(String unionid) {
        if (!ProgressDialog.isShowing()) {
            ProgressDialog.showDialog(mContext);
        }
        // The uid and token for the bind request come from the login model cached under
        // "LoginModel".
        WXLoginModel model = Hawk.get("LoginModel");
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/User/bindWeiXin")
                .addParams("unionid", unionid)
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .execute(new AbsJsonCallBack<WXLoginModel>() {
                    @Override
                    public void onSuccess(WXLoginModel body) {
                        ToastUtils.showShort("绑定成功");
                        Intent i = new Intent();
                        //这里要传回去一个手机号
                        i.putExtra("phone", et_phone.getText().toString());
                        // The caller receives result code 200, with the typed phone in the "phone"
                        // extra.
                        setResult(200, i);
                        finish();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Fetches the current user's profile and caches it in Hawk as "meModel", the same key that
     * AssignmentStarActivity reads to recognise the signed-in user. Failures are ignored.
     */
    private void get_me() {
        WXLoginModel model = Hawk.get("LoginModel");
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/User/userInfo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .execute(new AbsJsonCallBack<MeModel>() {
                    @Override
                    public void onSuccess(MeModel result) {
                        if (result != null) {
                            // A null result leaves any cached profile as it was.
                            Hawk.put("meModel", result);
                        }
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * Requests WeChat authorization with the snsapi_userinfo scope. Nothing here reads the reply;
     * binding proceeds only when a BindWXEvent with a unionid reaches onMessageEvent.
     */
    public void wxLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        req.transaction = "bindwx";
        BaseApplication.mWxApi.sendReq(req);
    }

    /**
     * CountDownTimer subclass that passes its duration and interval straight to the base class.
     */
    class CountDownTimerUtils extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so the bus stops holding this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so bindWeiXin can show the progress dialog
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onMessageEvent(BindWXEvent event) {
        // An empty or null unionid is ignored and nothing is bound.
        if (!StringUtils.isEmpty(event.getUnionid())) {
            bindWeiXin(event.getUnionid());
        }
    }
}
