/*
 * Lists the videos that the myViewpoint endpoint returns for a target user as a three-column grid,
 * and opens a tapped video in NewTCVodPlayerActivity. The target is the homepage's otherUid, or
 * the logged-in user's uid when no homepage hosts the fragment. Loading() shows a progress dialog
 * on the host and calls showAndTopic(), whose response fills MyAdapter. The datas field is shared
 * by the adapter and the tap handler: page 1 replaces it, other pages append to it, and a tap
 * reads the tapped item from it by position. onCreateView has to run first, because it binds
 * recyclerView and creates myAdapter for the response handler.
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
import com.melvarel.isay.model.PlanetsActivityModel;
import com.melvarel.isay.model.ViewPointModel;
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
 * Silences the lint check on non-default fragment constructors. The system recreates the fragment
 * with the no-arg constructor, which sets neither host.
 */
@SuppressLint("ValidFragment")
public class OtherViewpointFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * Sent as the page parameter. Page 1 replaces the grid, and any other page appends to it.
     */
    public int page = 1;
    /**
     * Holds the last response that carried a non-null list.
     */
    public ViewPointModel body;
    public static final int START_LIVE_PLAY = 100;
    private RequestOptions options;
    /**
     * Becomes true only once a response with a list arrives. Until then, each Loading() call while
     * visible requests again.
     */
    private boolean isHasLoadedOnce;
    /**
     * Shared by the adapter and the tap handler, which index it by adapter position.
     */
    private ArrayList<TCVideoInfo> datas = new ArrayList<>() ;
    /**
     * Time of the last tap in ms. Zero lets the very first tap through.
     */
    private long mLastClickTime = 0;
    /**
     * The constructors set at most one host. showAndTopic uses these hosts to choose otherId and
     * the indicators to stop.
     */
    private OthersHomepageActivity othersHomepageActivity;
    private MeFragment meFragment;

    public OtherViewpointFragment() {
    }

    public OtherViewpointFragment(OthersHomepageActivity othersHomepageActivity) {
        this.othersHomepageActivity=othersHomepageActivity;
    }

    public OtherViewpointFragment(MeFragment meFragment){
        this.meFragment=meFragment;
    }

    /**
     * Returns null because onCreateView below builds the view itself.
     */
    @Override
    View initView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpoint, container, false);
        // Must bind before initDate, which configures recyclerView.
        unbinder = ButterKnife.bind(this, view);
        // 系统重建的Fragment没有宿主，取所在的他人主页
        if (getActivity() instanceof OthersHomepageActivity) {
            othersHomepageActivity = (OthersHomepageActivity) getActivity();
        }
        // The Glide options must exist before any cell binds.
        initViews();
        initDate();
        return view;
    }

    /**
     * Requests only while visible and not yet successfully loaded. The dialog is shown on
     * MeFragment's activity if that host is set, else on the homepage, and with no host the
     * request runs without a dialog.
     */
    @Override
    protected void Loading() {
        if (isVisible && !isHasLoadedOnce) {
            if(meFragment!=null){
                ProgressDialog.showDialog(meFragment.getActivity());
            }else  if(othersHomepageActivity!=null){
                ProgressDialog.showDialog(othersHomepageActivity);
            }
            showAndTopic();
        }
    }

    /**
     * With no stored LoginModel, nothing is sent and the login screen opens, and only the
     * homepage's refresh is stopped. Otherwise otherId is the homepage's otherUid, or the viewer's
     * own uid under MeFragment.
     */
    public void showAndTopic() {
        if (!Hawk.contains("LoginModel")) {
            // 未登录不请求，关掉加载框和下拉刷新
            ProgressDialog.dismiss();
            if (othersHomepageActivity != null && othersHomepageActivity.refreshLayout != null) {
                othersHomepageActivity.refreshLayout.finishRefresh();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils
                    .with().post()
                    .url("https://api.example/index/OtherUser/myViewpoint")
                    .addParams("uid", model.getUid())
                    .addParams("otherId", othersHomepageActivity != null ? othersHomepageActivity.otherUid : model.getUid())
                    .addParams("listRows", "100")
                    .addParams("page", "" + page)
                    .execute(new AbsJsonCallBack<ViewPointModel>() {
                        @Override
                        public void onSuccess(ViewPointModel body) {
                            if (body != null && body.getList() != null) {
                                OtherViewpointFragment.this.body = body;
                                ArrayList<TCVideoInfo> datas = (ArrayList<TCVideoInfo>) body.getList();
                                if (page == 1) {
                                    myAdapter.refresh(datas);
                                } else {
                                    myAdapter.add(datas);
                                }
                                isHasLoadedOnce = true;
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Uses the server's message when it is non-empty, otherwise the
                            // generic network-error text.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Ends refresh and load-more on each host that is set, whatever the
                            // outcome.
                            ProgressDialog.dismiss();
                            if(meFragment!=null&&meFragment.refreshLayout!=null){
                                meFragment.refreshLayout.finishRefresh();
                                meFragment.refreshLayout.finishLoadmore();
                            }
                            if(othersHomepageActivity!=null&&othersHomepageActivity.refreshLayout!=null){
                                othersHomepageActivity.refreshLayout.finishRefresh();
                                othersHomepageActivity.refreshLayout.finishLoadmore();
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
        // Three columns. The listener is set right after setAdapter, before data arrives, so every
        // bind installs tap handlers.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    // Taps closer than 1000 ms to the previous tap are skipped, and the skipped
                    // tap still resets the timer. Example: after a tap that opens a video, taps
                    // 700 ms and then 900 ms later are both skipped.
                    if(0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000){
                        TCVideoInfo tcv =  datas.get(position);
                        if (tcv == null) {
                            return;
                        }
                        // Non-empty user values override the flat fields, while planetsId is
                        // copied as is. is_like is set to true only when userInfo is present. The
                        // item in datas is mutated in place.
                        PlanetsActivityModel.UserInfo user = tcv.userInfo;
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
                        // Cleared after copying, so the player receives the user values only
                        // through the flat fields.
                        tcv.userInfo = null;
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

    /**
     * Builds the player extras for one video. The list holds just this item, while the position
     * extra is its grid position. pusher_name falls back to uid only when nickname is null,
     * file_id is empty when videoId is null, and otherId is null without a homepage host.
     */
    private void startLivePlay(TCVideoInfo item, int position) {
        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(getActivity(), NewTCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        intent.putExtra("pusher_name", item.nickname == null ? item.uid : item.nickname);
        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);
        intent.putExtra("file_id", item.videoId != null ? item.videoId : "");
        intent.putExtra("txlive_info_list", list);
        intent.putExtra("timestamp", item.createTime);
        intent.putExtra("txlive_info_position", position);

        intent.putExtra("otherId", othersHomepageActivity != null ? othersHomepageActivity.otherUid : null);

        startActivityForResult(intent, START_LIVE_PLAY);
    }

    /**
     * Grid adapter over the fragment's datas. Its own OnItemClickListener methods are empty, and
     * taps go to the listener stored through setOnItemClickListener.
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
            // Inflated with a null parent, so the item root's layout_ attributes are dropped and
            // the grid supplies the params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpoint_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            //接口的对象不为空
            if (onItemClickListener != null) {
                //设置单击的监听
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at bind time. Since each position has its own
                        // view type, a holder is rebound only at the same index.
                        onItemClickListener.onClick(position);
                    }
                });
                //设置长按的监听
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.onLongClick(position);
                        // Returns false, so the long press is not reported as consumed.
                        return false;
                    }
                });
            }

            TCVideoInfo data = datas.get(position);
            // A null entry leaves the cell showing whatever it already had.
            if (data != null) {

                if(!StringUtils.isEmpty(data.videoCoverUrl)){
                    Glide.with(getActivity()).load(data.videoCoverUrl).apply(options).into(holder.iv_videoCoverUrl);
                }
                if(!StringUtils.isEmpty(data.videoType)){
                    holder.tv_videoType.setText(data.videoType);
                }

                holder.tv_likeNum.setText(Md5Util.numToW(data.likeNum));
                // The count slot shows replyNum.
                holder.tv_comment.setText(Md5Util.numToW(data.replyNum));
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so holders are pooled per
            // position.
            return position;
        }

        /**
         * Appends and notifies only the new range. Example: with 50 items and 10 added, positions
         * 50 to 59 are inserted.
         */
        public void add(List<TCVideoInfo> addMessageList) {
            int position = datas.size();
            datas.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        /**
         * Clears, refills and redraws everything; an empty list leaves the grid empty.
         */
        public void refresh(List<TCVideoInfo> newList) {
            datas.clear();
            datas.addAll(newList);
            notifyDataSetChanged();
        }

        /**
         * Finds each child view once when the holder is created, for reuse on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            ImageView iv_videoCoverUrl;
            TextView tv_videoType;
            TextView tv_likeNum;
            TextView tv_comment;
            TextView tv_playNum;

            public ViewHolder(View itemView) {

                super(itemView);
                myView = itemView;
                iv_videoCoverUrl = itemView.findViewById(R.id.iv_videoCoverUrl);
                tv_videoType = itemView.findViewById(R.id.tv_videoType);
                tv_likeNum = itemView.findViewById(R.id.tv_likeNum);
                tv_comment = itemView.findViewById(R.id.tv_comment);
                tv_playNum = itemView.findViewById(R.id.tv_playNum);
            }
        }


    }

    /**
     * Position-based tap callbacks, used both for MyAdapter's stored listener and as the interface
     * MyAdapter itself implements.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings. recyclerView stays unusable until the next
        // onCreateView.
        unbinder.unbind();
    }
}
