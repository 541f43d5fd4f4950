/*
 * Shows the signed-in user's followed-user videos in a two-column grid, loaded page by page from a
 * remote endpoint with the login model kept in Hawk. Pull-to-refresh sets page to 1 and replaces
 * the list, while load-more advances the page only when the last good response reports another
 * page, and then appends. The fragment and its adapter share the static video list, image options
 * and context. Tapping a row's user strip opens that user's homepage. Tapping the whole row opens
 * the player, and returning from the player reloads the first page.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.FollowVedioModel;
import com.melvarel.isay.model.PlanetsActivityModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.view.GridDecoration;
import com.melvarel.isay.xiaoshipin.TCUtils;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the lint check on the extra Context constructor; the framework recreates fragments
 * through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class Followfragment extends Fragment  {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    Unbinder unbinder;
    MyAdapter myAdapter;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Request code used when opening the player; onActivityResult does not check it, so any
     * returning result reloads page 1.
     */
    public static final int START_LIVE_PLAY = 100;
    private long mLastClickTime = 0;//上次点击的时间
    private int mPullIndex;
    /**
     * Shared with the adapter for Glide and for starting activities; onCreateView overwrites it
     * with the host activity.
     */
    private static Context context;
    /**
     * Center-crop options built in initViews and applied to both the avatar and the cover images.
     */
    private static RequestOptions options;
    /**
     * Backing list the adapter reads; initViews creates a new one each time the view is created,
     * and only refresh and add change it.
     */
    private static List<TCVideoInfo> mVideoList;

    /**
     * The stored context is replaced in onCreateView, so this argument only matters until the view
     * exists.
     */
    public Followfragment(Context context) {
       this.context=context;
    }

    public Followfragment() {
    }
    /**
     * Order matters: views must be bound before initViews uses them, and initViews must create the
     * list before initDate attaches the adapter that reads it; the dialog is dismissed later by
     * reloadLiveList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_me, container, false);
        unbinder=ButterKnife.bind(this,view);
        context = getActivity();
        initViews();
        initDate();
        setPullRefresher();
        if(!ProgressDialog.isShowing())
        ProgressDialog.showDialog(getActivity());
        reloadLiveList();
        return view;
    }


    private void initViews() {
        mVideoList = new ArrayList<>();
        options = new RequestOptions()
                .centerCrop();

        int color = getResources().getColor(R.color.login_bg);

        // Position 0 gets no flags, even positions set flags 0 and 3, and odd positions set flags
        // 2 and 3; e.g. position 4 gives {true,false,false,true} and position 5 gives
        // {false,false,true,true}.
        recyclerView.addItemDecoration(new GridDecoration(getActivity(), 1, color) {
            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                boolean[] booleans = {false, false, false, false};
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
                        default:
                            break;
                    }
                }
                return booleans;
            }
        });

    }

    /**
     * Attaches the adapter with a two-span grid, so even positions fill the left column and odd
     * positions the right.
     */
    private void initDate() {
        myAdapter=new MyAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * The player receives a one-item list plus the item's adapter position; a null nickname falls
     * back to the uid and a null videoId to an empty string.
     */
    private void startLivePlay(TCVideoInfo mToDetailPageInfo, int position) {
        ArrayList<TCVideoInfo> mLiveList = new ArrayList<>();
        mLiveList.add(mToDetailPageInfo);
        //启动直播播放的界面
        Intent intent = new Intent(getActivity(), NewTCVodPlayerActivity.class);
        intent.putExtra("play_url", mToDetailPageInfo.videoUrl);
        intent.putExtra("pusher_id", mToDetailPageInfo.uid);
        intent.putExtra("pusher_name", mToDetailPageInfo.nickname == null ? mToDetailPageInfo.uid : mToDetailPageInfo.nickname);
        intent.putExtra("pusher_avatar", mToDetailPageInfo.head_url);
        intent.putExtra("cover_pic", mToDetailPageInfo.videoCoverUrl);
        intent.putExtra("file_id", mToDetailPageInfo.videoId != null ? mToDetailPageInfo.videoId : "");
        intent.putExtra("timestamp", mToDetailPageInfo.createTime);
        intent.putExtra("txlive_info_list", mLiveList);
        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent, START_LIVE_PLAY);
    }
    /**
     * Last successful page response, null until the first success; load-more reads its
     * hasNextPages flag.
     */
    private FollowVedioModel.Follow body;
    /**
     * One-based page number sent as the "page" parameter; set back to 1 on refresh and on return
     * from the player.
     */
    private int page = 1;
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));

        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        // Resetting to page 1 makes onSuccess replace the list instead of appending.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                reloadLiveList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Before any successful load there is no page info, so the footer is just stopped.
                if (body!=null){
                    if (body.isHasNextPages()) {
                        page++;
                        reloadLiveList();
                    }else {
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多新闻");
                    }
                }else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Unbinding nulls the bound view fields, which is why onFinish checks refreshLayout before
     * using it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    /**
     * Without a stored login it opens the login screen, stops the dialog and the refresh spinner,
     * and returns false; otherwise it sends an asynchronous GET for ten rows of the current page
     * and returns true at once.
     */
    private boolean reloadLiveList() {
        if (!Hawk.contains("LoginModel")) {
            //没登录
            startActivity(new Intent(getActivity(), LoginActivity.class));
            ProgressDialog.dismiss();
            refreshLayout.finishRefresh();
            return false;
        } else {//已经登录
            WXLoginModel wxLoginModel = Hawk.get("LoginModel");
            OkhttpUtils.with()
                    .get()
                    .url("https://api.example/index/Follow/followUserVideo")
                    .addParams("uid", wxLoginModel.getUid())
                    .addParams("token", wxLoginModel.getToken())
                    .addParams("listRows", "10")
                    .addParams("page", page+"")
                    .execute(new AbsJsonCallBack2<FollowVedioModel, FollowVedioModel.Follow>() {
                        @Override
                        public void onSuccess(FollowVedioModel.Follow body) {
                            // A null body or list is treated as a network error, and body is kept
                            // only on success, so load-more always consults the latest good
                            // response.
                            if (body != null && body.getList() != null) {
                                Followfragment.this.body = body;
                                List<TCVideoInfo> datas = body.getList();
                                // Page 1 replaces the list and later pages append; e.g. with 20
                                // rows shown, page 3 adds its 10 rows at positions 20 to 29.
                                if(page==1){
                                    myAdapter.refresh(datas);
                                }else {
                                    myAdapter.add(datas);
                                }
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // The server's message is shown when it is not empty, otherwise a
                            // generic network message.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        // Stops the dialog and both the refresh and load-more indicators, so
                        // neither spinner is left running whatever the outcome.
                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                            if(refreshLayout!=null){
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }

                        }
                    });
            return true;
        }
    }

    /**
     * Ignores request and result codes; any returning activity shows the dialog and reloads the
     * first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ProgressDialog.showDialog(getActivity());
        page = 1;
        reloadLiveList();
    }

    /**
     * Reads the fragment's static video list; its refresh and add methods are the only places the
     * fragment changes that list.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_item,null);
            ViewHolder holder=new ViewHolder(view);
            return holder;
        }

        /**
         * Looks up the row's child views once per inflated row so binding does not search the
         * layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            View myView;
            RoundedImageView imageView;
            TextView title;
            TextView nickname;
            ImageView ivCover;
            TextView tv_likeNum;
            LinearLayout ll;
            LinearLayout ll_all;
            public ViewHolder(View itemView) {
                super(itemView);
                myView=itemView;
                imageView=(RoundedImageView)itemView.findViewById(R.id.iv_avatar);
                title=(TextView)itemView.findViewById(R.id.tv_title);
                nickname=(TextView)itemView.findViewById(R.id.tv_nickname);
                ivCover=(ImageView)itemView.findViewById(R.id.iv_ivCover);
                ll=(LinearLayout)itemView.findViewById(R.id.ll);
                tv_likeNum=(TextView)itemView.findViewById(R.id.tv_likeNum);
                ll_all=(LinearLayout)itemView.findViewById(R.id.ll_all);
            }
        }
        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            final TCVideoInfo bean = mVideoList.get(position);
            // The user strip opens the poster's homepage with the item's uid, using the shared
            // context.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OthersHomepageActivity.class);
                    intent.putExtra("uid",bean.uid);
                    context.startActivity(intent);
                }
            });
            if(bean!=null){
                // An empty avatar URL falls back to a local drawable instead of a Glide request.
                if (TextUtils.isEmpty(bean.head_url)) {
                    holder.imageView.setImageResource(R.drawable.follow);
                }else {
                    Glide.with(context)
                            .load(bean.head_url)
                            .apply(options)
                            .into(holder.imageView);
                }
                holder.title.setText(bean.introduction);
                // An empty nickname or the literal string "null" shows the uid instead; either is
                // passed through getLimitString with 10.
                if (TextUtils.isEmpty(bean.nickname) || "null".equals(bean.nickname)) {
                    holder.nickname.setText(TCUtils.getLimitString(bean.uid, 10));
                } else {
                    holder.nickname.setText(TCUtils.getLimitString(bean.nickname, 10));
                }
                String coverpic = bean.videoCoverUrl;
                if (TextUtils.isEmpty(coverpic)) {
                    holder.ivCover.setImageResource(R.drawable.follow);
                } else {
                    Glide.with(context)
                            .load(coverpic)
                            .apply(options)
                            .into(holder.ivCover);
                }
                holder.tv_likeNum.setText(Md5Util.numToW(bean.likeNum));
                // Before playing, non-empty fields from the nested userInfo overwrite the item's
                // own, planetsId is copied even when empty, and is_like is set; clearing userInfo
                // afterwards means a second tap skips the merge and reuses the merged values.
                holder.ll_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.userInfo != null){
                            PlanetsActivityModel.UserInfo user = bean.userInfo;
                            if (!StringUtils.isEmpty(user.getHeadUrl())) {
                                bean.head_url = user.getHeadUrl();
                            }
                            if (!StringUtils.isEmpty(user.getUid())) {
                                bean.uid = user.getUid();
                            }
                            if (!StringUtils.isEmpty(user.getNickname())) {
                                bean.nickname = user.getNickname();
                            }
                            if (!StringUtils.isEmpty(user.getAt_planets())) {
                                bean.at_planets = user.getAt_planets();
                            }
                            bean.planetsId = user.getPlanetsId();
                            bean.is_like = true;
                        }
                        bean.userInfo = null;
                        startLivePlay(bean,position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mVideoList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
        /**
         * Appends at the end and notifies only the new range; e.g. 10 existing plus 10 new inserts
         * 10 items starting at position 10.
         */
        public void add(List<TCVideoInfo> addMessageList) {
            int position = mVideoList.size();
            mVideoList.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }
        /**
         * Empties the shared list, copies in the new page and redraws every row, since all
         * positions may have changed.
         */
        public void refresh(List<TCVideoInfo> newList ){
            mVideoList.removeAll(mVideoList);
            mVideoList.addAll(newList);
            notifyDataSetChanged();
        }
    }
}
