/*
 * Base for the app's screens: keeps the activity as a Context in two fields, registers it with
 * BaseApplication while it is alive, and fills the shared title bar.
 */
package com.melvarel.isay.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;

/**
 * 页面基类：保存Context，注册到BaseApplication，提供标题栏(layout_title_bar)
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        // Paired with removeActivity in onDestroy, so the application's list holds each screen
        // only between these two calls.
        BaseApplication.getIntstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getIntstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Fills the included title bar: the title text and the back button's listener.
     */
    public void initTitleBar(String title, View.OnClickListener onBack) {
        // Needs a layout with title_text and title_back already set by setContentView; if this is
        // called earlier, findViewById returns null and setText throws.
        TextView titleText = (TextView) findViewById(R.id.title_text);
        TextView titleBack = (TextView) findViewById(R.id.title_back);
        titleText.setText(title);
        titleBack.setOnClickListener(onBack);
    }

    /**
     * Shows the "发布" text on the right of the title bar.
     */
    public void showRightPulishText() {
        getRightPulishText().setVisibility(View.VISIBLE);
    }

    /**
     * Looks the view up on each call instead of caching it, so it works only after a layout that
     * contains title_right_text has been set.
     */
    public TextView getRightPulishText() {
        return (TextView) findViewById(R.id.title_right_text);
    }
}
