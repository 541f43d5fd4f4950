/*
 * Shows one feed item in a vertical pager and wires like, follow, share, report, delete and record
 * actions around it. The item is either a short video played through a Tencent cloud VOD player,
 * or a news card with up to three viewpoint covers. It comes from the host activity's tcv when
 * that item's type is 1, or else from a login-checked POST in index() keyed by the host's nid.
 * Each load replaces mTCLiveInfoList, isLikes and likeNums with one entry at matching indexes and
 * installs a new MyPagerAdapter. The adapter inflates a page per item and creates a paused player
 * per video page; when a page settles, the page transformer rebinds the shared view fields and
 * mTXVodPlayer to that page and resumes it, asking first through IsPlayDialog when off Wi-Fi and
 * playback has not been allowed. Player events, lifecycle callbacks and a call-state listener then
 * act on whichever player mTXVodPlayer holds.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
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
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.TCVodPlayerFragmentEvent1;
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.NewFirstVideoDetailModel;
import com.melvarel.isay.model.NewslModel;
import com.melvarel.isay.model.RecommendModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.activity.ReportTypeActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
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
 * Silences the Android lint check for fragments with non-default constructors. Two constructors
 * take a host object, and the empty constructor exists for the system to re-create the fragment;
 * onCreateView takes the host from getActivity() in every case.
 */
@SuppressLint("ValidFragment")
public class TCVodPlayerFragment1 extends BaseFragment implements ITXVodPlayListener {
    private static final String TAG = "TCVodPlayerActivity";

    /**
     * Starts as the render view from the fragment's own layout and is replaced by the settled
     * page's render view in the page transformer. onResume, onPause, onDestroy and setPause
     * forward to whichever view is held at that moment.
     */
    private TXCloudVideoView mTXCloudVideoView;
    /**
     * Rebound to the settled page's cover image by the page transformer; onPlayEvent hides it once
     * the current player has produced its first frame.
     */
    private ImageView mIvCover;
    private TextView mTvBack;
    private Button mBtnFollowShot;
    /**
     * rl holds the content and rl_nodata the empty state; index() shows exactly one of them:
     * no-data when nid is 0, when the response body is null, or when a request fails while the
     * list is still empty.
     */
    private RelativeLayout rl_nodata;
    private RelativeLayout rl;

    /**
     * Not owned here: the player objects belong to the adapter's playerInfoList, and this field
     * only points at the player of the page that last settled. Click handlers, event checks, phone
     * muting and lifecycle pause/resume all act through it, so it is null until the transformer
     * first runs.
     */
    private TXVodPlayer mTXVodPlayer;
    private VerticalViewPager mVerticalViewPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Set in onPageSelected and read by the transformer, the share dialog, delete() and the report
     * intent to find the item on screen.
     */
    private int mCurrentPosition;
    /**
     * Backs the pager: getCount returns its size, and index i here lines up with index i in
     * isLikes and likeNums, so all three must be cleared and filled together.
     */
    private List<TCVideoInfo> mTCLiveInfoList = new ArrayList<>(); // 点播url信息
    /**
     * Static, so it is shared by every instance of this fragment; initViews rebuilds it as a
     * center-crop request before any page loads an image with it.
     */
    private static RequestOptions options;

    private TextView tv_follow;

    /**
     * Reset to 1 by pull-to-refresh and increased by load-more; index() only builds a pager item
     * from the response when this is 1.
     */
    private int page = 1;
    private ArrayList<TCVideoInfo> lists = new ArrayList<>();
    private boolean hasNextPages;
    /**
     * Last non-null response from index(); load-more does nothing but end its animation while this
     * is still null.
     */
    private NewFirstVideoDetailModel.NewFirstVideoDetail body;
    /**
     * These four views are rebound to the settled video page by the page transformer; like,
     * cancelLike and the comment event update them in place.
     */
    private ImageView iv_like;
    private TextView tv_like;
    private ImageView iv_comment;
    private TextView tv_comment;
    private RefreshLayout refreshLayout;
    /**
     * Play indicator on the current video page: shown whenever the code pauses the player and
     * hidden whenever it resumes it. It stays null until the transformer first finds it, which is
     * why several handlers check it before use.
     */
    private ImageView iv_broadcast;
    private ProgressDialog mDownloadProgressDialog;
    private TXVideoInfoReader mVideoInfoReader;
    /**
     * Set after the first non-null response from index(); Loading() checks it so the request is
     * not repeated each time the fragment becomes visible.
     */
    private boolean isHasLoadedOnce;
    Unbinder unbinder;
    /**
     * Page index handed to setCurrentItem in initPlayerSDK; 0 selects the first item.
     */
    private int mInitTCLiveInfoPosition = 0;
    /**
     * Current page index from onPageSelected; the share builders and onMessageEvent read the item
     * at this index.
     */
    private int position;
    /**
     * Filled by shareToQQ or shareToQZone and read later inside the Runnable they post to the UI
     * thread, so it is kept as a field rather than a local.
     */
    private Bundle params;
    private HashMap<String, List<TCVideoInfo>> sort = new HashMap<String, List<TCVideoInfo>>();
    /**
     * Like state and like count per item, kept in step with mTCLiveInfoList by index. The like
     * button decides between like and cancelLike from isLikes, and both callbacks compute the new
     * count from likeNums rather than from the server reply.
     */
    private ArrayList<Boolean> isLikes = new ArrayList<>();
    private ArrayList<Integer> likeNums = new ArrayList<>();
    /**
     * Host activity whose tcv, nid, videoId, mViewPager and finish() this fragment uses;
     * onCreateView overwrites it with getActivity() whatever a constructor stored.
     */
    private NewTCVodPlayerActivity activity;
    private RecommendMainFragment recommendMainFragment;

