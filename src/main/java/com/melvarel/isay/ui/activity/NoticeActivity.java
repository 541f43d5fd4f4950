/*
 * Displays a single notice whose time and message text arrive as the Intent extras create_time and
 * msg. Nothing is fetched, and the title bar's back icon closes the screen.
 */
package com.melvarel.isay.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.request.RequestOptions;
import com.melvarel.isay.R;
import com.melvarel.isay.model.NoticeListModel;

public class NoticeActivity extends BaseActivity {
    @BindView(R.id.tv_create_time)
    TextView tv_create_time;
    @BindView(R.id.tv_msg)
    TextView tv_msg;
    private int page = 1;
    private RequestOptions options;
    private NoticeListModel body;
    private String create_time;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("通知", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();
    }

    private void initViews() {
        create_time = getIntent().getStringExtra("create_time");
        msg = getIntent().getStringExtra("msg");
        // Empty or missing extras leave the layout's default text in place.
        if(!StringUtils.isEmpty(create_time)){
            tv_create_time.setText(create_time);
        }
        if(!StringUtils.isEmpty(msg)){
            tv_msg.setText(msg);
        }
    }

}
