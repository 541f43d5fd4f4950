/*
 * Shows a vertically paged feed of posts in a VerticalViewPager. Each post is a video or an image,
 * and each video page gets its own TXVodPlayer, created by MyPagerAdapter with autoplay off. When
 * a page is selected, the previous player is paused and rewound. The page transformer then binds
 * the settled page's views and makes that page's player the current mTXVodPlayer, so playback
 * events, taps, the phone listener and lifecycle calls all act on it. The feed loads through
 * index(), which picks a request by the host's tcv.type: a paged list for type 1, a single post
 * for type 3, and for type 2 the post handed in by the host with no request. Like, follow, share,
 * delete and report actions update mTCLiveInfoList together with the parallel isLikes and likeNums
 * lists, all three indexed by page position.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.TCVodPlayerFragmentEvent2;
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.FollowVedioModel;
import com.melvarel.isay.model.NewFirstVideoDetailModel;
import com.melvarel.isay.model.RecommendModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.InteractionListActivity;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.activity.ReportTypeActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.activity.FirstVideoDetailsActivity;
import com.melvarel.isay.ui.dialog.IsPlayDialog;
import com.melvarel.isay.ui.dialog.ShareDialog;
import com.melvarel.isay.xiaoshipin.TCUserMgr;
import com.melvarel.isay.xiaoshipin.TCUtils;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.melvarel.isay.xiaoshipin.TCVideoRecordActivity;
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
 * The lint suppression permits the constructors that take arguments. The fragment is registered as
 * the play listener of every player the adapter creates, so one onPlayEvent receives events from
 * all live pages.
 */
@SuppressLint("ValidFragment")
public class TCVodPlayerFragment2 extends BaseFragment implements ITXVodPlayListener {
    /**
     * Starts as the cloud view of the outer layout and is replaced in transformPage by the view of
     * the page on screen; onResume, onPause, setPause and onDestroy forward to whichever view it
     * holds then.
     */
    private TXCloudVideoView mTXCloudVideoView;
    /**
     * Player of the page currently shown. It stays null until transformPage finds a PlayerInfo for
     * a video page, and onPlayEvent compares incoming players with it so that only the visible
     * page reacts.
     */
    private TXVodPlayer mTXVodPlayer;
    private MyPagerAdapter mPagerAdapter;
    private VerticalViewPager mVerticalViewPager;
    private static final String TAG = "TCVodPlayerActivity";
    private Button mBtnFollowShot;
    private RelativeLayout rl_nodata, rl;
    private ProgressDialog mDownloadProgressDialog;
    /**
     * Static Glide options, set to centerCrop in initViews before any page is inflated, and
     * applied to every avatar load in instantiateItem.
     */
    private static RequestOptions options;
    /**
     * Index of the last selected page; the share builders and onMessageEvent read the post at this
     * index.
     */
    private int position;
    private ImageView mIvCover;
    private TextView mTvBack;
    private TXVideoInfoReader mVideoInfoReader;
    /**
     * Set to the same value as position in onPageSelected; transformPage, the share dialog's owner
     * check and the report intent read it.
     */
    private int mCurrentPosition;
    /**
     * One-based page number sent by firstVideoBelowViewpoint. The refresh listener resets it to 1
     * and the load-more listener raises it by one before calling index().
     */
    private int page = 1;
    /**
     * Host activity. onCreateView overwrites whatever the constructor stored with a cast of
     * getActivity(), and its tcv, viewpoint_id and nid fields are read and written throughout.
     */
    private NewTCVodPlayerActivity activity;
    private RecommendMainFragment recommendMainFragment;
    private RefreshLayout refreshLayout;
    private Bundle params;
    private ArrayList<TCVideoInfo> lists = new ArrayList<>();

    /**
     * Posts backing the pager; getCount returns its size, so every index used with isLikes,
     * likeNums or the adapter must stay inside it.
     */
    private List<TCVideoInfo> mTCLiveInfoList = new ArrayList<>();

    /**
     * Page that initPlayerSDK selects when the view is created; it stays 0.
     */
    private int mInitTCLiveInfoPosition = 0;
    private HashMap<String, List<TCVideoInfo>> sort = new HashMap<>();
    private ImageView iv_broadcast, iv_like;
    private TextView tv_comment, tv_like;
    /**
     * Parallel to mTCLiveInfoList: entry i holds the like state and like count of post i. Both
     * lists are rebuilt whenever the post list is replaced or extended, so the like handlers can
     * index them by page position.
     */
    private ArrayList<Boolean> isLikes = new ArrayList<>();
    private ArrayList<Integer> likeNums = new ArrayList<>();

    private TextView tv_follow;
    /**
     * hasNextPages comes from the last list response and gates load-more. isHasLoadedOnce is set
     * after a non-null response, and from then on Loading stops re-requesting.
     */
    private boolean hasNextPages, isHasLoadedOnce;
    /**
     * Last successful list response. The load-more listener does nothing beyond ending its
     * animation until this is non-null, and only firstVideoBelowViewpoint sets it.
     */
    private FollowVedioModel.Follow body;
    private ImageView iv_comment;

    /**
     * Keeps the host reference; onCreateView replaces it with the activity the fragment is
     * attached to.
     */
    public TCVodPlayerFragment2(NewTCVodPlayerActivity newTCVodPlayerActivity) {
        this.activity = newTCVodPlayerActivity;
    }

    public TCVodPlayerFragment2(RecommendMainFragment recommendMainFragment) {
        this.recommendMainFragment = recommendMainFragment;
    }

    // 系统重建页面时用无参构造，activity 在 onCreateView 里取宿主
    public TCVodPlayerFragment2() {
    }

