/*
 * Shows a vertically paged feed of recommended items, where each page is either a video played
 * with a TXVodPlayer or a news card with an image and up to three viewpoint thumbnails. Loading()
 * calls index() on first visibility, and pull-to-refresh and load-more call it again; index()
 * fetches one page with the saved login, rebuilds the item list and rebinds views. MyPagerAdapter
 * creates a player for each video page it instantiates and stops it when the page is destroyed.
 * When a page settles, the page transformer points the shared view fields and mTXVodPlayer at that
 * page, and the like, follow, share, event and call-muting code then act on that current page. The
 * lists isLikes, likeNums and list are kept index-aligned with mTCLiveInfoList.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXVideoInfoReader;
import com.melvarel.isay.MainActivitys;
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.RecommendEvent;
import com.melvarel.isay.event.RecommendEvents;
import com.melvarel.isay.model.NewslModel;
import com.melvarel.isay.model.RecommendModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.activity.ReportTypeActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.activity.FirstVideoDetailsActivity;
import com.melvarel.isay.ui.dialog.IsPlayDialog;
import com.melvarel.isay.ui.dialog.ShareDialog;
import com.melvarel.isay.xiaoshipin.TCUserMgr;
import com.melvarel.isay.xiaoshipin.TCUtils;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Non-default constructors exist below, so the lint check is silenced. When Android recreates the
 * fragment it uses the no-argument constructor, which leaves activity and recommendMainFragment
 * null until onCreateView reassigns activity.
 */
@SuppressLint("ValidFragment")
public class RecommendFragment extends BaseFragment implements ITXVodPlayListener {

    /**
     * Tag shared by every TXLog and Log call in the player and event code.
     */
    private static final String TAG = "TCVodPlayerActivity";
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Starts as the video view in the root layout; the page transformer replaces it with the view
     * of each video page that settles. onResume, onPause and onDestroy forward to whichever view
     * it holds at that time.
     */
    private TXCloudVideoView mTXCloudVideoView;
    private TextView mTvBack;
    /**
     * Cover image of the current video page, repointed by the transformer. It is hidden once the
     * current player reports its first frame (event 2003), or on a later event 2004 after that.
     */
    private ImageView mIvCover;
    private Button mBtnFollowShot;
    /**
     * Player of the video page that last settled, taken from the adapter's PlayerInfo list. The
     * adapter creates and stops these players; this field only points at one of them.
     */
    private TXVodPlayer mTXVodPlayer;
    private TXVideoInfoReader mVideoInfoReader;
    private ProgressDialog mDownloadProgressDialog;
    /**
     * Index of the last selected page. The transformer uses it to check that the settled page is a
     * video and to look up its player; the report action reads the uploader's uid from it.
     */
    private int mCurrentPosition;
    private VerticalViewPager mVerticalViewPager;
    /**
     * Replaced on every page-1 load. Later pages only call notifyDataSetChanged on the existing
     * instance.
     */
    private MyPagerAdapter mPagerAdapter;
    /**
     * Static, so one centerCrop option set built in initViews is shared by every Glide load in
     * every instance of this fragment.
     */
    private static RequestOptions options;
    /**
     * Play indicator of the current video page. It is shown whenever that page's player is paused
     * by user action or consent, and hidden on resume and during any scroll.
     */
    private ImageView iv_broadcast;

    /**
     * Set by a constructor, then overwritten with getActivity() in onCreateView; Loading() passes
     * it to the progress dialog and index() uses it to start LoginActivity.
     */
    private FragmentActivity activity;

    public RecommendFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    public RecommendFragment() {
    }

    /**
     * 1-based page number sent to the server. It is reset to 1 by pull-to-refresh and incremented
     * by load-more; 1 means rebuild the feed, and greater than 1 means append to it.
     */
    private int page = 1;

    private ArrayList<TCVideoInfo> lists = new ArrayList<>();
    private RefreshLayout refreshLayout;


    /**
     * The feed in display order and the adapter's data source; its indices are the page positions.
     * isLikes, likeNums and list must stay the same length and order.
     */
    private List<TCVideoInfo> mTCLiveInfoList = new ArrayList<>();
    /**
     * Page selected by initPlayerSDK; nothing here changes it from 0.
     */
    private int mInitTCLiveInfoPosition=0;

    /**
     * Maps the section names "show", "topic" and "news" to that response's item lists, so the
     * server's newSort order can pull sections by name.
     */
    private HashMap<String,List<TCVideoInfo>> sort = new HashMap<>();
    private ImageView iv_like;
    private ImageView iv_comment;

    private TextView tv_like;
    private TextView tv_comment;
    /**
     * Per-item like state and like count, indexed like mTCLiveInfoList; like() and cancelLike()
     * update them so that repeated taps alternate correctly.
     */
    private ArrayList<Boolean> isLikes = new ArrayList<>();
    private ArrayList<Integer> likeNums = new ArrayList<>();
    /**
     * Last non-null response. Load-more only advances the page once this is set.
     */
    private RecommendModel body;
    private TextView tv_follow;
    /**
     * Index of the last selected page, used by the share builders and the comment-count event.
     */
    private int position;
    private RecommendMainFragment recommendMainFragment;
    /**
     * Pre-inflated page views, one per item at the same index. instantiateItem takes its view from
     * here instead of inflating, so a page destroyed and re-instantiated reuses the same view
     * until the next load rebuilds the list.
     */
    List<View> list = new ArrayList<>();
    /**
     * Bottom text view of the current video page, bound by the transformer and hidden on a
     * RecommendEvents message.
     */
    public TextView tv_bottom;
    /**
     * True when at least one of the three sections reported further pages in the last response.
     */
    private boolean hasNextPages;
    /**
     * Set only after a non-null response, so Loading() keeps retrying on visibility until one load
     * succeeds.
     */
    private boolean isHasLoadedOnce;

    public RecommendFragment(RecommendMainFragment recommendMainFragment) {
        this.recommendMainFragment = recommendMainFragment;

    }

    /**
     * Network status reports from the players are ignored.
     */
    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    /**
     * Returns no view; the layout is inflated directly in onCreateView below.
     */
    @Override
    View initView() {
        return null;
    }

