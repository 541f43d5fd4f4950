/*
 * Shows the liked videos of a profile user as a three-column grid and opens the player when a cell
 * is tapped. onCreateView binds the views, prepares the Glide options and attaches the adapter,
 * and then Loading posts one request once the fragment is visible. The reply either replaces or
 * extends the datas list, depending on page. That list is shared by the adapter, which draws from
 * it, and by the click listener, which reads the tapped entry from it by position. When a request
 * ends, the progress dialog and whichever host refresh layout is set are closed.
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
 * The fragment is created through constructors that take arguments, or by the system through the
 * no-arg one when it recreates it. At most one host, the profile fragment or the profile activity,
 * is set, and it is the one that receives progress and refresh callbacks.
 */
@SuppressLint("ValidFragment")
public class OtherLikeVideoFragment extends BaseFragment {

    /**
     * Bound by ButterKnife in onCreateView, so it is null before that call and after
     * onDestroyView.
     */
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Kept so that onDestroyView can release the bindings made in onCreateView.
     */
    Unbinder unbinder;

    /**
     * Last reply that held a non-null list; a failed or empty reply leaves it unchanged.
     */
    public LikeVedioModel body;
    /**
     * Sent as the page parameter; the value 1 makes a reply replace the grid, and any other value
     * appends to it. Nothing in this class changes it, so callers set it before calling
     * showAndTopic.
     */
    public int page = 1;
    MyAdapter myAdapter;
    /**
     * Center-crop options used for every cover image, created in initViews before any row is
     * bound.
     */
    private RequestOptions options;
    /**
     * Set only after a successful reply, so a failed or empty load is tried again the next time
     * Loading runs while visible.
     */
    private boolean isHasLoadedOnce;//是否请求过数据
    /**
     * Rows of the grid, indexed by adapter position in both onBindViewHolder and the click
     * listener.
     */
    private ArrayList<LikeVedioModel.LikeVedio> datas = new ArrayList<>();
    /**
     * Time of the last handled or ignored tap in milliseconds, or 0 before the first tap.
     */
    private long mLastClickTime = 0l;
    /**
     * Request code used when the player is started for a result.
     */
    public static final int START_LIVE_PLAY = 100;
    private MeFragment meFragment;
    private OthersHomepageActivity othersHomepageActivity;

    public OtherLikeVideoFragment() {
    }

    public OtherLikeVideoFragment(OthersHomepageActivity othersHomepageActivity) {
        this.othersHomepageActivity = othersHomepageActivity;
    }

