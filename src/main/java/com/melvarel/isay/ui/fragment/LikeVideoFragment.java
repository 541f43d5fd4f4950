/*
 * Shows a three-column grid of videos liked by the signed-in user, inside either the MeFragment or
 * the OthersHomepageActivity that created it. When Loading runs while the fragment is visible,
 * showAndTopic shows a progress dialog and posts the stored uid, token and current page. On a
 * reply it replaces the adapter's list (page 1) or appends to it (any other page), and onFinish
 * closes the dialog and the host's refresh and load-more indicators. MyAdapter and the click
 * handler share the fragment's datas list. A click copies the poster's details into that cell's
 * TCVideoInfo and opens NewTCVodPlayerActivity with it.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.model.LikeVedioModel;
import com.melvarel.isay.model.PlanetsActivityModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment is suppressed for the constructors that store a host; the no-argument one is what
 * the system can use when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class LikeVideoFragment extends BaseFragment{

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    Unbinder unbinder;
    MyAdapter myAdapter;
    /**
     * The last response that carried a list, stored in onSuccess before the adapter is updated.
     */
    public LikeVedioModel body;
    /**
     * Set to true after any response that carried a list.
     */
    private boolean isHasLoadedOnce;
    /**
     * Cover crop applied to every Glide load in the adapter; it is created in initViews.
     */
    private RequestOptions options;
    /**
     * Request code for the player activity started in startLivePlay.
     */
    public static final int START_LIVE_PLAY = 100;
    /**
     * Page sent with each request; 1 replaces the grid, any other value appends to it.
     */
    public int page = 1;
    /**
     * Backing list for the adapter and the click handler; both index it by adapter position.
     */
    private ArrayList<LikeVedioModel.LikeVedio> datas = new ArrayList<>();
    /**
     * Time in ms of the last grid click, 0 until the first one, used to drop fast repeat clicks.
     */
    private long mLastClickTime = 0;
    /**
     * Each host constructor sets one of these two; they decide which screen gets the dialog and
     * whose refresh layout is closed.
     */
    private OthersHomepageActivity othersHomepageActivity;
    private MeFragment meFragment;

    public LikeVideoFragment(){
    }

    public LikeVideoFragment(OthersHomepageActivity othersHomepageActivity){
        this.othersHomepageActivity = othersHomepageActivity;
    }

    public LikeVideoFragment(MeFragment meFragment){
        this.meFragment = meFragment;
    }

    /**
     * Returns no view; the layout is inflated in onCreateView instead.
     */
    @Override
    View initView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpoint, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A fragment the system recreated has no host: take the MeFragment it sits in
        if (getParentFragment() instanceof MeFragment) {
            meFragment = (MeFragment) getParentFragment();
        }
        initViews();
        initDate();
        return view;
    }

    @Override
    protected void Loading() {
        if (isVisible) {
            if(meFragment != null){
                ProgressDialog.showDialog(meFragment.getActivity());
            }else if(othersHomepageActivity != null){
                ProgressDialog.showDialog(othersHomepageActivity);
            }
            showAndTopic();
        }
    }

    public void showAndTopic() {
        // Being logged in is judged only by whether Hawk holds the LoginModel key.
        if (!(Hawk.contains("LoginModel"))) {
            // No request without a login: close the dialog and the pull to refresh here
            ProgressDialog.dismiss();
            if (meFragment != null && meFragment.refreshLayout != null) {
                meFragment.refreshLayout.finishRefresh();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            // Asks for up to 100 rows of the current page, sending the stored uid and token.
            OkhttpUtils.with().post().url("https://api.example/index/User/likeVideo")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("listRows", "100")
                    .addParams("page", page + "").execute(new AbsJsonCallBack<LikeVedioModel>() {
                @Override
                public void onSuccess(LikeVedioModel body) {
                    // A null body or list counts as a network error and leaves the grid unchanged.
                    if (body != null && body.getList() != null) {
                        LikeVideoFragment.this.body = body;
                        // The cast expects getList to return an ArrayList; any other List type
                        // would throw ClassCastException here.
                        ArrayList<LikeVedioModel.LikeVedio> datas2 = (ArrayList<LikeVedioModel.LikeVedio>) body.getList();
                        if (page == 1) {
                            myAdapter.refresh(datas2);
                        } else {
                            myAdapter.add(datas2);
                        }
                        isHasLoadedOnce = true;
                    } else {
                        ToastUtils.showShort("网络异常,请稍后重试");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // Shows the server's message, or a generic network-error text when that
                    // message is empty.
                    ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                }

                @Override
                public void onFinish() {
                    ProgressDialog.dismiss();
                    if(meFragment != null){
                        if(meFragment.refreshLayout != null){
                            meFragment.refreshLayout.finishRefresh();
                            meFragment.refreshLayout.finishLoadmore();
                        }
                    }

                    if(othersHomepageActivity != null){
                        if(othersHomepageActivity.refreshLayout != null){
                            othersHomepageActivity.refreshLayout.finishRefresh();
                            othersHomepageActivity.refreshLayout.finishLoadmore();
                        }
                    }
                }
            });
        }
    }

    private void initViews() {
        options = new RequestOptions().centerCrop();
    }

    private void initDate() {
        myAdapter = new MyAdapter();
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position){
                // An exception while building the player data is printed and the click is dropped.
                try {
                    // Ignore clicks within one second of the previous one
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        // The position comes from the bind; a null item or null video info ends
                        // the click without opening anything.
                        LikeVedioModel.LikeVedio item = datas.get(position);
                        if(item == null){
                            return;
                        }
                        TCVideoInfo tcv =  item.getVideoInfo();
                        if(tcv == null){
                            return;
                        }
                        // Non-empty user fields overwrite the video's own ones, while planetsId is
                        // copied as it is. is_like is set only when the item has user info.
                        tcv.nid = item.getNid();
                        PlanetsActivityModel.UserInfo user = item.getUserInfo();
                        if (user != null) {
                            if (!StringUtils.isEmpty(user.getHeadUrl())) {
                                tcv.head_url = user.getHeadUrl();
                            }
                            if (!StringUtils.isEmpty(user.getUid())) {
                                tcv.uid = user.getUid();
                            }
                            if (!StringUtils.isEmpty(user.getNickname())) {
                                tcv.nickname = user.getNickname();
                            }
                            if (!StringUtils.isEmpty(user.getAt_planets())) {
                                tcv.at_planets = user.getAt_planets();
                            }
                            tcv.planetsId = user.getPlanetsId();
                            tcv.is_like = true;
                        }
                        startLivePlay(tcv, position);
                    }
                    // The time is stored after every click, including ignored ones, so a burst
                    // keeps being ignored. For clicks at 0, 600 and 1500 ms, the first opens the
                    // player and the second is ignored but moves the mark to 600. The third comes
                    // 900 ms after that mark and is ignored too.
                    mLastClickTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }

    /**
     * The player gets a one-element list holding only this video, while txlive_info_position
     * carries its grid position.
     */
    private void startLivePlay(TCVideoInfo item, int position) {
        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(getActivity(), NewTCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        // The uid stands in as the display name when nickname is null, and file_id becomes an
        // empty string when videoId is null.
        intent.putExtra("pusher_name", item.nickname == null ? item.uid : item.nickname);
        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);
        intent.putExtra("file_id", item.videoId != null ? item.videoId : "");
        intent.putExtra("txlive_info_list", list);
        intent.putExtra("timestamp", item.createTime);
        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    /**
     * Its own OnItemClickListener methods do nothing; clicks go to the listener stored by
     * setOnItemClickListener.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements OnItemClickListener {
        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(int position) {

        }

        @Override
        public void onLongClick(int position) {

        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout parameters on the item layout's root are not
            // applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpoint_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Handlers are attached only if a listener was set before this bind, and each passes
            // the position captured at bind time.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClick(position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.onLongClick(position);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
            LikeVedioModel.LikeVedio like = datas.get(position);
            if (like != null && like.getVideoInfo() != null) {
                TCVideoInfo data = like.getVideoInfo();
                // An empty cover URL skips the Glide load.
                if (!StringUtils.isEmpty(data.videoCoverUrl)) {
                    Glide.with(getActivity()).load(data.videoCoverUrl).apply(options).into(holder.iv_videoCoverUrl);
                }
                if (!StringUtils.isEmpty(data.videoType)) {
                    holder.tv_videoType.setText(data.videoType);
                } else {
                    holder.tv_videoType.setVisibility(View.GONE);
                }
                holder.tv_likeNum.setText(Md5Util.numToW(data.likeNum));
                // The second counter depends on the video type: 1 shows viewpointNum, 2 replyNum
                // and 3 thisVideoAnswerNumber. Any other type leaves the text as it was.
                if (data.type == 1) {
                    holder.tv_comment.setText(Md5Util.numToW(data.viewpointNum));
                } else if (data.type == 2) {
                    holder.tv_comment.setText(Md5Util.numToW(data.replyNum));
                } else if (data.type == 3) {
                    holder.tv_comment.setText(Md5Util.numToW(data.thisVideoAnswerNumber));
                }
            }
        }


        @Override
        public int getItemCount() {
            return datas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            ImageView iv_videoCoverUrl;
            TextView tv_videoType;
            TextView tv_likeNum;
            TextView tv_comment;
            LinearLayout ll_comment;
            TextView tv_playNum;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_videoCoverUrl = (ImageView) itemView.findViewById(R.id.iv_videoCoverUrl);
                tv_videoType = (TextView) itemView.findViewById(R.id.tv_videoType);
                tv_likeNum = (TextView) itemView.findViewById(R.id.tv_likeNum);
                tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
                ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
                tv_playNum = (TextView) itemView.findViewById(R.id.tv_playNum);
            }
        }

        /**
         * Each position is its own view type, so a holder is only reused for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Appends at the end and reports only the new range: with 5 items and 3 added, rows 5 to 7
         * are inserted.
         */
        public void add(List<LikeVedioModel.LikeVedio> addMessageList) {
            int position = datas.size();
            datas.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        /**
         * Replaces the whole list and redraws every row.
         */
        public void refresh(List<LikeVedioModel.LikeVedio> newList) {
            datas.clear();
            datas.addAll(newList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView.
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 条目点击事件监听器
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