    /**
     * Handles events from all players of the adapter. The branches that change shared UI first
     * check that the event came from mTXVodPlayer, so events from offscreen preloaded pages only
     * update their own PlayerInfo or are ignored.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event == 2009) {
            int width = param.getInt("EVT_PARAM1");
            int height = param.getInt("EVT_PARAM2");
        } else if (event == 2006) {
            // Event 2006 resumes the current player through the same network gate used for the
            // first start.
            restartPlay();
        } else if (event == 2003) {
            // Marks this page's player as begun, so that a later 2004 event on it can hide the
            // cover; the player may belong to an offscreen page.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                playerInfo.isBegin = true;
            }
            // Only the visible player hides the shared cover and uploads a success log; both
            // upload callbacks are empty, so the upload result has no effect here.
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event I FRAME, player = " + player);
                mIvCover.setVisibility(View.GONE);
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
            // The log tags this event as prepared. Because players are created with autoplay off,
            // this resume is what starts playback: at once on Wi-Fi or when isPlay() is true,
            // otherwise only after the user chooses in IsPlayDialog.
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                if (BaseApplication.getIntstance().isWifi() || BaseApplication.getIntstance().isPlay()) {
                    mTXVodPlayer.resume();
                    iv_broadcast.setVisibility(View.GONE);
                } else {
                    new IsPlayDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm button records the choice with setPlay(true) before
                            // resuming; the other button records false, pauses and shows the play
                            // icon.
                            BaseApplication.getIntstance().setPlay(true);
                            mTXVodPlayer.resume();
                            iv_broadcast.setVisibility(View.GONE);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseApplication.getIntstance().setPlay(false);
                            mTXVodPlayer.pause();
                            iv_broadcast.setVisibility(View.VISIBLE);
                        }
                    }).showDialog(getActivity());
                }
            }
        } else if (event == 2004) {
            // Hides the cover only when this player already reported event 2003 and so set
            // isBegin.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null && playerInfo.isBegin) {
                mIvCover.setVisibility(View.GONE);
            }
        } else {
            // Any negative event shows a toast with its code, whatever page it came from. Only the
            // current player also uploads a log, with a description picked by the switch; codes
            // not listed there leave desc null.
            if (event < 0) {
                if (mTXVodPlayer == player) {
                    TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                    String desc = null;
                    switch (event) {
                        case -2306:
                            desc = "获取点播文件信息失败";
                            break;
                        case -2302:
                            desc = "获取加速拉流地址失败";
                            break;
                        case -2303:
                            desc = "文件不存在";
                            break;
                        case -2305:
                            desc = "HLS解密key获取失败";
                            break;
                        case -2304:
                            desc = "h265解码失败";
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
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    /**
     * Resumes the current player rather than starting a new one, gated by Wi-Fi or the stored play
     * choice exactly like the 2013 branch; it does nothing while no page has been adopted yet.
     */
    private void restartPlay() {
        if (mTXVodPlayer != null) {
            if (BaseApplication.getIntstance().isWifi() || BaseApplication.getIntstance().isPlay()) {
                mTXVodPlayer.resume();
                iv_broadcast.setVisibility(View.GONE);
            } else {
                new IsPlayDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseApplication.getIntstance().setPlay(true);
                        mTXVodPlayer.resume();
                        iv_broadcast.setVisibility(View.GONE);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseApplication.getIntstance().setPlay(false);
                        mTXVodPlayer.pause();
                        iv_broadcast.setVisibility(View.VISIBLE);
                    }
                }).showDialog(getActivity());
            }
        }
    }

    /**
     * Set by ButterKnife in onCreateView, which also wires the iv_bottom click, and released in
     * onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Returns no view; the layout is built in onCreateView instead.
     */
    @Override
    View initView() {
        return null;
    }

    /**
     * The order of steps matters. EventBus registration here is paired with unregistration in
     * onDestroyView, and initPhoneListener runs before any adapter exists, so the listener object
     * is in place before transformPage repoints it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_players, container, false);
        // Casting the attached activity means the host must be a NewTCVodPlayerActivity; any other
        // host throws ClassCastException here.
        activity = (NewTCVodPlayerActivity) getActivity();
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        // Outer layout references are used only until the first settled video page replaces
        // mTXCloudVideoView and mIvCover with that page's own views.
        mTXCloudVideoView = view.findViewById(R.id.player_cloud_view);
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.setRenderRotation(0);
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mIvCover = view.findViewById(R.id.player_iv_cover);
        mTvBack = view.findViewById(R.id.player_tv_back);
        mTvBack.setVisibility(View.GONE);
        mBtnFollowShot = view.findViewById(R.id.btn_follow_shot);
        mBtnFollowShot.setVisibility(View.GONE);
        rl_nodata = view.findViewById(R.id.rl_nodata);
        rl = view.findViewById(R.id.rl);
        mDownloadProgressDialog = new ProgressDialog(getActivity());
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDownloadProgressDialog.setCancelable(false);
        mDownloadProgressDialog.setCanceledOnTouchOutside(false);
        mVerticalViewPager = view.findViewById(R.id.vertical_view_pager);
        // Keeps two pages alive on each side of the current one, so up to five page views, and up
        // to five players, exist at once; destroyItem stops the players of pages that leave this
        // range.
        mVerticalViewPager.setOffscreenPageLimit(2);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                TXLog.i(TAG, "mVerticalViewPager, onPageScrolled position = " + position);
                if (iv_broadcast != null) {
                    iv_broadcast.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                TXLog.i(TAG, "mVerticalViewPager, onPageSelected position = " + position);
                // Stores the selected index in the outer field; the parameter of this callback
                // shadows it.
                TCVodPlayerFragment2.this.position = position;
                //判断刷新
                if (position == 0) {
                    refreshLayout.setEnableRefresh(false);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }
                //判断加载更多
                if (position == mTCLiveInfoList.size() - 1) {
                    // Load-more is enabled only on the last page. With 10 posts, selecting index 9
                    // turns it on, and selecting index 8 turns it off again.
                    refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能
                    refreshLayout.setEnableLoadmore(true);//开启上拉加载功能
                    refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
                } else {
                    refreshLayout.setEnableAutoLoadmore(false);
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
                }

                // Publishes the selected post's id to the host and BaseApplication. The id is
                // parsed as an int, so a non-numeric viewpointId throws NumberFormatException. The
                // flag is 1 for a post with a video URL and 2 for an image post.
                TCVideoInfo tcv = mTCLiveInfoList.get(position);
                activity.viewpoint_id = Integer.parseInt(tcv.viewpointId);
                activity.nid = tcv.nid;
                BaseApplication.getIntstance().setViewpointId(tcv.viewpointId);
                if (!StringUtils.isEmpty(tcv.videoUrl)) {//视频
                    BaseApplication.getIntstance().setFlag(1);
                } else {//图片
                    BaseApplication.getIntstance().setFlag(2);
                }
                mCurrentPosition = position;
                TXLog.i(TAG, "滑动后，让之前的播放器暂停，mTXVodPlayer = " + mTXVodPlayer);
                // mTXVodPlayer still refers to the previous page's player here, because
                // transformPage swaps it only once the new page settles. Rewinding before pausing
                // makes that page start from the beginning when the user returns to it.
                if (mTXVodPlayer != null) {
                    mTXVodPlayer.seek(0);
                    mTXVodPlayer.pause();
                }
                if (iv_broadcast != null) {
                    iv_broadcast.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs for every page on each scroll frame. A position of exactly 0 means a page has
        // settled fully in view, and at that point its views and player are adopted as current.
        // Image posts, which have an empty videoUrl, are skipped, so the previous references stay
        // in place.
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                TXLog.i(TAG, "mVerticalViewPager, transformPage pisition = " + position + " mCurrentPosition" + mCurrentPosition);
                // Uses mCurrentPosition, already set by onPageSelected, to pick the post, and uses
                // the page argument only for finding views.
                if (position == 0 && mTCLiveInfoList != null && mTCLiveInfoList.size() >= 1) {
                    TCVideoInfo info = mTCLiveInfoList.get(mCurrentPosition);
                    if (!StringUtils.isEmpty(info.videoUrl)) {
                        // Rebinds the fragment-level view fields to this page's children, so that
                        // onPlayEvent, restartPlay and the click handlers affect the visible page
                        // and not the one just left.
                        ViewGroup layout = (ViewGroup) page;
                        mIvCover = layout.findViewById(R.id.player_iv_cover);
                        iv_broadcast = layout.findViewById(R.id.iv_broadcast);
                        iv_like = layout.findViewById(R.id.iv_like);
                        tv_like = layout.findViewById(R.id.tv_like);
                        iv_comment = layout.findViewById(R.id.iv_comment);
                        tv_comment = layout.findViewById(R.id.tv_comment);
                        mTXCloudVideoView = layout.findViewById(R.id.player_cloud_view);
                        if (null != mTXCloudVideoView) {
                            mTXCloudVideoView.setRenderRotation(0);
                            // Tapping the video toggles playback: a playing video pauses and shows
                            // the icon, and a paused one resumes through the Wi-Fi or
                            // stored-choice gate.
                            mTXCloudVideoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mTXVodPlayer.isPlaying()) {
                                        mTXVodPlayer.pause();
                                        iv_broadcast.setVisibility(View.VISIBLE);
                                    } else {
                                        if (BaseApplication.getIntstance().isWifi() || BaseApplication.getIntstance().isPlay()) {
                                            mTXVodPlayer.resume();
                                            iv_broadcast.setVisibility(View.GONE);
                                        } else {
                                            new IsPlayDialog(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    BaseApplication.getIntstance().setPlay(true);
                                                    mTXVodPlayer.resume();
                                                    iv_broadcast.setVisibility(View.GONE);
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    BaseApplication.getIntstance().setPlay(false);
                                                    mTXVodPlayer.pause();
                                                    iv_broadcast.setVisibility(View.VISIBLE);
                                                }
                                            }).showDialog(getActivity());
                                        }
                                    }
                                }
                            });
                        }
                        tv_follow = layout.findViewById(R.id.tv_follow);
                        // Looks the player up by page index. Only video posts are registered in
                        // playerInfoList, so this is null when the page's player is not there.
                        PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(mCurrentPosition);
                        if (playerInfo != null) {
                            if (BaseApplication.getIntstance().isWifi() || BaseApplication.getIntstance().isPlay()) {
                                playerInfo.txVodPlayer.resume();
                                iv_broadcast.setVisibility(View.GONE);
                            } else {
                                new IsPlayDialog(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseApplication.getIntstance().setPlay(true);
                                        playerInfo.txVodPlayer.resume();
                                        iv_broadcast.setVisibility(View.GONE);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseApplication.getIntstance().setPlay(false);
                                        playerInfo.txVodPlayer.pause();
                                        iv_broadcast.setVisibility(View.VISIBLE);
                                    }
                                }).showDialog(getActivity());
                            }
                            // Adopts this page's player as current and repoints the phone
                            // listener's weak reference, so that call-state muting follows the
                            // visible video. The cast holds because initPhoneListener creates a
                            // TXPhoneStateListener in onCreateView before any adapter is set.
                            mTXVodPlayer = playerInfo.txVodPlayer;
                            ((TXPhoneStateListener) mPhoneListener).mPlayer = new WeakReference<>(mTXVodPlayer);
                        }
                    }
                }
            }
        });
        // initViews must run before any adapter inflates pages, because instantiateItem applies
        // the Glide options it creates.
        initViews();
        initPlayerSDK();
        initPhoneListener();
        setPullRefresher();
        // For type 2 the host's own post is shown alone, with no network request; Loading also
        // skips type 2, so this is the only place its adapter is set. Its viewpoint id is taken
        // from videoId.
        if (activity.tcv.type == 2) {
            mTCLiveInfoList.clear();
            activity.viewpoint_id = Integer.parseInt(activity.tcv.videoId);
            mTCLiveInfoList.add(activity.tcv);
            isLikes.add(activity.tcv.isLike);
            likeNums.add(activity.tcv.likeNum);
            activity.nid = activity.tcv.nid;
            mPagerAdapter = new MyPagerAdapter();
            mVerticalViewPager.setAdapter(mPagerAdapter);
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Selects the initial page; when no adapter is set yet, which is the case except for type 2,
     * this has no visible effect.
     */
    private void initPlayerSDK() {
        mVerticalViewPager.setCurrentItem(mInitTCLiveInfoPosition);
    }

    /**
     * Created once in initPhoneListener and unregistered and cleared in onDestroy.
     */
    private PhoneStateListener mPhoneListener = null;

    /**
     * Static, and holding the player only weakly, so the telephony registration does not keep a
     * player alive. Ringing and off-hook states mute the player, idle unmutes it, and a player
     * that is null or already collected is skipped. The first instance wraps a null player until
     * transformPage repoints mPlayer.
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> mPlayer;

        public TXPhoneStateListener(TXVodPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXVodPlayer player = mPlayer.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reuses an existing listener and registers it for call-state changes through the application
     * context; onDestroy undoes this with LISTEN_NONE.
     */
    private void initPhoneListener() {
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
        }
        TelephonyManager tm = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Lazy-load hook: requests data only while the fragment is visible, only until one response
     * has loaded, and never for type 2, whose data is set in onCreateView.
     */
    @Override
    protected void Loading() {
        if (isVisible && !isHasLoadedOnce && activity.tcv.type != 2) {
            index();
        }
    }

    /**
     * Requires a stored login. Without one it pauses the current video, shows its play icon and
     * opens the login screen, or shows a toast when the fragment is not attached. With a login it
     * shows the progress dialog and picks the request by the host's tcv.type.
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
        } else {
            // Avoids stacking a second dialog on a refresh; each request's onFinish dismisses it.
            if (!com.melvarel.isay.ui.dialog.ProgressDialog.isShowing()) {
                com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(activity);
            }
            if (activity.tcv.type == 1) {
                //获取第一个id十条数据
                firstVideoBelowViewpoint();
            } else if (activity.tcv.type == 3) {
                //获取一条数据
                viewpointDetail();
            }
        }
    }

    /**
     * Fetches the one post named by the host's viewpoint_id, and shows the empty state instead
     * when that id is 0. On success at page 1, the fields of the response are copied into a new
     * TCVideoInfo, which replaces the list and its parallel like lists, and a fresh adapter is
     * set.
     */
    private void viewpointDetail() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if (activity.viewpoint_id == 0) {
                rl_nodata.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
            } else {
                WXLoginModel model = Hawk.get("LoginModel");
                // The request is authenticated with the uid and token of the login stored in Hawk.
                OkhttpUtils.with().post()
                        .url("https://app.example/index/Viewpoint/ViewpointDetail")
                        .addParams("uid", model.getUid())
                        .addParams("token", model.getToken())
                        .addParams("viewpoint_id", "" + activity.viewpoint_id)
                        .execute(new AbsJsonCallBack2<NewFirstVideoDetailModel, NewFirstVideoDetailModel.NewFirstVideoDetail>() {
                            @Override
                            public void onSuccess(NewFirstVideoDetailModel.NewFirstVideoDetail body) {
                                if (body == null) {
                                    rl_nodata.setVisibility(View.VISIBLE);
                                    rl.setVisibility(View.GONE);
                                    ToastUtils.showShort("网络异常,请稍后重试");
                                } else {
                                    if (page == 1) {
                                        rl_nodata.setVisibility(View.GONE);
                                        rl.setVisibility(View.VISIBLE);
                                        TCVideoInfo tcv = new TCVideoInfo();
                                        tcv.videoId = body.getVideoId() + "";
                                        tcv.uid = body.getUid() + "";
                                        tcv.pid = body.getPid();
                                        tcv.pic = body.getPic();
                                        tcv.title = body.getTitle();
                                        tcv.type = body.getType();
                                        tcv.nickname = body.getNickname();
                                        tcv.head_url = body.getHeadUrl();
                                        tcv.isFollow = body.isFollow();
                                        tcv.isLike = body.isLike();
                                        tcv.likeNum = body.getLikeNum();
                                        tcv.viewpoint = body.getViewpoint();
                                        tcv.videoUrl = body.getVideoUrl();
                                        tcv.videoCoverUrl = body.getVideoCoverUrl();
                                        tcv.nid = body.getNid();
                                        tcv.introduction = body.getIntroduction();
                                        // The host's nid comes from the response, so later actions
                                        // read the fetched value.
                                        activity.nid = body.getNid();
                                        mTCLiveInfoList.clear();
                                        isLikes.clear();
                                        likeNums.clear();
                                        mTCLiveInfoList.add(tcv);
                                        isLikes.add(tcv.isLike);
                                        likeNums.add(tcv.likeNum);
                                        // A new adapter resets playerInfoList, so pages and
                                        // players are rebuilt for the single post.
                                        mPagerAdapter = new MyPagerAdapter();
                                        mVerticalViewPager.setAdapter(mPagerAdapter);
                                    }
                                    isHasLoadedOnce = true;
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                // On failure, content already loaded stays visible, and the empty
                                // state appears only when the list is empty. The server's message
                                // is shown, or a generic one when it is empty.
                                if (mTCLiveInfoList.size() < 1) {
                                    rl.setVisibility(View.GONE);
                                    rl_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    rl.setVisibility(View.VISIBLE);
                                    rl_nodata.setVisibility(View.GONE);
                                }
                                ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            }

                            @Override
                            public void onFinish() {
                                // Dismisses the shared progress dialog and ends both the refresh
                                // and the load-more animations.
                                com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadmore();
                                }
                            }
                        });

            }

        }
    }

    /**
     * Loads the feed 10 posts per page, anchored on the host's post id; an empty id or "0" shows
     * the empty state without a request. Page 1 replaces the list and sets a new adapter. Later
     * pages append and rebuild isLikes and likeNums over the whole list, so their indexes stay
     * aligned with the pages.
     */
    private void firstVideoBelowViewpoint() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if (StringUtils.isEmpty(activity.tcv.videoId) || "0".equals(activity.tcv.videoId)) {
                rl_nodata.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
            } else {
                WXLoginModel model = Hawk.get("LoginModel");
                OkhttpUtils.with()
                        .post()
                        .url("https://app.example/index/Viewpoint/firstVideoBelowViewpoint")
                        .addParams("uid", model.getUid())
                        .addParams("token", model.getToken())
                        .addParams("listRows", "10")
                        .addParams("page", "" + page)
                        .addParams("firstVideoId", activity.tcv.videoId)
                        .execute(new AbsJsonCallBack2<FollowVedioModel, FollowVedioModel.Follow>() {
                            @Override
                            public void onSuccess(FollowVedioModel.Follow body) {
                                if (body == null || body.getList() == null) {
                                    rl_nodata.setVisibility(View.VISIBLE);
                                    rl.setVisibility(View.GONE);
                                    ToastUtils.showShort("网络异常,请稍后重试");
                                } else {
                                    TCVodPlayerFragment2.this.body = body;
                                    // Remembered so that the load-more listener can either request
                                    // page+1 or report that there is no more data.
                                    hasNextPages = body.isHasNextPages();
                                    if (page == 1) {
                                        // An empty first page shows the empty state, but the
                                        // adapter is still replaced, with a count of zero.
                                        if (body.getList().size() < 1) {
                                            rl.setVisibility(View.GONE);
                                            rl_nodata.setVisibility(View.VISIBLE);
                                        } else {
                                            rl.setVisibility(View.VISIBLE);
                                            rl_nodata.setVisibility(View.GONE);
                                        }
                                        mTCLiveInfoList.clear();
                                        isLikes.clear();
                                        likeNums.clear();
                                        mTCLiveInfoList.addAll(body.getList());
                                        for (TCVideoInfo tcv : mTCLiveInfoList) {
                                            isLikes.add(tcv.isLike);
                                            likeNums.add(tcv.likeNum);
                                            // Points the host at the first post of the page; the
                                            // same value is assigned on each pass of the loop.
                                            activity.viewpoint_id = Integer.parseInt(mTCLiveInfoList.get(0).viewpointId);
                                        }
                                        mPagerAdapter = new MyPagerAdapter();
                                        mVerticalViewPager.setAdapter(mPagerAdapter);
                                    } else {
                                        // Appending keeps existing pages in place. With 10 posts
                                        // already loaded and 10 more arriving, the list grows to
                                        // 20 and the like lists are refilled to 20 entries.
                                        mTCLiveInfoList.addAll(body.getList());
                                        isLikes.clear();
                                        likeNums.clear();
                                        for (TCVideoInfo tcv : mTCLiveInfoList) {
                                            isLikes.add(tcv.isLike);
                                            likeNums.add(tcv.likeNum);
                                        }
                                        // getCount now returns the larger size, so the pager can
                                        // scroll onto the new pages without the current ones being
                                        // recreated.
                                        mPagerAdapter.notifyDataSetChanged();
                                    }
                                    isHasLoadedOnce = true;
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                if (mTCLiveInfoList.size() < 1) {
                                    rl.setVisibility(View.GONE);
                                    rl_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    rl.setVisibility(View.VISIBLE);
                                    rl_nodata.setVisibility(View.GONE);
                                }
                                ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            }

                            @Override
                            public void onFinish() {
                                com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                                // Only the load-more animation is ended here, since refresh stays
                                // disabled for this feed.
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadmore();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Creates the Glide options that are shared by all avatar loads.
     */
    private void initViews() {
        options = new RequestOptions().centerCrop();
    }

    /**
     * Releases the ButterKnife bindings and the EventBus registration made in onCreateView, so no
     * event is delivered to a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    //微博分享
    private void sendMessageToWb(boolean hasText, boolean hasImage) {
        sendMultiMessage(hasText, hasImage);
    }

    /**
     * Builds a Weibo message holding text, an image or both, and hands it to the host's share
     * handler; the share dialog calls it with image only.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj(getActivity());
        }
        ((NewTCVodPlayerActivity) getActivity()).shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Builds the share link from the selected post's type and the host's viewpoint_id; for type 1
     * and id 42 the query becomes "?type=1&id=42". The link becomes the action URL and the post's
     * introduction becomes the text.
     */
    private TextObject getTextObj() {
        String url = "http://app.example/html/index.html" + "?type=" + mTCLiveInfoList.get(position).type + "&id=" + activity.viewpoint_id;
        TextObject textObject = new TextObject();
        textObject.text = mTCLiveInfoList.get(position).introduction;
        textObject.title = "我说";
        textObject.actionUrl = url;
        return textObject;
    }

    /**
     * Uses the app logo as the shared image, decoded from resources on each call.
     */
    private ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * flag 0 targets a chat session and any other value targets the timeline. The transaction is
     * the current time in milliseconds, so each request gets its own identifier. The logo is the
     * thumbnail and the post's introduction is the description.
     */
    private void wechatShare(int flag) {
        String url = "http://app.example/html/index.html" + "?type=" + mTCLiveInfoList.get(position).type + "&id=" + activity.viewpoint_id;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "我说";
        msg.description = mTCLiveInfoList.get(position).introduction;
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);
        msg.setThumbImage(thumb);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseApplication.mWxApi.sendReq(req);
    }

    /**
     * Shares the link and the cover image of the selected post. The parameters are kept in a field
     * so the Runnable can read them, the call is posted to the UI thread, and the host activity
     * receives the result callbacks.
     */
    private void shareToQQ() {
        String url = "http://app.example/html/index.html" + "?type=" + mTCLiveInfoList.get(position).type + "&id=" + activity.viewpoint_id;
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "我说");
        params.putString("summary", mTCLiveInfoList.get(position).introduction);
        params.putString("targetUrl", url);
        params.putString("imageUrl", mTCLiveInfoList.get(position).videoCoverUrl);
        params.putString("cflag", "其它附加功能");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((NewTCVodPlayerActivity) getActivity()).mTencent.shareToQQ(getActivity(), params, (NewTCVodPlayerActivity) getActivity());
            }
        });
    }

    /**
     * Like shareToQQ, except that the QZone call takes its image URLs as a list, here holding only
     * the cover of the selected post.
     */
    private void shareToQZone() {
        String url = "http://app.example/html/index.html" + "?type=" + mTCLiveInfoList.get(position).type + "&id=" + activity.viewpoint_id;
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "我说");
        params.putString("summary", mTCLiveInfoList.get(position).introduction);
        params.putString("targetUrl", url);
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(mTCLiveInfoList.get(position).videoCoverUrl);
        params.putStringArrayList("imageUrl", imgUrlList);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((NewTCVodPlayerActivity) getActivity()).mTencent.shareToQzone(getActivity(), params, (NewTCVodPlayerActivity) getActivity());
            }
        });
    }

    //删除帖子
    private void delete() {
        // Deletes the post named by the host's viewpoint_id and finishes the host on success;
        // failure only shows a toast.
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://app.example/index/Viewpoint/delete")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("videoId", activity.viewpoint_id + "")
                .execute(new AbsJsonCallBack<RecommendModel>() {
                    @Override
                    public void onSuccess(RecommendModel body) {
                        ToastUtils.showShort("删除成功");
                        activity.finish();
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
     * Unlikes the post at the given page index. The new count is derived locally from likeNums
     * rather than read from the server reply. With a stored count of 5, the model and the label
     * both get 4, and then likeNums becomes 4. The id sent is the host's viewpoint_id, which is
     * the selected post.
     */
    private void cancelLike(TCVideoInfo tcLiveInfo, int position, final ImageView iv_like, final TextView tv_like) {
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://app.example/index/Like/cancelLikeForVideo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("type", tcLiveInfo.type + "")
                .addParams("videoId", activity.viewpoint_id + "")
                .execute(new AbsJsonCallBack<RecommendModel>() {
                    @Override
                    public void onSuccess(RecommendModel body) {
                        // likeNums is read before it is updated, so the model, the label and the
                        // list all end up with the same decremented value.
                        mTCLiveInfoList.get(position).likeNum = likeNums.get(position) - 1;
                        mTCLiveInfoList.get(position).isLike = false;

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
     * Mirror of cancelLike. On success the local count goes up by one, 5 becoming 6, and the icon,
     * the model and isLikes switch to liked.
     */
    private void like(TCVideoInfo tcLiveInfo, int position, final ImageView iv_like, final TextView tv_like) {
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://app.example/index/Like/likeForVideo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("type", tcLiveInfo.type + "")
                .addParams("videoId", activity.viewpoint_id + "")
                .execute(new AbsJsonCallBack<RecommendModel>() {
                    @Override
                    public void onSuccess(RecommendModel body) {
                        mTCLiveInfoList.get(position).likeNum = likeNums.get(position) + 1;
                        mTCLiveInfoList.get(position).isLike = true;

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
     * Bookkeeping for one video page. pos is the page index used for lookups, and isBegin is set
     * once event 2003 arrives, so that event 2004 may hide the cover.
     */
    class PlayerInfo {
        public String playURL;
        public TXVodPlayer txVodPlayer;
        public boolean isBegin;
        public View playerView;
        public int reviewstatus;
        public int pos;
    }

    /**
     * Inflates one page per post and creates one player per video page, tracked in playerInfoList.
     * Pages are created and destroyed by the pager as the offscreen limit allows.
     */
    class MyPagerAdapter extends PagerAdapter {
        ArrayList<PlayerInfo> playerInfoList = new ArrayList<>();

        /**
         * A player is constructed and set up for every page, but only video posts attach it to the
         * PlayerInfo and register it in the list. For an image post the returned PlayerInfo has a
         * null player, and instantiateItem checks for that. An HLS URL is preferred whenever it is
         * non-empty.
         */
        protected PlayerInfo instantiatePlayerInfo(int position) {
            PlayerInfo playerInfo = new PlayerInfo();
            TXVodPlayer vodPlayer = new TXVodPlayer(getActivity());
            vodPlayer.setRenderRotation(0);
            vodPlayer.setRenderMode(1);
            vodPlayer.setVodListener(TCVodPlayerFragment2.this);
            TXVodPlayConfig vodConfig = new TXVodPlayConfig();
            // Autoplay is off, so playback begins only through a resume from the 2013 branch or
            // from transformPage.
            vodPlayer.setAutoPlay(false);
            TCVideoInfo tcLiveInfo = mTCLiveInfoList.get(position);
            if (!StringUtils.isEmpty(tcLiveInfo.videoUrl)) {
                playerInfo.playURL = TextUtils.isEmpty(tcLiveInfo.hlsPlayUrl) ? tcLiveInfo.videoUrl : tcLiveInfo.hlsPlayUrl;
                playerInfo.txVodPlayer = vodPlayer;
                playerInfo.reviewstatus = tcLiveInfo.review_status;
                playerInfo.pos = position;
                playerInfoList.add(playerInfo);
            }

            return playerInfo;
        }

        /**
         * Repeats the lookup until no entry with this page index is left, so that duplicates
         * registered for the same index are all stopped and removed. Each one is stopped with its
         * last frame cleared.
         */
        protected void destroyPlayerInfo(int position) {
            while (true) {
                PlayerInfo playerInfo = findPlayerInfo(position);
                if (playerInfo == null) {
                    return;
                } else {
                    playerInfo.txVodPlayer.stopPlay(true);
                    playerInfoList.remove(playerInfo);
                }
            }
        }

        /**
         * Linear search returning the first entry for the page index, or null when the page has no
         * video player.
         */
        public PlayerInfo findPlayerInfo(int position) {
            PlayerInfo playerInfo = null;
            for (int i = 0; i < playerInfoList.size(); i++) {
                playerInfo = playerInfoList.get(i);
                if (playerInfo.pos == position) {
                    return playerInfo;
                }
            }
            return null;
        }

        /**
         * Matches by object identity, so that onPlayEvent can map an event back to the page that
         * owns the player.
         */
        public PlayerInfo findPlayerInfo(TXVodPlayer player) {
            PlayerInfo playerInfo = null;
            for (int i = 0; i < playerInfoList.size(); i++) {
                playerInfo = playerInfoList.get(i);
                if (playerInfo.txVodPlayer == player) {
                    return playerInfo;
                }
            }

            return null;
        }

        /**
         * Stops every player still alive and empties the list; the fragment's onDestroy calls it.
         */
        public void onDestroy() {
            for (PlayerInfo playerInfo : playerInfoList) {
                playerInfo.txVodPlayer.stopPlay(true);
            }
            playerInfoList.clear();
        }

        @Override
        public int getCount() {
            return mTCLiveInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        /**
         * Builds one page. It inflates the layout, fills in the post data, wires the actions to
         * this page's index, and creates and starts loading the page's player. The view id is set
         * to the page index.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final TCVideoInfo tcLiveInfo = mTCLiveInfoList.get(position);
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_recommend, null);
            view.setId(position);
            ImageView coverImageView = view.findViewById(R.id.player_iv_cover);
            // A blurred cover fills the page until playback reports its first frame and the cover
            // is hidden.
            TCUtils.blurBgPic(getActivity(), coverImageView, tcLiveInfo.videoCoverUrl, R.drawable.bg);
            RoundedImageView ivAvatar = view.findViewById(R.id.player_civ_avatar);
            Glide.with(getActivity())
                    .load(tcLiveInfo.head_url)
                    .apply(options)
                    .into(ivAvatar);
            // Avatar and name both pause the current video, show its play icon and open the
            // publisher's homepage.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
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
            ImageView iv_interaction = view.findViewById(R.id.iv_interaction);
            iv_interaction.setVisibility(View.VISIBLE);
            iv_interaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTXVodPlayer != null) {
                        mTXVodPlayer.pause();
                        iv_broadcast.setVisibility(View.VISIBLE);
                    }
                    Intent intent = new Intent(getActivity(), InteractionListActivity.class);
                    intent.putExtra("nid", "" + mTCLiveInfoList.get(position).nid);
                    // Falls back to viewpointId when the post has no videoId.
                    intent.putExtra("viewpointId", StringUtils.isEmpty(tcLiveInfo.videoId) ? tcLiveInfo.viewpointId : "" + tcLiveInfo.videoId);
                    startActivity(intent);
                }
            });
            TextView tvName = view.findViewById(R.id.player_tv_publisher_name);
            // A nickname that is empty, or equal to the literal text "null", is replaced with the
            // uid limited to 10 characters by TCUtils.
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
                public void onClick(View v) {
                    if (mTXVodPlayer != null) {
                        mTXVodPlayer.pause();
                        iv_broadcast.setVisibility(View.VISIBLE);
                    }
                    Intent intent = new Intent(getActivity(), StarMainActivity.class);
                    intent.putExtra("planetId", "" + tcLiveInfo.planets_id);
                    startActivity(intent);
                }
            });
            TextView tv_introduction = view.findViewById(R.id.tv_introduction);
            if (!StringUtils.isEmpty(tcLiveInfo.introduction)) {
                tv_introduction.setText(tcLiveInfo.introduction);
            }
            TextView tv_follow = view.findViewById(R.id.tv_follow);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            if (tcLiveInfo.isFollow) {
                tv_follow.setVisibility(View.INVISIBLE);
            } else {
                tv_follow.setVisibility(View.VISIBLE);
            }
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Hawk.contains("LoginModel")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // Passes this page's index and button, so that a successful follow can
                        // update the right model and hide this button.
                        TCVodPlayerFragment2.this.follow("" + tcLiveInfo.uid, position, view);
                    }
                }
            });
            ImageView iv_share = view.findViewById(R.id.iv_share);
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //true自己  false别人
                    boolean flag;
                    WXLoginModel model = Hawk.get("LoginModel");
                    String text;
                    // Ownership is checked against the selected post, mCurrentPosition, and not
                    // against this page's index. When the logged-in uid matches, the last dialog
                    // action deletes; otherwise it opens the report screen.
                    if (model != null && model.getUid().equals(mTCLiveInfoList.get(mCurrentPosition).uid)) {
                        text = "删除";
                        flag = true;
                    } else {
                        text = "举报";
                        flag = false;
                    }
                    // Listeners are passed in this order: WeChat session, WeChat timeline, QQ,
                    // QZone, Weibo with image only, then delete or report, followed by that
                    // action's label.
                    new ShareDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //微信分享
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
                            //qq分享
                            shareToQQ();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //qq空间分享
                            shareToQZone();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //微博分享
                            sendMessageToWb(false, true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (flag) {
                                delete();
                            } else {
                                Intent intent = new Intent(getActivity(), ReportTypeActivity.class);
                                intent.putExtra("uid", mTCLiveInfoList.get(mCurrentPosition).uid);
                                intent.putExtra("videoId", "" + activity.viewpoint_id);
                                intent.putExtra("type", "" + mTCLiveInfoList.get(mCurrentPosition).type);
                                startActivity(intent);
                            }
                        }
                    }, text).showDialog(getActivity());

                }
            });
            ImageView iv_like = view.findViewById(R.id.iv_like);
            // The icon reflects the post's like state at inflate time; later changes come from
            // like and cancelLike.
            if (tcLiveInfo.isLike) {
                iv_like.setBackground(getResources().getDrawable(R.drawable.zan_select));
            } else {
                iv_like.setBackground(getResources().getDrawable(R.drawable.zan));
            }
            TextView tv_like = view.findViewById(R.id.tv_like);
            iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Hawk.contains("LoginModel")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else if (isLikes.get(position)) {
                        cancelLike(tcLiveInfo, position, iv_like, tv_like);
                    } else {
                        like(tcLiveInfo, position, iv_like, tv_like);
                    }
                }
            });
            // The count is formatted by Md5Util.numToW, the same formatting the like handlers use.
            tv_like.setText(Md5Util.numToW(tcLiveInfo.likeNum));
            ImageView iv_comment = view.findViewById(R.id.iv_comment);
            iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FirstVideoDetailsActivity.class);
                    intent.putExtra("videoId", tcLiveInfo.videoId);
                    startActivity(intent);
                }
            });
            TextView tv_comment = view.findViewById(R.id.tv_comment);
            // The comment icon and count are hidden, but the text is still set so onMessageEvent
            // can update it.
            iv_comment.setVisibility(View.GONE);
            tv_comment.setVisibility(View.GONE);
            tv_comment.setText(Md5Util.numToW(tcLiveInfo.replyNum));
            TXCloudVideoView playView = view.findViewById(R.id.player_cloud_view);
            // With autoplay off, startPlay only loads the URL; image pages skip this block because
            // their PlayerInfo has no player.
            PlayerInfo playerInfo = instantiatePlayerInfo(position);
            if (playerInfo.txVodPlayer != null) { // 图片没有播放器
                playerInfo.playerView = playView;
                playerInfo.txVodPlayer.setPlayerView(playView);
                playerInfo.txVodPlayer.startPlay(playerInfo.playURL);
            }
            playView.setRenderRotation(0);
            container.addView(view);
            return view;
        }

        /**
         * Stops and forgets every player for this page index before removing its view, so pages
         * beyond the offscreen limit hold no decoder.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            destroyPlayerInfo(position);
            container.removeView((View) object);
        }
    }

    /**
     * Stops only the current player; the adapter's other players are stopped by its own onDestroy.
     */
    protected void stopPlay(boolean clearLastFrame) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(clearLastFrame);
        }
    }

    /**
     * Resumes the current player directly, without the Wi-Fi gate used elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.onResume();
        }
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }
    }

    /**
     * Pauses the current video view and player while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.onPause();
        }
        if (mTXVodPlayer != null) {
            mTXVodPlayer.pause();

        }
    }

    /**
     * The view is destroyed first, then the current player and all adapter players are stopped,
     * then the phone listener is unregistered. getActivity() must still be non-null at this point
     * for the TelephonyManager lookup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        stopPlay(true);
        if (mPagerAdapter != null) {
            mPagerAdapter.onDestroy();
        }
        if (mTXVodPlayer != null) {
            mTXVodPlayer = null;
        }
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }
    }


    //关注
    private void follow(String followUserId, final int position, final View tv_follow) {
        // Follows the publisher. Success marks the post as followed and hides the button it was
        // passed; this fragment offers no unfollow.
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://app.example/index/Follow/follow")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("followUserId", followUserId)
                .execute(new AbsJsonCallBack<StarLabelModel>() {
                    @Override
                    public void onSuccess(StarLabelModel body) {
                        mTCLiveInfoList.get(position).isFollow = true;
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
     * Refresh starts disabled and onPageSelected keeps it disabled, while load-more is switched on
     * only on the last page. A load-more with no list response yet just ends the animation. With
     * hasNextPages it increments page and calls index(); otherwise it ends the animation and shows
     * a toast.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                index();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (body != null) {
                    if (hasNextPages) {
                        // page is raised before the request so that firstVideoBelowViewpoint asks
                        // for the next page; a failure does not lower it again.
                        page++;
                        index();
                    } else {
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多数据");
                    }
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }

    /**
     * Bound by ButterKnife. It requires a login and at least one loaded post, then stores several
     * tags and the host's viewpoint_id in BaseApplication before opening the recording screen.
     */
    @OnClick(R.id.iv_bottom)
    public void iv_bottom() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if (mTCLiveInfoList != null && mTCLiveInfoList.size() >= 1) {
                BaseApplication.getIntstance().setPublishTag(3);
                BaseApplication.getIntstance().setTag(5);
                BaseApplication.getIntstance().setCommentTag(5);
                BaseApplication.getIntstance().setViewpointId(activity.viewpoint_id + "");
                startActivity(new Intent(getActivity(), TCVideoRecordActivity.class));
            }
        }
    }

    /**
     * Runs on the main thread. A message of "1" increments the reply count of the post at position
     * and writes it to tv_comment, the label of the page last adopted in transformPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TCVodPlayerFragmentEvent2 event) {
        if ("1".equals(event.getMsg())) {
            TCVideoInfo tcv = mTCLiveInfoList.get(position);
            tcv.replyNum++;
            mTCLiveInfoList.set(position, tcv);
            tv_comment.setText(tcv.replyNum + "");
        }
    }

    /**
     * Lets the host pause playback from outside: it pauses the view and the current player and
     * shows the play icon, which restartPlay or a tap hides again.
     */
    public void setPause() {
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.onPause();
        }
        if (mTXVodPlayer != null) {
            mTXVodPlayer.pause();

        }
        if (iv_broadcast != null) {
            iv_broadcast.setVisibility(View.VISIBLE);
        }
    }
}
