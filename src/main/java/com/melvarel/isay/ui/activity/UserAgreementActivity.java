/*
 * Shows the user agreement text that the caller passes as HTML, under a title bar with a back
 * button.
 */
package com.melvarel.isay.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.melvarel.isay.R;

/**
 * The user agreement that SetUpActivity fetched, passed in extra "userAgreement" (HTML text).
 */
public class UserAgreementActivity extends BaseActivity {

    @BindView(R.id.tv_agreement)
    TextView tv_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("用户协议", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String userAgreement = getIntent().getStringExtra("userAgreement");
        // A missing extra is replaced by an empty string, so the view is left blank instead of the
        // call failing.
        tv_agreement.setText(Html.fromHtml(userAgreement == null ? "" : userAgreement));
    }
}
