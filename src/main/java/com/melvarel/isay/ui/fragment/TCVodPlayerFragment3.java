/*
 * A vertically swiped video feed that fetches pages of reply items from the server and shows each
 * item as one full-screen pager page, either a playable video page or a picture page with up to
 * three cover thumbnails. Each video page gets its own TXVodPlayer, tracked by MyPagerAdapter,
 * while the fragment's fields always point at the centred page's player and widgets, which the
 * page transformer rebinds. Player events come back through onPlayEvent, which hides the cover,
 * asks for mobile-data consent or uploads error logs. The item list is rebuilt on page 1 and
 * appended on later pages, and the parallel like lists are regenerated from it each time.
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
import com.melvarel.isay.event.TCVodPlayerFragmentEvent2;
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.FollowVedioModel;
import com.melvarel.isay.model.NewslModel;
import com.melvarel.isay.model.RecommendModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.ViewpointReplyModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.InteractionListActivity;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.activity.ReportTypeActivity;
import com.melvarel.isay.ui.activity.FirstVideoDetailsActivity;
import com.melvarel.isay.ui.dialog.IsPlayDialog;
import com.melvarel.isay.ui.dialog.ShareDialog;
import com.melvarel.isay.xiaoshipin.TCUserMgr;
import com.melvarel.isay.xiaoshipin.TCUtils;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.melvarel.isay.xiaoshipin.TCVideoRecordActivity;
import com.melvarel.isay.xiaoshipin.TCVodPlayerActivity;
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
 * Paged video player fragment hosted by NewTCVodPlayerActivity. mTCLiveInfoList is the single data
 * source for the pager, and isLikes and likeNums mirror it index by index. mTXVodPlayer,
 * iv_broadcast, iv_like, tv_like and mIvCover are not owned by one page: transformPage rebinds
 * them whenever a page settles at offset 0, so any handler that touches them acts on whichever
 * page is centred at that moment.
 */
@SuppressLint("ValidFragment")
public class TCVodPlayerFragment3 extends BaseFragment implements ITXVodPlayListener {
    /**
     * Request code passed to startActivityForResult when a single reply is opened in the
     * stand-alone player.
     */
    public static final int START_LIVE_PLAY = 100;
    /**
     * Video surface of the centred page; it first holds the one from the fragment layout and is
     * replaced by the page's own surface in transformPage.
     */
    private TXCloudVideoView mTXCloudVideoView;
    /**
     * Cover image of the centred page, hidden once playback has shown its first frame.
     */
    private ImageView mIvCover;
    /**
     * Adapter for the vertical pager; it is recreated on every page-1 load, so code that reads it
     * must handle the instance changing.
     */
    private MyPagerAdapter mPagerAdapter;
    private VerticalViewPager mVerticalViewPager;

    /**
     * rl holds the feed content and rl_nodata the empty-state view; the load callbacks show
     * exactly one of the two.
     */
    private RelativeLayout rl, rl_nodata;
    /**
     * Play-overlay, like and comment widgets of the centred page, reassigned in transformPage;
     * iv_broadcast is shown whenever playback is paused by this class.
     */
    private ImageView iv_broadcast, iv_like, iv_comment;
    private TextView tv_like, tv_follow;
    private TextView mTvBack;
    private Button mBtnFollowShot;// 关注跟拍

    /**
     * Index of the currently selected page, set in onPageSelected and used to pick the item for
     * like, delete, report, share ids and the player lookup.
     */
    private int mCurrentPosition;
    /**
     * Also set to the selected page in onPageSelected, at the same moment as mCurrentPosition; the
     * share builders read type, introduction and cover through it.
     */
    private int position;

    private ProgressDialog mDownloadProgressDialog;


    private static final String TAG = "TCVodPlayerActivity";
    /**
     * Holds a TXPhoneStateListener once initPhoneListener runs; transformPage casts it to that
     * type to swap the player it mutes.
     */
    private PhoneStateListener mPhoneListener = null;
    /**
     * Shared Glide options (centre crop) for avatars, pictures and viewpoint covers, assigned in
     * initViews.
     */
    private static RequestOptions options;

    /**
     * Share arguments for QQ and QZone, kept in a field because the posted Runnable reads it after
     * the method returns.
     */
    private Bundle params;

    /**
     * One-based page number sent to the server; 1 means the list is replaced, higher values mean
     * results are appended.
     */
    private int page = 1;

    /**
     * Host activity; its viewpoint_id, tcv.type, tcv.replyVideoId and otherId decide which list is
     * loaded and with what parameters.
     */
    private NewTCVodPlayerActivity activity;
    private ArrayList<TCVideoInfo> lists = new ArrayList<>();
    /**
     * Whether the last successful response said more pages exist; the load-more listener checks it
     * before asking for page + 1.
     */
    private boolean hasNextPages;
    /**
     * Last successful response body; while it is null the load-more listener only closes the
     * footer without fetching.
     */
    private FollowVedioModel.Follow body;
    /**
     * Pull-to-refresh container; refresh is kept off and load-more is enabled only while the last
     * page is selected.
     */
    private RefreshLayout refreshLayout;
    /**
     * Items backing the pager, one per page, in server order; getCount reads it directly, so every
     * change must be followed by notifyDataSetChanged or a new adapter.
     */
    private List<TCVideoInfo> mTCLiveInfoList = new ArrayList<>();
    /**
     * False until a load succeeds; index fetches again while it is false, and the load-more and
     * event handlers clear it to force a request.
     */
    private boolean isHasLoadedOnce;
    private RecommendMainFragment recommendMainFragment;
    /**
     * Page the pager is moved to in initPlayerSDK; nothing in this class changes it from 0.
     */
    private int mInitTCLiveInfoPosition = 0;
    private HashMap<String, List<TCVideoInfo>> sort = new HashMap<>();
    /**
     * viewpoint_id of the host activity as it was at the last index run; a different value on the
     * next run means a new list and a reset to page 1.
     */
    private int viewpoint_id;

