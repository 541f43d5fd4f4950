/*
 * Shows whether the cached MeModel has a phone and a WeChat account bound, and starts the WeChat
 * binding flow when WeChat is not bound. onCreate reads Hawk key "meModel" once to fill both rows,
 * while the WeChat row reads it again on each tap, so a binding made in the meantime is seen. When
 * the binding screen answers, the rows are updated and the cached MeModel is marked bound and
 * written back, so later reads of "meModel" see the change.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.R;
import com.melvarel.isay.model.MeModel;

/**
 * Phone and WeChat binding of the cached MeModel. Binding WeChat goes through BindWXActivity,
 * which answers result 200 with the phone entered there (extra "phone").
 */
public class AccountManagementActivity extends BaseActivity {

    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_wx)
    TextView tv_wx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("账号管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The default MeModel keeps this from failing when nothing is cached yet.
        MeModel meModel = Hawk.get("meModel", new MeModel());
        tv_phone.setText(meModel.isBindPhone() ? "已绑定" : "未绑定");
        tv_wx.setText(meModel.isBindWeiXin() ? "已绑定" : "未绑定");
    }

    @OnClick(R.id.ll_wx)
    public void ll_wx() {
        if (Hawk.get("meModel", new MeModel()).isBindWeiXin()) {
            ToastUtils.showShort("已绑定微信");
        } else {
            startActivityForResult(new Intent(mContext, BindWXActivity.class), 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result 200 counts; a cancel or a missing Intent leaves the rows
        // and the cache as they were. The phone row then shows the phone number itself instead of
        // a bound label.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            tv_phone.setText(data.getStringExtra("phone"));
            tv_wx.setText("已绑定");
            // There is no default here: with nothing cached there is no model to update, so only
            // the labels change.
            MeModel meModel = Hawk.get("meModel");
            if (meModel != null) {
                meModel.setBindWeiXin(true);
                Hawk.put("meModel", meModel);
            }
        }
    }
}
