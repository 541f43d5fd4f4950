/*
 * Logs a user in with a phone number and SMS code, or starts a WeChat authorisation. Two text
 * watchers keep phoneTag (11 characters) and codeTag (6 characters) current and restyle the
 * send-code and login buttons. The click handlers check the same flags before calling the server.
 * Sending a code starts a 60-second countdown on the send-code button. A successful login saves
 * the response under the LoginModel key, which other screens check for, then requests the user's
 * profile and opens the main screen.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.melvarel.isay.MainActivitys;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.dialog.WXLoginDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
    public static final String REGEX_PASSWORD = "^[a-zA-Z0-9_-]{6,12}$";
    /**
     * True while the phone field holds exactly 11 characters. Only the length is checked, not
     * whether they are digits.
     */
    private boolean phoneTag;
    /**
     * True while the code field holds exactly 6 characters.
     */
    private boolean codeTag;
    private WXLoginModel body;
    @BindView(R.id.et_phone)
    public EditText et_phone;
    @BindView(R.id.et_code)
    public EditText et_code;
    @BindView(R.id.tv_code)
    public TextView tv_code;
    @BindView(R.id.tv_login)
    public TextView tv_login;
    @BindView(R.id.ll_code)
    public LinearLayout ll_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login2);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initView();
    }

    private void initView() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length decides, e.g. 10 characters leave the button grey and any 11
                // characters turn it active.
                if (s.toString().length() == 11) {
                    phoneTag = true;
                    tv_code.setBackground(getResources().getDrawable(R.drawable.star_main_follow_bg));
                    tv_code.setTextColor(getResources().getColor(R.color.white));
                } else {
                    phoneTag = false;
                    tv_code.setBackground(getResources().getDrawable(R.drawable.black_list_bg));
                    tv_code.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
                }
                // Called from both watchers, so the login button reflects the latest pair of flags
                // whichever field changed.
                isFinish();
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 6) {
                    codeTag = true;
                } else {
                    codeTag = false;
                }
                isFinish();
            }
        });
    }

    @OnClick(R.id.iv_close)
    public void iv_close() {
        finish();
    }

    /**
     * Matches 6 to 12 letters, digits, underscores or hyphens, e.g. ab_12-x passes and abc12 fails
     * at five characters.
     */
    public static boolean isPassword(String password) {
        return Pattern.matches(REGEX_PASSWORD, password);
    }

    private void isFinish() {
        // Only the button's style changes here. tv_login checks both flags again when clicked.
        if (phoneTag && codeTag) {
            tv_login.setBackground(getResources().getDrawable(R.drawable.star_main_follow_bg));
            tv_login.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_login.setBackground(getResources().getDrawable(R.drawable.black_list_bg));
            tv_login.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
        }
    }


    @OnClick(R.id.tv_code)
    public void tv_code() {
        if (!phoneTag) {
            ToastUtils.showShort("请输入11位手机号");
        } else {
            phoneRegisterSendCode();
        }
    }

    // 手机登录/注册 接口 发送验证码
    private void phoneRegisterSendCode() {
        // Checked first so the dialog is not shown a second time.
        if (!ProgressDialog.isShowing()) {
            ProgressDialog.showDialog(mContext);
        }
        OkhttpUtils.with().post()
                .url("https://api.example/index/Login/phoneRegisterSendCode")
                .addParams("phone", et_phone.getText().toString())
                .execute(new AbsJsonCallBack<WXLoginModel>() {
                    // The response body is ignored. Any success starts a countdown of 60000 ms
                    // that ticks every 1000 ms.
                    @Override
                    public void onSuccess(WXLoginModel body) {
                        //定时回调
                        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(1 * 60 * 1000, 1000);
                        //开始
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
    //倒计时工具类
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
            // Each tick keeps the button unclickable and shows the whole seconds left, e.g. 42500
            // ms remaining shows 42秒.
            tv_code.setClickable(false);
            tv_code.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button reads 重新获取 and can be tapped again to request a
            // new code.
            tv_code.setText("重新获取");
            tv_code.setClickable(true);
        }
    }

    @OnClick(R.id.tv_login)
    public void tv_login() {
        if (!phoneTag) {
            ToastUtils.showShort("请输入11位手机号");
        } else if (!codeTag) {
            ToastUtils.showShort("请输入6位验证码");
        } else {
            registerForPhone();
        }
    }

    // 手机号注册、登录 接口
    private void registerForPhone() {
        if (!ProgressDialog.isShowing()) {
            ProgressDialog.showDialog(mContext);
        }
        OkhttpUtils.with().post()
                .url("https://api.example/index/Login/phoneLogin")
                .addParams("phone", et_phone.getText().toString())
                .addParams("code", et_code.getText().toString())
                .execute(new AbsJsonCallBack<WXLoginModel>() {
                    @Override
                    public void onSuccess(WXLoginModel body) {
                        // A null body is treated as a failed login, and nothing is saved.
                        if (body == null) {
                            ToastUtils.showShort("网络异常,请稍后重试");
                        } else {
                            // Saving must come before get_me, which reads the uid and token back
                            // from Hawk.
                            Hawk.put("LoginModel", body);
                            get_me();
                            // The main screen opens without waiting for the profile request to
                            // finish.
                            startActivity(new Intent(LoginActivity.this, MainActivitys.class));
                        }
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

    //  登陆完成后获取  我的个人信息
    private void get_me() {
        WXLoginModel model = Hawk.get("LoginModel");
        OkhttpUtils.with().post()
                .url("https://api.example/index/User/userInfo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .execute(new AbsJsonCallBack<MeModel>() {
                    @Override
                    public void onSuccess(MeModel result) {
                        // A null profile leaves any earlier meModel entry in place, and failures
                        // are ignored.
                        if (result != null) {
                            Hawk.put("meModel", result);
                        }
                    }
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                    }
                    @Override
                    public void onFinish() {
                        // Also dismisses the shared progress dialog, which the login request's
                        // onFinish may already have closed.
                        ProgressDialog.dismiss();
                    }
                });
    }

    @OnClick(R.id.iv_wx_login)
    public void iv_wx_login() {
        // Without the WeChat app installed, only a toast is shown.
        if (!BaseApplication.mWxApi.isWXAppInstalled()) {
            com.dornelio.mncommonlibrary.utils.ToastUtils.show("您还未安装微信客户端");
        } else {
            new WXLoginDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ProgressDialog.isShowing()) {
                        ProgressDialog.showDialog(mContext);
                    }
                    wxLogin();
                }
            }).showDialog(this);
        }
    }

    /**
     * Sends a WeChat authorisation request for the snsapi_userinfo scope through the shared API
     * object from BaseApplication. This method does not receive the answer.
     */
    public void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        BaseApplication.mWxApi.sendReq(req);
    }
}
