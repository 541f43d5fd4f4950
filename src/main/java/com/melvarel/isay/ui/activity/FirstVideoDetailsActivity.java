/*
 * Shows a three-column grid of videos tied to one lead video, fetched page by page from the server
 * with the stored login, under a header that describes that lead video. onCreate binds the views,
 * registers for events, sets up the list and its refresh listeners, then loads page 1. The request
 * callback stores the response in body. Page 1 builds the header and replaces the list, and later
 * pages append to it. Pull-to-refresh and a FirstVideoDetailsEvent reset page to 1, while
 * load-more increments it only when the last response reports further pages. The inner adapter
 * shares lists and mHeaderView with the activity, so adapter position p maps to lists index p-1.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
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
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.FirstVideoDetailsEvent;
import com.melvarel.isay.model.FirstVideoDetailModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.view.GridDecoration;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.melvarel.isay.xiaoshipin.TCVodPlayerActivity;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情页面
 */

public class FirstVideoDetailsActivity extends BaseActivity {

    /**
     * Wraps the grid; every request's onFinish ends both its refresh and load-more indicators.
     */
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.mMain)
    RelativeLayout mMain;
    /**
     * One-based page number sent with each request: reset to 1 on refresh and on the event,
     * incremented on load-more.
     */
    private int page=1;//当前页

    /**
     * Shared by the adapter and the click handler; index 0 is the first grid cell, drawn at
     * adapter position 1 behind the header.
     */
    private ArrayList<FirstVideoDetailModel.FirstVideo> lists=new ArrayList<>();
    MyAdapter myAdapter;
    /**
     * Header currently handed to the adapter; null until setHeaderView, and getItemCount adds one
     * for it once set.
     */
    private View mHeaderView;
    /**
     * Header for application flag 1 (cover, follow button, avatar, name); inflated once and
     * refilled on later page-1 loads.
     */
    View header;
    /**
     * Simpler header (cover and introduction) used for any other flag; also inflated once and
     * reused.
     */
    View headers;
    private RequestOptions options;
    /**
     * Lead video from the latest page-1 response, read by both header builders.
     */
    private FirstVideoDetailModel.FirstVideoDetai firstVideo;
    private String videoId;
    /**
     * Latest successful response; load-more checks its next-page flag and setHeader reads the lead
     * video from it.
     */
    private FirstVideoDetailModel body;
    /**
     * Follow button of the detailed header, hidden by follow's success callback.
     */
    private TextView tv_follow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before ButterKnife.bind so the bound fields resolve.
        setContentView(R.layout.activity_star_activity_details);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; without it onMessageEvent never fires.
        EventBus.getDefault().register(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        // Order matters: initViews reads videoId and initDate creates myAdapter before the first
        // request's callback needs them.
        initViews();
        initDate();
        setPullRefresher();
        firstVideoBelowViewpoint();
    }

    private void initViews() {
        // Lets content lay out under the status bar.
        mMain.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        options = new RequestOptions()
                .centerCrop();

        // Sent as firstVideoId; onMessageEvent can replace it later.
        videoId = getIntent().getStringExtra("videoId");
        int color = getResources().getColor(R.color.login_bg);
        recyclerView.addItemDecoration(new GridDecoration(mContext, 1, color) {

            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                // Four side flags for the decoration; position 0, the header, gets none. Even
                // positions set flags 0 and 3, odd ones 2 and 3, e.g. position 4 gives 0 and 3,
                // position 5 gives 2 and 3.
                boolean[] booleans = new boolean[]{false, false, false, false};
                //判断是否是头部，是则不需要decoration
                if (itemPosition != 0) {
                    switch (itemPosition % 2) {
                        case 0:
                            booleans[0] = true;
                            booleans[3] = true;
                            break;
                        case 1:
                            booleans[2] = true;
                            booleans[3] = true;
                            break;
                    }
                }
                return booleans;
            }
        });
    }

    private void initDate() {
        myAdapter = new MyAdapter();
        // Layout manager is set before the adapter because onAttachedToRecyclerView, run by
        // setAdapter, reads it to install the span lookup that widens the header.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Subtracts one to skip the header: tapping adapter position 3 plays lists index 2
                // and passes 2 as the position.
                startLivePlay(lists.get(position-1),position-1);
            }
            @Override
            public void onLongClick(int position) {
            }
        });

    }

    /**
     * 开始播放
     * @param item
     */
    private void startLivePlay(FirstVideoDetailModel.FirstVideo item,int position) {

        // Builds a one-entry list describing the tapped video for the player screen.
        ArrayList<TCVideoInfo> arr = new ArrayList<>();
        TCVideoInfo tcv = new TCVideoInfo();
        tcv.videoUrl = item.getVideoUrl();
        // Numeric ids become strings by concatenation with an empty string.
        tcv.uid = item.getUid()+"";
        tcv.nickname = item.getNickname();
        tcv.head_url =item.getHeadUrl();
        tcv.videoCoverUrl = item.getVideoCoverUrl();
        tcv.videoId = item.getViewpointId()+"";
        tcv.type= item.getType();
        tcv.at_planets= item.getAt_planets();
        tcv.planetsId= item.getPlanetsId();
        tcv.nid= item.getNid();
        tcv.likeNum= item.getLikeNum();
        tcv.isLike= item.isLike();
        tcv.replyNum = item.getReplyNum();
        tcv.isFollow = item.isFollow();
        tcv.introduction = item.getIntroduction();
        tcv.viewpointId = ""+ item.getViewpointId();

        arr.add(tcv);
        Intent intent = new Intent(this, TCVodPlayerActivity.class);
        intent.putExtra("play_url", item.getVideoUrl());
        intent.putExtra("pusher_id", item.getUid());
        // A null nickname is sent as an empty string.
        intent.putExtra("pusher_name", item.getNickname()==null?"":item.getNickname());
        intent.putExtra("pusher_avatar", item.getHeadUrl());
        intent.putExtra("cover_pic", item.getVideoCoverUrl());
        intent.putExtra("file_id", item.getViewpointId()+"");
        intent.putExtra("txlive_info_list", arr);
        intent.putExtra("txlive_info_position",position);
        // Started with request code START_LIVE_PLAY (100).
        startActivityForResult(intent,START_LIVE_PLAY);
    }

    public static final int START_LIVE_PLAY = 100;

    private void firstVideoBelowViewpoint( ) {

        // Without a stored login the login screen opens and no request is sent.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            // Requests ten rows for the current page, anchored on videoId.
            OkhttpUtils.with().post().url("https://app.example/index/Viewpoint/firstVideoBelowViewpoint")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("listRows", "10")
                    .addParams("page", page + "")
                    .addParams("firstVideoId", videoId)
                    .execute(new AbsJsonCallBack<FirstVideoDetailModel>() {
                        @Override
                        public void onSuccess(FirstVideoDetailModel body) {
                            // A null body or list leaves the data untouched and shows a
                            // network-error toast.
                            if (body!=null&&body.getList()!=null) {
                                FirstVideoDetailsActivity.this.body = body;
                                ArrayList<FirstVideoDetailModel.FirstVideo> datas= (ArrayList<FirstVideoDetailModel.FirstVideo>) body.getList();

                                // Page 1 rebuilds the header and replaces the list; any later page
                                // appends.
                                if(page==1){
                                    firstVideo = body.getFirstVideo();
                                    // Application flag 1 picks the detailed header; any other
                                    // value picks the simple one.
                                    if(BaseApplication.getIntstance().getFlag()==1){
                                        setHeader(recyclerView);
                                    }else{
                                        setHeaders(recyclerView);
                                    }
                                   myAdapter.refresh(datas);

                                }else{
                                    myAdapter.add(datas);
                                }

                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);

                        }

                        @Override
                        public void onFinish() {
                            // Ends the dialog and both indicators whichever action started the
                            // request.
                            ProgressDialog.dismiss();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    });
        }
    }

    /**
     * 设置头部
     */
    private void setHeader(RecyclerView view) {
        // First call inflates and installs the header, so notifyItemInserted runs once; later
        // calls refill the same view.
        if (header == null) {
            final FirstVideoDetailModel.FirstVideoDetai detai = body.getFirstVideo();
            // No lead video in the response means no header is built or updated.
            if(detai == null) return;
            header = LayoutInflater.from(mContext).inflate(R.layout.first_video_details_head2, view, false);

            ImageView iv= (ImageView) header.findViewById(R.id.iv);
            if (!StringUtils.isEmpty(detai.getVideoCoverUrl())) {
                Glide.with(mContext)
                        .load(detai.getVideoCoverUrl())
                        .apply(options)
                        .into(iv);
            }
            tv_follow = (TextView) header.findViewById(R.id.tv_follow);
            // Follow button shows only while the user does not follow the lead's author.
            if(detai.isFollow()){//是否已经关注
                tv_follow.setVisibility(View.GONE);
            }else{//未关注
                tv_follow.setVisibility(View.VISIBLE);
            }
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//关注
                    // Uses the captured detai, so the click follows the uid from the response that
                    // built this listener.
                    follow(detai.getUid());
                }
            });
            TextView tv_introduction= (TextView) header.findViewById(R.id.tv_introduction);
            if (!StringUtils.isEmpty(detai.getIntroduction())) {
                tv_introduction.setText(detai.getIntroduction());
            }


            RoundedImageView ivAvatar = (RoundedImageView) header.findViewById(R.id.player_civ_avatar);
            // Avatar and name come from firstVideo, which the callback set from the same response
            // just before this call.
            Glide.with(this).load(firstVideo.getHeadUrl()).apply(options).into(ivAvatar);
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FirstVideoDetailsActivity.this, OthersHomepageActivity.class);
                    intent.putExtra("uid",""+detai.getUid());
                    startActivity(intent);
                }
            });
            TextView tvName = (TextView) header.findViewById(R.id.player_tv_publisher_name);
            if (!TextUtils.isEmpty(firstVideo.getNickname())) {
                tvName.setText(firstVideo.getNickname());
            }

            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FirstVideoDetailsActivity.this, OthersHomepageActivity.class);
                    intent.putExtra("uid",""+detai.getUid());
                    startActivity(intent);
                }
            });

            myAdapter.setHeaderView(header);
        } else {
            // Refills the existing header and re-attaches listeners so clicks use the new
            // response's uid.
            final FirstVideoDetailModel.FirstVideoDetai detai = body.getFirstVideo();
            if(detai == null) return;
            ImageView iv= (ImageView) header.findViewById(R.id.iv);
            if (!StringUtils.isEmpty(detai.getVideoCoverUrl())) {
                Glide.with(mContext)
                        .load(detai.getVideoCoverUrl())
                        .apply(options)
                        .into(iv);
            }
            tv_follow = (TextView) header.findViewById(R.id.tv_follow);
            if(detai.isFollow()){//是否已经关注
                tv_follow.setVisibility(View.GONE);
            }else{//未关注
                tv_follow.setVisibility(View.VISIBLE);
            }
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//关注
                    follow(detai.getUid());
                }
            });
            TextView tv_introduction= (TextView) header.findViewById(R.id.tv_introduction);
            if (!StringUtils.isEmpty(detai.getIntroduction())) {
                tv_introduction.setText(detai.getIntroduction());
            }


            RoundedImageView ivAvatar = (RoundedImageView) header.findViewById(R.id.player_civ_avatar);
            Glide.with(this).load(firstVideo.getHeadUrl()).apply(options).into(ivAvatar);
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FirstVideoDetailsActivity.this, OthersHomepageActivity.class);
                    intent.putExtra("uid",""+detai.getUid());
                    startActivity(intent);
                }
            });
            TextView tvName = (TextView) header.findViewById(R.id.player_tv_publisher_name);
            if (!TextUtils.isEmpty(firstVideo.getNickname())) {
                tvName.setText(firstVideo.getNickname());
            }

            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FirstVideoDetailsActivity.this, OthersHomepageActivity.class);
                    intent.putExtra("uid",""+detai.getUid());
                    startActivity(intent);
                }
            });

        }

    }


    /**
     * 关注
     * @param uid
     */
    private void follow(int uid) {
        // Reads the stored login without checking it; the dialog stays until onFinish.
        WXLoginModel model = Hawk.get("LoginModel");
        ProgressDialog.showDialog(this);
        OkhttpUtils.with().post().url("https://app.example/index/Follow/follow")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("followUserId", uid+"")
                .execute(new AbsJsonCallBack<StarLabelModel>() {
                    @Override
                    public void onSuccess(StarLabelModel body) {
                        // Only hides the button; the response body is not read.
                        tv_follow.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                    }
                });
    }

    /**
     * 设置头部
     */
    private void setHeaders(RecyclerView view) {
        // Without a lead video neither builds nor refreshes the header.
        if (firstVideo == null) return;
        if (headers == null) {
            headers = LayoutInflater.from(mContext).inflate(R.layout.first_video_details_head, view, false);

            ImageView iv= (ImageView) headers.findViewById(R.id.iv);
            if (!StringUtils.isEmpty(firstVideo.getVideoCoverUrl())) {
                Glide.with(mContext)
                        .load(firstVideo.getVideoCoverUrl())
                        .apply(options)
                        .into(iv);
            }

            TextView tv_introduction= (TextView) headers.findViewById(R.id.tv_introduction);
            if (!StringUtils.isEmpty(firstVideo.getIntroduction())) {
                tv_introduction.setText(firstVideo.getIntroduction());
            }


            myAdapter.setHeaderView(headers);
        } else {
            ImageView iv= (ImageView) headers.findViewById(R.id.iv);
            if (!StringUtils.isEmpty(firstVideo.getVideoCoverUrl())) {
                Glide.with(mContext)
                        .load(firstVideo.getVideoCoverUrl())
                        .apply(options)
                        .into(iv);
            }
            TextView tv_introduction= (TextView) headers.findViewById(R.id.tv_introduction);
            if (!StringUtils.isEmpty(firstVideo.getIntroduction())) {
                tv_introduction.setText(firstVideo.getIntroduction());
            }

        }
    }

    private void setPullRefresher() {
        // Pull-down shows the material header; pulling up shows the classic footer for load-more.
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                firstVideoBelowViewpoint();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Null body means no page has loaded yet, so the footer just stops.
                if (body != null) {
                    // E.g. on page 2 with further pages reported, page becomes 3 and is requested;
                    // otherwise the footer stops and a no-more-data toast shows.
                    if(body.isHasNextPages()){
                        page++;
                        firstVideoBelowViewpoint();

                    }else{
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多数据");
                    }
                }else{
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FirstVideoDetailsEvent event) {
        // Takes the new video id from the application object, not from the event, then shows the
        // dialog unless already shown and reloads page 1.
        videoId = BaseApplication.getIntstance().getVideoId();
        if(!ProgressDialog.isShowing()){
            ProgressDialog.showDialog(FirstVideoDetailsActivity.this);
        }
        page=1;
        firstVideoBelowViewpoint();
    }


    /**
     * Position 0 is the header cell; every other position p shows lists[p-1].
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_NORMAL = 1;
        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }

        @Override
        public int getItemViewType(int position) {
            int type = TYPE_NORMAL;
            // Position 0 always reports the header type.
            if (position == 0) return TYPE_HEADER;
            else if (mHeaderView == null) type = TYPE_NORMAL;
            return type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            ViewHolder holder;
            // Header holder wraps the shared header view; any other holder inflates the item
            // layout.
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                holder = new ViewHolder(mHeaderView);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_activity_details_item, null);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        /**
         * 数据绑定
         *
         * @param holder
         * @param position
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Header cells bind nothing; grid cells read lists at position - 1.
            final int type = getItemViewType(position);
            if (type == TYPE_HEADER) return;
            FirstVideoDetailModel.FirstVideo bean = lists.get(position - 1);
            if (!StringUtils.isEmpty(bean.getVideoCoverUrl())) {
                Glide.with(FirstVideoDetailsActivity.this)
                        .load(bean.getVideoCoverUrl())
                        .apply(options)
                        .into(holder.iv_videoCoverUrl);
            }
            // Like and reply counts are formatted through Md5Util.numToW.
            holder.tv_likeNum.setText(Md5Util.numToW(bean.getLikeNum()));

            // Listeners attach only when a click listener exists; initDate sets it before any data
            // arrives.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the adapter position; the activity subtracts one.
                        mOnItemClickListener.onClick(position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onLongClick(position);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }

            holder.tv_comment.setText(Md5Util.numToW(bean.getReplyNum()));

        }

        @Override
        public int getItemCount() {
            // Counts the header when present, e.g. 10 videos plus a header gives 11.
            return mHeaderView == null ? lists.size() : lists.size() + 1;
        }


        public void add(List<FirstVideoDetailModel.FirstVideo> addMessageList) {
            // Appends at the end; with a header and 10 videos, adding 10 makes the count 21 and
            // the inserted range starts at 11.
            int position = lists.size();
            lists.addAll(position, addMessageList);
            notifyItemRangeInserted(getItemCount() - addMessageList.size(), addMessageList.size());
        }


        public void refresh(List<FirstVideoDetailModel.FirstVideo> newList) {
            // Clears in place so the activity and adapter keep sharing one list, then rebinds
            // everything.
            lists.removeAll(lists);
            lists.addAll(newList);
            notifyDataSetChanged();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Span lookup is installed only for a grid layout manager.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        //头部占据整行,其余占据1个单元格
                        return isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        /**
         * Position 0 counts as the header whether or not one is set.
         */
        public boolean isHeader(int position) {
            return position == 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            TextView tv_likeNum;
            ImageView iv_videoCoverUrl;
            TextView tv;
            TextView tv_comment;

            public ViewHolder(View itemView) {
                super(itemView);
                // The header view has no item widgets, so its holder's fields stay null; binding
                // returns early for it.
                if (itemView == mHeaderView) return;
                myView = itemView;
                iv_videoCoverUrl = (ImageView)itemView.findViewById(R.id.iv_videoCoverUrl);
                tv_likeNum = (TextView)itemView.findViewById(R.id.tv_likeNum);
                tv = (TextView)itemView.findViewById(R.id.tv);
                tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);

            }
        }
    }


    /**
     * Both callbacks receive adapter positions, where the header is 0.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