    /**
     * Like state per item, same indexes as mTCLiveInfoList; the like button reads it to choose
     * between like and cancelLike.
     */
    private ArrayList<Boolean> isLikes = new ArrayList<>();
    /**
     * Like count per item, same indexes as mTCLiveInfoList; like and cancelLike derive the new
     * count from it.
     */
    private ArrayList<Integer> likeNums = new ArrayList<>();
    List<View> list = new ArrayList<>();
    /**
     * ButterKnife binding created in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private TXVideoInfoReader mVideoInfoReader;
    /**
     * Player of the centred page; it is switched in transformPage and used by every pause, resume
     * and tap handler, and it is null until the first page settles.
     */
    private TXVodPlayer mTXVodPlayer;

    /**
     * Keeps the given host; onCreateView later overwrites it with getActivity().
     */
    public TCVodPlayerFragment3(NewTCVodPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the parent fragment reference; nothing shown here reads it.
     */
    public TCVodPlayerFragment3(RecommendMainFragment recommendMainFragment) {
        this.recommendMainFragment = recommendMainFragment;
    }

    // 系统重建页面时用无参构造，activity 在 onCreateView 里取宿主
    public TCVodPlayerFragment3() {
    }

    /**
     * Receives events from every page's player, not only the current one, so each branch first
     * checks whether the sender is mTXVodPlayer or looks it up with findPlayerInfo. Known positive
     * codes drive cover visibility and playback start; negative codes are treated as failures and
     * reported.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {

        if (event == 2009) {
            param.getInt("EVT_PARAM1");
            param.getInt("EVT_PARAM2");
        } else if (event == 2006) {
            // Restarts the current player through the same mobile-data consent check as elsewhere.
            restartPlay();
        } else if (event == 2003) {
            // Marks the sending page as having begun, whether or not it is centred, so the later
            // event handled below can hide the cover.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                playerInfo.isBegin = true;
            }

            // The log text labels this code as the I-frame event; only the centred player hides
            // the shared cover and uploads a success log.
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event I FRAME, player = " + player);
                mIvCover.setVisibility(View.GONE);

                // Success log uploaded with an empty callback; the result is ignored.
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
            // The log text labels this code as prepared. Players are created with auto-play off,
            // so this is where the centred one actually starts.
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);

                // On mobile data and without earlier consent, asks the user: accepting stores
                // consent in the application object so later checks skip the dialog, declining
                // pauses and shows the play overlay.
                if (!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay()) {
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
                } else {
                    mTXVodPlayer.resume();
                    iv_broadcast.setVisibility(View.GONE);
                }
            }
        } else if (event == 2004) {
            // For any page whose player has already begun, hides mIvCover, which at that moment is
            // the centred page's cover.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                if (playerInfo.isBegin) {
                    mIvCover.setVisibility(View.GONE);
                }
            }
        } else if (event < 0) {
            // Only failures of the centred player are uploaded; the description stays null for
            // codes the switch does not name.
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                String desc = null;
                switch (event) {
                    case -2301:
                        break;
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
                // Uploads the code and description; the callback only logs the outcome.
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
            // Shows the raw event code, and this runs for negative events from any page's player.
            Toast.makeText(getActivity(), "event:" + event, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network status updates are received but not used.
     */
    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    /**
     * Resumes the current player after a consent check: outside Wi-Fi with no stored consent the
     * IsPlayDialog decides, otherwise playback resumes at once and the overlay is hidden. Does
     * nothing while no player is current.
     */
    private void restartPlay() {
        if (mTXVodPlayer != null) {
            if (!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay()) {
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
            } else {
                mTXVodPlayer.resume();
                iv_broadcast.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Supplies no view; this class overrides onCreateView without calling super and inflates its
     * layout there.
     */
    @Override
    View initView() {
        return null;
    }

    /**
     * Builds the feed screen in a fixed order: inflate, take the host, register for events, bind
     * views, configure the pager and its listeners, then set Glide options, initial page, phone
     * listener and the refresh layout. Data is not loaded here; it comes from Loading, which calls
     * index.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_players, container, false);
        // The host must be a NewTCVodPlayerActivity or this cast throws; it replaces any host
        // passed to a constructor.
        activity = (NewTCVodPlayerActivity) getActivity();
        // Registration is undone in onDestroyView, so onMessageEvent only fires while the view
        // exists.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);

        mTXCloudVideoView = view.findViewById(R.id.player_cloud_view);
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.setRenderRotation(0);
        }

        refreshLayout = view.findViewById(R.id.refreshLayout);
        mIvCover = view.findViewById(R.id.player_iv_cover);
        mTvBack = view.findViewById(R.id.player_tv_back);
        // The back label and follow-shot button of the shared layout are hidden in this feed.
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
        // Keeps two pages on each side alive; since each video page creates and starts its own
        // player, up to five players exist at once, for example pages 3 to 7 while page 5 is
        // selected.
        mVerticalViewPager.setOffscreenPageLimit(2);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Any scroll movement hides the play overlay of the page that was centred.
                TXLog.i(TAG, "mVerticalViewPager, onPageScrolled position = " + position);
                if (iv_broadcast != null) {
                    iv_broadcast.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                TXLog.i(TAG, "mVerticalViewPager, onPageSelected position = " + position);

                // Stores the selected index in both position fields before anything reads them.
                TCVodPlayerFragment3.this.position = position;
                // Both branches turn pull-to-refresh off, matching setPullRefresher, so refresh
                // stays disabled on every page.
                if (position == 0) {
                    refreshLayout.setEnableRefresh(false);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }
                // Load-more is armed only on the last page; with 10 items, selecting index 9
                // enables it and any other index disables it.
                if (position == mTCLiveInfoList.size() - 1) {
                    refreshLayout.setEnableAutoLoadmore(true);
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
                } else {
                    refreshLayout.setEnableAutoLoadmore(false);
                    refreshLayout.setEnableLoadmore(false);
                    refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
                }
                TCVideoInfo info = mTCLiveInfoList.get(position);
                mCurrentPosition = position;
                TXLog.i(TAG, "滑动后，让之前的播放器暂停，mTXVodPlayer = " + mTXVodPlayer);

                // mTXVodPlayer still refers to the page being left, since transformPage has not
                // yet switched it; rewinding and pausing it means returning to that page starts
                // from the beginning.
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
        // Called for every attached page with its offset from the centre; offset 0 means the page
        // has settled in the middle. Pages whose item has no video URL are skipped, which leaves
        // the previous player and widgets bound.
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                TXLog.i(TAG, "mVerticalViewPager, transformPage pisition = " + position + " mCurrentPosition" + mCurrentPosition);
                if (position == 0 && mTCLiveInfoList != null && mTCLiveInfoList.size() >= 1 && !StringUtils.isEmpty(mTCLiveInfoList.get(mCurrentPosition).videoUrl)) {

                    ViewGroup viewGroup = (ViewGroup) page;

                    // Rebinds the shared widget fields to the views inside the centred page so
                    // later handlers update that page.
                    mIvCover = viewGroup.findViewById(R.id.player_iv_cover);
                    iv_broadcast = viewGroup.findViewById(R.id.iv_broadcast);

                    iv_like = viewGroup.findViewById(R.id.iv_like);
                    tv_like = viewGroup.findViewById(R.id.tv_like);
                    iv_comment = viewGroup.findViewById(R.id.iv_comment);


                    mTXCloudVideoView = viewGroup.findViewById(R.id.player_cloud_view);


                    if (mTXCloudVideoView != null) {
                        mTXCloudVideoView.setRenderRotation(0);

                        // Tapping the surface toggles playback: a playing player pauses and shows
                        // the overlay, a paused one resumes through the mobile-data consent check.
                        mTXCloudVideoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mTXVodPlayer.isPlaying()) {
                                    mTXVodPlayer.pause();
                                    iv_broadcast.setVisibility(View.VISIBLE);
                                } else {
                                    if (!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay()) {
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
                                    } else {
                                        mTXVodPlayer.resume();
                                        iv_broadcast.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }

                    tv_follow = viewGroup.findViewById(R.id.tv_follow);

                    // Looks up the player created for the selected index; pages without a video
                    // have none, so nothing below runs for them.
                    PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(mCurrentPosition);
                    if (playerInfo != null) {

                        // Same consent check as restartPlay, but acting on the looked-up player
                        // before it becomes mTXVodPlayer.
                        if (!BaseApplication.getIntstance().isWifi() && !BaseApplication.getIntstance().isPlay()) {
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
                        } else {
                            playerInfo.txVodPlayer.resume();
                            iv_broadcast.setVisibility(View.GONE);
                        }

                        // Makes the centred player current and points the phone listener at it so
                        // calls mute the right player; the cast needs initPhoneListener to have
                        // created the listener first.
                        mTXVodPlayer = playerInfo.txVodPlayer;
                        ((TXPhoneStateListener) mPhoneListener).mPlayer = new WeakReference<TXVodPlayer>(mTXVodPlayer);
                    }
                }
            }
        });

        // Sets the Glide options, moves to the initial page and starts listening for calls, in
        // that order.
        this.initViews();
        this.initPlayerSDK();
        this.initPhoneListener();

        // Installs the refresh header, footer and listeners; the layout was looked up above.
        setPullRefresher();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void initPlayerSDK() {
        // Moves the pager to the stored start index, which is 0 in this class.
        this.mVerticalViewPager.setCurrentItem(this.mInitTCLiveInfoPosition);
    }

    private void initPhoneListener() {
        // Created once per fragment; mTXVodPlayer is usually still null here, so the weak
        // reference is replaced in transformPage when a player becomes current.
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
        }
        // Listens for call-state changes until onDestroy switches the listener to LISTEN_NONE.
        TelephonyManager tm = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void Loading() {
        if (isVisible)
            index();
    }

    /**
     * Entry point for loading. Without a stored login it pauses playback and opens the login
     * screen (or shows a toast if not attached). Otherwise it fetches only when the host's
     * viewpoint_id changed or nothing has loaded yet. Type 1 and 2 hosts load replies below the
     * viewpoint, any other type loads the reply chain from tcv.replyVideoId. A viewpoint_id of 0
     * shows the empty state without a request.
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
            return;
        }

        // Example: stored id 5, host now 7, so page resets to 1 and the list is cleared; stored 7,
        // host 7 and already loaded, so nothing happens.
        if (this.viewpoint_id != activity.viewpoint_id || !isHasLoadedOnce) {
            if (!com.melvarel.isay.ui.dialog.ProgressDialog.isShowing()) {
                com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(activity);
            }
            if (this.viewpoint_id != activity.viewpoint_id) {
                page = 1;
            }
            // On page 1 the old items are dropped and the pager is refreshed before the request,
            // so stale pages are gone while the new list loads.
            if (mPagerAdapter != null && page == 1) {
                mTCLiveInfoList.clear();
                mPagerAdapter.notifyDataSetChanged();
            }
            this.viewpoint_id = activity.viewpoint_id;
            // Cleared before the request and set true only on success, so a failed load is retried
            // by the next index call.
            isHasLoadedOnce = false;
            if (activity.tcv.type == 1) {
                if (activity.viewpoint_id == 0) {
                    // Only this branch dismisses the progress dialog shown above.
                    com.melvarel.isay.ui.dialog.ProgressDialog.dismiss();
                    rl_nodata.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);
                } else {
                    viewpointBelowReply(activity.viewpoint_id);
                }
            } else if (activity.tcv.type == 2) {
                if (activity.viewpoint_id == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);
                } else {
                    viewpointBelowReply(activity.viewpoint_id);
                }
            } else {
                replyListsStartByCurrent();
            }

        }
    }

    /**
     * Loads one page of up to 10 replies starting from the host's reply video. A reply video id of
     * 0 shows the empty state without a request. Page 1 replaces the list and creates a new
     * adapter; later pages append and refresh the current adapter.
     */
    private void replyListsStartByCurrent() {
        if (activity.tcv.replyVideoId == 0) {
            rl.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
            return;
        }
        // Read without a null check; index has already returned when no login is stored.
        WXLoginModel model = Hawk.get("LoginModel");
        OkhttpUtils.with().post()
                .url("https://app.example/index/Reply/replyListsStartByCurrent")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("page", page + "")
                .addParams("listRows", "10")
                .addParams("replyVideoId", activity.tcv.replyVideoId + "")
                .execute(new AbsJsonCallBack2<FollowVedioModel, FollowVedioModel.Follow>() {

                    @Override
                    public void onSuccess(FollowVedioModel.Follow body) {
                        // A missing body or list is treated like a network error and shows the
                        // empty state.
                        if (body == null || body.getList() == null) {
                            rl.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.VISIBLE);
                            ToastUtils.showShort("网络异常,请稍后重试");
                        } else {
                            TCVodPlayerFragment3.this.body = body;
                            hasNextPages = body.isHasNextPages();
                            // Page 1 decides between content and empty state from this response
                            // alone; later pages leave the visibility as it is.
                            if (page == 1) {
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
                                // Rebuilds the like mirrors from the whole list so their indexes
                                // match mTCLiveInfoList.
                                for (TCVideoInfo tcv : mTCLiveInfoList) {
                                    isLikes.add(tcv.isLike);
                                    likeNums.add(tcv.likeNum);
                                    // Each item overwrites the host's viewpoint_id, so the last
                                    // item wins; a non-numeric viewpointId throws
                                    // NumberFormatException. If the result differs from the id
                                    // stored in index, the next index call treats it as a new
                                    // viewpoint and reloads from page 1.
                                    activity.viewpoint_id = Integer.parseInt(tcv.viewpointId);
                                }
                                // A new adapter makes the pager recreate all pages, and with them
                                // their players.
                                mPagerAdapter = new MyPagerAdapter();
                                mVerticalViewPager.setAdapter(mPagerAdapter);

                            } else {
                                // Appending then rebuilding both mirrors from the full list keeps
                                // indexes aligned; for example 10 existing plus 6 new items gives
                                // 16 entries in each list.
                                mTCLiveInfoList.addAll(body.getList());
                                isLikes.clear();
                                likeNums.clear();
                                for (TCVideoInfo tcv : mTCLiveInfoList) {
                                    isLikes.add(tcv.isLike);
                                    likeNums.add(tcv.likeNum);
                                }
                                mPagerAdapter.notifyDataSetChanged();
                            }

                            if (mTCLiveInfoList.size() > 0) {
                                // Publishes the first item's reply id to the application object
                                // after every successful load.
                                BaseApplication.getIntstance().setReplyId("" + mTCLiveInfoList.get(0).replyId);
                            }
                            isHasLoadedOnce = true;
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // On failure, content stays visible if earlier items exist, otherwise the
                        // empty state is shown.
                        if (mTCLiveInfoList.size() < 1) {
                            rl.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.VISIBLE);
                        } else {
                            rl.setVisibility(View.VISIBLE);
                            rl_nodata.setVisibility(View.GONE);
                        }
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    // Dismisses the progress dialog and closes both the refresh and load-more
                    // indicators.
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

    /**
     * 问题下的回复
     */
    private void viewpointBelowReply(int viewpointId) {
        // Loads one page of up to 10 replies below the given viewpoint, passing otherId as an
        // empty string when the host has none. The success and failure handling follow
        // replyListsStartByCurrent, except that the host's viewpoint_id is not rewritten from the
        // items.
        WXLoginModel model = Hawk.get("LoginModel");
        OkhttpUtils.with().post()
                .url("https://app.example/index/Reply/viewpointBelowReply")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("page", page + "")
                .addParams("listRows", "10")
                .addParams("viewpointId", viewpointId + "")
                .addParams("otherId", StringUtils.isEmpty(activity.otherId) ? "" : activity.otherId)
                .execute(new AbsJsonCallBack2<FollowVedioModel, FollowVedioModel.Follow>() {

                    @Override
                    public void onSuccess(FollowVedioModel.Follow body) {
                        if (body == null || body.getList() == null) {
                            rl.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.VISIBLE);
                            ToastUtils.showShort("网络异常,请稍后重试");
                        } else {
                            TCVodPlayerFragment3.this.body = body;
                            hasNextPages = body.isHasNextPages();
                            // Page 1 replaces the list and the adapter; later pages append and
                            // rebuild the like mirrors.
                            if (page == 1) {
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
                                }
                                mPagerAdapter = new MyPagerAdapter();
                                mVerticalViewPager.setAdapter(mPagerAdapter);

                            } else {
                                mTCLiveInfoList.addAll(body.getList());
                                isLikes.clear();
                                likeNums.clear();
                                for (TCVideoInfo tcv : mTCLiveInfoList) {
                                    isLikes.add(tcv.isLike);
                                    likeNums.add(tcv.likeNum);
                                }
                                mPagerAdapter.notifyDataSetChanged();
                            }

                            if (mTCLiveInfoList.size() > 0) {
                                BaseApplication.getIntstance().setReplyId("" + mTCLiveInfoList.get(0).replyId);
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
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }


    private void initViews() {
        // Static, so every instance shares the options; each onCreateView assigns a fresh
        // centre-crop set before any page is built.
        options = new RequestOptions()
                .centerCrop();
    }

    /**
     * Releases what onCreateView set up: the ButterKnife binding and the EventBus registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 发送消息
     *
     * @param hasText  分享的内容是否有文本
     * @param hasImage 分享的内容是否有图片
     */
    private void sendMessageToWb(boolean hasText, boolean hasImage) {
        // Its only caller passes no text and an image, so shares to Weibo carry just the logo
        // image.
        sendMultiMessage(hasText, hasImage);
    }

    /**
     * 发送多媒体（图片+文本）消息。
     *
     * @param hasText  分享的内容是否有文本
     * @param hasImage 分享的内容是否有图片
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The text object carries the item's introduction and a link to the web page for the
        // centred item.
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            // The image is the bundled logo, decoded fresh each time.
            weiboMessage.imageObject = getImageObj(getActivity());
        }
        ((NewTCVodPlayerActivity) getActivity()).shareHandler.shareMessage(weiboMessage, false);

    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        // Builds a link whose query has the item's type and an id that is replyVideoId, or replyId
        // when replyVideoId is 0; for type 2, replyVideoId 0 and replyId 42 the query is
        // type=2&id=42.
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.example/html/index.html?")
                .append("type=").append(mTCLiveInfoList.get(position).type)
                .append("&")
                .append("id=").append(mTCLiveInfoList.get(mCurrentPosition).replyVideoId == 0 ?
                mTCLiveInfoList.get(mCurrentPosition).replyId : mTCLiveInfoList.get(mCurrentPosition).replyVideoId)
                .append("");
        String url = sb.toString();
        TextObject textObject = new TextObject();
        textObject.text = mTCLiveInfoList.get(position).introduction;
        textObject.title = "我说";
        textObject.actionUrl = url;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        // Decoded from the app's own logo drawable, not from the video cover.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 微信分享
     */
    private void wechatShare(int flag) {
        // Shares the same web link as the other channels to WeChat; flag 0 targets a chat session,
        // any other value the timeline.
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.example/html/index.html?")
                .append("type=").append(mTCLiveInfoList.get(position).type)
                .append("&")
                .append("id=").append(mTCLiveInfoList.get(mCurrentPosition).replyVideoId == 0 ?
                mTCLiveInfoList.get(mCurrentPosition).replyId : mTCLiveInfoList.get(mCurrentPosition).replyVideoId)
                .append("");
        String url = sb.toString();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "我说";
        msg.description = mTCLiveInfoList.get(position).introduction;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseApplication.mWxApi.sendReq(req);
    }

    /**
     * QQ 好友分享
     */
    private void shareToQQ() {
        // Shares to a QQ friend with the web link, introduction and the item's cover URL as one
        // image string, using req_type 1.
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.example/html/index.html?")
                .append("type=").append(mTCLiveInfoList.get(position).type)
                .append("&")
                .append("id=").append(mTCLiveInfoList.get(mCurrentPosition).replyVideoId == 0 ?
                mTCLiveInfoList.get(mCurrentPosition).replyId : mTCLiveInfoList.get(mCurrentPosition).replyVideoId)
                .append("");
        String url = sb.toString();

        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "我说");
        params.putString("summary", mTCLiveInfoList.get(position).introduction);
        //这条分享消息被好友点击后的跳转URL
        params.putString("targetUrl", url);
        //分享图片的URL或者本地路径
        params.putString("imageUrl", mTCLiveInfoList.get(position).videoCoverUrl);
        params.putString("cflag", "其它附加功能");

        // The share call is posted to the UI thread and reads params from the field.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((NewTCVodPlayerActivity) getActivity()).mTencent.shareToQQ(getActivity(), params, (NewTCVodPlayerActivity) getActivity());
            }
        });
    }

    /**
     * QQ 空间分享
     */
    private void shareToQZone() {
        // Shares to QZone; same link and summary as the QQ share, but the cover URL is passed as a
        // one-item string list.
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.example/html/index.html?")
                .append("type=").append(mTCLiveInfoList.get(position).type)
                .append("&")
                .append("id=").append(mTCLiveInfoList.get(mCurrentPosition).replyVideoId == 0 ?
                mTCLiveInfoList.get(mCurrentPosition).replyId : mTCLiveInfoList.get(mCurrentPosition).replyVideoId)
                .append("");
        String url = sb.toString();

        params = new Bundle();
        //分享类型
        params.putInt("req_type", 1);
        params.putString("title", "我说");
        params.putString("summary", mTCLiveInfoList.get(position).introduction);
        //这条分享消息被好友点击后的跳转URL
        params.putString("targetUrl", url);
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(mTCLiveInfoList.get(position).videoCoverUrl);
        //分享的图片, 以ArrayList<String>的类型传入
        params.putStringArrayList("imageUrl", imgUrlList);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((NewTCVodPlayerActivity) getActivity()).mTencent.shareToQzone(getActivity(), params, (NewTCVodPlayerActivity) getActivity());
            }
        });
    }

    /**
     * 根据previousReplyId视频
     *
     * @param tcLiveInfo
     */
    private void replyVideoForPreviousReplyId(TCVideoInfo tcLiveInfo) {
        // Opens the reply that the given one answers. A previousReplyId of 0 means the item is
        // already at the top, so only a toast is shown. Otherwise the parent reply is fetched and
        // converted into a TCVideoInfo for startLivePlay.
        if (tcLiveInfo.previousReplyId == 0) {
            ToastUtils.showShort("已经是最上级视频");
            return;
        }
        if (!com.melvarel.isay.ui.dialog.ProgressDialog.isShowing()) {
            com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());
        }
        OkhttpUtils.with().post()
                .url("https://app.example/index/Reply/ReplyVideoForPreviousReplyId")
                .addParams("previousReplyId", tcLiveInfo.previousReplyId + "")
                .execute(new AbsJsonCallBack2<ViewpointReplyModel, ViewpointReplyModel.ViewpointReply>() {

                    @Override
                    public void onSuccess(ViewpointReplyModel.ViewpointReply data) {
                        if (data == null) {
                            ToastUtils.showShort("网络异常,请稍后重试");
                        } else {
                            TCVideoInfo tcv = new TCVideoInfo();
                            tcv.videoUrl = data.getVideoUrl();
                            tcv.uid = data.getUid() + "";
                            tcv.previousReplyId = data.getPreviousReplyId();
                            String nickname = "";
                            String user_nickname = "";
                            String headUrl = "";
                            // Names and avatar are filled only when the parent has a description;
                            // otherwise all three stay empty strings. The publisher nickname and
                            // avatar come from replyUser, user_nickname from user, each falling
                            // back to "" when missing.
                            if (!StringUtils.isEmpty(data.getDescription())) {
                                ViewpointReplyModel.UserInfo user = data.getUser();
                                if (user == null) {
                                    user_nickname = "";
                                } else {
                                    if (StringUtils.isEmpty(user.getNickname())) {
                                        user_nickname = "";
                                    } else {
                                        user_nickname = user.getNickname();
                                    }
                                }


                                ViewpointReplyModel.UserInfo replyUser = data.getReplyUser();
                                if (replyUser == null) {
                                    nickname = "";
                                } else {
                                    if (StringUtils.isEmpty(replyUser.getNickname())) {
                                        nickname = "";
                                    } else {
                                        nickname = replyUser.getNickname();
                                    }
                                }

                                if (replyUser == null) {
                                    headUrl = "";
                                } else {
                                    if (StringUtils.isEmpty(replyUser.getHeadUrl())) {
                                        headUrl = "";
                                    } else {
                                        headUrl = replyUser.getHeadUrl();
                                    }
                                }
                            }
                            tcv.nickname = nickname;
                            tcv.head_url = headUrl;
                            tcv.videoCoverUrl = data.getVideoCoverUrl();
                            tcv.user_nickname = user_nickname;

                            // Opened as the single entry of the list, at index 0.
                            startLivePlay(tcv, 0);
                        }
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
     * Pauses the current page, then opens the stand-alone player with this item as a one-entry
     * list and the given start index. The nickname falls back to the uid only when null; the only
     * caller always sets a string.
     */
    private void startLivePlay(TCVideoInfo item, int position) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.pause();
            iv_broadcast.setVisibility(View.VISIBLE);
        }
        ArrayList<TCVideoInfo> arr = new ArrayList<>();
        arr.add(item);
        Intent intent = new Intent(getActivity(), TCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);

        intent.putExtra("pusher_id", item.uid);
        intent.putExtra("pusher_name", item.nickname == null ? item.uid : item.nickname);
        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);
        intent.putExtra("file_id", item.replyId + "");
        intent.putExtra("txlive_info_list", arr);
        intent.putExtra("timestamp", item.createTime);

        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    /**
     * 删除
     */
    private void delete() {
        // Deletes the centred item using the same id rule as the share link, then closes the host
        // activity on success.
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());

        OkhttpUtils.with().post()
                .url("https://app.example/index/Reply/delete")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("videoId", (mTCLiveInfoList.get(mCurrentPosition).replyVideoId == 0 ?
                        mTCLiveInfoList.get(mCurrentPosition).replyId : mTCLiveInfoList.get(mCurrentPosition).replyVideoId) + "")
                .execute(new AbsJsonCallBack<RecommendModel>() {

                    @Override
                    public void onSuccess(RecommendModel body) {
                        ToastUtils.showShort("删除成功");
                        // Finishing the host ends this feed, so the list is not updated after a
                        // delete.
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
     * 取消点赞
     */
    private void cancelLike(TCVideoInfo tcLiveInfo, int position) {
        // Removes the like on the server, then updates the item, the mirrors and the centred
        // page's widgets. The position argument picks the list entries; the request id comes from
        // the item at mCurrentPosition.
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());

        OkhttpUtils.with().post()
                .url("https://app.example/index/Like/cancelLikeForVideo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("type", tcLiveInfo.type + "")
                .addParams("videoId", (mTCLiveInfoList.get(mCurrentPosition).replyVideoId == 0 ?
                        mTCLiveInfoList.get(mCurrentPosition).replyId : mTCLiveInfoList.get(mCurrentPosition).replyVideoId) + "")
                .execute(new AbsJsonCallBack<RecommendModel>() {

                    @Override
                    public void onSuccess(RecommendModel body) {
                        // All three updates read the stored count before it is changed; for a
                        // count of 12 the item, the label and the mirror all become 11.
                        mTCLiveInfoList.get(position).likeNum = likeNums.get(position) - 1;
                        mTCLiveInfoList.get(position).isLike = false;
                        tv_like.setText(Md5Util.numToW(likeNums.get(position) - 1));
                        likeNums.set(position, likeNums.get(position) - 1);
                        // iv_like and tv_like are the centred page's widgets as bound by
                        // transformPage.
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
     * 点赞
     */
    private void like(TCVideoInfo tcLiveInfo, int position) {
        // Adds a like on the server and mirrors cancelLike with the count raised by one, for
        // example 12 becoming 13, and the selected icon.
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());

        OkhttpUtils.with().post()
                .url("https://app.example/index/Like/likeForVideo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("type", tcLiveInfo.type + "")
                .addParams("videoId", (mTCLiveInfoList.get(mCurrentPosition).replyVideoId == 0 ?
                        mTCLiveInfoList.get(mCurrentPosition).replyId : mTCLiveInfoList.get(mCurrentPosition).replyVideoId) + "")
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
    }

    protected void stopPlay(boolean clearLastFrame) {
        // clearLastFrame is passed through to the player; onDestroy passes true.
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(clearLastFrame);
        }
    }

    /**
     * Mutes the current player while a call rings or is active and unmutes when the line is idle.
     * It is static and keeps only a weak reference, so it holds neither the fragment nor the
     * player alive; the fragment swaps the reference when the centred page changes.
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> mPlayer;

        public TXPhoneStateListener(TXVodPlayer player) {
            mPlayer = new WeakReference<TXVodPlayer>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // The reference may be empty when no player was current or the player was collected,
            // so each case checks for null.
            TXVodPlayer player = mPlayer.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null) player.setMute(false);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) player.setMute(true);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) player.setMute(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one page per item in mTCLiveInfoList. Video pages get their own TXVodPlayer recorded
     * in playerInfoList with the page index; picture pages get none. destroyItem stops and forgets
     * the players of pages the pager drops.
     */
    class MyPagerAdapter extends PagerAdapter {
        ArrayList<PlayerInfo> playerInfoList;

        public MyPagerAdapter() {
            super();
            playerInfoList = new ArrayList<PlayerInfo>();
        }

        /**
         * Creates a player for the page with auto-play off and this fragment as listener, so
         * startPlay only loads and playback waits for the prepared event or transformPage. It is
         * recorded only when the item has a video URL; otherwise an unfilled PlayerInfo is
         * returned and not tracked.
         */
        protected PlayerInfo instantiatePlayerInfo(int position) {
            PlayerInfo playerInfo = new PlayerInfo();
            TXVodPlayer vodPlayer = new TXVodPlayer(getActivity());
            vodPlayer.setRenderRotation(0);
            vodPlayer.setRenderMode(1);
            vodPlayer.setVodListener(TCVodPlayerFragment3.this);
            TXVodPlayConfig playConfig = new TXVodPlayConfig();
            vodPlayer.setAutoPlay(false);

            TCVideoInfo tcLiveInfo = mTCLiveInfoList.get(position);

            if (!StringUtils.isEmpty(tcLiveInfo.videoUrl)) {
                // The HLS URL is preferred whenever it is non-empty.
                playerInfo.playURL = TextUtils.isEmpty(tcLiveInfo.hlsPlayUrl) ? tcLiveInfo.videoUrl : tcLiveInfo.hlsPlayUrl;

                playerInfo.txVodPlayer = vodPlayer;
                playerInfo.reviewstatus = tcLiveInfo.review_status;
                playerInfo.pos = position;
                playerInfoList.add(playerInfo);

            }

            return playerInfo;
        }

        protected void destroyPlayerInfo(int position) {
            // Stops and removes every tracked entry with this index, looping until none remain, so
            // duplicate entries for one position are all cleared.
            do {
                PlayerInfo playerInfo = findPlayerInfo(position);
                if (playerInfo == null) {
                    break;
                }
                playerInfo.txVodPlayer.stopPlay(true);
                playerInfoList.remove(playerInfo);
            } while (true);
        }

        public PlayerInfo findPlayerInfo(int position) {
            // Linear search returning the first entry for the index, or null for pages without a
            // video.
            for (int i = 0; i < playerInfoList.size(); ++i) {
                PlayerInfo playerInfo = playerInfoList.get(i);
                if (playerInfo.pos == position) {
                    return playerInfo;
                }
            }
            return null;
        }

        public PlayerInfo findPlayerInfo(TXVodPlayer player) {
            // Matches by identity; onPlayEvent uses it to find the page that raised an event.
            for (int i = 0; i < playerInfoList.size(); ++i) {
                PlayerInfo playerInfo = playerInfoList.get(i);
                if (playerInfo.txVodPlayer == player) {
                    return playerInfo;
                }
            }
            return null;
        }

        public void onDestroy() {
            // Stops every tracked player and empties the list; called from the fragment's
            // onDestroy.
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
            // instantiateItem returns the page view itself as the key object.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TCVideoInfo tcLiveInfo = mTCLiveInfoList.get(position);
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_tcvodpalyer3, null);
            // The view id equals the page index.
            view.setId(position);


            TextView tv_number = view.findViewById(R.id.tv_number);
            // Shows a one-based index, so page 0 reads "1".
            tv_number.setText((position + 1) + "");
            if (!StringUtils.isEmpty(tcLiveInfo.videoUrl)) {
                ImageView coverImageView = view.findViewById(R.id.player_iv_cover);
                TCUtils.blurBgPic(getActivity(), coverImageView, tcLiveInfo.videoCoverUrl, R.drawable.bg);

                RoundedImageView ivAvatar = view.findViewById(R.id.player_civ_avatar);

                // tcLiveInfo.user must be non-null here, and replyUser below as well.
                Glide.with(getActivity())
                        .load(tcLiveInfo.user.getHeadUrl())
                        .apply(options)
                        .into(ivAvatar);
                // Opening the publisher's homepage pauses the current page first, as do the name
                // and interaction taps.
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
                        intent.putExtra("nid", "" + tcLiveInfo.nid);
                        intent.putExtra("viewpointId", "" + tcLiveInfo.viewpointId);
                        startActivity(intent);
                    }
                });

                TextView tvName = view.findViewById(R.id.player_tv_publisher_name);
                tvName.setText(tcLiveInfo.user.getNickname());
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

                LinearLayout ll_user_nickname = view.findViewById(R.id.ll_user_nickname);
                TextView tv_user_nickname = view.findViewById(R.id.tv_user_nickname);
                // Shows the nickname of the user being replied to; tapping it opens the parent
                // reply.
                tv_user_nickname.setText(tcLiveInfo.replyUser.getNickname());

                ll_user_nickname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        replyVideoForPreviousReplyId(tcLiveInfo);
                    }
                });

                TextView tv_follow = view.findViewById(R.id.tv_follow);
                // Already-followed publishers get an invisible button that still keeps its space.
                if (tcLiveInfo.isFollow) {
                    tv_follow.setVisibility(View.INVISIBLE);
                } else {
                    tv_follow.setVisibility(View.VISIBLE);
                }
                tv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The captured position marks the right item as followed once the request
                        // succeeds.
                        follow(tcLiveInfo.uid + "", position);
                    }
                });

                ImageView iv_share = view.findViewById(R.id.iv_share);
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text;
                        boolean flag = false;
                        WXLoginModel model = Hawk.get("LoginModel");
                        // Compares the logged-in uid with the centred item's uid: the owner gets a
                        // delete action, anyone else a report action. The icon background is
                        // changed on each tap. finalFlag exists because the inner listener can
                        // only capture an effectively final value.
                        if (model.getUid().equals(mTCLiveInfoList.get(mCurrentPosition).uid)) {
                            text = "删除";
                            iv_share.setBackground(getResources().getDrawable(R.drawable.menu));
                            flag = true;
                        } else {
                            iv_share.setBackground(getResources().getDrawable(R.drawable.transmit));
                            text = "举报";
                            flag = false;
                        }
                        boolean finalFlag = flag;
                        // The six listeners are, in order: WeChat chat, WeChat timeline, QQ,
                        // QZone, Weibo, and delete or report, followed by that action's label.
                        new ShareDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                            public void onClick(View v) {
                                if (finalFlag) {
                                    delete();
                                } else {
                                    // Reporting passes the centred item's uid, its id by the same
                                    // replyVideoId or replyId rule, and its type.
                                    Intent intent = new Intent(getActivity(), ReportTypeActivity.class);
                                    intent.putExtra("uid", mTCLiveInfoList.get(mCurrentPosition).uid);
                                    intent.putExtra("videoId", (mTCLiveInfoList.get(mCurrentPosition).replyVideoId == 0 ?
                                            mTCLiveInfoList.get(mCurrentPosition).replyId : mTCLiveInfoList.get(mCurrentPosition).replyVideoId) + "");
                                    intent.putExtra("type", mTCLiveInfoList.get(mCurrentPosition).type + "");
                                    startActivity(intent);
                                }
                            }
                        }, text).showDialog(getActivity());
                    }
                });

                ImageView iv_like = view.findViewById(R.id.iv_like);
                // The initial icon comes from the item; later toggles update it through like and
                // cancelLike.
                if (tcLiveInfo.isLike) {
                    iv_like.setBackground(getResources().getDrawable(R.drawable.zan_select));
                } else {
                    iv_like.setBackground(getResources().getDrawable(R.drawable.zan));
                }

                TextView tv_like = view.findViewById(R.id.tv_like);
                iv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the mirror rather than the item, since the like callbacks keep
                        // isLikes current.
                        if (isLikes.get(position)) {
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
                        // The comment screen receives the item's nid as the video id.
                        Intent intent = new Intent(getActivity(), FirstVideoDetailsActivity.class);
                        intent.putExtra("videoId", tcLiveInfo.nid + "");
                        startActivity(intent);
                    }
                });

                // Attaches the page's own surface to its new player and starts loading; with
                // auto-play off, nothing plays until resumed.
                TXCloudVideoView playView = view.findViewById(R.id.player_cloud_view);
                PlayerInfo playerInfo = instantiatePlayerInfo(position);
                playerInfo.playerView = playView;
                playerInfo.txVodPlayer.setPlayerView(playView);
                playerInfo.txVodPlayer.startPlay(playerInfo.playURL);
                playView.setRenderRotation(0);

            } else {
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

                // 重新设置RelativeLayout 的宽高
                int width = ScreenUtils.getScreenWidth();
                int height = (int) (ScreenUtils.getScreenHeight() * 0.6);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        width, height);
                RelativeLayout rl = view.findViewById(R.id.rl);
                rl.setLayoutParams(lp);

                height = (int) (ScreenUtils.getScreenHeight() * 0.27);
                lp = new LinearLayout.LayoutParams(width, height);
                LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
                ll_bottom.setLayoutParams(lp);

                // The cast requires the item's viewpoint list to be an ArrayList, otherwise it
                // throws.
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


                // Fills at most three thumbnail slots from the first three viewpoints, revealing a
                // slot only when its cover URL is non-empty; slots without a cover keep their
                // layout visibility, and any further viewpoints are ignored.
                if (viewpoints != null) {
                    for (int k = 0; k < viewpoints.size(); k++) {
                        if (k == 0 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(0).getVideoCoverUrl())) {
                            rl1.setVisibility(View.VISIBLE);
                            rl1_no_data.setVisibility(View.GONE);

                            Glide.with(getActivity())
                                    .load(viewpoints.get(0).getVideoCoverUrl())
                                    .apply(options)
                                    .into(iv1);
                        }

                        if (k == 1 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(1).getVideoCoverUrl())) {
                            rl2.setVisibility(View.VISIBLE);
                            rl2_no_data.setVisibility(View.GONE);

                            Glide.with(getActivity())
                                    .load(viewpoints.get(1).getVideoCoverUrl())
                                    .apply(options)
                                    .into(iv2);
                        }

                        if (k == 2 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(2).getVideoCoverUrl())) {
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

            // The inflated view is both the page added to the container and the key returned to
            // the pager.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            destroyPlayerInfo(position);
            container.removeView((View) object);
        }
    }

    /**
     * Per-page player record kept by MyPagerAdapter: the player, its URL, its page index and the
     * surface it draws on. isBegin turns true on the first-frame event and lets the later event
     * hide the cover; reviewstatus and playerView are stored but not read here.
     */
    class PlayerInfo {
        public TXVodPlayer txVodPlayer;
        public int reviewstatus;
        public View playerView;
        public String playURL;
        public int pos; // 位置
        public boolean isBegin;
    }


    /**
     * 关注
     *
     * @param followUserId
     * @param position
     */
    private void follow(String followUserId, int position) {
        // Follows the given user; on success the item is marked followed and the tv_follow field
        // bound in transformPage is hidden.
        WXLoginModel model = Hawk.get("LoginModel");
        com.melvarel.isay.ui.dialog.ProgressDialog.showDialog(getActivity());

        OkhttpUtils.with().post()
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

    private void setPullRefresher() {
        // Installs the header and footer, keeps refresh off and wires both listeners.
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));// 设置刷新的样式
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // index only requests when the viewpoint changed or nothing has loaded, so with
                // both unchanged this call sends nothing.
                page = 1;
                index();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // A null body means no load has succeeded yet, so the footer is just closed.
                // Otherwise the next page is requested only if the last response reported more;
                // for example page 1 becomes 2, and clearing isHasLoadedOnce makes index actually
                // fetch.
                if (body != null) {
                    if (hasNextPages) {
                        page += 1;
                        isHasLoadedOnce = false;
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

    @OnClick({R.id.iv_bottom})
    public void iv_bottom() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        if (mTCLiveInfoList == null || mTCLiveInfoList.size() < 1)
            return;

        BaseApplication.getIntstance().setPublishTag(4);
        BaseApplication.getIntstance().setTag(5);
        BaseApplication.getIntstance().setCommentTag(6);

        // The reply id comes from the selected item, so the recording is attached to the centred
        // reply.
        BaseApplication.getIntstance().setReplyId(mTCLiveInfoList.get(mCurrentPosition).replyId + "");
        startActivity(new Intent(getActivity(), TCVideoRecordActivity.class));
    }

    /**
     * 发布了新回复：回复列表重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TCVodPlayerFragmentEvent2 event) {
        // Only message "1" reloads; page 1 with isHasLoadedOnce cleared makes index fetch again,
        // and Loading skips it while the fragment is not visible.
        if ("1".equals(event.getMsg())) {
            page = 1;
            isHasLoadedOnce = false;
            Loading();
        }
    }

    /**
     * Pauses from outside: surface, current player and the overlay, each only if it exists, so it
     * is harmless before the first page settles.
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
