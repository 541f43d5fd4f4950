/*
 * Runs the app's main screen: four tab fragments share one container, two parallel bottom bars
 * switch between them, and a center button starts video recording. onCreate reuses fragments the
 * system restored, builds the home tab, sets up Weibo and QQ, loads the user profile and schedules
 * a first-run guide; once runtime permissions allow it, it starts and logs into the IM SDK, whose
 * result arrives through the TIMCallBack methods. Several taps check whether Hawk holds
 * "LoginModel" and open LoginActivity when it does not. The field tag and the application
 * singleton's publish tags carry the chosen tab and home page into the recording flow. EventBus
 * events from other screens adjust the publish tag, reset to home on logout, or redraw the profile
 * page.
 */
package com.melvarel.isay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.EditProfileEvent;
import com.melvarel.isay.event.GetmeEvents;
import com.melvarel.isay.event.LogoutEvent;
import com.melvarel.isay.event.MainActivitysEvent;
import com.melvarel.isay.event.RecommendEvent;
import com.melvarel.isay.event.RecommendEvents;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.tencentIM.InitBusiness;
import com.melvarel.isay.tencentIM.LoginBusiness;
import com.melvarel.isay.tencentIM.MessageEvent;
import com.melvarel.isay.tencentIM.RefreshEvent;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.fragment.DopeFragment;
import com.melvarel.isay.ui.fragment.MainFragment;
import com.melvarel.isay.ui.fragment.MeFragment;
import com.melvarel.isay.ui.fragment.StarFragment;
import com.melvarel.isay.xiaoshipin.FileUtils;
import com.melvarel.isay.xiaoshipin.TCVideoRecordActivity;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivitys extends AppCompatActivity implements TIMCallBack, WbShareCallback, IUiListener {

    /**
     * First bottom bar: a label and an icon per tab. changeBottomBarState highlights the same tab
     * in this bar and in the second bar, so the two always show the same selection.
     */
    @BindView(R.id.tv_bottom_bar_01)
    public TextView tvBottomBar01;
    @BindView(R.id.ivBottomBar01)
    public ImageView ivBottomBar01;

    @BindView(R.id.tv_bottom_bar_02)
    public TextView tvBottomBar02;
    @BindView(R.id.ivBottomBar02)
    public ImageView ivBottomBar02;

    @BindView(R.id.tv_bottom_bar_03)
    public TextView tvBottomBar03;
    @BindView(R.id.ivBottomBar03)
    public ImageView ivBottomBar03;

    @BindView(R.id.tv_bottom_bar_04)
    public TextView tvBottomBar04;
    @BindView(R.id.ivBottomBar04)
    public ImageView ivBottomBar04;


    /**
     * Second bottom bar, with the same four tabs. Its home and profile buttons have their own
     * cases in setFragmentSelection, while its star and dope buttons share cases with the first
     * bar.
     */
    @BindView(R.id.tv_bottom_bar2_01)
    public TextView tvBottomBar201;
    @BindView(R.id.ivBottomBar201)
    public ImageView ivBottomBar201;

    @BindView(R.id.tv_bottom_bar2_02)
    public TextView tvBottomBar202;
    @BindView(R.id.ivBottomBar202)
    public ImageView ivBottomBar202;

    @BindView(R.id.tv_bottom_bar2_03)
    public TextView tvBottomBar203;
    @BindView(R.id.ivBottomBar203)
    public ImageView ivBottomBar203;

    @BindView(R.id.tv_bottom_bar2_04)
    public TextView tvBottomBar204;
    @BindView(R.id.ivBottomBar204)
    public ImageView ivBottomBar204;

    @BindView(R.id.ll_bottom_bar)
    public LinearLayout ll_bottom_bar;
    @BindView(R.id.ll_bottom_bar2)
    public LinearLayout ll_bottom_bar2;

    @BindView(R.id.rl)
    public RelativeLayout rl;

    /**
     * Each fragment is created on its first selection and is afterwards only hidden or shown, so
     * it keeps its state between tab switches. A null field means that tab has not been opened
     * yet.
     */
    private MainFragment mainFragment;
    private StarFragment starFragment;
    private DopeFragment dopeFragment;
    private MeFragment meFragment;

    private Context mContext;

    /**
     * Request code for the permission request made in onCreate. onRequestPermissionsResult matches
     * this value to decide when to call init.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    /**
     * Written by every case of setFragmentSelection. iv_bottom reads it to decide which refresh
     * event to post after recording starts.
     */
    private int tag = 1;

    //1--mainfragment 2--MeFragment 3--StarFragment 4--DopeFragment

    @BindView(R.id.iv_bottom)
    ImageView iv_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mains);
        EventBus.getDefault().register(this);
        mContext = this;
        ButterKnife.bind(this);
        // 系统重建时沿用恢复的页面，不再叠加新的一套
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) mainFragment = (MainFragment) fragment;
            if (fragment instanceof StarFragment) starFragment = (StarFragment) fragment;
            if (fragment instanceof DopeFragment) dopeFragment = (DopeFragment) fragment;
            if (fragment instanceof MeFragment) meFragment = (MeFragment) fragment;
        }
        // Must run after ButterKnife.bind, because setFragmentSelection updates the bound bar
        // views. It must also run after the loop above, so that the restored fragments are shown
        // rather than added a second time.
        initView();
        // On M and later, collects each permission that has not been granted yet. If the list is
        // empty, init runs at once; otherwise it waits for onRequestPermissionsResult. For
        // example, if only READ_PHONE_STATE is missing, a one-entry request goes out with code 0.
        // Below M, permissions are granted at install time, so init is called directly.
        List<String> permissionsList = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionsList.size() == 0) {
                init();
            } else {
                ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
            }
        } else {
            init();
        }

        /**
         * 短视频
         */
        if (!checkPermission()) {
            copyLicenceToSdcard();
        }

    }

    /**
     * Returns false below M. Otherwise it checks the one-entry array and, at the first permission
     * not granted, issues requestPermissions with code 101 and returns true.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        int REQUEST_CODE_CONTACT = 101;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String str : permissions) {
            if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                requestPermissions(permissions, REQUEST_CODE_CONTACT);
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the licence asset into the app's external files directory on a background thread, so
     * the file I/O stays off the main thread. Nothing is copied if the file is already there, and
     * an IOException is only printed.
     */
    private void copyLicenceToSdcard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sdcardFolder = getExternalFilesDir(null).getAbsolutePath();
                File sdcardLicenceFile = new File(sdcardFolder + File.separator + "TXUgcSDK.licence");
                if (!sdcardLicenceFile.exists()) {
                    try {
                        FileUtils.copyFromAssetToSdcard(MainActivitys.this, "TXUgcSDK.licence", sdcardFolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void init() {
        // The log level is stored as an enum ordinal in the private "data" preferences. When the
        // key is absent, it falls back to DEBUG's ordinal.
        SharedPreferences pref = getSharedPreferences("data", Activity.MODE_PRIVATE);
        int loglvl = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        // IMsdk初始化
        InitBusiness.start(getApplicationContext(), loglvl);
        //初始化消息监听
        RefreshEvent.getInstance();
        // The IM identifier and signature are fixed strings here; they are not read from the
        // stored LoginModel.
        String userSign = "YOUR_IM_USER_SIG";
        String identifier = "admin1";
        // IM login follows the init; the result arrives in onSuccess or onError(int, String) on
        // this activity.
        LoginBusiness.loginIm(identifier, userSign, this);
    }

    @OnClick(R.id.btn_bottom_bar_01)
    public void btn_bottom_bar_01() {
        // Records which publish mode recording starts in from home: pages 0 and 2 give 1, and any
        // other page gives 2. For example, page 1 gives 2. mainFragment already exists at this
        // point because onCreate selects the home tab.
        if (mainFragment.getPosition() == 0 || mainFragment.getPosition() == 2) {
            BaseApplication.getIntstance().setMainPublishTag(1);
        } else {
            BaseApplication.getIntstance().setMainPublishTag(2);
        }
        setFragmentSelection(R.id.btn_bottom_bar_01);
    }

    /**
     * The planets hub is open to guests; its own entries ask for login.
     */
    @OnClick(R.id.btn_bottom_bar_02)
    public void btn_bottom_bar_02() {
        // The RecommendEvent is posted before the switch. Every tab other than home resets the
        // main publish tag to 1.
        EventBus.getDefault().post(new RecommendEvent("Hello EventBus!"));
        BaseApplication.getIntstance().setMainPublishTag(1);
        setFragmentSelection(R.id.btn_bottom_bar_02);
    }

    @OnClick(R.id.btn_bottom_bar_03)
    public void btn_bottom_bar_03() {

        EventBus.getDefault().post(new RecommendEvent("Hello EventBus!"));

        // Without a stored LoginModel, the tab and publish tag stay unchanged and only the login
        // screen opens, although the RecommendEvent above has already been posted.
        if (Hawk.contains("LoginModel")) {
            BaseApplication.getIntstance().setMainPublishTag(1);
            setFragmentSelection(R.id.btn_bottom_bar_03);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    @OnClick(R.id.btn_bottom_bar_04)
    public void btn_bottom_bar_04() {

        EventBus.getDefault().post(new RecommendEvent("Hello EventBus!"));

        if (Hawk.contains("LoginModel")) {
            BaseApplication.getIntstance().setMainPublishTag(1);
            setFragmentSelection(R.id.btn_bottom_bar_04);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * The second bar's handlers post no events and leave the main publish tag untouched, unlike
     * the first bar's handlers.
     */
    @OnClick(R.id.btn_bottom_bar2_01)
    public void btn_bottom_bar2_01() {
        setFragmentSelection(R.id.btn_bottom_bar2_01);
    }

    @OnClick(R.id.btn_bottom_bar2_02)
    public void btn_bottom_bar2_02() {
        setFragmentSelection(R.id.btn_bottom_bar2_02);
    }

    @OnClick(R.id.btn_bottom_bar2_03)
    public void btn_bottom_bar2_03() {
        if (Hawk.contains("LoginModel")) {
            setFragmentSelection(R.id.btn_bottom_bar2_03);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    @OnClick(R.id.btn_bottom_bar2_04)
    public void btn_bottom_bar2_04() {
        if (Hawk.contains("LoginModel")) {
            setFragmentSelection(R.id.btn_bottom_bar2_04);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }


    @OnClick(R.id.iv_bottom)
    public void iv_bottom() {
        // Without a login, only LoginActivity opens and nothing else changes.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(MainActivitys.this, LoginActivity.class));
        } else {
            // Home page 1 publishes against the current video and sets the comment tag to 1, while
            // page 2 publishes against the news video. On page 0 the previous push video id is
            // kept as it was.
            if (mainFragment.getPosition() == 1) {
                BaseApplication.getIntstance().setPushVideoId(BaseApplication.getIntstance().getVideoId());
                BaseApplication.getIntstance().setCommentTag(1);
            } else if (mainFragment.getPosition() == 2) {
                BaseApplication.getIntstance().setPushVideoId(BaseApplication.getIntstance().getNewsVideoId());
            }
            BaseApplication.getIntstance().setPublishTag(BaseApplication.getIntstance().getMainPublishTag());
            // 从首页发布，不再沿用星球页留下的tag 2
            BaseApplication.getIntstance().setTag(0);
            Logger.i("" + BaseApplication.getIntstance().getPublishTag());
            startActivity(new Intent(MainActivitys.this, TCVideoRecordActivity.class));
            // Posts a refresh for the tab that is current when recording starts: tag 1 gives
            // RecommendEvents and tag 2 gives GetmeEvents. Tags 3 and 4 post nothing.
            if (tag == 1) {
                EventBus.getDefault().post(new RecommendEvents("Hello EventBus!"));
            } else if (tag == 2) {
                EventBus.getDefault().post(new GetmeEvents("Hello EventBus!"));
            }
        }

    }

    /**
     * Returns the top edge of the window's visible display frame. The guide popup uses this value
     * as its vertical offset.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    private void initView() {
        // Order matters here: setDefaultFragment builds the home tab, and initWeiBo creates the
        // shareHandler that onNewIntent calls for every later intent.
        setDefaultFragment();
        initWeiBo();
        mTencent = Tencent.createInstance(Constant.QQ_QPP_ID, getApplicationContext());
        //设置不显示状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the user is not logged in, this opens LoginActivity but initView carries on, so the
        // guide below is still scheduled.
        get_me();
        // The isFirst key is stored before the popup is shown, so the guide appears once per
        // install even if the user leaves before finishing it. A guide not yet seen, because login
        // covered the first home, is handed on to the fresh home after login ("guide").
        if (!Hawk.contains("isFirst") || getIntent().getBooleanExtra("guide", false)) {
            Hawk.put("isFirst", true);
            // If building or showing the popup throws, the handler's catch posts the same message
            // again, so the guide retries once a second until it appears.
            popupHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * A logged-in user's uid and token are posted to the profile endpoint, and a non-null result
     * is cached in Hawk as "meModel". onFinish dismisses the shared ProgressDialog whether the
     * request succeeded or failed, and failures are otherwise ignored.
     */
    private void get_me() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            final WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with().post().url("https://api.example/index/User/userInfo")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .execute(new AbsJsonCallBack<MeModel>() {
                        @Override
                        public void onSuccess(final MeModel result) {
                            if (result != null) {
                                Hawk.put("meModel", result);
                            }
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {

                        }
                    });
        }

    }


    /**
     * Current step of the guide, from 1 to 4. It is reset to 1 every time the guide popup is
     * built.
     */
    int popupStep = 1;
    /**
     * The most recently built guide popup. onNewIntent checks whether it is still showing.
     */
    PopupWindow guide;
    /**
     * A Handler created without a Looper uses the thread that constructs it, here the thread that
     * creates the activity. Message 0 builds a full-screen, focusable guide popup over the whole
     * window.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View layout;
            switch (msg.what) {
                case 0:
                    try {
                        popupStep = 1;
                        layout = getLayoutInflater().inflate(R.layout.dialog_main, null);
                        final PopupWindow pop = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT, true);
                        guide = pop;
                        pop.setBackgroundDrawable(new ColorDrawable(0x00ffffff));  //要为popWindow设置一个背景才有效
                        // The popup is anchored to the activity's rl layout and offset down by the
                        // height that getStatusBarHeight reports.
                        pop.showAtLocation((View) findViewById(R.id.rl), Gravity.NO_GRAVITY, 0, getStatusBarHeight(MainActivitys.this));

                        // This rl is the popup's own root view, not the activity field of the same
                        // name.
                        RelativeLayout rl = layout.findViewById(R.id.rl);
                        final ImageView iv = layout.findViewById(R.id.iv);
                        final TextView tv = layout.findViewById(R.id.tv);
                        LinearLayout ll_bottom = layout.findViewById(R.id.ll_bottom);
                        LinearLayout ll = layout.findViewById(R.id.ll);
                        // Each tap on the overlay advances one step. Step 1 shows the left-swipe
                        // hint, step 2 the right-swipe hint, and step 3 hides ll and shows
                        // ll_bottom; the fourth tap dismisses the popup.
                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupStep == 1) {
                                    popupStep++;
                                    iv.setBackground(getResources().getDrawable(R.drawable.left));
                                    tv.setText("向左滑动查看评论");
                                } else if (popupStep == 2) {
                                    popupStep++;
                                    iv.setBackground(getResources().getDrawable(R.drawable.right));
                                    tv.setText("向右滑动查看列表");
                                } else if (popupStep == 3) {
                                    popupStep++;
                                    ll.setVisibility(View.GONE);
                                    ll_bottom.setVisibility(View.VISIBLE);
                                } else if (popupStep == 4) {
                                    pop.dismiss();
                                }
                            }
                        });


                    } catch (Exception e) {
                        popupHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;

            }
        }
    };


    /**
     * Selects the home tab. It is used at startup and when the logout event arrives.
     */
    private void setDefaultFragment() {
        setFragmentSelection(R.id.btn_bottom_bar_01);
    }

    /**
     * Builds one transaction: it hides every fragment that exists, updates both bars, then adds or
     * shows the chosen fragment. Hiding and then showing the same fragment within one transaction
     * leaves it shown, so exactly one tab ends up visible.
     */
    private void setFragmentSelection(int flag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        changeBottomBarState(flag);
        switch (flag) {
            case R.id.btn_bottom_bar_01:
                tag = 1;
                // The scroll flag is set only when the home fragment already exists, so the very
                // first selection leaves it as it was. Page 1 sets it to true and every other page
                // sets it to false.
                if (mainFragment != null) {
                    if (mainFragment.getPosition() == 1) {
                        BaseApplication.getIntstance().setScollor(true);
                    } else {
                        BaseApplication.getIntstance().setScollor(false);
                    }
                }
                if (mainFragment == null) {
                    // On a brand-new MainFragment, the getPosition calls below read whatever page
                    // it starts on.
                    mainFragment = new MainFragment(this);
                    fragmentTransaction.add(R.id.frame_content, mainFragment);
                } else {
                    fragmentTransaction.show(mainFragment);
                }
                if (mainFragment.getPosition() == 1) {
                    setFullScreen(false);
                } else {
                    setFullScreen(true);

                }
                // Home pages 1 and 2 switch the center button to the comment icon, and every other
                // page switches it to the camera icon. For example, page 2 gives
                // setFullScreen(true) and the comment icon.
                if (mainFragment.getPosition() == 1 || mainFragment.getPosition() == 2) {
                    setBottom(true);
                } else {
                    setBottom(false);
                }
                break;
            case R.id.btn_bottom_bar_02:
            case R.id.btn_bottom_bar2_02:
                tag = 3;
                setBottom(false);
                BaseApplication.getIntstance().setScollor(false);
                setFullScreen(true);
                if (starFragment == null) {
                    starFragment = new StarFragment();
                    fragmentTransaction.add(R.id.frame_content, starFragment);
                } else {
                    fragmentTransaction.show(starFragment);
                }
                break;
            case R.id.btn_bottom_bar_03:
            case R.id.btn_bottom_bar2_03:
                tag = 4;
                setBottom(false);
                BaseApplication.getIntstance().setScollor(false);
                setFullScreen(true);
                if (dopeFragment == null) {
                    dopeFragment = new DopeFragment();
                    fragmentTransaction.add(R.id.frame_content, dopeFragment);
                } else {
                    fragmentTransaction.show(dopeFragment);
                }
                break;
            case R.id.btn_bottom_bar_04:
                tag = 2;
                setBottom(false);
                BaseApplication.getIntstance().setScollor(false);
                setFullScreen(true);
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    fragmentTransaction.add(R.id.frame_content, meFragment);
                } else {
                    fragmentTransaction.show(meFragment);
                }
                break;
            // Same as the first bar's home case, except that the scroll flag is not touched.
            case R.id.btn_bottom_bar2_01:
                tag = 1;
                if (mainFragment == null) {
                    mainFragment = new MainFragment(this);
                    fragmentTransaction.add(R.id.frame_content, mainFragment);
                } else {
                    fragmentTransaction.show(mainFragment);
                }
                if (mainFragment.getPosition() == 1) {
                    setFullScreen(false);
                } else {
                    setFullScreen(true);

                }
                if (mainFragment.getPosition() == 1 || mainFragment.getPosition() == 2) {
                    setBottom(true);
                } else {
                    setBottom(false);
                }
                break;
            // Unlike the first bar's profile case, this one leaves the scroll flag as it was.
            case R.id.btn_bottom_bar2_04:
                tag = 2;
                setBottom(false);
                setFullScreen(true);
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    fragmentTransaction.add(R.id.frame_content, meFragment);
                } else {
                    fragmentTransaction.show(meFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    private void setFullScreen(boolean flag) {
        if (flag) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }


    @Override
    public void setVisible(boolean flag) {
    }

    /**
     * The null checks are needed because fragments are created lazily; a tab that has never been
     * opened has no fragment to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (starFragment != null) {
            transaction.hide(starFragment);
        }
        if (dopeFragment != null) {
            transaction.hide(dopeFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
    }


    /**
     * Resets all eight labels and icons to their default look, then highlights the chosen tab in
     * both bars. A first-bar id and a second-bar id for the same tab give the same result; for
     * example, btn_bottom_bar2_03 highlights both tvBottomBar03 and tvBottomBar203.
     */
    private void changeBottomBarState(int flag) {
        tvBottomBar01.setTextColor(getResources().getColor(R.color.colorMainBottomBarDefault));
        tvBottomBar04.setTextColor(getResources().getColor(R.color.colorMainBottomBarDefault));
        tvBottomBar201.setTextColor(getResources().getColor(R.color.colorMainBottomBarDefault));
        tvBottomBar204.setTextColor(getResources().getColor(R.color.colorMainBottomBarDefault));
        tvBottomBar02.setTextColor(getResources().getColor(R.color.colorMainBottomBarDefault));
        tvBottomBar03.setTextColor(getResources().getColor(R.color.colorMainBottomBarDefault));
        tvBottomBar202.setTextColor(getResources().getColor(R.color.colorMainBottomBarDefault));
        tvBottomBar203.setTextColor(getResources().getColor(R.color.colorMainBottomBarDefault));
        ivBottomBar01.setBackground(getResources().getDrawable(R.drawable.main));
        ivBottomBar04.setBackground(getResources().getDrawable(R.drawable.me));
        ivBottomBar201.setBackground(getResources().getDrawable(R.drawable.main));
        ivBottomBar204.setBackground(getResources().getDrawable(R.drawable.me));
        ivBottomBar02.setBackground(getResources().getDrawable(R.drawable.star));
        ivBottomBar03.setBackground(getResources().getDrawable(R.drawable.message));
        ivBottomBar202.setBackground(getResources().getDrawable(R.drawable.star));
        ivBottomBar203.setBackground(getResources().getDrawable(R.drawable.message));
        switch (flag) {
            case R.id.btn_bottom_bar_01:
                tvBottomBar01.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar01.setBackground(getResources().getDrawable(R.drawable.main_select));
                tvBottomBar201.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar201.setBackground(getResources().getDrawable(R.drawable.main_select));
                break;
            case R.id.btn_bottom_bar_02:
            case R.id.btn_bottom_bar2_02:
                tvBottomBar02.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar02.setBackground(getResources().getDrawable(R.drawable.star_select));
                tvBottomBar202.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar202.setBackground(getResources().getDrawable(R.drawable.star_select));
                break;
            case R.id.btn_bottom_bar_03:
            case R.id.btn_bottom_bar2_03:
                tvBottomBar03.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar03.setBackground(getResources().getDrawable(R.drawable.message_select));
                tvBottomBar203.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar203.setBackground(getResources().getDrawable(R.drawable.message_select));
                break;
            case R.id.btn_bottom_bar_04:
                tvBottomBar04.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar04.setBackground(getResources().getDrawable(R.drawable.me_select));
                tvBottomBar204.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar204.setBackground(getResources().getDrawable(R.drawable.me_select));
                break;
            case R.id.btn_bottom_bar2_01:
                tvBottomBar01.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar01.setBackground(getResources().getDrawable(R.drawable.main_select));
                tvBottomBar201.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar201.setBackground(getResources().getDrawable(R.drawable.main_select));
                break;
            case R.id.btn_bottom_bar2_04:
                tvBottomBar04.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar04.setBackground(getResources().getDrawable(R.drawable.me_select));
                tvBottomBar204.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                ivBottomBar204.setBackground(getResources().getDrawable(R.drawable.me_select));
                break;
        }
    }

    /**
     * TIMCallBack failure for the IM login started in init. Only the error code and message are
     * logged.
     */
    @Override
    public void onError(int i, String s) {
        Log.i("MainActivity", "" + i);
        Log.i("MainActivity", s);
        Log.i("MainActivity", "eroo");
    }

    /**
     * TIMCallBack success for the IM login. It obtains the MessageEvent singleton only after login
     * has succeeded.
     */
    @Override
    public void onSuccess() {
        Log.i("MainActivity", "成功");
        MessageEvent.getInstance();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_PERMISSIONS:
                // Only the first result is checked. Results follow the order of the request, so
                // the first result is READ_PHONE_STATE when that permission was requested. For
                // example, if phone access is granted and storage is denied, init still runs. An
                // empty result array, which comes from an interrupted request, skips init.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Writes the edited profile straight into MeFragment and redraws it. meFragment must already
     * exist, which means the profile tab has been opened at least once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditProfileEvent editProfileEvent) {
        Log.d("cylog", "receive it");
        meFragment.userInfo = editProfileEvent.getMeModel();
        meFragment.setViews(meFragment.userInfo);
    }


    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // instance once it is destroyed.
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }


    /**
     * 微博
     */
    public WbShareHandler shareHandler;

    /**
     * Registers the Weibo SDK with an app key, a redirect address and a list of permission scopes,
     * then creates and registers the share handler.
     */
    private void initWeiBo() {
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
    }

    /**
     * Weibo share callbacks, reached through doResultIntent in onNewIntent. Success is only
     * logged, and cancel and failure do nothing.
     */
    @Override
    public void onWbShareSuccess() {
        Logger.i("success");
    }

    @Override
    public void onWbShareCancel() {

    }

    @Override
    public void onWbShareFail() {

    }

    /**
     * Share results are delivered here, so shareHandler from initWeiBo must already exist. An intent
     * without extras is a "go home" (after login, publishing, leaving a planet): the one home
     * instance (singleTask) gives way to a fresh one, which loads for the user now logged in.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs for every new intent, including the "go home" intents that carry no extras.
        shareHandler.doResultIntent(intent, this);
        if (intent.getExtras() == null) {
            // unseen is true when the guide is still waiting to be built or is on screen. For
            // example, if the user reaches login before the one-second delay ends, the pending
            // message makes the new instance show the guide even though isFirst is already stored.
            boolean unseen = popupHandler.hasMessages(0) || guide != null && guide.isShowing();
            // Removes the pending guide message so that the finishing instance does not build a
            // popup after finish.
            popupHandler.removeMessages(0);
            finish();
            startActivity(new Intent(this, MainActivitys.class).putExtra("guide", unseen));
        }
    }


    /**
     * QQ
     */
    public Tencent mTencent;

    @Override
    public void onComplete(Object o) {

    }

    /**
     * IUiListener error for QQ. It is a separate overload from the IM onError(int, String) above.
     * This one and the other QQ callbacks do nothing.
     */
    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the activity result to the Tencent SDK with this activity as the listener, so
        // QQ results reach onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    // 第一次收到的事件不处理
    boolean firstEventSeen = false;

    /**
     * After the first event, sets the main publish tag from the home page: page 1 gives 2, and
     * pages 0 and 2, or any other page, give 1. For example, page 2 gives 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainActivitysEvent event) {
        if (!firstEventSeen) {
            firstEventSeen = true;
        } else {
            if (mainFragment.getPosition() == 0) {
                BaseApplication.getIntstance().setMainPublishTag(1);
            } else if (mainFragment.getPosition() == 1) {
                BaseApplication.getIntstance().setMainPublishTag(2);
            } else {
                BaseApplication.getIntstance().setMainPublishTag(1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent event) {
        // setDefaultFragment runs first, so its scroll, full-screen and icon choices use the home
        // page from before this handler forces page 1.
        setDefaultFragment();
        mainFragment.mViewPager.setCurrentItem(1);
        mainFragment.mTabLayout.setVisibility(View.GONE);
        mainFragment.mTabLayout2.setVisibility(View.VISIBLE);

        // Both tab layouts select tab 1 so that they agree with the pager, even though only
        // mTabLayout2 stays visible.
        mainFragment.mTabLayout.getTabAt(1).select();
        mainFragment.mTabLayout2.getTabAt(1).select();

        mainFragment.position = 1;
        // Gives 2, which is what btn_bottom_bar_01 sets for page 1.
        BaseApplication.getIntstance().setMainPublishTag(2);
    }


    /**
     * The parameter shadows the field tag. true shows the comment icon on the center button, and
     * false shows the camera icon.
     */
    public void setBottom(boolean tag) {
        if (tag) {
            iv_bottom.setBackground(getResources().getDrawable(R.drawable.bottom_conmment));

        } else {
            iv_bottom.setBackground(getResources().getDrawable(R.drawable.main_camera));
        }
    }

}
