/*
 * Shows a paged ranking of interactions for the item named by the "nid" and "viewpointId" intent
 * extras, and opens a video player for an entry when its row is tapped. onCreate binds the views,
 * then initViews sends the first page request through replyRank, initDate attaches MyAdapter and
 * the tap handler, and setPullRefresher ties pull-to-refresh and load-more to the shared page
 * counter. Each good page response either replaces or extends the lists field that MyAdapter draws
 * from. A row tap posts that entry's id to a second endpoint, turns the returned items into
 * TCVideoInfo entries in mVideoList, and passes them to TCVodPlayerActivity.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melvarel.isay.R;
import com.melvarel.isay.model.InteractionListModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.melvarel.isay.xiaoshipin.TCVodPlayerActivity;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The first page request is sent in initViews, before initDate creates myAdapter, so its onSuccess
 * relies on myAdapter being set by the time the response arrives.
 */
public class InteractionListActivity extends BaseActivity {
    /**
     * Request code given to startActivityForResult when the player is opened.
     */
    public static final int START_LIVE_PLAY = 100;
    /**
     * Time in milliseconds of the last row tap; 0 means there has been no tap yet, which lets the
     * first tap through the one-second filter.
     */
    private long mLastClickTime = 0;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    MyAdapter myAdapter;
    private String viewpointId;
    /**
     * Static, so every instance of this activity shares it; it is rebuilt on each detail response
     * and handed whole to the player.
     */
    private static List<TCVideoInfo> mVideoList;
    /**
     * nid and viewpointId are read from the intent in initViews and sent with every ranking page
     * request.
     */
    private String nid;
    /**
     * fitCenter options applied to every avatar Glide load in onBindViewHolder.
     */
    private RequestOptions options;
    /**
     * Last ranking response that had a list; load-more asks its isHasNextPages flag whether
     * another page exists, and it stays null until the first such response.
     */
    private InteractionListModel body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(InteractionListActivity.this, getResources().getColor(R.color.login_bg));
        // The title bar's click listener acts as the back button.
        initTitleBar("互动榜", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();
        initDate();
        setPullRefresher();
    }

    private void initViews() {
        mVideoList = new ArrayList<>();
        nid = getIntent().getStringExtra("nid");
        viewpointId = getIntent().getStringExtra("viewpointId");
        // The dialog is closed either in the request's onFinish or, when there is no stored login,
        // directly in replyRank.
        ProgressDialog.showDialog(this);
        replyRank();
        options = new RequestOptions()
                .fitCenter();
    }

