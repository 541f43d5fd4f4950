/*
 * Lists PK videos for the stored login as a three-column grid of covers. It is hosted by a
 * MeFragment, by an OthersHomepageActivity, or by neither when built with the no-argument
 * constructor. Loading calls showAndTopic while the fragment is visible and nothing has loaded
 * yet. showAndTopic sends a GET with the stored uid and token, and the returned list replaces or
 * extends datas through MyAdapter. A tap, after a one-second guard, opens TCVodPlayerActivity with
 * that video, and each finished request stops the host's refresh indicators.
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

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;
import com.tencent.cos.xml.utils.StringUtils;
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.FollowVedioModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.melvarel.isay.xiaoshipin.TCVodPlayerActivity;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PK视频列表
 */
@SuppressLint("ValidFragment")
public class PkVideoFragment extends BaseFragment{

    /**
     * Request code for the player launch, used to match a result that comes back.
     */
    public static final int START_LIVE_PLAY = 100;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    Unbinder unbinder;
    /**
     * Null until initDate runs inside onCreateView; the success callback writes through it.
     */
    MyAdapter myAdapter;

    /*成员*/
    public int page = 1;

    private RequestOptions options;

    /**
     * Shared by MyAdapter and the click handler; only add and refresh modify it.
     */
    private ArrayList<TCVideoInfo> datas = new ArrayList<>();
    /**
     * Last successful response, kept until the next success.
     */
    public FollowVedioModel.Follow body;

    /**
     * Whichever host is set gets the progress dialog and has its refreshLayout finished; unlike
     * the viewpoint list, the host does not change which user's videos are requested.
     */
    private OthersHomepageActivity othersHomepageActivity;
    private MeFragment meFragment;

    /**
     * With no host, loads still run, but no dialog is shown and no refresh indicator is stopped.
     */
    public PkVideoFragment() {
    }

    public PkVideoFragment(OthersHomepageActivity othersHomepageActivity) {
        this.othersHomepageActivity = othersHomepageActivity;
    }

    @Override
    View initView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpoint, container, false);
        // The binding must happen before initDate touches recyclerView.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initDate();
        return view;
    }

    public PkVideoFragment(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    /*懒加载*/
    private boolean isHasLoadedOnce;

    @Override
    protected void Loading() {
        // Runs only while visible and before any load has succeeded; a failed load is retried on
        // the next call.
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
        if(!Hawk.contains("LoginModel")){
            // The dialog opened by Loading is closed here, because this branch makes no request
            // and so never reaches onFinish.
            ProgressDialog.dismiss();
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
        }else {
            WXLoginModel body = Hawk.get("LoginModel");
            // The request carries only the stored uid, token, a fixed page size of 10 and the
            // current page.
            OkhttpUtils.with()
                    .get()
                    .url("https://isay.example/index/User/pkVideo")
                    .addParams("uid",body.getUid())
                    .addParams("token",body.getToken())
                    .addParams("listRows", "10")
                    .addParams("page", page + "")
                    .execute(new AbsJsonCallBack2<FollowVedioModel,FollowVedioModel.Follow>() {
                        @Override
                        public void onSuccess(FollowVedioModel.Follow body) {
                            if(body!=null&&body.getList()!=null){
                                PkVideoFragment.this.body = body;
                                // The local datas shadows the field; for example, page 3 with 10
                                // items appends them after the rows already shown.
                                ArrayList<TCVideoInfo> datas = (ArrayList<TCVideoInfo>) body.getList();
                                if (page == 1) {
                                    myAdapter.refresh(datas);
                                } else {
                                    myAdapter.add(datas);
                                }
                                isHasLoadedOnce = true;
                            }else {
                                // A null body or null list is treated as a failure, so
                                // isHasLoadedOnce stays false.
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Shows the server's message when it has one, otherwise a generic
                            // network-error text.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg)?"网络异常,请稍后重试": errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Called after both success and failure, so the dialog always closes
                            // and the host's pull-to-refresh and load-more both stop.
                            ProgressDialog.dismiss();
                            if (meFragment!=null&&meFragment.refreshLayout != null) {
                                meFragment.refreshLayout.finishRefresh();
                                meFragment.refreshLayout.finishLoadmore();
                            }
                            if (othersHomepageActivity!=null&&othersHomepageActivity.refreshLayout != null) {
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
        // Three columns; the listener set below is read at bind time, so rows bound after it get
        // tap handlers.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    //开启防止连点
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        TCVideoInfo item = datas.get(position);
                        // A null entry returns before the timer is updated; the item goes to the
                        // player unchanged.
                        if(item==null) return;
                        startLivePlay(item, position);
                    }
                    mLastClickTime = System.currentTimeMillis();
                } catch (Exception e) {
                    // Errors such as a stale position outside datas are printed and the tap is
                    // dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }

    /**
     * position :　在列表中的位置
     */
    private void startLivePlay(TCVideoInfo item, int position) {
        // The player gets a one-item list with this video, plus separate extras for its URL,
        // author, cover and time.
        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(getActivity(), TCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        // The author name falls back to uid when nickname is null, and file_id falls back to an
        // empty string.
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
     * Last tap time in milliseconds, 0 before the first tap.
     */
    private long mLastClickTime = 0;

    /*销毁*/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        unbinder.unbind();
    }

    /**
     * Receives taps and long presses by adapter position.
     */
    public interface OnItemClickListener {
        // 点击事件
        public void onClick(int position);

        // 长按事件
        public void onLongClick(int position);
    }

    /**
     * Its own OnItemClickListener methods are empty; taps are forwarded to the listener set
     * through setOnItemClickListener.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements OnItemClickListener {

        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        //继承onItemClickListener，用于点击事件的复写
        @Override
        public void onClick(int position) {

        }

        @Override
        public void onLongClick(int position) {

        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpoint_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // Handlers capture the position at bind time and are attached only when a listener
            // exists.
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
                        // false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
            // Entries are bound without a null check. The cover and type label are set only when
            // non-empty, and the like count always, as text from Md5Util.numToW.
            TCVideoInfo data = datas.get(position);
            if (!StringUtils.isEmpty(data.videoCoverUrl)){
                Glide.with(getActivity()).load(data.videoCoverUrl).apply(options).into(holder.iv_videoCoverUrl);
            }
            if (!StringUtils.isEmpty(data.videoType))  holder.tv_videoType.setText(data.videoType);
            holder.tv_likeNum.setText(Md5Util.numToW(data.likeNum));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // One view type per position, so holders are reused only for their own position.
            return position;
        }

        public void add(List<TCVideoInfo> addMessageList) {
            // Appends at the end and notifies just that range: 20 rows plus 10 new ones gives
            // notifyItemRangeInserted(20, 10).
            int position = datas.size();
            datas.addAll(position ,  addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        public void refresh(List<TCVideoInfo> newList) {
            // Refills the same list object and redraws every row.
            datas.clear();
            datas.addAll(newList);
            notifyDataSetChanged();
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            View myView;
            ImageView iv_videoCoverUrl;
            TextView tv_videoType;
            TextView tv_likeNum;

            public ViewHolder(View itemView) {
                super(itemView);

                myView = itemView;
                // Finds the three views in viewpoint_item; onBindViewHolder fills them.
                iv_videoCoverUrl = itemView.findViewById(R.id.iv_videoCoverUrl);
                tv_videoType = itemView.findViewById(R.id.tv_videoType);
                tv_likeNum = itemView.findViewById(R.id.tv_likeNum);
            }
        }
    }
}