    /**
     * Host whose refresh layout is closed when a request finishes; the list is then the user's own.
     */
    public OtherLikeVideoFragment(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    @Override
    View initView() {
        // Returns null because onCreateView inflates and returns the layout itself.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpoint, container, false);
        // Must run before initDate, which sets the layout manager and adapter on the bound
        // recyclerView.
        unbinder = ButterKnife.bind(this, view);
        // A fragment the system recreated has no host: take the profile activity it sits in.
        if (getActivity() instanceof OthersHomepageActivity) {
            othersHomepageActivity = (OthersHomepageActivity) getActivity();
        }
        // initViews runs first so that options exists before the adapter can bind a row.
        initViews();
        initDate();
        return view;
    }

    @Override
    protected void Loading() {
        // Loads only once, and only while the base-class isVisible flag is set; the dialog is
        // shown on whichever host is present.
        if (isVisible && !isHasLoadedOnce) {
            if (meFragment != null) {
                ProgressDialog.showDialog(meFragment.getActivity());
            } else if (othersHomepageActivity != null) {
                ProgressDialog.showDialog(othersHomepageActivity);
            }
            showAndTopic();
        }
    }

    public void showAndTopic() {
        // Without a stored login there is no uid to send, so the user is sent to log in and no
        // request is made; the dialog and the pull to refresh are closed here.
        if (!Hawk.contains("LoginModel")) {
            ProgressDialog.dismiss();
            if (othersHomepageActivity != null && othersHomepageActivity.refreshLayout != null) {
                othersHomepageActivity.refreshLayout.finishRefresh();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // The stored model's uid is sent as the caller, and as the profile owner when no
            // activity host is set.
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with()
                    .post()
                    .url("https://app.example/index/OtherUser/likeVideo")
                    .addParams("uid", model.getUid())
                    .addParams("otherId", othersHomepageActivity != null ? othersHomepageActivity.otherUid : model.getUid())
                    .addParams("listRows", "100")
                    .addParams("page", page + "")
                    .execute(new AbsJsonCallBack<LikeVedioModel>() {
                        @Override
                        public void onSuccess(LikeVedioModel result) {
                            if (result == null || result.getList() == null) {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            } else {
                                body = result;
                                // The cast assumes the model hands back an ArrayList.
                                ArrayList<LikeVedioModel.LikeVedio> newList = (ArrayList<LikeVedioModel.LikeVedio>) result.getList();
                                if (page == 1) {
                                    myAdapter.refresh(newList);
                                } else {
                                    myAdapter.add(newList);
                                }
                                isHasLoadedOnce = true;
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, so the dialog and any
                            // pull-to-refresh or load-more spinner are always stopped.
                            ProgressDialog.dismiss();
                            if (meFragment != null && meFragment.refreshLayout != null) {
                                meFragment.refreshLayout.finishRefresh();//关闭刷新
                                meFragment.refreshLayout.finishLoadmore();//关闭加载更多
                            }
                            if (othersHomepageActivity != null && othersHomepageActivity.refreshLayout != null) {
                                othersHomepageActivity.refreshLayout.finishRefresh();//关闭刷新
                                othersHomepageActivity.refreshLayout.finishLoadmore();//关闭加载更多
                            }
                        }
                    });
        }
    }

    private void initViews() {
        options = new RequestOptions().centerCrop();
    }


    //初始化数据，adapter
    private void initDate() {
        // The list stays empty until the first successful reply.
        myAdapter = new MyAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        //点击监听
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    // Throttles taps to one per second. Because mLastClickTime is also updated
                    // when a tap is ignored, taps at 0, 600 and 1400 ms open only the first; the
                    // third is 800 ms after the second.
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        // An entry or video that is null returns before mLastClickTime is updated,
                        // so the throttle does not count such taps.
                        LikeVedioModel.LikeVedio item = datas.get(position);
                        if (item == null) {
                            return;
                        }
                        TCVideoInfo tcv = item.getVideoInfo();
                        if (tcv == null) {
                            return;
                        }
                        // The owner's non-empty head image, uid, nickname and star-planet fields
                        // overwrite those on the video, while planetsId is copied as is. The video
                        // is marked liked only when owner info exists.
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

    //跳转到视频播放页面
    private void startLivePlay(TCVideoInfo item, int position) {
        // The player receives a list holding only the tapped video, together with its grid
        // position.
        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(getActivity(), NewTCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        // Falls back to the uid when there is no nickname; a missing video id is sent as an empty
        // string.
        intent.putExtra("pusher_name", item.nickname == null ? item.uid : item.nickname);
        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);
        intent.putExtra("file_id", item.videoId != null ? item.videoId : "");
        intent.putExtra("txlive_info_list", list);
        intent.putExtra("timestamp", item.createTime);
        intent.putExtra("txlive_info_position", position);
        // Null when the fragment has no activity host, which means the list is the user's own.
        intent.putExtra("otherId", othersHomepageActivity != null ? othersHomepageActivity.otherUid : null);
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    /**
     * Implements the listener interface only with empty methods; taps are forwarded to the
     * listener that was set, not handled here.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpoint_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Click handlers are attached only when a listener is set, and they capture the
            // position from this bind.
            if (onItemClickListener != null) {
                //onClick
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position to initDate's listener, which reads the entry from
                        // datas.
                        onItemClickListener.onClick(position);
                    }
                });

                //onLongClick
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.onLongClick(position);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }

            // Rows whose entry or video is null keep whatever the holder showed before. The cover,
            // type and comment count below are likewise left unchanged when their value is empty or
            // the type is not 1, 2 or 3.
            LikeVedioModel.LikeVedio like = datas.get(position);
            if (like == null || like.getVideoInfo() == null) {
                return;
            }
            TCVideoInfo data = like.getVideoInfo();
            //加载频道背景图片
            if (!StringUtils.isEmpty(data.videoCoverUrl)) {
                Glide.with(getActivity()).load(data.videoCoverUrl).apply(options).into(holder.iv_videoCoverUrl);
            }
            //文字
            if (!StringUtils.isEmpty(data.videoType)) {
                holder.tv_videoType.setText(data.videoType);
            }
            //收到赞
            holder.tv_likeNum.setText(Md5Util.numToW(data.likeNum));
            //评论/答案
            if (data.type == 1) {
                holder.tv_comment.setText(Md5Util.numToW(data.viewpointNum));
            } else if (data.type == 2) {
                holder.tv_comment.setText(Md5Util.numToW(data.replyNum));
            } else if (data.type == 3) {
                holder.tv_comment.setText(Md5Util.numToW(data.thisVideoAnswerNumber));
            }

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView reuses a holder only for the
            // same position.
            return position;
        }

        //上拉加载更多
        public void add(List<LikeVedioModel.LikeVedio> addMessageList) {
            // Appends after the current rows and announces just the inserted range; for example,
            // 100 rows plus 20 new ones give inserted positions 100 to 119.
            int position = datas.size();
            datas.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        //下拉刷新
        public void refresh(List<LikeVedioModel.LikeVedio> newList) {
            // Replaces all rows and redraws the whole grid, as a page 1 reply needs.
            datas.clear();
            datas.addAll(newList);
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_videoCoverUrl;
            TextView tv_videoType;//标题
            TextView tv_likeNum;//收到赞
            TextView tv_comment;
            LinearLayout ll_comment;//发评论
            View myView;
            TextView tv_playNum;

            /**
             * Looks up every cell view once per holder; onBindViewHolder writes the cover, type,
             * like count and comment count.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_videoCoverUrl = itemView.findViewById(R.id.iv_videoCoverUrl);
                tv_videoType = itemView.findViewById(R.id.tv_videoType);//分类
                tv_likeNum = itemView.findViewById(R.id.tv_likeNum);//点赞
                tv_comment = itemView.findViewById(R.id.tv_comment);
                ll_comment = itemView.findViewById(R.id.ll_comment);//评论
                tv_playNum = itemView.findViewById(R.id.tv_playNum);//播放数量
            }
        }
    }

    /**
     * Receives a cell's adapter position; initDate supplies the handler used by this fragment.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, so recyclerView is not used after the view is gone.
        unbinder.unbind();
    }
}