    /**
     * Posts page number `page` with 10 rows per page, then on page 1 replaces the adapter data and
     * on any later page appends to it; pull-to-refresh and load-more both call this after setting
     * `page`.
     */
    private void replyRank() {
        // Without a stored login the user is sent to the login screen and no request is made, so
        // the progress dialog and the refresh indicator are closed here.
        if (!Hawk.contains("LoginModel")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            ProgressDialog.dismiss();
            refreshLayout.finishRefresh();
        } else {
            // The stored login supplies the uid and token that every request here sends.
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with()
                    .post()
                    .url("https://api.example/index/Reply/replyRank")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("listRows", "10")
                    .addParams("page", "" + page)
                    .addParams("nid", nid)
                    .addParams("viewpointId", viewpointId)
                    .execute(new AbsJsonCallBack<InteractionListModel>() {
                        @Override
                        public void onSuccess(InteractionListModel body) {
                            // A null body or list shows a toast and leaves both lists and the
                            // saved body unchanged.
                            if (body != null && body.getList() != null) {
                                // Saved so that the next load-more can check whether more pages
                                // exist.
                                InteractionListActivity.this.body = body;
                                // The cast requires getList to return an ArrayList.
                                ArrayList<InteractionListModel.Interaction> datas = (ArrayList<InteractionListModel.Interaction>) body.getList();
                                // Example: after a pull-to-refresh page is 1, so the 10 rows
                                // replace everything; on page 3 the rows are appended after the 20
                                // already shown.
                                if (page == 1) {
                                    myAdapter.refresh(datas);
                                } else {
                                    myAdapter.add(datas);
                                }
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // An empty error message falls back to the generic network toast.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                            if(refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the response replace the list rather than append to it.
                page = 1;
                replyRank();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no saved response the number of pages is unknown, so load-more just stops
                // its indicator.
                if(body != null) {
                    if (body.isHasNextPages()) {
                        // The counter moves forward before the request, so replyRank sends the
                        // next page, e.g. 2 becomes 3.
                        page++;
                        replyRank();
                    } else {
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多数据");
                    }
                }else{
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        // The listener receives the adapter position captured when the row was bound.
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int i) {
                try {
                    // ignore clicks that follow the previous one within a second
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        // Any failure in looking up the row, such as a position outside lists, is
                        // caught and printed below.
                        InteractionListModel.Interaction item = lists.get(i);
                        if (item == null) return;
                        replyRankDetailLists("" + lists.get(i).getId());
                    }
                    // Updated on every tap, including ignored ones, so rapid taps keep being
                    // dropped. Example: a first tap at 10000 ms passes, a tap at 10600 is ignored
                    // and sets the time to 10600, and a tap at 11500 is also ignored because 900
                    // is not over 1000.
                    mLastClickTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(int i) {

            }
        });
    }

    /**
     * Fetches the first page of up to 10 detail items for one ranking entry, converts them to
     * TCVideoInfo and opens the player; without a login it only opens the login screen.
     */
    private void replyRankDetailLists(String id) {
        if (!Hawk.contains("LoginModel")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Checking first avoids opening a second dialog over one already showing.
            if (!ProgressDialog.isShowing()) {
                ProgressDialog.showDialog(mContext);
            }
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with()
                    .post()
                    .url("https://api.example/index/Reply/replyRankDetailLists")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("listRows", "10")
                    .addParams("page", "1")
                    .addParams("id", id)
                    .execute(new AbsJsonCallBack<InteractionListModel>() {
                        @Override
                        public void onSuccess(InteractionListModel body) {
                            if (body != null && body.getList() != null) {
                                // Cleared first so the list holds only this response's items and
                                // index 0 is its first item.
                                mVideoList.clear();
                                for (InteractionListModel.Interaction data : body.getList()) {
                                    TCVideoInfo tcv = new TCVideoInfo();
                                    tcv.videoUrl = data.getVideoUrl();
                                    tcv.uid = "" + data.getUid();
                                    tcv.previousReplyId = data.getPreviousReplyId();
                                    // Defaults of "" keep these fields non-null when data is
                                    // missing.
                                    String user_nickname = "";
                                    String nickname = "";
                                    String headUrl = "";
                                    // Names and avatar are filled only when the item has a
                                    // description; otherwise all three stay "" while the video
                                    // fields are still set.
                                    if (!StringUtils.isEmpty(data.getDescription())) {
                                        InteractionListModel.User user = data.getUser();
                                        if (user == null) {
                                            user_nickname = "";
                                        } else {
                                            if (StringUtils.isEmpty(user.getNickname())) {
                                                user_nickname = "";
                                            } else {
                                                user_nickname = user.getNickname();
                                            }
                                        }
                                        // The reply user supplies nickname and avatar; the item's
                                        // own user supplies only user_nickname.
                                        InteractionListModel.User replyUser = data.getReplyUser();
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
                                    mVideoList.add(tcv);
                                }
                                // The player always opens on the first entry of this freshly built
                                // list, and the whole list travels with it so the player can move
                                // between entries; an empty list opens nothing.
                                if (!mVideoList.isEmpty()) startLivePlay(mVideoList.get(0), 0);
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
                            ProgressDialog.dismiss();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    });
        }
    }

    /**
     * Copies the chosen entry's fields into the player's extras; the position tells the player
     * which entry of the passed list is the current one.
     */
    private void startLivePlay(TCVideoInfo item, int position) {
        Intent intent;
        intent = new Intent(this, TCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        // The only caller passes entries built in replyRankDetailLists, whose nickname is never
        // null, so the uid fallback is not reached from there.
        intent.putExtra("pusher_name", item.nickname == null ? item.uid : item.nickname);
        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);
        // A null videoId is sent as "".
        intent.putExtra("file_id", item.videoId != null ? item.videoId : "");
        // mVideoList must be built before this call, since the whole list travels in the intent.
        intent.putExtra("txlive_info_list", (Serializable) mVideoList);
        intent.putExtra("timestamp", item.createTime);
        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    /**
     * Draws rows from the activity's lists field; its own OnItemClickListener methods are empty,
     * and taps go to the listener passed to setOnItemClickListener.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements OnItemClickListener {

        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public MyAdapter() {
        }

        /**
         * Looks up the row's views once so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            View myView;
            RoundedImageView iv_headUrl1;
            TextView tv_nickname1;
            RoundedImageView iv_headUrl2;
            TextView tv_nickname2;
            TextView tv_num;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_headUrl1 = itemView.findViewById(R.id.iv_headUrl1);
                tv_nickname1 = itemView.findViewById(R.id.tv_nickname1);
                tv_nickname2 = itemView.findViewById(R.id.tv_nickname2);
                tv_num = itemView.findViewById(R.id.tv_num);
                iv_headUrl2 = itemView.findViewById(R.id.iv_headUrl2);
            }
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.interaction_list_item, null);
            return new MyAdapter.ViewHolder(view);
        }

        /**
         * Left side shows the reply user and right side the item's user; an avatar or name is set
         * only when it is present, and click handlers are attached only when a listener was set
         * before binding.
         */
        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, final int position) {
            InteractionListModel.Interaction bean = lists.get(position);
            if (bean != null) {
                if (onItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is fixed when the row is bound and passed to the listener
                            // unchanged.
                            onItemClickListener.onClick(position);
                        }
                    });
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onItemClickListener.onLongClick(position);
                            // Returning false leaves the long press unconsumed, so the click
                            // listener can also run when the finger is lifted.
                            return false;
                        }
                    });
                }
                // The count is shown as text by joining it to an empty string.
                holder.tv_num.setText("" + bean.getNum());
                InteractionListModel.User reply_user = bean.getReply_user();
                if (null != reply_user) {
                    if (!StringUtils.isEmpty(reply_user.getHeadUrl())) {
                        Glide.with(context).load(reply_user.getHeadUrl())
                                .apply(options)
                                .into(holder.iv_headUrl1);
                    }
                    if (!StringUtils.isEmpty(reply_user.getNickname())) {
                        holder.tv_nickname1.setText(reply_user.getNickname());

                    }
                }
                InteractionListModel.User user = bean.getUser();
                if (null != user) {
                    if (!StringUtils.isEmpty(user.getHeadUrl())) {
                        Glide.with(context).load(user.getHeadUrl())
                                .apply(options)
                                .into(holder.iv_headUrl2);
                    }
                    if (!StringUtils.isEmpty(user.getNickname())) {
                        holder.tv_nickname2.setText(user.getNickname());

                    }
                }
            }
        }

        @Override
        public void onClick(int i) {

        }

        @Override
        public void onLongClick(int i) {

        }

        @Override
        public int getItemCount() {
            // The row count follows lists, so every change to lists must go through add or refresh
            // to send the matching notify call.
            return lists.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Appends at the end and reports only the new range, e.g. 10 rows plus 10 new ones inserts
         * positions 10 to 19.
         */
        public void add(List<InteractionListModel.Interaction> addMessageList) {
            int position = lists.size();
            lists.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        /**
         * Empties lists, copies in the new rows and redraws everything.
         */
        public void refresh(List<InteractionListModel.Interaction> newList) {
            lists.removeAll(lists);
            lists.addAll(newList);
            notifyDataSetChanged();
        }
    }

    /**
     * Shared by the request callbacks, the tap handler and MyAdapter, which all index into it by
     * position.
     */
    private ArrayList<InteractionListModel.Interaction> lists = new ArrayList<>();
    /**
     * Page number sent to the ranking endpoint; it starts at 1, pull-to-refresh sets it back to 1
     * and load-more raises it by one.
     */
    private int page = 1;

    /**
     * Row tap callbacks from MyAdapter, carrying the adapter position.
     */
    public interface OnItemClickListener {
        void onClick(int pos);

        void onLongClick(int pos);
    }
}