    /**
     * Stores the player activity as host. onCreateView replaces it anyway, so the later cast of
     * getActivity() decides which host is used.
     */
    public TCVodPlayerFragment1(NewTCVodPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps a reference to the recommend fragment; nothing shown here reads it, and activity is
     * still taken from getActivity() in onCreateView.
     */
    public TCVodPlayerFragment1(RecommendMainFragment recommendMainFragment) {
        this.recommendMainFragment = recommendMainFragment;
    }

    // 系统重建页面时用无参构造，activity 在 onCreateView 里取宿主
    public TCVodPlayerFragment1() {
    }

    /**
     * The base class hook is bypassed: onCreateView below inflates and returns the real view, so
     * this returns null.
     */
    @Override
    View initView() {
        return null;
    }

    /**
     * Builds the view, binds ButterKnife and EventBus, installs the pager listeners, and then runs
     * initViews, initPlayerSDK, initPhoneListener and setPullRefresher in that order. initViews
     * must come before any adapter so Glide has its options, and initPhoneListener must come
     * before any adapter so the transformer's listener cast finds an object. A host item of type 1
     * is shown right away; otherwise the list stays empty until Loading() calls index().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_players, container, false);
        // The cast requires the host to be a NewTCVodPlayerActivity; any other host makes it throw
        // ClassCastException.
        activity = (NewTCVodPlayerActivity) getActivity();
        // Needed for onMessageEvent to receive TCVodPlayerFragmentEvent1; onDestroyView
        // unregisters, so each created view is paired with one registration.
        EventBus.getDefault().register(this);
        // Binds the @OnClick handler iv_bottom; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        mTXCloudVideoView = view.findViewById(R.id.player_cloud_view);
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.setRenderRotation(0);
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mIvCover = view.findViewById(R.id.player_iv_cover);
        mTvBack = view.findViewById(R.id.player_tv_back);
        // The back label and the follow-shot button from the shared player layout are hidden in
        // this fragment.
        mTvBack.setVisibility(View.GONE);
        mBtnFollowShot = view.findViewById(R.id.btn_follow_shot);
        mBtnFollowShot.setVisibility(View.GONE);
        rl_nodata = view.findViewById(R.id.rl_nodata);
        rl = view.findViewById(R.id.rl);
        // A spinner dialog that touch and back cannot dismiss.
        mDownloadProgressDialog = new ProgressDialog(getActivity());
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDownloadProgressDialog.setCancelable(false);
        mDownloadProgressDialog.setCanceledOnTouchOutside(false);

        mVerticalViewPager = view.findViewById(R.id.vertical_view_pager);
        // Lets the pager keep up to two pages on each side of the current one instantiated, so
        // neighbouring pages and their players are created before they are reached.
        mVerticalViewPager.setOffscreenPageLimit(2);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Any drag hides the play indicator of the page being left.
                TXLog.i(TAG, "mVerticalViewPager, onPageScrolled position = " + i);
                if (iv_broadcast != null) {
                    iv_broadcast.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int i) {
                TXLog.i(TAG, "mVerticalViewPager, onPageSelected position = " + i);
                // position and mCurrentPosition are both set to the selected index; position feeds
                // the share builders and the comment event, mCurrentPosition feeds the transformer
                // and the delete/report paths.
                position = i;
                if (position == 0) {
                    refreshLayout.setEnableRefresh(false);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }
                // Load-more is enabled only on the last page. Example: with one item, selecting
                // page 0 makes 0 == 1 - 1, so load-more is on; with three items, selecting page 1
                // turns it off.
                if (position == mTCLiveInfoList.size() - 1) {
                    refreshLayout.setEnableAutoLoadmore(true);
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
                } else {
                    refreshLayout.setEnableAutoLoadmore(false);
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
                }
                // Records on the application object whether the selected item has a video URL, 1
                // if it does and 2 if not.
                TCVideoInfo tcv = mTCLiveInfoList.get(position);
                if (!StringUtils.isEmpty(tcv.videoUrl)) {
                    BaseApplication.getIntstance().setFlag(1);
                } else {
                    BaseApplication.getIntstance().setFlag(2);
                }
                mCurrentPosition = i;
                TXLog.i(
                        TAG, "滑动后，让之前的播放器暂停，" + "mTXVodPlayer = " + mTXVodPlayer);
                // At this point mTXVodPlayer still points at the page being left, so that player
                // is rewound to the start and paused before the transformer switches the field to
                // the new page's player.
                if (mTXVodPlayer != null) {
                    mTXVodPlayer.seek(0);
                    mTXVodPlayer.pause();
                }

                if (iv_broadcast != null) {
                    iv_broadcast.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The pager calls transformPage for each attached page during scrolling with its offset
        // from the center, and an offset of exactly 0 marks the page that has settled in view. The
        // lambda parameter named position shadows the field of the same name.
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                TXLog.i(TAG,
                        "mVerticalViewPager, transformPage pisition = " + position
                                + " mCurrentPosition" + mCurrentPosition);
                // The size check guards the get(mCurrentPosition) below; only video items rebind
                // the shared fields, so a news page leaves them pointing at the last video page's
                // views.
                if (position == 0 && mTCLiveInfoList != null && mTCLiveInfoList.size() >= 1) {
                    if (!StringUtils.isEmpty(mTCLiveInfoList.get(mCurrentPosition).videoUrl)) {
                        ViewGroup layout = (ViewGroup) page;
                        mIvCover = layout.findViewById(R.id.player_iv_cover);
                        iv_broadcast = layout.findViewById(R.id.iv_broadcast);
                        iv_like = layout.findViewById(R.id.iv_like);
                        tv_like = layout.findViewById(R.id.tv_like);
                        iv_comment = layout.findViewById(R.id.iv_comment);
                        tv_comment = layout.findViewById(R.id.tv_comment);
                        mTXCloudVideoView = layout.findViewById(R.id.player_cloud_view);
                        if (mTXCloudVideoView != null) {
                            mTXCloudVideoView.setRenderRotation(0);
                            // A tap on the video toggles playback: a playing player is paused and
                            // the indicator shown; a paused one is resumed, going through the
                            // mobile-data dialog first.
                            mTXCloudVideoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mTXVodPlayer.isPlaying()) {
                                        mTXVodPlayer.pause();
                                        iv_broadcast.setVisibility(View.VISIBLE);
                                    } else {
                                        // Off Wi-Fi with no saved permission, IsPlayDialog asks
                                        // first. Confirm stores play=true on the application and
                                        // resumes; decline stores false and keeps the player
                                        // paused. Because the choice is stored application-wide,
                                        // later pages skip the dialog once playback has been
                                        // allowed.
                                        if (!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay()) {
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
                                            }).showDialog(getActivity());
                                        } else {
                                            mTXVodPlayer.resume();
                                            iv_broadcast.setVisibility(View.GONE);
                                        }
                                    }

                                }
                            });

                        }
                        tv_follow = layout.findViewById(R.id.tv_follow);
                        // Only pages with a non-empty videoUrl have a PlayerInfo, so this is null
                        // for news pages and for positions the adapter has already destroyed.
                        final PlayerInfo playerInfo =
                                mPagerAdapter.findPlayerInfo(mCurrentPosition);
                        if (playerInfo != null) {
                            if (!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay()) {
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
                                }).showDialog(getActivity());
                            } else {
                                playerInfo.txVodPlayer.resume();
                                iv_broadcast.setVisibility(View.GONE);
                            }
                            // From here on the settled page's player is the current one. The phone
                            // listener's weak reference is swapped to it so incoming calls mute
                            // the player actually on screen; the cast works because
                            // initPhoneListener ran before any adapter was set.
                            mTXVodPlayer = playerInfo.txVodPlayer;
                            ((TXPhoneStateListener) mPhoneListener).mPlayer = new WeakReference<TXVodPlayer>(mTXVodPlayer);
                        }

                    }

                }

            }

        });
        // Same order as the method comment: image options, start page, call listener, then refresh
        // handlers.
        initViews();
        initPlayerSDK();
        initPhoneListener();
        setPullRefresher();
        // A host item of type 1 is shown directly without a request; Loading() checks the same
        // type and skips index() for it.
        if (activity.tcv.type == 1) {
            mTCLiveInfoList.clear();
            mTCLiveInfoList.add(activity.tcv);
            isLikes.add(activity.tcv.isLike);
            likeNums.add(activity.tcv.likeNum);
            activity.videoId = activity.tcv.videoId;
            mPagerAdapter = new MyPagerAdapter();
            mVerticalViewPager.setAdapter(mPagerAdapter);
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        return view;
    }

    /**
     * Selects the starting page; in onCreateView this runs before any adapter has been set.
     */
    private void initPlayerSDK() {
        mVerticalViewPager.setCurrentItem(mInitTCLiveInfoPosition);
    }

    /**
     * Created once by initPhoneListener and unregistered and nulled in onDestroy; the page
     * transformer casts it to TXPhoneStateListener to swap the player it mutes.
     */
    private PhoneStateListener mPhoneListener = null;

    /**
     * On first creation mTXVodPlayer is still null, so the listener starts with an empty weak
     * reference and the page transformer later points it at the current player. If the view is
     * rebuilt while the listener exists, the same listener is registered again instead of a new
     * one.
     */
    private void initPhoneListener() {
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
        }
        TelephonyManager tm =
                (TelephonyManager) getActivity().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE makes the system deliver call-state changes to onCallStateChanged.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Every player created by the adapter reports here, because instantiatePlayerInfo sets this
     * fragment as its listener. Branches that touch shared views or upload logs first check that
     * the reporting player is mTXVodPlayer, so background pages cannot change what is on screen.
     */
    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        if (event == 2009) {
            bundle.getInt("EVT_PARAM1");
            bundle.getInt("EVT_PARAM2");
        } else if (event == 2006) { // 播放结束
            // Playback reached its end; restartPlay resumes mTXVodPlayer, which is the current
            // page's player, not necessarily the one that reported.
            restartPlay();
        } else if (event == 2003) { // 收到首帧
            // isBegin is recorded for any player, even a background one, so the start-of-playback
            // branch can later hide the cover for it.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(txVodPlayer);
            if (playerInfo != null) {
                playerInfo.isBegin = true;
            }
            if (mTXVodPlayer == txVodPlayer) {
                TXLog.i(TAG,
                        "onPlayEvent, event I FRAME, player = " + txVodPlayer);
                mIvCover.setVisibility(View.GONE);
                // Logs a successful play to the server; both callbacks are empty, so the upload
                // result is ignored.
                TCUserMgr.getInstance()
                        .uploadLogs("vodplay", TCUserMgr.getInstance().getUserId(), event, "点播播放成功",
                                new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response)
                                            throws IOException {
                                    }
                                });
            }
        } else if (event == 2013) {//自动播放
            // Players are created with autoplay off, so a prepared current player stays paused
            // until this branch resumes it, after the same mobile-data check used elsewhere.
            if (mTXVodPlayer == txVodPlayer) {
                TXLog.i(TAG,
                        "onPlayEvent, event prepared, player = " + txVodPlayer);
                if (!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay()) {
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
                    }).showDialog(getActivity());
                } else {
                    mTXVodPlayer.resume();
                    iv_broadcast.setVisibility(View.GONE);
                }
            }
        } else if (event == 2004) { // 开始播放
            // The cover is hidden on playback start only if the first frame was already seen by
            // that player.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(txVodPlayer);
            if (playerInfo != null && playerInfo.isBegin) {
                mIvCover.setVisibility(View.GONE);
            }

        } else if (event < 0) {
            if (mTXVodPlayer == txVodPlayer) {
                TXLog.i(TAG,
                        "onPlayEvent, event prepared, player = " + txVodPlayer);
                // Five listed negative codes get a description string; any other negative code
                // uploads the log with desc left null.
                String desc = null;
                switch (event) {
                    case -2306:
                        desc = "获取点播文件信息失败";
                        break;
                    case -2305:
                        desc = "HLS解密key获取失败";
                        break;
                    case -2304:
                        desc = "h265解码失败";
                        break;
                    case -2303:
                        desc = "文件不存在";
                        break;
                    case -2302:
                        desc = "获取加速拉流地址失败";
                        break;
                    default:
                        break;

                }
                TCUserMgr.getInstance()
                        .uploadLogs("vodplay", TCUserMgr.getInstance().getUserId(), event, desc,
                                new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.i(TAG, "onFailure");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response)
                                            throws IOException {
                                        Log.i(TAG, "onResponse");
                                    }
                                });
            }
            // This toast sits outside the current-player check, so a negative event from any
            // page's player shows its raw code.
            Toast.makeText(getActivity(), "event:" + event, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    /**
     * Resumes the current player after playback ends, applying the same mobile-data rule as page
     * switches. It does nothing while no page has settled and mTXVodPlayer is null.
     */
    private void restartPlay() {
        if (mTXVodPlayer != null) {
            if (!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay()) {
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
                }).showDialog(getActivity());
            } else {
                mTXVodPlayer.resume();
                iv_broadcast.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static nested class, so it holds no reference to the fragment; the weak reference does not
     * keep a player from being collected. The mPlayer field is package-visible so the transformer
     * can replace it when the current page changes.
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> mPlayer;

        public TXPhoneStateListener(TXVodPlayer player) {
            mPlayer = new WeakReference<TXVodPlayer>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // get() returns null until the transformer sets a player, or after that player is
            // collected, so each case checks it before use.
            TXVodPlayer player = mPlayer.get();
            switch (state) {
                // 电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                // 电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                // 电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
            }
        }
    }

    /**
     * Called by the base fragment. index() runs only while isVisible is set, no response has been
     * stored yet, and the host item is not type 1. The shared progress dialog is shown once even
     * if Loading() fires several times before index() finishes.
     */
    @Override
    protected void Loading() {
        if (isVisible && !isHasLoadedOnce && activity.tcv.type != 1) {
            if (!com.melvarel.isay.ui.dialog.ProgressDialog.isShowing()) {
                com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(activity);
            }
            index();
        }
    }

    /**
     * Without a saved login, the progress dialog is dismissed, the current player paused, and the
     * login screen opened, or a toast shown if the fragment is detached. With a login, a nid of 0
     * shows the empty state without a request; otherwise the detail is fetched with uid, token and
     * nid.
     */
    private void index() {
        if (!Hawk.contains("LoginModel")) {
            com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
            if (mTXVodPlayer != null) {
                mTXVodPlayer.pause();
                // iv_broadcast is assigned in the same transformer pass that sets mTXVodPlayer, so
                // it is present whenever this branch runs.
                iv_broadcast.setVisibility(View.VISIBLE);
            }
            // startActivity from a fragment requires it to be attached to an activity, hence the
            // fallback toast.
            if (isAdded()) {
                startActivity(new Intent(activity, LoginActivity.class));

            } else {
                ToastUtils.showShort("请先登录");
            }
        } else {
            if (activity.nid == 0) {
                rl.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
            } else {
                WXLoginModel model = Hawk.get("LoginModel");
                OkhttpUtils.with()
                        .post()
                        .url("https://api.example/index/News/firstVideoDetail")
                        .addParams("uid", model.getUid())
                        .addParams("token", model.getToken())
                        .addParams("nid", "" + activity.nid)
                        .execute(new AbsJsonCallBack2<NewFirstVideoDetailModel,
                                NewFirstVideoDetailModel.NewFirstVideoDetail>() {


                            @Override
                            public void onSuccess(
                                    NewFirstVideoDetailModel.NewFirstVideoDetail
                                            body) {
                                // A success callback with no body is still treated as a failure,
                                // with the empty state and a network toast.
                                if (body == null) {
                                    rl.setVisibility(View.GONE);
                                    rl_nodata.setVisibility(View.VISIBLE);
                                    ToastUtils.showShort("网络异常,请稍后重试");
                                } else {
                                    TCVodPlayerFragment1.this.body = body;
                                    // Only the first page builds an item; later pages only replace
                                    // body, so the pager keeps its single item.
                                    if (page == 1) {
                                        rl.setVisibility(View.VISIBLE);
                                        rl_nodata.setVisibility(View.GONE);
                                        // Copies every field the pages read into a fresh
                                        // TCVideoInfo; the numeric videoId and uid become strings
                                        // by concatenation with an empty string.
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
                                        tcv.introduction = body.getIntroduction();
                                        // The three parallel lists are cleared and refilled
                                        // together so index 0 means the same item in each.
                                        mTCLiveInfoList.clear();
                                        isLikes.clear();
                                        likeNums.clear();
                                        mTCLiveInfoList.add(tcv);
                                        activity.videoId = tcv.videoId;
                                        isLikes.add(tcv.isLike);
                                        likeNums.add(tcv.likeNum);
                                        // A fresh adapter makes the pager instantiate the new
                                        // page, which creates its player and starts loading its
                                        // URL.
                                        mPagerAdapter = new MyPagerAdapter();
                                        mVerticalViewPager.setAdapter(mPagerAdapter);
                                    }

                                    isHasLoadedOnce = true;
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                // A failure keeps the content visible if an item is already on
                                // screen and shows the empty state otherwise; the toast uses the
                                // server message when one is given.
                                if (mTCLiveInfoList.size() < 1) {
                                    rl.setVisibility(View.GONE);
                                    rl_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    rl.setVisibility(View.VISIBLE);
                                    rl_nodata.setVisibility(View.GONE);
                                }
                                ToastUtils.showShort(
                                        StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            }

                            // Ends the progress dialog and any pull-to-refresh or load-more
                            // animation started for this request.
                            @Override
                            public void onFinish() {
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
     * Builds the shared center-crop options that every Glide load in the adapter applies.
     */
    private void initViews() {
        options = new RequestOptions().centerCrop();
    }

    /**
     * Undoes the ButterKnife binding and the EventBus registration made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Links one TXVodPlayer to the pager position it plays for. isBegin turns true on the
     * first-frame event, and playerView is the render view the player draws into.
     */
    class PlayerInfo {
        public boolean isBegin;
        public String playURL;
        public int reviewstatus;
        public View playerView;    // 视频渲染view
        public TXVodPlayer txVodPlayer; // SDK player
        public int pos; // player 位置

    }

    /**
     * Builds the page views from mTCLiveInfoList and owns the players of video pages: one is
     * created when a page is instantiated and stopped when the pager destroys that page.
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * Holds only PlayerInfo objects for video pages; lookups scan it by position or by player
         * identity.
         */
        ArrayList<PlayerInfo> playerInfoList = new ArrayList<PlayerInfo>();

        /**
         * Creates a player with this fragment as listener and autoplay off, so startPlay loads the
         * stream without playing. The HLS URL is preferred when present, else videoUrl. For an
         * item without videoUrl the returned PlayerInfo has no player and is not recorded;
         * instantiateItem calls this only for video items.
         */
        protected PlayerInfo instantiatePlayerInfo(int position) {
            PlayerInfo playerInfo = new PlayerInfo();

            TXVodPlayer txVodPlayer = new TXVodPlayer(getActivity());
            txVodPlayer.setRenderRotation(0);
            txVodPlayer.setRenderMode(1);
            txVodPlayer.setVodListener(TCVodPlayerFragment1.this);

            TXVodPlayConfig mPlayConfig = new TXVodPlayConfig();
            txVodPlayer.setAutoPlay(false);

            TCVideoInfo tcLiveInfo = mTCLiveInfoList.get(position);
            if (!StringUtils.isEmpty(tcLiveInfo.videoUrl)) {
                playerInfo.playURL = TextUtils.isEmpty(tcLiveInfo.hlsPlayUrl) ?
                        tcLiveInfo.videoUrl : tcLiveInfo.hlsPlayUrl;
                playerInfo.txVodPlayer = txVodPlayer;
                playerInfo.reviewstatus = tcLiveInfo.review_status;
                playerInfo.pos = position;
                playerInfoList.add(playerInfo);
            }

            return playerInfo;
        }

        /**
         * Loops until no entry remains for the position, so any duplicates are stopped and removed
         * too; stopPlay(true) also clears the last frame.
         */
        protected void destroyPlayerInfo(int position) {
            PlayerInfo playerInfo;
            while ((playerInfo = findPlayerInfo(position)) != null) {
                playerInfo.txVodPlayer.stopPlay(true); // true代表清除最后一帧画面
                playerInfoList.remove(playerInfo);
            }
        }

        /**
         * Linear scan that returns the first entry for the position, or null when none matches.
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
         * Matches by reference, which lets onPlayEvent map a reporting player back to its page.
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
         * Stops every player the adapter still holds and empties the list.
         */
        public void onDestroy() {
            for (PlayerInfo playerInfo : playerInfoList) {
                playerInfo.txVodPlayer.stopPlay(true);
            }
            playerInfoList.clear();
        }

        public MyPagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mTCLiveInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == o;
        }

        /**
         * For a video item the page gets publisher, follow, share, like and comment controls plus
         * a started player; for any other item it gets a news card with sized areas and up to
         * three viewpoint covers. The inflated layout is chosen from the first item's videoUrl,
         * while the branch below tests the item at this position.
         */
        @Override
        public Object instantiateItem(ViewGroup viewGroup, final int position) {
            final TCVideoInfo tcLiveInfo = mTCLiveInfoList.get(position);
            final View view;
            if (StringUtils.isEmpty(mTCLiveInfoList.get(0).videoUrl)) {
                view =
                        getActivity().getLayoutInflater()
                                .inflate(R.layout.search_all_news_item, null);
            } else {
                view =
                        getActivity().getLayoutInflater()
                                .inflate(R.layout.fragment_recommend, null);
            }

            // Gives the page view its position as id.
            view.setId(position);


            if (!StringUtils.isEmpty(tcLiveInfo.videoUrl)) { //短视频
                ImageView coverImageView = view.findViewById(R.id.player_iv_cover);
                // Draws the blurred cover from videoCoverUrl, falling back to R.drawable.bg.
                TCUtils.blurBgPic(getActivity(), coverImageView, tcLiveInfo.videoCoverUrl,
                        R.drawable.bg);
                RoundedImageView ivAvatar =
                        view.findViewById(R.id.player_civ_avatar);
                Glide.with(getActivity())
                        .load(tcLiveInfo.head_url)
                        .apply(options).into(ivAvatar);
                // Tapping the avatar or the name pauses the current player, shows the indicator,
                // and opens the publisher's homepage with the uid.
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTXVodPlayer != null) {
                            mTXVodPlayer.pause();
                            iv_broadcast.setVisibility(View.VISIBLE);
                        }
                        Intent intent = new Intent(getActivity(), OthersHomepageActivity.class);
                        intent.putExtra("uid", tcLiveInfo.uid + "");
                        startActivity(intent);
                    }
                });

                TextView tvName = view.findViewById(R.id.player_tv_publisher_name);
                // An empty nickname or the literal text "null" falls back to the uid passed
                // through TCUtils.getLimitString with 10.
                if (!TextUtils.isEmpty(tcLiveInfo.nickname) && !"null".equals(tcLiveInfo.nickname)) {
                    tvName.setText(
                            tcLiveInfo.nickname);
                } else {
                    tvName.setText(
                            TCUtils.getLimitString(tcLiveInfo.uid, 10));
                }
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTXVodPlayer != null) {
                            mTXVodPlayer.pause();
                            iv_broadcast.setVisibility(View.VISIBLE);
                        }
                        Intent intent = new Intent(getActivity(), OthersHomepageActivity.class);
                        intent.putExtra("uid", tcLiveInfo.uid + "");
                        startActivity(intent);
                    }
                });

                TextView tv_at_planets = view.findViewById(R.id.tv_at_planets);
                if (!StringUtils.isEmpty(tcLiveInfo.at_planets)) {
                    tv_at_planets.setText(tcLiveInfo.at_planets);
                }
                // Pauses the current player and opens the planet page with planets_id; the label
                // keeps its layout text when at_planets is empty.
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

                final TextView tv_introduction = view.findViewById(R.id.tv_introduction);
                if (!StringUtils.isEmpty(tcLiveInfo.introduction)) {
                    tv_introduction.setText(tcLiveInfo.introduction);
                }


                // This local shadows the field of the same name. The click handler calls follow(),
                // whose success hides the field, the view the transformer bound for the settled
                // page.
                TextView tv_follow = view.findViewById(R.id.tv_follow);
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
                            follow(tcLiveInfo.uid + "", position);
                        }
                    }
                });

                // The logged-in user sees a delete action on their own item and a report action on
                // others', decided by comparing their uid with the current item's uid. The
                // ShareDialog receives six click handlers in order: chat, timeline, QQ, QZone,
                // Weibo and delete-or-report, plus the label for the last one.
                ImageView iv_share = view.findViewById(R.id.iv_share);
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean flag = false;
                        String text = "";
                        WXLoginModel model = Hawk.get("LoginModel");
                        if (model != null && model.getUid().equals(mTCLiveInfoList.get(mCurrentPosition).uid)) {
                            flag = true;
                            text = "删除";
                        } else {
                            flag = false;
                            text = "举报";
                        }
                        // Copies flag into a variable that is not reassigned, so the anonymous
                        // listener below may capture it.
                        boolean finalFlag = flag;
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
                                if (finalFlag) {
                                    delete();
                                } else {
                                    Intent intent =
                                            new Intent(getActivity(), ReportTypeActivity.class);
                                    intent.putExtra("uid", mTCLiveInfoList.get(mCurrentPosition).uid);
                                    intent.putExtra("videoId", mTCLiveInfoList.get(position).videoId);
                                    intent.putExtra("type",
                                            mTCLiveInfoList.get(mCurrentPosition).type + "");
                                    startActivity(intent);
                                }
                            }
                        }, text).showDialog(getActivity());
                    }
                });

                // The icon reflects the item's isLike as loaded; later toggles update it through
                // the field bound by the transformer.
                ImageView iv_like = view.findViewById(R.id.iv_like);
                if (tcLiveInfo.isLike) {
                    iv_like.setBackground(getResources().getDrawable(R.drawable.zan_select));
                } else {
                    iv_like.setBackground(getResources().getDrawable(R.drawable.zan));
                }

                final TextView tv_like = view.findViewById(R.id.tv_like);
                // The choice between like and cancel is read from isLikes at this page's index,
                // which the two callbacks keep up to date, rather than from tcLiveInfo.isLike.
                iv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Hawk.contains("LoginModel")) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else if (isLikes.get(position)) {
                            cancelLike(tcLiveInfo, position);
                        } else {
                            like(tcLiveInfo, position);
                        }
                    }
                });

                tv_like.setText(Md5Util.numToW(tcLiveInfo.likeNum));

                ImageView iv_comment = view.findViewById(R.id.iv_comment);
                iv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the host activity's own pager to its first page.
                        activity.mViewPager.setCurrentItem(0);
                    }
                });

                TextView tv_comment = view.findViewById(R.id.tv_comment);
                tv_comment.setText(Md5Util.numToW(tcLiveInfo.viewpointNum));

                TXCloudVideoView playView =
                        view.findViewById(R.id.player_cloud_view);
                // Binds the new player to this page's render view and starts loading the URL; with
                // autoplay off it only plays after the transformer or the prepared event resumes
                // it.
                final PlayerInfo playerInfo = instantiatePlayerInfo(position);
                playerInfo.playerView = playView;
                playerInfo.txVodPlayer.setPlayerView(playView);

                playerInfo.txVodPlayer.startPlay(
                        playerInfo.playURL); // 播放地址
                playView.setRenderRotation(0);


            } else {
                ImageView iv_pic = view.findViewById(R.id.iv_pic);
                TextView title = view.findViewById(R.id.tv_title);
                TextView introduction = view.findViewById(R.id.tv_introduction);

                if (!StringUtils.isEmpty(tcLiveInfo.pic)) {
                    Glide.with(getActivity())
                            .load(tcLiveInfo.pic)
                            .apply(options).into(iv_pic);
                }
                if (!StringUtils.isEmpty(tcLiveInfo.title)) {
                    title.setText(tcLiveInfo.title);
                }
                if (!StringUtils.isEmpty(tcLiveInfo.introduction)) {
                    introduction.setText(tcLiveInfo.introduction);
                }
                // Gives the card area 60% and the bottom area 27% of the screen height at full
                // width. Example: a 1080×1920 screen gives 1080×1152 and 1080×518, since 1920 ×
                // 0.27 = 518.4 truncates to 518.
                int width = ScreenUtils.getScreenWidth();
                int height = (int) (ScreenUtils.getScreenHeight() * 0.6);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                RelativeLayout rl = view.findViewById(R.id.rl);
                rl.setLayoutParams(lp);

                int height2 = (int) (ScreenUtils.getScreenHeight() * 0.27);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, height2);
                LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
                ll_bottom.setLayoutParams(lp2);

                // The cast requires viewpoint to be an ArrayList; any other List type throws
                // ClassCastException here.
                ArrayList<NewslModel.News.Viewpoint> viewpoints =
                        (ArrayList<NewslModel.News.Viewpoint>) tcLiveInfo.viewpoint;

                RelativeLayout rl1 = view.findViewById(R.id.rl1);
                RelativeLayout rl1_no_data = view.findViewById(R.id.rl1_no_data);
                ImageView iv1 = view.findViewById(R.id.iv1);

                RelativeLayout rl2 = view.findViewById(R.id.rl2);
                RelativeLayout rl2_no_data = view.findViewById(R.id.rl2_no_data);
                ImageView iv2 = view.findViewById(R.id.iv2);

                RelativeLayout rl3 = view.findViewById(R.id.rl3);
                RelativeLayout rl3_no_data = view.findViewById(R.id.rl3_no_data);
                ImageView iv3 = view.findViewById(R.id.iv3);


                // Only indexes 0, 1 and 2 fill a slot, each when that viewpoint has a non-empty
                // cover URL; a slot without a usable cover keeps its layout's default visibility.
                // Example: two viewpoints with covers show slots 1 and 2 and leave slot 3 as laid
                // out.
                if (viewpoints != null) {
                    for (int i1 = 0; i1 < viewpoints.size(); i1++) {
                        if (i1 == 0 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(
                                viewpoints.get(0).getVideoCoverUrl())) {
                            rl1.setVisibility(View.VISIBLE);
                            rl1_no_data.setVisibility(View.GONE);
                            Glide.with(getActivity())
                                    .load(viewpoints.get(0).getVideoCoverUrl())
                                    .apply(options).into(iv1);
                        }

                        if (i1 == 1 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(
                                viewpoints.get(1).getVideoCoverUrl())) {
                            rl2.setVisibility(View.VISIBLE);
                            rl2_no_data.setVisibility(View.GONE);
                            Glide.with(getActivity())
                                    .load(viewpoints.get(1).getVideoCoverUrl())
                                    .apply(options).into(iv2);
                        }

                        if (i1 == 2 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(
                                viewpoints.get(2).getVideoCoverUrl())) {
                            rl3.setVisibility(View.VISIBLE);
                            rl3_no_data.setVisibility(View.GONE);
                            Glide.with(getActivity())
                                    .load(viewpoints.get(2).getVideoCoverUrl())
                                    .apply(options).into(iv3);
                        }
                    }
                }
            }

            // The view is added to the container and also returned as the page's key object for
            // isViewFromObject.
            viewGroup.addView(view);
            return view;
        }

        /**
         * Stops and forgets any player for the position before removing its view, so pages
         * scrolled out of range release their players.
         */
        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            destroyPlayerInfo(position);
            viewGroup.removeView((View) object);
        }
    }

    /**
     * The share dialog calls this with text off and image on, so the Weibo message carries only
     * the logo image.
     */
    private void sendMessageToWb(boolean hasText, boolean hasImage) {
        sendMultiMessage(hasText, hasImage);
    }

    /**
     * The message is handed to the host activity's shareHandler, so the host must be a
     * NewTCVodPlayerActivity.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();  // 初始化微博的分享消息
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj(getActivity());
        }
        ((NewTCVodPlayerActivity) getActivity()).shareHandler.shareMessage(weiboMessage, false);

    }

    /**
     * The link carries the item's type and videoId at the current position as query parameters,
     * with the introduction as text.
     */
    private TextObject getTextObj() {
        String url = "http://api.example/html/index.html" + "?type=" + mTCLiveInfoList.get(position).type
                + "&id="
                + mTCLiveInfoList.get(position).videoId;
        TextObject textObject = new TextObject();
        textObject.text =
                mTCLiveInfoList.get(position).introduction;
        textObject.title = "我说";
        textObject.actionUrl = url;
        return textObject;
    }

    /**
     * Decodes the bundled logo into the bitmap the Weibo image object carries.
     */
    private ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * flag 0 shares to a WeChat chat session, any other value to the timeline. Example:
     * wechatShare(1) sets the timeline scene. The current time in milliseconds serves as the
     * transaction id, and the logo is the thumbnail.
     */
    private void wechatShare(int flag) {
        String url = "http://api.example/html/index.html" + "?type=" + mTCLiveInfoList.get(position).type
                + "&id="
                + mTCLiveInfoList.get(position).videoId;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "我说";
        msg.description =
                mTCLiveInfoList.get(position).introduction;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene =
                flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseApplication.mWxApi.sendReq(req);
    }

    /**
     * Builds a link share with title, the item's introduction, the link and its cover URL, then
     * hands it to the host's Tencent instance on the UI thread with the host as the result
     * listener.
     */
    private void shareToQQ() {
        String url = "http://api.example/html/index.html" + "?type=" + mTCLiveInfoList.get(position).type
                + "&id="
                + mTCLiveInfoList.get(position).videoId;
        params = new Bundle();
        params.putInt("req_type", 1);//分享类型
        params.putString("title", "我说");// 标题
        params.putString("summary",
                mTCLiveInfoList.get(position).introduction);// 摘要
        params.putString("targetUrl",
                url);// 内容地址
        params.putString("imageUrl",
                mTCLiveInfoList.get(position).videoCoverUrl);// 网络图片地址
        params.putString("cflag",
                "其它附加功能");
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ((NewTCVodPlayerActivity) getActivity()).mTencent
                        .shareToQQ(getActivity(), params, (NewTCVodPlayerActivity) getActivity());
            }
        });


    }

    /**
     * 分享到QQ空间
     */
    private void shareToQZone() {
        // Same as the QQ share, except QZone takes its image URLs as an ArrayList, here holding
        // only the item's cover.
        String url = "http://api.example/html/index.html" + "?type=" + mTCLiveInfoList.get(position).type
                + "&id="
                + mTCLiveInfoList.get(position).videoId;
        params = new Bundle();
        params.putInt("req_type", 1); //分享的类型. 图文分享(普通分享)
        params.putString("title", "我说");// 标题
        params.putString("summary",
                mTCLiveInfoList.get(position).introduction);// 摘要
        params.putString("targetUrl",
                url);// 内容地址
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(mTCLiveInfoList.get(position).videoCoverUrl);
        params.putStringArrayList("imageUrl", imgUrlList);// 图片链接ArrayList
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ((NewTCVodPlayerActivity) getActivity()).mTencent.shareToQzone(getActivity(), params,
                        (NewTCVodPlayerActivity) getActivity());
            }
        });

    }

    /**
     * Deletes the item at mCurrentPosition for the logged-in user; on success the whole host
     * activity finishes, and on failure only a toast is shown.
     */
    private void delete() {
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/News/delete")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("videoId", mTCLiveInfoList.get(mCurrentPosition).videoId)
                .execute(new AbsJsonCallBack<RecommendModel>() {
                    @Override
                    public void onSuccess(RecommendModel body) {
                        ToastUtils.showShort("删除成功");
                        activity.finish();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(
                                StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                    }
                });

    }

    /**
     * On success the count is derived locally from likeNums, not from the reply, and written to
     * the item, the like label, likeNums and isLikes. Example: likeNums 12 becomes 11 and the icon
     * turns to the unselected drawable. The views changed are the fields bound by the transformer,
     * not the ones captured by the clicked page.
     */
    private void cancelLike(TCVideoInfo tcLiveInfo, final int position) {
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/Like/cancelLikeForVideo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("type", tcLiveInfo.type + "")
                .addParams("videoId", StringUtils.isEmpty(tcLiveInfo.videoId) ?
                        "" : tcLiveInfo.videoId)
                .execute(new AbsJsonCallBack<RecommendModel>() {
                    @Override
                    public void onSuccess(RecommendModel body) {
                        mTCLiveInfoList.get(position).likeNum = likeNums.get(position) - 1;
                        mTCLiveInfoList.get(position).isLike = false;
                        tv_like.setText(Md5Util.numToW(likeNums.get(position) - 1));
                        likeNums.set(position, likeNums.get(position) - 1);
                        iv_like.setBackground(
                                getResources().getDrawable(R.drawable.zan));
                        isLikes.set(position, false);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(
                                StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                    }
                });


    }

    /**
     * Mirror of cancelLike: on success the local count goes up by one, for example 12 to 13, and
     * the icon turns to the selected drawable; the item, likeNums and isLikes are updated to
     * match.
     */
    private void like(TCVideoInfo tcLiveInfo, final int position) {
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with()
                .post()
                .url("https://api.example/index/Like/likeForVideo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("type", tcLiveInfo.type + "")
                .addParams("videoId", StringUtils.isEmpty(tcLiveInfo.videoId) ?
                        "" : tcLiveInfo.videoId)
                .execute(new AbsJsonCallBack<RecommendModel>() {
                    @Override
                    public void onSuccess(RecommendModel body) {
                        mTCLiveInfoList.get(position).likeNum = likeNums.get(position) + 1;
                        mTCLiveInfoList.get(position).isLike = true;
                        tv_like.setText(Md5Util.numToW(likeNums.get(position) + 1));
                        likeNums.set(position, likeNums.get(position) + 1);
                        iv_like.setBackground(
                                getResources().getDrawable(R.drawable.zan_select));
                        isLikes.set(position, true);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(
                                StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                    }
                });


    }

    /**
     * Resumes the bound render view and current player if the transformer has set them; this path
     * does not show the mobile-data dialog.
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
     * Pauses the bound render view and current player when the fragment leaves the foreground.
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
     * Only the current player is stopped here; other players remain in the adapter. The call
     * listener is detached with LISTEN_NONE, which needs getActivity() to still return the host at
     * this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        stopPlay(true);
        mTXVodPlayer = null;

        if (mPhoneListener != null) {
            TelephonyManager tm =
                    (TelephonyManager) getActivity().getApplicationContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }
    }

    /**
     * Stops the current player if one is bound; true clears the last frame from its view.
     */
    protected void stopPlay(boolean clearLastFrame) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(clearLastFrame); // true 代表清除最后一帧画面
        }
    }

    /**
     * On success the item at the given position is marked followed and the follow label bound by
     * the transformer is hidden; failures only show a toast.
     */
    private void follow(String followUserId, final int position) {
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
                        mTCLiveInfoList.get(position).isFollow = true;
                        tv_follow.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(
                                StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Pull-to-refresh is installed but disabled here and by onPageSelected. If it runs, it resets
     * page to 1 and reloads. Load-more ends its animation at once when no response has arrived
     * yet, and otherwise increments page and calls index() only when hasNextPages is set, else
     * shows a no-more-data toast.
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
     * Opens the recorder for a reply after setting several tags on the application object. The
     * push id is the first item's nid when that is non-zero, else its videoId. Example: nid 57
     * gives "57", and nid 0 gives the videoId.
     */
    @OnClick(R.id.iv_bottom)
    public void iv_bottom() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if (mTCLiveInfoList != null && mTCLiveInfoList.size() >= 1) {
                BaseApplication.getIntstance().setPublishTag(2);
                BaseApplication.getIntstance().setTag(5);
                BaseApplication.getIntstance().setCommentTag(4);
                BaseApplication.getIntstance().setPushVideoId(mTCLiveInfoList.get(0).nid == 0 ?
                        mTCLiveInfoList.get(0).videoId : mTCLiveInfoList.get(0).nid + "");
                BaseApplication.getIntstance().setVideoId(mTCLiveInfoList.get(0).videoId);
                startActivity(new Intent(getActivity(), TCVideoRecordActivity.class));
            }
        }
    }

    /**
     * An event message of "1" adds one to the current item's comment count and shows the raw
     * number in the comment label bound by the transformer, without the formatting used when the
     * page is built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TCVodPlayerFragmentEvent1 event) {
        if ("1".equals(event.getMsg())) {
            TCVideoInfo tcv = mTCLiveInfoList.get(position);
            tcv.viewpointNum++;
            mTCLiveInfoList.set(position, tcv);
            tv_comment.setText(tcv.viewpointNum + "");
        }
    }

    /**
     * Lets the host pause playback from outside: the render view and player are paused and the
     * play indicator shown, each only if already bound.
     */
    public void setPause() {
        if (mTXCloudVideoView != null) {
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
