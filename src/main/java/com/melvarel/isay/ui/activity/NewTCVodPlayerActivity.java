/*
 * Plays one video thread in a four-page pager: a list page followed by three player pages, opened
 * at the page that matches the video's type. initViews reads the chosen TCVideoInfo from the
 * intent and derives the ids kept in public fields. Only after that does it build the pages, each
 * of which is handed this activity. Switching pages pauses the players on the pages left behind.
 * The activity also sets up Weibo and QQ sharing, and routes their results back to the SDKs
 * through onNewIntent and onActivityResult.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melvarel.isay.Constant;
import com.melvarel.isay.R;
import com.melvarel.isay.ui.fragment.TCVodPlayerFragment1;
import com.melvarel.isay.ui.fragment.TCVodPlayerFragment2;
import com.melvarel.isay.ui.fragment.TCVodPlayerFragment3;
import com.melvarel.isay.ui.fragment.TCVodPlayerLeftFragment;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;

import java.util.ArrayList;

/**
 * 视频详情播放页：左右滑动四页(观点列表、首发视频、观点、回复)，打开时停在tcv.type那一页
 */
public class NewTCVodPlayerActivity extends BaseActivity implements WbShareCallback, IUiListener {

    @BindView(R.id.tvviewpager)
    public ViewPager mViewPager;

    /**
     * The video opened; its type (1 first video, 2 viewpoint, 3 reply) picks the page.
     */
    public TCVideoInfo tcv;
    /**
     * For a first video (type 1) this is its own videoId, otherwise the nid as text.
     */
    public String videoId;
    public int nid;
    public int viewpoint_id;
    public String otherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tcvod_player);
        ButterKnife.bind(this);
        initWeiBo();
        mTencent = Tencent.createInstance(Constant.QQ_QPP_ID, getApplicationContext());
        initViews();
    }

    private void initViews() {
        ArrayList<TCVideoInfo> list = (ArrayList<TCVideoInfo>) getIntent().getSerializableExtra("txlive_info_list");
        // Callers pass the item's position in their grid with a one-item list.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("txlive_info_position", 0), list.size() - 1));
        tcv = list.get(position);
        otherId = getIntent().getStringExtra("otherId");
        nid = tcv.nid;
        // Example: type 1 with videoId "12" gives "12"; type 2 with nid 7 gives "7".
        videoId = tcv.type == 1 ? tcv.videoId : tcv.nid + "";
        try {
            // The viewpoint id comes from videoId for a viewpoint (type 2) and from viewpointId
            // otherwise. Text that is not a number, or null, makes parseInt throw and leaves 0.
            viewpoint_id = Integer.parseInt(tcv.type == 2 ? tcv.videoId : tcv.viewpointId);
        } catch (NumberFormatException e) {
            viewpoint_id = 0;
        }
        showPages(mViewPager, getSupportFragmentManager(), new Fragment[]{new TCVodPlayerLeftFragment(this),
                new TCVodPlayerFragment1(this), new TCVodPlayerFragment2(this), new TCVodPlayerFragment3(this)});
        // Types 1, 2 and 3 are also the indexes of the three player pages, because the list page
        // sits at index 0.
        mViewPager.setCurrentItem(tcv.type);
    }

    /**
     * Puts the thread pages into the pager, all kept alive (each registers with EventBus once in
     * onCreateView); the players of the pages left are paused.
     */
    public static void showPages(ViewPager viewPager, FragmentManager fragmentManager, final Fragment[] pages) {
        // Keeps every page except the current one alive off screen; with four pages the limit is
        // 3, so swiping never drops a page's view.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pauses every player page except the selected one; the list page matches none of
                // the type checks, so nothing is called on it.
                for (int i = 0; i < pages.length; i++) {
                    if (i == position) continue;
                    if (pages[i] instanceof TCVodPlayerFragment1) {
                        ((TCVodPlayerFragment1) pages[i]).setPause();
                    } else if (pages[i] instanceof TCVodPlayerFragment2) {
                        ((TCVodPlayerFragment2) pages[i]).setPause();
                    } else if (pages[i] instanceof TCVodPlayerFragment3) {
                        ((TCVodPlayerFragment3) pages[i]).setPause();
                    }
                }
            }
        });
    }

    @OnClick(R.id.iv_close)
    public void iv_close() {
        finish();
    }

    /**
     * 微博
     */
    public WbShareHandler shareHandler;

    private void initWeiBo() {
        // The Weibo SDK is installed before the share handler is made. shareHandler is used in
        // onNewIntent, so it must be set before a share result can arrive.
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
    }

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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns share results as a new Intent to this activity; the handler reports them
        // to this activity's WbShareCallback methods.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * QQ
     */
    public Tencent mTencent;

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ results come back through onActivityResult; the SDK turns them into calls on this
        // activity's IUiListener methods.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }
}
