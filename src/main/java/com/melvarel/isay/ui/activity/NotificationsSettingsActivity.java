/*
 * Shows three notice switches from the cached profile and saves each change to the server right
 * away. setViews is the one place that copies the cached MeModel into the switches. It runs after
 * load, after a refused change and after every server answer, so the switches always end up
 * showing the cache. Each toggle sends only the field it changed, together with the login's uid
 * and token.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.R;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

/**
 * The three notice switches of MeModel (comments, likes, new fans). Each change is saved at
 * User/noticeSettings and the answered MeModel is cached as "meModel"; a failed save puts the
 * switches back to the cached values.
 */
public class NotificationsSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.sw_comment)
    Switch sw_comment;
    @BindView(R.id.sw_like)
    Switch sw_like;
    @BindView(R.id.sw_follow)
    Switch sw_follow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("通知设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViews();
    }

    /**
     * Shows the cached switches; the listeners are off meanwhile so nothing is saved.
     */
    private void setViews() {
        MeModel meModel = Hawk.get("meModel", new MeModel());
        sw_comment.setOnCheckedChangeListener(null);
        sw_like.setOnCheckedChangeListener(null);
        sw_follow.setOnCheckedChangeListener(null);
        // A flag counts as on only when it equals 1; any other value shows as off.
        sw_comment.setChecked(meModel.getIs_receive_comment() == 1);
        sw_like.setChecked(meModel.getIs_receive_like_notice() == 1);
        sw_follow.setChecked(meModel.getIs_receive_follow_notice() == 1);
        // Listeners are attached again only after setChecked, because setChecked with a listener
        // attached would call onCheckedChanged and start a save.
        sw_comment.setOnCheckedChangeListener(this);
        sw_like.setOnCheckedChangeListener(this);
        sw_follow.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
            // The switch has already moved; redrawing from the cache undoes that while the login
            // screen opens.
            setViews();
            return;
        }
        // The switch that fired picks the field name; anything that is not the comment or like
        // switch maps to the follow notice.
        String key = buttonView == sw_comment ? "is_receive_comment"
                : buttonView == sw_like ? "is_receive_like_notice" : "is_receive_follow_notice";
        WXLoginModel model = Hawk.get("LoginModel");
        ProgressDialog.showDialog(mContext);
        // Example: turning sw_like off posts is_receive_like_notice=0 along with uid and token.
        OkhttpUtils.with().post()
                .url("https://api.example/index/User/noticeSettings")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams(key, isChecked ? "1" : "0")
                .execute(new AbsJsonCallBack<MeModel>() {
                    @Override
                    public void onSuccess(MeModel result) {
                        // A success without a body keeps the old cache, so setViews shows the
                        // previous states and the switch goes back.
                        if (result != null) {
                            Hawk.put("meModel", result);
                        }
                        setViews();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        // Redrawing from the unchanged cache puts the switch back to its saved
                        // state.
                        setViews();
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                    }
                });
    }
}
