/*
 * Shows the signed-in user's posted answer videos as a three-column grid and opens the player for
 * a tapped video. Loading shows a progress dialog on whichever host is set and calls showAndTopic.
 * That method posts the stored login's uid and token with the current page. Its callback replaces
 * the list on page 1 or appends to it otherwise, and its finish step stops the host's refresh and
 * load-more animations. The adapter and the click handler share the datas list, so a grid position
 * points to the same item in both. onCreateView must run before any load, because the callback
 * uses myAdapter.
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
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.FollowVedioModel;
import com.melvarel.isay.model.PlanetsActivityModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment keeps its host from the constructor; the one the system recreates through the no-arg
 * constructor takes its host (MeFragment) when its view is created.
 */
@SuppressLint("ValidFragment")
public class MyAnswerVideoFragment extends BaseFragment {
    /**
     * Request code given to startActivityForResult when the player is opened.
     */
    public static final int START_LIVE_PLAY = 100;
    Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    public FollowVedioModel.Follow body;
    public int page = 1;
    private boolean isHasLoadedOnce;
    /**
     * Backing list of the grid. The adapter's refresh and add write into it, and the click handler
     * reads the tapped item from it by position.
     */
    private ArrayList<TCVideoInfo> datas = new ArrayList<>();
    /**
     * Time of the last grid click in milliseconds; 0 means no click yet, which lets the first
     * click through at once.
     */
    private long mLastClickTime = 0;
    private OthersHomepageActivity othersHomepageActivity;
    private MeFragment meFragment;
    private RequestOptions options;

    public MyAnswerVideoFragment() {
    }

    public MyAnswerVideoFragment(OthersHomepageActivity othersHomepageActivity) {
        this.othersHomepageActivity = othersHomepageActivity;
    }

