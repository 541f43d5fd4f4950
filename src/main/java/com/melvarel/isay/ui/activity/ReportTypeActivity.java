/*
 * Lists the report reasons from a string array resource and, on a tap, opens the report form with
 * the chosen reason and the report target. The target fields are copied from this screen's intent
 * as received.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.blankj.utilcode.util.BarUtils;
import com.melvarel.isay.R;

/**
 * Report reasons (R.array.report_types). The chosen reason's id (its position + 1) goes to
 * ReportActivity as "id", with the caller's uid, planetsId, videoId and type passed on unchanged.
 */
public class ReportTypeActivity extends BaseActivity {

    @BindView(R.id.lv_report_type)
    ListView lv_report_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_type);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The list keeps the resource order, and the reason ids sent on a tap depend on that
        // order.
        lv_report_type.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.report_types)));
    }

    @OnItemClick(R.id.lv_report_type)
    public void lv_report_type(int position) {
        Intent intent = new Intent(mContext, ReportActivity.class);
        // Ids are 1-based: the first reason in report_types sends "1", the third sends "3".
        intent.putExtra("id", String.valueOf(position + 1));
        // Extras the caller did not set come back as null from getStringExtra and are passed on as
        // null.
        intent.putExtra("uid", getIntent().getStringExtra("uid"));
        intent.putExtra("planetsId", getIntent().getStringExtra("planetsId"));
        intent.putExtra("videoId", getIntent().getStringExtra("videoId"));
        intent.putExtra("type", getIntent().getStringExtra("type"));
        startActivity(intent);
    }
}