    /**
     * Order matters here: the layout is inflated, EventBus is registered (it is unregistered in
     * onDestroy), the views and pager listeners are wired, and then initViews, initPlayerSDK,
     * initPhoneListener and setPullRefresher run. No data is loaded here; that waits for
     * Loading().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_player, container, false);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        // Replaces any constructor value, so the no-argument construction path also has a host
        // activity for dialogs and intents.
        activity = getActivity();
        mTXCloudVideoView = view.findViewById(R.id.player_cloud_view);
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.setRenderRotation(0);
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);

        mIvCover = view.findViewById(R.id.player_iv_cover);
        mTvBack = view.findViewById(R.id.player_tv_back);
        // The back text and follow-shot button from the shared player layout are hidden on this
        // screen.
        mTvBack.setVisibility(View.GONE);

        mBtnFollowShot = view.findViewById(R.id.btn_follow_shot);
        mBtnFollowShot.setVisibility(View.GONE);

        // Spinner dialog that neither the back key nor an outside touch can dismiss.
        mDownloadProgressDialog = new ProgressDialog(getActivity());
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDownloadProgressDialog.setCancelable(false);
        mDownloadProgressDialog.setCanceledOnTouchOutside(false);

        mVerticalViewPager = view.findViewById(R.id.vertical_view_pager);
        // Keeps two pages on each side instantiated, so up to five pages, and a player for each
        // video among them, exist at once. Pages farther away go through destroyItem, which stops
        // their players.
        mVerticalViewPager.setOffscreenPageLimit(2);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                TXLog.i(TAG, "mVerticalViewPager, onPageScrolled position = " + position);

                // Any scroll hides the indicator, so a stale paused marker does not slide along
                // with the page.
                if (iv_broadcast != null) {
                    iv_broadcast.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                TXLog.i(TAG, "mVerticalViewPager, onPageSelected position = " + position);
                RecommendFragment.this.position = position;
                // Pull-to-refresh is allowed only on the first page, so a downward swipe elsewhere
                // pages back instead of reloading.
                if (position == 0) {
                    refreshLayout.setEnableRefresh(true);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }

                // Load-more is enabled only on the last item. With 10 items, only position 9 turns
                // it on; every other position turns it off.
                if (position == mTCLiveInfoList.size() - 1) {
                    refreshLayout.setEnableAutoLoadmore(true);
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
                } else {
                    refreshLayout.setEnableAutoLoadmore(false);
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
                }

                // Records the selected item's id in BaseApplication, with flag 1 when it has a
                // video URL and 2 when it does not.
                TCVideoInfo tcv = mTCLiveInfoList.get(position);
                BaseApplication.getIntstance().setVideoId(tcv.videoId);
                if (!StringUtils.isEmpty(tcv.videoUrl)) {
                    BaseApplication.getIntstance().setFlag(1);
                } else {
                    BaseApplication.getIntstance().setFlag(2);
                }
                mCurrentPosition = position;
                TXLog.i(TAG, "滑动后，让之前的播放器暂停，mTXVodPlayer = " + mTXVodPlayer);

                // The player held in mTXVodPlayer is rewound to the start and paused. The
                // transformer later assigns the player of the page that settles.
                if (mTXVodPlayer != null) {
                    mTXVodPlayer.seek(0);
                    mTXVodPlayer.pause();

                }
                if (iv_broadcast != null) {
                    iv_broadcast.setVisibility(View.GONE);
                }
            }
        });
        // transformPage is called for each visible page with its offset; an offset of exactly 0.0f
        // means the page is fully in place. Only a video item at mCurrentPosition passes the
        // check, so after a news page settles the view fields and mTXVodPlayer still refer to the
        // last video page.
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                TXLog.i(TAG, "mVerticalViewPager, transformPage pisition = " + position + " mCurrentPosition" + mCurrentPosition);
                if (position == 0.0f &&
                        mCurrentPosition < mTCLiveInfoList.size() &&
                        !StringUtils.isEmpty(mTCLiveInfoList.get(mCurrentPosition).videoUrl)) {
                    // These fields are rebound to the settled page's views, so the like, comment,
                    // follow and indicator updates elsewhere in the fragment change the page the
                    // user sees.
                    ViewGroup vg = (ViewGroup) page;
                    mIvCover = vg.findViewById(R.id.player_iv_cover);
                    iv_broadcast = vg.findViewById(R.id.iv_broadcast);
                    iv_like = vg.findViewById(R.id.iv_like);
                    tv_like = vg.findViewById(R.id.tv_like);
                    iv_comment = vg.findViewById(R.id.iv_comment);
                    tv_comment = vg.findViewById(R.id.tv_comment);

                    mTXCloudVideoView = vg.findViewById(R.id.player_cloud_view);
                    if (mTXCloudVideoView != null) {
                        mTXCloudVideoView.setRenderRotation(0);
                        // A tap pauses a playing video and shows the indicator. Otherwise, on a
                        // non-Wi-Fi connection where the user has not consented, IsPlayDialog asks
                        // first: confirm stores consent and resumes, cancel clears it and stays
                        // paused.
                        mTXCloudVideoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mTXVodPlayer.isPlaying()) {
                                    mTXVodPlayer.pause();
                                    iv_broadcast.setVisibility(View.VISIBLE);
                                } else {
                                    if(!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay() ){
                                        new IsPlayDialog(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                BaseApplication.getIntstance().setPlay(true);
                                                mTXVodPlayer.resume();
                                                iv_broadcast.setVisibility(View.GONE);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                BaseApplication.getIntstance().setPlay(false);
                                                mTXVodPlayer.pause();
                                                iv_broadcast.setVisibility(View.VISIBLE);
                                            }
                                        })
                                                .showDialog(getActivity());
                                    }else {
                                        mTXVodPlayer.resume();
                                        iv_broadcast.setVisibility(View.GONE);
                                    }

                                }
                            }
                        });
                    }
                    tv_follow = vg.findViewById(R.id.tv_follow);
                    tv_bottom = vg.findViewById(R.id.tv_bottom);

                    // Looks up the player the adapter registered for this position; the result is
                    // null when none is registered, and then nothing changes.
                    PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(mCurrentPosition);
                    if (playerInfo != null) {
                        // Same consent gate as a tap. Because cancel stores false, the dialog
                        // comes back each time a video page settles on cellular until the user
                        // confirms.
                        if(!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay() ){
                            new IsPlayDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BaseApplication.getIntstance().setPlay(true);
                                    playerInfo.txVodPlayer.resume();
                                    iv_broadcast.setVisibility(View.GONE);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BaseApplication.getIntstance().setPlay(false);
                                    playerInfo.txVodPlayer.pause();
                                    iv_broadcast.setVisibility(View.VISIBLE);
                                }
                            })
                                    .showDialog(getActivity());
                        }else {
                            playerInfo.txVodPlayer.resume();
                            iv_broadcast.setVisibility(View.GONE);
                        }

                        // Adopts this page's player as current and repoints the call listener's
                        // weak reference, so call muting follows the visible video. mPhoneListener
                        // must already exist, which initPhoneListener in onCreateView ensures
                        // before any page can settle.
                        mTXVodPlayer = playerInfo.txVodPlayer;
                        mPhoneListener.mPlayer = new WeakReference<TXVodPlayer>(mTXVodPlayer);
                    }
                }
            }

        });

        // initViews must run before the adapter loads images, since Glide applies the static
        // options built there.
        initViews();
        initPlayerSDK();
        initPhoneListener();
        setPullRefresher();

        // Blocks the calling thread for 500 ms before the view is returned; an interrupt is only
        // printed.
        try {
            Thread.sleep(500);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Selects the starting page (0).
     */
    private void initPlayerSDK() {
        mVerticalViewPager.setCurrentItem(mInitTCLiveInfoPosition);
    }