    /**
     * At most one of the two host references is set, depending on which constructor built the
     * fragment.
     */
    public MyAnswerVideoFragment(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    /**
     * Not used to build the view; onCreateView inflates the layout itself.
     */
    @Override
    View initView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpoint, container, false);
        unbinder = ButterKnife.bind(this, view);
        // When nested inside MeFragment, that parent becomes the host even if the no-arg
        // constructor built this fragment.
        if (getParentFragment() instanceof MeFragment) {
            meFragment = (MeFragment) getParentFragment();
        }
        // The Glide options must exist before initDate attaches the adapter, because binding a row
        // loads the cover with them.
        initViews();
        initDate();
        return view;
    }

    @Override
    protected void Loading() {
        // Only a visibility check guards this, so each call while visible shows the dialog and
        // sends a new request; isVisible comes from the base class.
        if (!isVisible) {
            return;
        }
        // The dialog is tied to whichever host is set; with neither host, no dialog is shown but
        // the request still goes out.
        if(meFragment!=null){
            ProgressDialog.showDialog(meFragment.getActivity());
        }else if(othersHomepageActivity!=null){
            ProgressDialog.showDialog(othersHomepageActivity);
        }
        showAndTopic();
    }

    /**
     * 已发视频
     */
    public void showAndTopic() {
        // Without a stored login the request is skipped and the login screen opens; onFinish never
        // runs, so the dialog of Loading and the pull to refresh are closed here.
        if (!Hawk.contains("LoginModel")) {
            ProgressDialog.dismiss();
            if (meFragment != null && meFragment.refreshLayout != null) {
                meFragment.refreshLayout.finishRefresh();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            // Requests up to 100 replies for the current page number, which is sent as a string.
            OkhttpUtils.with()
                    .post()
                    .url("https://api.example/index/User/myReply")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("listRows", "100")
                    .addParams("page",page + "")
                    .execute(new AbsJsonCallBack2<FollowVedioModel,FollowVedioModel.Follow>() {
                        @Override
                        public void onSuccess(FollowVedioModel.Follow body) {
                            // A null body or list only shows the generic network toast, and the
                            // grid keeps its old items.
                            if(body!=null && body.getList()!=null){
                                MyAnswerVideoFragment.this.body=body;
                                // This local list shadows the field; refresh and add copy its
                                // items into the field.
                                ArrayList<TCVideoInfo> datas = (ArrayList<TCVideoInfo>) body.getList();
                                // Page 1 replaces the grid, as after a pull to refresh; any later
                                // page is appended after the items already shown.
                                if(page==1){
                                    myAdapter.refresh(datas);
                                }else{
                                    myAdapter.add(datas);
                                }
                                isHasLoadedOnce = true;
                            }else{
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Shows the server's message, or the generic one when that message is
                            // empty.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, so the dialog closes and both the
                            // refresh and load-more states end for whichever host is set.
                            ProgressDialog.dismiss();
                            if(meFragment!=null && meFragment.refreshLayout!=null){
                                meFragment.refreshLayout.finishRefresh();
                                meFragment.refreshLayout.finishLoadmore();
                            }
                            if(othersHomepageActivity!=null && othersHomepageActivity.refreshLayout!=null){
                                othersHomepageActivity.refreshLayout.finishRefresh();
                                othersHomepageActivity.refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    private void initViews() {
        options = new RequestOptions()
                .centerCrop();
    }

    private void initDate() {
        myAdapter = new MyAdapter();
        // Three columns, so positions 0 to 2 form the first row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new LikeVideoFragment.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    // A click opens the player only if it is the first click or comes more than
                    // 1000 ms after the previous one. mLastClickTime is updated on every click, so
                    // with clicks at 0, 800 and 1500 ms only the first opens, since each gap is
                    // under a second.
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        TCVideoInfo tcv = datas.get(position);
                        if (tcv == null) return;
                        // When the nested user values are non-empty they overwrite the flat
                        // fields, and planetsId is always taken. The item held in datas is itself
                        // changed.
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
                        }
                        // Cleared after copying, so a second click on the same item skips the user
                        // block and keeps the fields copied the first time.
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


    private void startLivePlay(TCVideoInfo item, int position) {
        // The player gets a list holding only this item, while txlive_info_position carries the
        // item's grid position. For example, tapping the sixth cell sends a one-item list and
        // position 5.
        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(getActivity(), NewTCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        // The name falls back to the uid when there is no nickname, and the file id becomes an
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, which sets the bound recyclerView back to null.
        unbinder.unbind();
    }

    /**
     * Rows come from the fragment's datas list. The adapter's own onClick and onLongClick do
     * nothing; taps reach the listener passed to setOnItemClickListener.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements OnItemClickListener {

        /**
         * 条目点击事件监听器
         */
        private LikeVideoFragment.OnItemClickListener onItemClickListener;

        /**
         * 设置条目点击事件监听器
         *
         * @param onItemClickListener
         */
        public void setOnItemClickListener(LikeVideoFragment.OnItemClickListener onItemClickListener) {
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
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Listeners are attached only if a click listener was set before binding, and each one
            // captures the position at bind time.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClick(position);
                    }
                });
            }
            if (onItemClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.onLongClick(position);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }

            TCVideoInfo data = datas.get(position);
            // With an empty cover URL, nothing is loaded into the image view.
            if (!StringUtils.isEmpty(data.videoCoverUrl)) {
                Glide.with(getActivity()).load(data.videoCoverUrl)
                        .apply(options)
                        .into(holder.iv_videoCoverUrl);
            }
            if (!StringUtils.isEmpty(data.videoType)) {
                holder.tv_videoType.setText(data.videoType);
            } else {
                // An empty type hides the label. Since every position is its own view type, a
                // holder is only rebound at its own position.
                holder.tv_videoType.setVisibility(View.GONE);
            }
            holder.tv_likeNum.setText(Md5Util.numToW(data.likeNum));
            holder.tv_comment.setText(Md5Util.numToW(data.thisVideoAnswerNumber));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so holders are pooled per position and never
            // reused for another position.
            return position;
        }

        public void add(List<TCVideoInfo> addMessageList) {
            // Inserts at the current end and notifies only the new range. For example, with 100
            // items and 30 new ones, positions 100 to 129 are announced.
            int position = datas.size();
            datas.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        public void refresh(List<TCVideoInfo> newList) {
            // Clears and refills the same list object, then redraws every row.
            datas.clear();
            datas.addAll(newList);
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            ImageView iv_videoCoverUrl;
            TextView tv_videoType;
            TextView tv_likeNum;
            LinearLayout ll_comment;
            TextView tv_playNum, tv_comment;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_videoCoverUrl = (ImageView) itemView.findViewById(R.id.iv_videoCoverUrl);
                tv_videoType = (TextView) itemView.findViewById(R.id.tv_videoType);
                tv_likeNum = (TextView) itemView.findViewById(R.id.tv_likeNum);
                ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
                tv_playNum = (TextView) itemView.findViewById(R.id.tv_playNum);
                tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            }
        }
    }

    /**
     * 条目点击事件监听器
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
