/*
 * Pages vertically through a list of TCVideoInfo received as a serializable extra. Each created
 * page gets its own TXVodPlayer, and these are kept in a SparseArray keyed by page position. Only
 * the selected page's player, held in mTXVodPlayer, is resumed: a page change rewinds and pauses
 * the old one and resumes the new one, and onResume and onPause follow the same player. Pages
 * start with autoplay off, so neighbouring pages load but stay paused.
 */
package com.melvarel.isay.xiaoshipin;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.melvarel.isay.R;
import com.melvarel.isay.ui.activity.BaseActivity;

import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * 点播播放页：上下滑动播放txlive_info_list里的视频，从txlive_info_position开始
 */
public class TCVodPlayerActivity extends BaseActivity implements ITXVodPlayListener {

    private VerticalViewPager mVerticalViewPager;
    private List<TCVideoInfo> mTCLiveInfoList;
    /**
     * Entries are added in instantiateItem, removed in destroyItem, and all stopped in onDestroy.
     */
    private SparseArray<TXVodPlayer> players = new SparseArray<>();
    /**
     * Null until the selected page has been instantiated.
     */
    private TXVodPlayer mTXVodPlayer;
    private int mCurrentPosition;
    private RequestOptions options = new RequestOptions().centerCrop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        // The cast is unchecked. The position read next is clamped into 0..size-1, so position 5
        // with a one-item list becomes min(5, 0) = 0.
        mTCLiveInfoList = (List<TCVideoInfo>) getIntent().getSerializableExtra("txlive_info_list");
        // Some callers pass the item's position in their grid with a one-item list.
        mCurrentPosition = Math.max(0, Math.min(getIntent().getIntExtra("txlive_info_position", 0), mTCLiveInfoList.size() - 1));
        findViewById(R.id.player_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVerticalViewPager = findViewById(R.id.vertical_view_pager);
        mVerticalViewPager.setAdapter(new MyPagerAdapter());
        // The first page is started by instantiateItem's position check, not by onPageSelected.
        mVerticalViewPager.setCurrentItem(mCurrentPosition);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mTXVodPlayer != null) {
                    // Seeking to 0 makes a page that is revisited start over from the beginning.
                    mTXVodPlayer.seek(0);
                    mTXVodPlayer.pause();
                }
                mCurrentPosition = position;
                // This is null if the new page has not been built yet; in that case
                // instantiateItem resumes it on creation, because mCurrentPosition already
                // matches.
                mTXVodPlayer = players.get(position);
                if (mTXVodPlayer != null) {
                    mTXVodPlayer.resume();
                }
            }
        });
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTCLiveInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is the inflated view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TCVideoInfo tcv = mTCLiveInfoList.get(position);
            final View view = LayoutInflater.from(TCVodPlayerActivity.this).inflate(R.layout.vod_player_item, container, false);
            Glide.with(TCVodPlayerActivity.this).load(tcv.videoCoverUrl).apply(options).into((ImageView) view.findViewById(R.id.player_iv_cover));
            ((TextView) view.findViewById(R.id.player_tv_publisher_name)).setText(tcv.nickname == null ? "" : tcv.nickname);
            ((TextView) view.findViewById(R.id.tv_introduction)).setText(tcv.introduction == null ? "" : tcv.introduction);

            final TXVodPlayer player = new TXVodPlayer(TCVodPlayerActivity.this);
            player.setRenderRotation(0);
            player.setRenderMode(1);
            player.setVodListener(TCVodPlayerActivity.this);
            // With autoplay off, startPlay loads the video and waits for resume().
            player.setAutoPlay(false);
            TXCloudVideoView videoView = view.findViewById(R.id.player_cloud_view);
            videoView.setRenderRotation(0);
            player.setPlayerView(videoView);
            // The HLS URL is preferred; when it is empty, videoUrl is played instead.
            player.startPlay(TextUtils.isEmpty(tcv.hlsPlayUrl) ? tcv.videoUrl : tcv.hlsPlayUrl);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles playback and shows iv_broadcast while paused.
                    if (player.isPlaying()) {
                        player.pause();
                        view.findViewById(R.id.iv_broadcast).setVisibility(View.VISIBLE);
                    } else {
                        player.resume();
                        view.findViewById(R.id.iv_broadcast).setVisibility(View.GONE);
                    }
                }
            });
            // The tag lets onPlayEvent find a page's view from its player.
            view.setTag(player);
            players.put(position, player);
            // The page that is current at creation starts playing immediately.
            if (position == mCurrentPosition) {
                mTXVodPlayer = player;
                player.resume();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The player is looked up by position, stopped and dropped before its view is removed.
            TXVodPlayer player = players.get(position);
            if (player != null) {
                player.stopPlay(true);
                players.remove(position);
            }
            container.removeView((View) object);
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Either of the first two codes hides the cover so the video shows; the third resumes the
        // player only when it belongs to the selected page.
        if (event == 2003 || event == 2004) {
            // findViewWithTag returns null once the page has been destroyed, so the check below
            // skips it.
            View view = mVerticalViewPager.findViewWithTag(player);
            if (view != null) {
                view.findViewById(R.id.player_iv_cover).setVisibility(View.GONE);
            }
        } else if (event == 2006 && player == mTXVodPlayer) {
            player.resume();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle bundle) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTXVodPlayer != null) {
            mTXVodPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any players still alive, one for each page not yet destroyed, are stopped before the map
        // is cleared.
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).stopPlay(true);
        }
        players.clear();
    }
}
