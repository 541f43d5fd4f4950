/*
 * Shows the confirm-login layout with the login status-bar colour; ButterKnife.bind runs after
 * setContentView, and the screen sets up no listeners of its own.
 */
package com.melvarel.isay.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.melvarel.isay.R;

public class ConfirmaloginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirma_login);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
    }
}