    /**
     * Creates the listener once, holding whatever player is current (null on the first call), and
     * subscribes it to call-state changes through the application context. onDestroy unsubscribes
     * it with LISTEN_NONE.
     */
    private void initPhoneListener() {
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
        }
        TelephonyManager tm = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * Runs only while isVisible is true and no load has succeeded yet. It shows the shared
     * progress dialog unless it is already showing, then fetches the first page.
     */
    @Override
    protected void Loading() {
        if (isVisible && !isHasLoadedOnce) {
            if(!com.melvarel.isay.ui.dialog.ProgressDialog.isShowing()){
                com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(activity);
            }
            index();
        }
    }

    /**
     * Without a saved "LoginModel", the current video is paused, LoginActivity is opened (or a
     * toast is shown when the fragment is not attached) and the refresh spinner is stopped. With
     * one, the page in the page field is requested and the callbacks rebuild or extend the feed.
     */
    private void index() {
        if (!Hawk.contains("LoginModel")) {
            if (mTXVodPlayer != null) {
                mTXVodPlayer.pause();
                iv_broadcast.setVisibility(View.VISIBLE);
            }
            if (isAdded()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                ToastUtils.showShort("请先登录");
            }
            com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        } else {
            // Both gestures are disabled while the request is in flight so another index() call
            // cannot start; onFinish re-enables them.
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setEnableRefresh(false);
            }
            // The saved uid and token go with every request as query parameters, together with the
            // page number.
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with()
                    .get()
                    .url("https://api.example/index/Recommend/index")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("page", page + "")
                    .execute(new AbsJsonCallBack<RecommendModel>() {
                        @Override
                        public void onSuccess(RecommendModel body) {
                            Log.i("LoginActivity", "111");
                            // 已离开页面时不再处理
                            if (getActivity() == null) return;
                            // A null body only shows a toast; isHasLoadedOnce stays false, so the
                            // next Loading() tries again.
                            if (body == null) {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            } else {
                                // Storing the response lets load-more advance past this page.
                                RecommendFragment.this.body = body;
                                if (page == 1) {
                                    Log.i("LoginActivity", "222");
                                    // A first page replaces everything: the feed, the like state
                                    // and counts, and the section map are all cleared.
                                    mTCLiveInfoList.clear();
                                    isLikes.clear();
                                    likeNums.clear();

                                    sort.clear();
                                    // Each section's list is stored under its name, and a missing
                                    // section maps to an empty list. The "has next" flags are
                                    // combined below.
                                    boolean show = false;
                                    if (body.getShow() != null) {
                                        sort.put("show", body.getShow().getList());
                                        show = body.getShow().isHasNextPages();
                                    } else {
                                        sort.put("show", new ArrayList<>());
                                    }

                                    boolean topic = false;
                                    if (body.getTopic() != null) {
                                        sort.put("topic", body.getTopic().getList());
                                        topic = body.getTopic().isHasNextPages();
                                    } else {
                                        sort.put("topic", new ArrayList<>());
                                    }

                                    boolean news = false;
                                    if (body.getNews() != null) {
                                        news = body.getNews().isHasNextPages();
                                        sort.put("news", body.getNews().getList());
                                    } else {
                                        sort.put("news", new ArrayList<>());
                                    }

                                    if (show || topic || news) {
                                        hasNextPages = true;
                                    } else {
                                        hasNextPages = false;
                                    }

                                    // Pinned items come first and are added only on page 1.
                                    if (body.getSetTop() != null) {
                                        mTCLiveInfoList.addAll(body.getSetTop());
                                    }


                                    // Without newSort the order is show, topic, news. With
                                    // newSort, sections are appended in the order the server names
                                    // them, and unknown names are skipped. For example,
                                    // ["news","show"] gives pinned items, then news, then show,
                                    // with topic left out.
                                    if (body.getNewSort() == null) {
                                        if (body.getShow() != null) {
                                            mTCLiveInfoList.addAll(body.getShow().getList());
                                        }

                                        if (body.getTopic() != null) {
                                            mTCLiveInfoList.addAll(body.getTopic().getList());
                                        }


                                        if (body.getNews() != null) {
                                            mTCLiveInfoList.addAll(body.getNews().getList());
                                        }
                                    } else {

                                        for (String s : body.getNewSort()) {
                                            if (sort.get(s) != null) {
                                                mTCLiveInfoList.addAll(sort.get(s));
                                            }
                                        }
                                    }

                                    // Like state and counts are copied per item so their indices
                                    // match the feed.
                                    for (TCVideoInfo tcv : mTCLiveInfoList) {
                                        isLikes.add(tcv.is_like);
                                        likeNums.add(tcv.likeNum);
                                    }

                                    list.clear();

                                    // One view per item: the news-card layout when the item has no
                                    // video URL, the video layout otherwise.
                                    for (TCVideoInfo tcVideoInfo : mTCLiveInfoList) {
                                        View view = null;
                                        if (StringUtils.isEmpty(tcVideoInfo.videoUrl)) {
                                            view = getActivity().getLayoutInflater().inflate(R.layout.search_all_news_item, null);

                                        } else {
                                            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_recommends, null);

                                        }
                                        list.add(view);
                                    }

                                    // A fresh adapter makes the pager instantiate pages from
                                    // scratch for the new list.
                                    mPagerAdapter = new MyPagerAdapter();
                                    mVerticalViewPager.setAdapter(mPagerAdapter);
                                } else {
                                    Log.i("LoginActivity", "333");
                                    // sort holds only this page, so newSort appends no earlier page again
                                    sort.clear();
                                    boolean show = false;
                                    if (body.getShow() != null) {
                                        sort.put("show", body.getShow().getList());

                                        show = body.getShow().isHasNextPages();

                                    }

                                    boolean topic = false;
                                    if (body.getTopic() != null) {
                                        sort.put("topic", body.getTopic().getList());

                                        topic = body.getTopic().isHasNextPages();

                                    }

                                    boolean news = false;
                                    if (body.getNews() != null) {
                                        sort.put("news", body.getNews().getList());

                                        news = body.getNews().isHasNextPages();
                                    }

                                    if (show || topic || news) {
                                        hasNextPages = true;
                                    } else {
                                        hasNextPages = false;
                                    }


                                    // Same ordering rule as page 1 but without pinned items; the
                                    // new items are appended after the existing ones.
                                    if (body.getNewSort() == null) {
                                        if (body.getShow() != null) {
                                            mTCLiveInfoList.addAll(body.getShow().getList());

                                        }

                                        if (body.getTopic() != null) {
                                            mTCLiveInfoList.addAll(body.getTopic().getList());
                                        }


                                        if (body.getNews() != null) {
                                            mTCLiveInfoList.addAll(body.getNews().getList());
                                        }
                                    } else {

                                        for (String s : body.getNewSort()) {
                                            if (sort.get(s) != null) {
                                                mTCLiveInfoList.addAll(sort.get(s));
                                            }
                                        }
                                    }

                                    // rebuilt from the whole list so that indices keep matching mTCLiveInfoList
                                    isLikes.clear();
                                    likeNums.clear();
                                    for (TCVideoInfo tcv : mTCLiveInfoList) {
                                        isLikes.add(tcv.is_like);
                                        likeNums.add(tcv.likeNum);
                                    }

                                    // Every view is re-inflated. Pages already attached keep their
                                    // old views, because PagerAdapter's default getItemPosition
                                    // reports them as unchanged; the new views are used only when
                                    // a page is instantiated later.
                                    list.clear();

                                    for (TCVideoInfo tcVideoInfo : mTCLiveInfoList) {
                                        View view = null;
                                        if (StringUtils.isEmpty(tcVideoInfo.videoUrl)) {
                                            view = getActivity().getLayoutInflater().inflate(R.layout.search_all_news_item, null);
                                        } else {
                                            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_recommend, null);
                                        }
                                        list.add(view);
                                    }

                                    // Grows the pager's count to the new feed size.
                                    mPagerAdapter.notifyDataSetChanged();
                                    // The load-more gates are recomputed for the current position
                                    // after the list grew. For example, at position 9 with 10 more
                                    // items loaded (20 total), 9 is no longer the last index, so
                                    // load-more is switched off.
                                    if (position == mTCLiveInfoList.size() - 1) {
                                        refreshLayout.setEnableAutoLoadmore(true);
                                        refreshLayout.setEnableLoadmore(true);
                                        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
                                    } else {
                                        refreshLayout.setEnableAutoLoadmore(false);
                                        refreshLayout.setEnableLoadmore(false);
                                        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
                                    }
                                }
                                // When no current video id is recorded yet, the first item seeds
                                // it, with the same 1/2 flag rule as onPageSelected.
                                if (StringUtils.isEmpty(BaseApplication.getIntstance().getVideoId())) {
                                    if (mTCLiveInfoList.size() > 0) {
                                        BaseApplication.getIntstance().setVideoId(mTCLiveInfoList.get(0).videoId);
                                        if (!StringUtils.isEmpty(mTCLiveInfoList.get(0).videoUrl)) {
                                            BaseApplication.getIntstance().setFlag(1);
                                        } else {
                                            BaseApplication.getIntstance().setFlag(2);
                                        }
                                    }

                                }
                                Log.i("LoginActivity", "444");
                                // Set only on a non-null response, which stops Loading() from
                                // fetching again.
                                isHasLoadedOnce = true;
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Shows the server message, or a generic network-error text when it is
                            // empty.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();

                                if (page == 1) {
                                    refreshLayout.setEnableRefresh(true);
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                if (page > 1) {
                                    refreshLayout.setEnableRefresh(false);
                                    refreshLayout.setEnableLoadmore(false);
                                }
                            }
                        }
                    });


        }

    }

    /**
     * Builds the centerCrop options shared by the avatar, news image and viewpoint thumbnail
     * loads.
     */
    private void initViews() {


        options = new RequestOptions()
                .centerCrop();
    }


    /**
     * Releases ButterKnife bindings made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The share dialog calls this with (false, true), so Weibo receives the logo image without
     * text.
     */
    private void sendMessageToWb(boolean hasText, boolean hasImage) {
        sendMultiMessage(hasText, hasImage);
    }


    /**
     * 封装分享数据
     */
    private TextObject getTextObj() {


        // The share link carries the type and id of the item at the last selected position. For
        // example, type 1 and id "abc" give ...index.html?type=1&id=abc.
        String url = "http://api.example/html/index.html?type=" + mTCLiveInfoList.get(position).type+"&id="+mTCLiveInfoList.get(position).videoId;

        TextObject textObject = new TextObject();
        textObject.text = mTCLiveInfoList.get(position).introduction;
        textObject.title = "我说";
        textObject.actionUrl = url;

        return textObject;
    }


    /**
     * 封装分享数据
     */

    private ImageObject getImageObj(Context context) {
        // Decodes the app logo from resources as the shared image.
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }


    /**
     * 发送分享信息
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {
        // Text and image parts are attached only when requested. The cast requires the host
        // activity to be MainActivitys, whose shareHandler sends the message.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj(getActivity());
        }


        //调用微博sdk分享
        (((MainActivitys) getActivity()).shareHandler).shareMessage(weiboMessage, false);

    }


    private void wechatShare(int flag) {
        // Builds the same item link as getTextObj, for the item at the last selected position.
        String url = "http://api.example/html/index.html?type=" + mTCLiveInfoList.get(position).type+"&id="+mTCLiveInfoList.get(position).videoId;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "我说";
        msg.description = mTCLiveInfoList.get(position).introduction;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 shares to a chat session; any other value shares to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口，发送数据到微信
        BaseApplication.mWxApi.sendReq(req);

    }


    private void shareToQQ() {
        // Share parameters go into the params field so the Runnable can read them. The call runs
        // on the UI thread, with MainActivitys acting as the share listener.
        String url = "http://api.example/html/index.html?type=" + mTCLiveInfoList.get(position).type + "&id=" + mTCLiveInfoList.get(position).videoId;
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "我说");
        ///content
        params.putString("summary", mTCLiveInfoList.get(position).introduction);
        params.putString("targetUrl", url);
        params.putString("imageUrl", mTCLiveInfoList.get(position).videoCoverUrl);
        params.putString("cflag", "其它附加功能");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivitys) getActivity()).mTencent.shareToQQ(RecommendFragment.this.getActivity(), params, (MainActivitys) getActivity());
            }
        });

    }

    private void shareToQZone() {
        String url = "http://api.example/html/index.html?type=" + mTCLiveInfoList.get(position).type + "&id=" + mTCLiveInfoList.get(position).videoId;
        // Same fields as the QQ share, except that the image is passed as a one-element URL list.
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "我说");
        ///content
        params.putString("summary", mTCLiveInfoList.get(position).introduction);
        params.putString("targetUrl", url);
        //图片链接数组
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(mTCLiveInfoList.get(position).videoCoverUrl);
        params.putStringArrayList("imageUrl", imgUrlList);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivitys) getActivity()).mTencent.shareToQzone(RecommendFragment.this.getActivity(), params, (MainActivitys) getActivity());
            }
        });

    }

    private Bundle params;


    /**
     * Sends the unlike for this item. On success, the count comes from likeNums (not from the
     * response) minus 1: a stored 12 becomes 11, both in likeNums and in the model. The icon and
     * text change through iv_like and tv_like, which are the current page's views bound by the
     * transformer.
     */
    private void cancelLike(TCVideoInfo tcLiveInfo, int position) {
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/Like/cancelLikeForVideo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("type", tcLiveInfo.type + "")
                .addParams("videoId", StringUtils.isEmpty(tcLiveInfo.videoId) ? "" : tcLiveInfo.videoId)
                .execute(new AbsJsonCallBack<RecommendModel>() {
                    @Override
                    public void onSuccess(RecommendModel body) {
                        // Stops when the fragment has left its activity, so getResources() is not
                        // reached while detached.
                        if (getActivity() == null) return;
                        mTCLiveInfoList.get(position).likeNum = likeNums.get(position) - 1;
                        mTCLiveInfoList.get(position).is_like = false;
                        tv_like.setText(Md5Util.numToW(likeNums.get(position) - 1));
                        likeNums.set(position, likeNums.get(position) - 1);
                        iv_like.setBackground(getResources().getDrawable(R.drawable.zan));
                        isLikes.set(position, false);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Mirror of cancelLike: on success the stored count goes up by 1 (12 becomes 13), the model is
     * marked as liked and the selected icon is shown.
     */
    private void like(TCVideoInfo tcLiveInfo, int position) {
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/Like/likeForVideo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("type", tcLiveInfo.type + "")
                .addParams("videoId", StringUtils.isEmpty(tcLiveInfo.videoId) ? "" : tcLiveInfo.videoId)
                .execute(new AbsJsonCallBack<RecommendModel>() {
                    @Override
                    public void onSuccess(RecommendModel body) {
                        if (getActivity() == null) return;
                        mTCLiveInfoList.get(position).likeNum = likeNums.get(position) + 1;
                        mTCLiveInfoList.get(position).is_like = true;
                        tv_like.setText(Md5Util.numToW(likeNums.get(position) + 1));
                        likeNums.set(position, likeNums.get(position) + 1);
                        iv_like.setBackground(getResources().getDrawable(R.drawable.zan_select));
                        isLikes.set(position, true);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                    }
                });
    }


    /**
     * Resumes the video view and the current player whenever the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onResume();
        }
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }
    }

    /**
     * Pauses the video view and the current player so nothing plays while the fragment is in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onPause();
        }


        if (mTXVodPlayer != null) {
            mTXVodPlayer.pause();
        }
    }

    /**
     * Tears down in this order: the current view, the current player, then every adapter player,
     * then the call listener and the EventBus registration. mTXVodPlayer is cleared after the
     * adapter has stopped all players.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        stopPlay(true);
        if (mPagerAdapter != null) {
            mPagerAdapter.onDestroy();
        }
        mTXVodPlayer = null;
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Stops only the current player; clearLastFrame is passed on to the player.
     */
    protected void stopPlay(boolean clearLastFrame) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(clearLastFrame);
        }
    }

    /**
     * Every adapter player reports here, because each is created with this fragment as its
     * listener. Most branches therefore compare the reporting player with mTXVodPlayer so that
     * only the visible video changes the UI.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {

        if (event == 2009) {
            param.getInt("EVT_PARAM1");
            param.getInt("EVT_PARAM2");
        } else if (event == 2006) {
            restartPlay();
        } else if (event == 2003) {
            // Event 2003 marks the reporting player as begun. For the current player, it also
            // hides the cover and uploads a playback log through TCUserMgr.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);

            if (playerInfo != null)
                playerInfo.isBegin = true;

            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event I FRAME, player = " + player);
                if (mIvCover != null) {
                    mIvCover.setVisibility(View.GONE);
                }

                TCUserMgr.getInstance().uploadLogs("vodplay", TCUserMgr.getInstance().getUserId(), event, "点播播放成功", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                    }
                });
            }
        } else if (event == 2013) {
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);

                // Players are created with auto-play off, and this branch decides whether the
                // current one resumes. On cellular without consent: if the "isFirst" key exists,
                // the dialog asks; otherwise the video stays paused. On Wi-Fi or with consent: it
                // resumes only if the "isFirst" key exists, for example Wi-Fi with the key present
                // resumes.
                if (!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay()) {
                    if (Hawk.contains("isFirst")) {
                        new IsPlayDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BaseApplication.getIntstance().setPlay(true);
                                mTXVodPlayer.resume();
                                iv_broadcast.setVisibility(View.GONE);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BaseApplication.getIntstance().setPlay(false);
                                mTXVodPlayer.pause();
                                iv_broadcast.setVisibility(View.VISIBLE);
                            }
                        })
                                .showDialog(getActivity());
                    } else {
                        mTXVodPlayer.pause();
                        iv_broadcast.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!Hawk.contains("isFirst")) {
                        mTXVodPlayer.pause();
                        iv_broadcast.setVisibility(View.VISIBLE);
                    } else {
                        mTXVodPlayer.resume();
                        iv_broadcast.setVisibility(View.GONE);
                    }
                }

            }
        } else if (event == 2004) {
            // Event 2004 hides the cover only for a player already marked begun by event 2003.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null && playerInfo.isBegin) {
                mIvCover.setVisibility(View.GONE);
            }
        } else if (event < 0) {
            // Negative events are errors. For the current player, codes -2302 to -2306 get a
            // description and any other code uploads with a null description; a toast with the
            // code is shown for any player.
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                String desc = null;
                switch (event) {
                    case -2302:
                        desc = "获取加速拉流地址失败";
                        break;
                    case -2303:
                        desc = "文件不存在";
                        break;
                    case -2304:
                        desc = "h265解码失败";
                        break;
                    case -2305:
                        desc = "HLS解密key获取失败";
                        break;
                    case -2306:
                        desc = "获取点播文件信息失败";
                        break;
                    default:
                        break;
                }


                TCUserMgr.getInstance().uploadLogs("vodplay", TCUserMgr.getInstance().getUserId(), event, desc, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i(TAG, "onFailure");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.i(TAG, "onResponse");
                    }

                });

            }
            Toast.makeText(getActivity(), "event:" + event, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resumes the current player behind the same cellular consent gate as a tap; nothing happens
     * when there is no current player.
     */
    private void restartPlay() {
        if (mTXVodPlayer != null) {
            if(!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay() ){
                new IsPlayDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseApplication.getIntstance().setPlay(true);
                        mTXVodPlayer.resume();
                        iv_broadcast.setVisibility(View.GONE);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseApplication.getIntstance().setPlay(false);
                        mTXVodPlayer.pause();
                        iv_broadcast.setVisibility(View.VISIBLE);
                    }
                })
                        .showDialog(getActivity());
            }else {
                mTXVodPlayer.resume();
                iv_broadcast.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Serves the pre-inflated views in list as pages. Each video page gets a new TXVodPlayer when
     * instantiated, recorded in playerInfoList by position, and destroyItem stops and removes it.
     */
    class MyPagerAdapter extends PagerAdapter {

        ArrayList<PlayerInfo> playerInfoList = new ArrayList<PlayerInfo>();

        /**
         * A player is configured and registered only for items with a video URL; otherwise the
         * returned PlayerInfo has no player and is not stored. instantiateItem calls this only in
         * its video branch.
         */
        protected PlayerInfo instantiatePlayerInfo(int position) {
            PlayerInfo playerInfo = new PlayerInfo();
            TXVodPlayer vodPlayer = new TXVodPlayer(getActivity());
            vodPlayer.setRenderRotation(0);
            vodPlayer.setRenderMode(1);
            vodPlayer.setVodListener(RecommendFragment.this);
            TXVodPlayConfig config = new TXVodPlayConfig();
            vodPlayer.setAutoPlay(false);
            TCVideoInfo tcLiveInfo = mTCLiveInfoList.get(position);
            if (!StringUtils.isEmpty(tcLiveInfo.videoUrl)) {
                // The HLS URL is preferred; the plain video URL is used when it is empty.
                playerInfo.playURL = TextUtils.isEmpty(tcLiveInfo.hlsPlayUrl) ? tcLiveInfo.videoUrl : tcLiveInfo.hlsPlayUrl;
                playerInfo.txVodPlayer = vodPlayer;
                playerInfo.reviewstatus = tcLiveInfo.review_status;
                playerInfo.pos = position;
                playerInfoList.add(playerInfo);
            }


            return playerInfo;
        }

        /**
         * Loops until no entry for this position remains, so every player recorded for it is
         * stopped with its last frame cleared and then removed.
         */
        protected void destroyPlayerInfo(int position) {
            PlayerInfo playerInfo;
            while ((playerInfo = findPlayerInfo(position)) != null) {
                playerInfo.txVodPlayer.stopPlay(true);
                playerInfoList.remove(playerInfo);
            }
        }

        /**
         * Returns the first entry for the position in insertion order, or null.
         */
        public PlayerInfo findPlayerInfo(int position) {
            PlayerInfo find = null;
            for (int i = 0; i < playerInfoList.size(); i++) {
                PlayerInfo playerInfo = playerInfoList.get(i);
                if (playerInfo.pos == position) {
                    find = playerInfo;
                    break;
                }
            }
            return find;
        }

        /**
         * Matches by player identity; used to map player events back to their page.
         */
        public PlayerInfo findPlayerInfo(TXVodPlayer player) {
            PlayerInfo find = null;
            for (int i = 0; i < playerInfoList.size(); i++) {
                PlayerInfo playerInfo = playerInfoList.get(i);
                if (playerInfo.txVodPlayer == player) {
                    find = playerInfo;
                    break;
                }
            }
            return find;
        }

        /**
         * Stops every player the adapter created and forgets them.
         */
        public void onDestroy() {
            for (PlayerInfo playerInfo : playerInfoList) {
                playerInfo.txVodPlayer.stopPlay(true);
            }
            playerInfoList.clear();
        }

        @Override
        public int getCount() {
            // The page count follows the feed; list is rebuilt to the same length on every load.
            return mTCLiveInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final TCVideoInfo tcLiveInfo = mTCLiveInfoList.get(position);
            View view = list.get(position);
            // The view id becomes the page position.
            view.setId(position);
            if (!StringUtils.isEmpty(tcLiveInfo.videoUrl)) {
                ImageView coverImageView = view.findViewById(R.id.player_iv_cover);
                // Loads the blurred cover, with R.drawable.bg as the fallback.
                TCUtils.blurBgPic(getActivity(), coverImageView, tcLiveInfo.videoCoverUrl, R.drawable.bg);

                RoundedImageView ivAvatar = view.findViewById(R.id.player_civ_avatar);
                Glide.with(getActivity())
                        .load(tcLiveInfo.head_url)
                        .apply(options)
                        .into(ivAvatar);

                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current video is paused and its indicator shown before leaving for
                        // the uploader's profile; the name tap below does the same.
                        if (mTXVodPlayer != null) {
                            mTXVodPlayer.pause();
                            iv_broadcast.setVisibility(View.VISIBLE);
                        }
                        Intent intent = new Intent(getActivity(), OthersHomepageActivity.class);
                        intent.putExtra("uid", "" + tcLiveInfo.uid);
                        startActivity(intent);
                    }
                });

                TextView tvName = view.findViewById(R.id.player_tv_publisher_name);
                // An empty nickname, or the literal text "null", falls back to the uid shortened
                // by TCUtils.getLimitString with a limit of 10.
                if (!TextUtils.isEmpty(tcLiveInfo.nickname) && !"null".equals(tcLiveInfo.nickname)) {
                    tvName.setText(tcLiveInfo.nickname);
                } else {
                    tvName.setText(TCUtils.getLimitString(tcLiveInfo.uid, 10));
                }
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTXVodPlayer != null) {
                            mTXVodPlayer.pause();
                            iv_broadcast.setVisibility(View.VISIBLE);
                        }
                        Intent intent = new Intent(getActivity(), OthersHomepageActivity.class);
                        intent.putExtra("uid", "" + tcLiveInfo.uid);
                        startActivity(intent);
                    }
                });

                TextView tv_at_planets = view.findViewById(R.id.tv_at_planets);
                if (!StringUtils.isEmpty(tcLiveInfo.at_planets)) {
                    tv_at_planets.setText(tcLiveInfo.at_planets);
                }
                tv_at_planets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTXVodPlayer != null) {
                            mTXVodPlayer.pause();
                            iv_broadcast.setVisibility(View.VISIBLE);
                        }
                        Intent intent = new Intent(getActivity(), StarMainActivity.class);
                        intent.putExtra("planetId", tcLiveInfo.planets_id + "");
                        startActivity(intent);
                    }
                });

                TextView tv_introduction = view.findViewById(R.id.tv_introduction);
                if (!StringUtils.isEmpty(tcLiveInfo.introduction)) {
                    tv_introduction.setText(tcLiveInfo.introduction);
                }


                TextView tv_follow = view.findViewById(R.id.tv_follow);
                // INVISIBLE rather than GONE hides the follow button without shifting the layout.
                if (tcLiveInfo.is_follow) {
                    tv_follow.setVisibility(View.INVISIBLE);
                } else {
                    tv_follow.setVisibility(View.VISIBLE);
                }
                tv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes this page's position, which follow() uses to mark the model as
                        // followed.
                        follow(tcLiveInfo.uid + "", position);
                    }
                });

                ImageView iv_share = view.findViewById(R.id.iv_share);
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The six actions are, in order: chat, timeline, QQ, QZone, Weibo
                        // image-only, and report. The share methods read the last selected
                        // position, not this page's position.
                        new ShareDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wechatShare(0);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wechatShare(1);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareToQQ();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareToQZone();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendMessageToWb(false, true);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), ReportTypeActivity.class);
                                // The report carries the uid of the item at mCurrentPosition, plus
                                // the id and type of this page's item.
                                intent.putExtra("uid", mTCLiveInfoList.get(mCurrentPosition).uid);
                                intent.putExtra("videoId", mTCLiveInfoList.get(position).videoId + "");
                                intent.putExtra("type", mTCLiveInfoList.get(position).type + "");
                                startActivity(intent);
                            }
                        },"举报").showDialog(getActivity());
                    }
                });

                ImageView iv_like = view.findViewById(R.id.iv_like);
                // The initial icon reflects the model's like state at bind time.
                if (tcLiveInfo.is_like) {
                    iv_like.setBackground(getResources().getDrawable(R.drawable.zan_select));
                } else {
                    iv_like.setBackground(getResources().getDrawable(R.drawable.zan));
                }
                TextView tv_like = view.findViewById(R.id.tv_like);
                iv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Decides between like and unlike from isLikes at this page's index, which
                        // the like calls update, so successive taps alternate.
                        if (isLikes.get(position)) {
                            cancelLike(tcLiveInfo, position);
                        } else {
                            like(tcLiveInfo, position);
                        }

                    }
                });
                // The count is shown formatted through Md5Util.numToW, as it is after each like
                // change.
                tv_like.setText(Md5Util.numToW(tcLiveInfo.likeNum));

                ImageView iv_comment = view.findViewById(R.id.iv_comment);

                iv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), FirstVideoDetailsActivity.class);
                        intent.putExtra("videoId", tcLiveInfo.videoId);
                        startActivity(intent);
                    }
                });

                TextView tv_comment = view.findViewById(R.id.tv_comment);
                // Comment count, formatted the same way as the like count.
                tv_comment.setText(Md5Util.numToW(tcLiveInfo.viewpointNum));

                TXCloudVideoView playView = view.findViewById(R.id.player_cloud_view);
                // Creates a new player for this page, attaches it to the page's video view and
                // starts loading its URL.
                PlayerInfo playerInfo = instantiatePlayerInfo(position);
                playerInfo.playerView = playView;
                playerInfo.txVodPlayer.setPlayerView(playView);
                playerInfo.txVodPlayer.startPlay(playerInfo.playURL);
                playView.setRenderRotation(0);
            } else {
                // News-card branch: image, title and introduction are filled only when present, so
                // empty values keep the layout defaults.
                ImageView iv_pic = view.findViewById(R.id.iv_pic);
                TextView title = view.findViewById(R.id.tv_title);
                TextView introduction = view.findViewById(R.id.tv_introduction);
                if (!StringUtils.isEmpty(tcLiveInfo.pic)) {
                    Glide.with(getActivity())
                            .load(tcLiveInfo.pic)
                            .apply(options)
                            .into(iv_pic);

                }

                if (!StringUtils.isEmpty(tcLiveInfo.title)) {
                    title.setText(tcLiveInfo.title);
                }

                if (!StringUtils.isEmpty(tcLiveInfo.introduction)) {
                    introduction.setText(tcLiveInfo.introduction);
                }

                // The image area is full screen width by 60% of screen height, and the bottom area
                // 27%. On a 1920 px tall screen that gives 1152 px and 518 px (518.4 truncated).
                int width = ScreenUtils.getScreenWidth();
                int height = (int) (ScreenUtils.getScreenHeight() * (0.6));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                RelativeLayout rl = view.findViewById(R.id.rl);
                rl.setLayoutParams(lp);


                int height2 = (int) (ScreenUtils.getScreenHeight() * 0.27);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, height2);
                LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
                ll_bottom.setLayoutParams(lp2);
                ArrayList<NewslModel.News.Viewpoint> viewpoints = (ArrayList<NewslModel.News.Viewpoint>) tcLiveInfo.viewpoint;

                RelativeLayout rl1 = view.findViewById(R.id.rl1);
                RelativeLayout rl1_no_data = view.findViewById(R.id.rl1_no_data);
                ImageView iv1 = view.findViewById(R.id.iv1);
                RelativeLayout rl2 = view.findViewById(R.id.rl2);
                RelativeLayout rl2_no_data = view.findViewById(R.id.rl2_no_data);
                ImageView iv2 = view.findViewById(R.id.iv2);
                RelativeLayout rl3 = view.findViewById(R.id.rl3);
                RelativeLayout rl3_no_data = view.findViewById(R.id.rl3_no_data);
                ImageView iv3 = view.findViewById(R.id.iv3);

                // Fills up to three thumbnail slots from the first three viewpoints; entries past
                // index 2 are ignored. A slot is shown, and its empty placeholder hidden, only
                // when its entry has a non-empty cover URL.
                if (viewpoints != null) {
                    for (int i1 = 0; i1 < viewpoints.size(); i1++) {
                        if (i1 == 0 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(0).getVideoCoverUrl())) {

                            rl1.setVisibility(View.VISIBLE);
                            rl1_no_data.setVisibility(View.GONE);

                            Glide.with(getActivity())
                                    .load(viewpoints.get(0).getVideoCoverUrl())
                                    .apply(options)
                                    .into(iv1);
                        }

                        if (i1 == 1 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(1).getVideoCoverUrl())) {
                            rl2.setVisibility(View.VISIBLE);
                            rl2_no_data.setVisibility(View.GONE);
                            Glide.with(getActivity())
                                    .load(viewpoints.get(1).getVideoCoverUrl())
                                    .apply(options)
                                    .into(iv2);
                        }

                        if (i1 == 2 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(2).getVideoCoverUrl())) {
                            rl3.setVisibility(View.VISIBLE);
                            rl3_no_data.setVisibility(View.GONE);
                            Glide.with(getActivity())
                                    .load(viewpoints.get(2).getVideoCoverUrl())
                                    .apply(options)
                                    .into(iv3);
                        }
                    }
                }

            }
            // The same pre-inflated view is added back each time its page is instantiated.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops and drops this page's player before detaching its view.
            destroyPlayerInfo(position);
            container.removeView((View) object);
        }

    }

    /**
     * Created lazily by initPhoneListener and cleared in onDestroy after unsubscribing.
     */
    private TXPhoneStateListener mPhoneListener = null;

    /**
     * Mutes the referenced player while a call rings or is active, and unmutes it when the call
     * state returns to idle. The weak reference keeps the listener from holding a player alive,
     * and the transformer repoints it to the current player.
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> mPlayer;

        public TXPhoneStateListener(TXVodPlayer player) {
            mPlayer = new WeakReference<TXVodPlayer>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXVodPlayer player = mPlayer.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Links a player to its page: pos is the feed index, and isBegin is set by event 2003 so event
     * 2004 knows it may hide the cover.
     */
    class PlayerInfo {
        public TXVodPlayer txVodPlayer;
        public String playURL;
        public View playerView;
        public int reviewstatus;
        public boolean isBegin;
        public int pos;
    }

    /**
     * On success, the item at the given position is marked as followed and tv_follow is hidden;
     * that field is the follow button of the page the transformer last bound.
     */
    private void follow(String followUserId, int position) {
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/Follow/follow")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("followUserId", followUserId)
                .execute(new AbsJsonCallBack<StarLabelModel>() {
                    @Override
                    public void onSuccess(StarLabelModel body) {
                        mTCLiveInfoList.get(position).is_follow = true;
                        tv_follow.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Pull-to-refresh resets to page 1 and reloads. Load-more advances the page only when a
     * response has been received; otherwise it just ends the spinner, so the page number never
     * runs ahead of loaded data.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;

                index();
            }

        });
        /**
         * 设置加载回调
         */
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (RecommendFragment.this.body != null) {
                    page++;
                    index();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }


    /**
     * Message "1" increments the comment count of the item at the last selected position and shows
     * the raw number in the current page's comment text; any other message pauses the current
     * video and shows its indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecommendEvent event) {
        if ("1".equals(event.getMsg())) {
            TCVideoInfo tcv = mTCLiveInfoList.get(position);
            tcv.viewpointNum++;
            mTCLiveInfoList.set(position, tcv);
            tv_comment.setText(tcv.viewpointNum + "");
        } else {
            if (mTXVodPlayer != null) {
                mTXVodPlayer.pause();
                iv_broadcast.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the bottom text of the video page the transformer last bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecommendEvents event) {
        tv_bottom.setVisibility(View.GONE);
    }

}
