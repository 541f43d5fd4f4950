/*
 * Help-and-feedback screen whose title bar back button acts as the system back, with one row that
 * opens the feedback form.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.melvarel.isay.R;

/**
 * Help page under Settings; its feedback row opens FeedbackActivity.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("帮助与反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @OnClick(R.id.ll_feedback)
    public void ll_feedback() {
        // mContext is set in BaseActivity.onCreate, which has run by the time a click can arrive.
        startActivity(new Intent(mContext, FeedbackActivity.class));
    }
}
