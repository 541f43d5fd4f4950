/*
 * A settings screen that shows the app's cache size, clears that cache on a worker thread, logs
 * the user out and opens the help, blacklist, notification, account and user-agreement screens. A
 * cache clear starts in ll_clear, which shows a progress dialog and launches clearCache.
 * clearCache clears the cache, waits, re-reads the size and then either sends message 0 to handler
 * or closes the dialog itself. handler runs on the main thread, where it closes the dialog, shows
 * a toast and rewrites txtCacheSize.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.LogoutEvent;
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.XieYiModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.utils.CacheDataManager;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：设置
 * 项目：ISAY
 */
public class SetUpActivity extends BaseActivity {

    /**
     * Set by SetUpActivity_ViewBinding during ButterKnife.bind in onCreate and set back to null by
     * unbind.
     */
    @BindView(R.id.txtCacheSize)
    public TextView txtCacheSize;


    // 消息 0：缓存清理完成，刷新缓存大小
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ProgressDialog.dismiss();
                    ToastUtils.showShort("清理完成");
                    // If getTotalCacheSize throws, the label keeps its old value, but the dialog
                    // has already been closed and the toast shown.
                    try {
                        txtCacheSize.setText(CacheDataManager.getTotalCacheSize(SetUpActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        // Must follow setContentView, because the binder looks views up in the decor view and
        // throws if a required view is missing.
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs after bind, because it writes to txtCacheSize.
        initViews();
    }

    private void initViews() {
        try {
            txtCacheSize.setText(CacheDataManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_logout)
    public void tv_logout() {
        // Removes the two Hawk entries. The login screen is then started, recycleAllActivity is
        // called, and EventBus subscribers get LogoutEvent last.
        Hawk.delete("LoginModel");
        Hawk.delete("meModel");
        startActivity(new Intent(this, LoginActivity.class));
        BaseApplication.getIntstance().recycleAllActivity("");
        EventBus.getDefault().post(new LogoutEvent("Hello EventBus!"));
    }

    @OnClick(R.id.ll_help)
    public void ll_help() {
        startActivity(new Intent(mContext, HelpActivity.class));
    }

    @OnClick(R.id.ll_black_list)
    public void ll_black_list() {
        startActivity(new Intent(mContext, BlacklistActivity.class));
    }

    @OnClick(R.id.ll_notice)
    public void ll_notice() {
        startActivity(new Intent(mContext, NotificationsSettingsActivity.class));
    }

    @OnClick(R.id.ll_account_management)
    public void ll_account_management() {
        startActivity(new Intent(mContext, AccountManagementActivity.class));
    }

    @OnClick(R.id.ll_clear)
    public void ll_clear() {
        // Prevents a second dialog from opening, but a new clearing thread is still started on
        // every tap that gets through.
        if (!ProgressDialog.isShowing()) {
            ProgressDialog.showDialog(this, "正在清理");
        }
        new Thread(new clearCache()).start();
    }

    @OnClick(R.id.ll_xieyi)
    public void ll_xieyi() {
        OkhttpUtils.with().get().url("https://api.isay.example/index/Index/userAgreement")
                .execute(new AbsJsonCallBack2<XieYiModel, XieYiModel.XieYi>(){
            @Override
            public void onSuccess(XieYiModel.XieYi body) {
                // A null body or empty agreement text shows the same network-error toast as a
                // failure, and the agreement screen is not opened.
                if (body != null && !StringUtils.isEmpty(body.getUserAgreement())) {
                    String userAgreement = body.getUserAgreement();
                    Intent intent = new Intent(SetUpActivity.this, UserAgreementActivity.class);
                    intent.putExtra("userAgreement", userAgreement);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("网络异常,请稍后重试");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Shows the server's message when there is one, and otherwise the generic
                // network-error text.
                ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
            }

            @Override
            public void onFinish() {
                ProgressDialog.dismiss();
            }
        });
    }

    /**
     * An inner class rather than a static one, so run can reach SetUpActivity.this and handler
     * from the worker thread.
     */
    class clearCache implements Runnable {
        public clearCache() {
        }

        public void run() {
            try {
                CacheDataManager.clearAllCache(SetUpActivity.this);
                // Waits 3000 ms after clearing before the size is read again, so the dialog stays
                // up for at least that long.
                Thread.sleep(3000);
                // Message 0 is sent only when the reported size string starts with "0". Otherwise
                // only the dialog is closed: no toast is shown and the label is not refreshed.
                if (CacheDataManager.getTotalCacheSize(SetUpActivity.this).startsWith("0")) {
                    handler.sendEmptyMessage(0);
                } else {
                    ProgressDialog.dismiss();
                }
            } catch (Exception e) {
                // Covers failures from clearing, from the sleep or from the size read: the dialog
                // closes with no toast and no label refresh.
                ProgressDialog.dismiss();
            }
        }
    }
}
