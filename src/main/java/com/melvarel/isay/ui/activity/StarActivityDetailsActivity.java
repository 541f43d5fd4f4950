/*
 * Shows one topic's details: a full-width header row built from the response's planets data and
 * the reward extra, then a three-column grid of video cards loaded page by page from a server
 * endpoint keyed by the videoId extra. onCreate binds views, reads the extras, sets up the
 * adapter, requests the first page, then wires pull-to-refresh and load-more, which both reload
 * through actShowTopicDetail after changing the shared page counter. Results land in the
 * activity's lists field, which the inner adapter reads directly. Once mHeaderView is set, every
 * adapter position is offset by one. Tapping a card copies user fields onto the video item and
 * opens the player with that item.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.model.ActShowTopicDetailModel;
import com.melvarel.isay.model.PlanetsActivityModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.view.GridDecoration;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.melvarel.isay.xiaoshipin.TCVodPlayerActivity;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class StarActivityDetailsActivity extends BaseActivity {

    @BindView(R.id.mMain)
    RelativeLayout mMain;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private RequestOptions options;
    private View mHeaderView;
    /**
     * One-based page number sent with each request. Refresh resets it to 1, load-more increments
     * it before requesting, and onFailure steps it back.
     */
    private int page = 1;
    private ActShowTopicDetailModel.Planets planets;
    /**
     * Latest successful response. Load-more reads its next-page flag, and setHeader reads the join
     * count and end time from it, so it must be assigned before setHeader runs.
     */
    private ActShowTopicDetailModel body;
    /**
     * Both come from intent extras in initViews. videoId is sent as a query parameter; reward is
     * shown in the header, whose reward row is hidden when it is null or empty.
     */
    private String videoId,reward;
    /**
     * Backing data for the adapter, shared with the activity's click handler. refresh replaces its
     * contents and add appends to them.
     */
    private ArrayList<TCVideoInfo> lists = new ArrayList<>();
    MyAdapter myAdapter;
    /**
     * Request code passed to startActivityForResult when the player is opened.
     */
    public static final int START_LIVE_PLAY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_activity_details);
        // Must follow setContentView so the @BindView fields resolve, and must precede initViews,
        // which uses mMain and recyclerView.
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initViews();
        // Runs after initViews so videoId is already read when the first request is built.
        initDate();
        setPullRefresher();
    }

    private void initViews() {
        // The layout-fullscreen flag lets content draw beneath the status bar.
        mMain.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        options = new RequestOptions().centerCrop();
        videoId = getIntent().getStringExtra("videoId");
        reward = getIntent().getStringExtra("reward");

        int color = getResources().getColor(R.color.login_bg);
        recyclerView.addItemDecoration(new GridDecoration(mContext, 1, color) {

            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                //默认都不偏移
                boolean[] booleans = new boolean[]{false, false, false, false};
                // Position 0, the header, keeps all four flags false. Position 2 sets flags 0 and
                // 3; position 3 sets flags 2 and 3.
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
        // Set before setAdapter because onAttachedToRecyclerView reads the layout manager to
        // install the span lookup that lets the header fill all three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        actShowTopicDetail();
        myAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onClick(int position) {
                try {
                    // Debounce: a tap counts if it is the first or comes more than 1000 ms after
                    // the previous tap. mLastClickTime is updated on every tap, even ignored ones,
                    // so after a tap at 0 ms, taps at 600 and 1200 ms are both ignored.
                    if (0 == mLastClickTime || (System.currentTimeMillis() - mLastClickTime) > 1000) {
                        // Adapter positions are offset by the header row, if one is set, so
                        // position 1 is then lists[0]; a tap on the header (position 0) gives
                        // index -1, which throws and is swallowed by the catch below.
                        TCVideoInfo tcv = lists.get(mHeaderView == null ? position : position - 1);
                        if (tcv == null) return;
                        PlanetsActivityModel.UserInfo user = tcv.userInfo;
                        if (user != null) {
                            // Non-empty user fields overwrite the item's own values, but planetsId
                            // is copied unconditionally.
                            if (!StringUtils.isEmpty(user.getHeadUrl()))
                                tcv.head_url = user.getHeadUrl();
                            if (!StringUtils.isEmpty(user.getUid()))
                                tcv.uid = user.getUid();
                            if (!StringUtils.isEmpty(user.getNickname()))
                                tcv.nickname = user.getNickname();
                            if (!StringUtils.isEmpty(user.getAt_planets()))
                                tcv.at_planets = user.getAt_planets();
                            tcv.planetsId = user.getPlanetsId();
                        }
                        // The item is the one held in lists, so a later tap on it finds no
                        // userInfo and keeps the values copied above.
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
     * The player gets a one-element list plus the tapped adapter position. The pusher name falls
     * back to uid when nickname is null, and file_id falls back to an empty string.
     */
    private void startLivePlay(TCVideoInfo item, int position) {
        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(this, TCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        intent.putExtra("pusher_name", (item.nickname == null ? item.uid : item.nickname));
        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);
        intent.putExtra("file_id", (item.videoId != null) ? item.videoId : "");
        intent.putExtra("txlive_info_list", list);
        intent.putExtra("timestamp", item.createTime);
        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent,START_LIVE_PLAY);
    }

    private void actShowTopicDetail() {
        // GET request with videoId and the page number as string parameters. The callbacks update
        // views and the refresh layout.
        OkhttpUtils.with().get()
                .url("https://app-server.example/index/Planets/actShowTopicDetail")
                .addParams("videoId",videoId)
                .addParams("page",page + "")
                .execute(new AbsJsonCallBack<ActShowTopicDetailModel>() {

                    @Override
                    public void onSuccess(ActShowTopicDetailModel body) {
                        // A null body or null list only shows the generic network-error toast, and
                        // the items already shown stay as they are.
                        if (body != null && body.getList() != null) {
                            StarActivityDetailsActivity.this.body = body;
                            ArrayList<TCVideoInfo> datas = (ArrayList<TCVideoInfo>) body.getList();
                            // Page 1 replaces all items and rebuilds the header; later pages are
                            // appended.
                            if (page == 1) {
                                myAdapter.refresh(datas);
                                ActShowTopicDetailModel.Planets planets = body.getPlanets();
                                if (planets != null) {
                                    StarActivityDetailsActivity.this.planets = planets;
                                    // setHeader reads the planets and body fields assigned just
                                    // above, so those assignments must come first.
                                    setHeader(recyclerView);
                                }
                            } else {
                                myAdapter.add(datas);
                            }
                        } else {
                            ToastUtils.showShort("网络异常,请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode,String errorMsg) {
                        // Shows the server's message when it is non-empty, otherwise the generic
                        // network-error text.
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        // A failed load-more asks for the same page next time.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure so any progress dialog and the refresh or
                        // load-more indicator are closed either way.
                        ProgressDialog.dismiss();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Inflates with the RecyclerView as parent but without attaching, so the layout params fit the
     * list. The adapter then shows the view as row 0, replacing any earlier header on each page-1
     * load.
     */
    private void setHeader(RecyclerView view) {
        View header = LayoutInflater.from(mContext).inflate(R.layout.star_activity_details_head, view, false);
        ImageView iv = header.findViewById(R.id.iv);
        if (!StringUtils.isEmpty(planets.getHead_url()))
            Glide.with(mContext).load(planets.getHead_url()).apply(options).into(iv);
        RelativeLayout iv_back = header.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_reward = header.findViewById(R.id.tv_reward);
        LinearLayout ll_reward = header.findViewById(R.id.ll_reward);
        if (StringUtils.isEmpty(reward))
            ll_reward.setVisibility(View.GONE);
        else {
            ll_reward.setVisibility(View.VISIBLE);
            tv_reward.setText(reward);
        }
        TextView tv_introduction = header.findViewById(R.id.tv_introduction);
        if (!StringUtils.isEmpty(planets.getIntroduction()))
            tv_introduction.setText(planets.getIntroduction());
        TextView tv_name = header.findViewById(R.id.tv_name);
        if (!StringUtils.isEmpty(planets.getName()))
            tv_name.setText(planets.getName());
        TextView tv_joinUserNum = header.findViewById(R.id.tv_joinUserNum);
        // The join count is always set, even when the planets fields are empty, followed by a
        // fixed suffix.
        tv_joinUserNum.setText(body.getJoinUserNum()+" 参与");
        TextView tv_activityEndTime = header.findViewById(R.id.tv_activityEndTime);
        if (!StringUtils.isEmpty(body.getActivityEndTime()))
            tv_activityEndTime.setText("截止时间：" + body.getActivityEndTime());
        myAdapter.setHeaderView(header);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                actShowTopicDetail();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more needs a prior successful response. Without one, or when the response
                // reports no further pages, the footer is closed without a request; the latter
                // case also shows a no-more-data toast.
                if (StarActivityDetailsActivity.this.body != null) {
                    if (StarActivityDetailsActivity.this.body.isHasNextPages()) {
                        page++;
                        actShowTopicDetail();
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

    /**
     * Its own OnItemClickListener methods are empty; taps are forwarded to the listener given
     * through setOnItemClickListener.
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

        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            ImageView iv_videoCoverUrl;
            TextView tv_likeNum;
            TextView tv_introduction;

            public ViewHolder(View itemView) {
                super(itemView);
                // The header holder skips the lookups, so its card fields stay null;
                // onBindViewHolder returns before using them for the header.
                if (itemView != mHeaderView) {
                    myView = itemView;
                    iv_videoCoverUrl = itemView.findViewById(R.id.iv_videoCoverUrl);
                    tv_likeNum = itemView.findViewById(R.id.tv_likeNum);
                    tv_introduction = itemView.findViewById(R.id.tv_introduction);
                }
            }
        }

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_NORMAL = 1;

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            // After this, getItemCount reports one more row and getItemViewType gives TYPE_HEADER
            // for position 0.
            notifyItemInserted(0);
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null) return TYPE_NORMAL;
            if (position == 0) return TYPE_HEADER;
            return TYPE_NORMAL;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                holder = new ViewHolder(mHeaderView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_activity_details_item, null);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Listeners are attached to every row, the header included, so a header tap reaches
            // the activity listener with position 0.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the row was bound.
                        onItemClickListener.onClick(position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.onLongClick(position);
                        // Returning false leaves the long press unconsumed, so the view's normal
                        // click handling can still follow.
                        return false;
                    }
                });
            }
            if (getItemViewType(position) == TYPE_HEADER) return;
            // With a header, adapter position 0 is the header, so list index is position minus
            // one; position 1 maps to lists[0].
            final TCVideoInfo bean = lists.get(mHeaderView == null ? position : position - 1);
            if (!StringUtils.isEmpty(bean.videoCoverUrl))
                Glide.with(StarActivityDetailsActivity.this).load(bean.videoCoverUrl).apply(options).into(holder.iv_videoCoverUrl);
            // The like count is formatted through Md5Util.numToW before display.
            holder.tv_likeNum.setText(Md5Util.numToW(bean.likeNum));

            if (!StringUtils.isEmpty(bean.introduction))
                holder.tv_introduction.setText(bean.introduction);

        }

        @Override
        public int getItemCount() {
            // For example, 9 videos plus a header gives 10 rows.
            return mHeaderView == null ? lists.size() : lists.size() + 1;
        }

        //添加数据
        public void add(List<TCVideoInfo> addMessageList) {
            // New items go after the existing ones, and after the header row if one is set.
            int position = lists.size();
            lists.addAll(position, addMessageList);
            // For example, with 9 items and a header, adding 9 more inserts 9 rows starting at
            // adapter position 10.
            notifyItemRangeInserted(mHeaderView == null ? position : position + 1, addMessageList.size());
        }

        public void refresh(List<TCVideoInfo> newList) {
            // Empties the list in place; notifyDataSetChanged then rebinds every row, the header
            // included.
            lists.removeAll(lists);
            lists.addAll(newList);
            notifyDataSetChanged();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The header spans the full span count, 3 here, and each card takes one
                        // column.
                        return isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        public boolean isHeader(int position) {
            return mHeaderView != null && position == 0;
        }
    }

    /**
     * Zero means no tap yet. It is read and written only by the debounce in the item click
     * handler.
     */
    private long mLastClickTime = 0;

    /**
     * Implemented by the activity's anonymous click handler and by MyAdapter, which leaves both
     * methods empty.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
