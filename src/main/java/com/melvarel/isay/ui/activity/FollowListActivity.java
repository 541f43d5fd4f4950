/*
 * Shows a paged list of followed users fetched from a server, ten per page, and lets the user
 * follow or unfollow each row or open that user's homepage. When the intent carries no otherUid,
 * the signed-in user's own list is loaded with the stored uid and token; otherwise the list of the
 * user with that id is loaded. onCreate binds the views, initViews starts the first request,
 * initDate attaches the adapter, and setPullRefresher wires pull-down and pull-up to the same two
 * fetchers. The fetchers, the refresh listeners and MyAdapter share page, body and lists: page 1
 * replaces the rows, later pages append, and a follow toggle flips one row in place.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.melvarel.isay.model.FollowUserListsModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class FollowListActivity extends BaseActivity {

    /**
     * Created in initDate; the fetch callbacks pass each page of results to its refresh or add.
     */
    MyAdapter myAdapter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;


    /**
     * Page number sent with each request, starting at 1. Pull-to-refresh resets it to 1, load-more
     * increments it before requesting, and a failed request for a later page steps it back by one.
     */
    private int page = 1;
    /**
     * Backing rows for MyAdapter. Only the adapter's refresh and add change its size, while follow
     * and cancelFollow flip one row's follow flag.
     */
    private ArrayList<FollowUserListsModel.FollowUser> lists = new ArrayList<>();
    /**
     * Glide options shared by every avatar load; built in initViews.
     */
    private RequestOptions options;

    /**
     * Intent extra that picks the data source: empty or absent means the signed-in user's own
     * list, otherwise this id is sent to the other-user endpoint.
     */
    private String otherUid;
    /**
     * Last successful page response. Load-more reads its has-next flag, and while it is null no
     * further page is requested.
     */
    private FollowUserListsModel body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);

        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));

        initTitleBar("关注", new View.OnClickListener() {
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
        options = new RequestOptions().fitCenter();
        // The dialog is shown only when a saved login exists, because without one the fetchers
        // open LoginActivity instead of sending a request; onFinish dismisses it.
        if (Hawk.contains("LoginModel")) {
            ProgressDialog.showDialog(mContext);
        }

        otherUid = getIntent().getStringExtra("otherUid");
        if (StringUtils.isEmpty(otherUid)) {
            followUsersLists();
        } else {
            myFollowUser();
        }

    }

    /**
     * Fetches one page of the list for the user in otherUid by POST, with page size 10 and the
     * current page. It sends no uid or token, yet it still opens LoginActivity when no saved login
     * exists.
     */
    private void myFollowUser() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            final WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with().post()
                    .url("https://api.example/index/OtherUser/myFollowUser")
                    .addParams("otherId", otherUid)
                    .addParams("listRows", "10")
                    .addParams("page", "" + page)
                    .execute(new AbsJsonCallBack<FollowUserListsModel>() {
                        @Override
                        public void onSuccess(FollowUserListsModel body) {
                            // A null body or null list is reported as a network error, leaving the
                            // shown rows, body and page unchanged.
                            if (body != null && body.getList() != null) {
                                // Kept so the load-more listener knows whether another page
                                // exists.
                                FollowListActivity.this.body = body;
                                final ArrayList<FollowUserListsModel.FollowUser> datas = (ArrayList<FollowUserListsModel.FollowUser>) body.getList();
                                // Page 1 replaces all rows (first load or pull-to-refresh), and
                                // later pages append. For 25 followed users: page 1 shows 10 rows,
                                // page 2 brings it to 20, and page 3 to 25.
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
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            // Undoes the load-more increment so the next pull-up asks for the same
                            // page again. For example, if page 3 fails, page returns to 2 and the
                            // next load-more requests 3 again. A failure on page 1 leaves page at
                            // 1.
                            if (page > 1) page--;
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, closing the dialog and both
                            // refresh animations whichever one started the request.
                            ProgressDialog.dismiss();
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    /**
     * GET for the signed-in user's own list, authenticated with the stored uid and token; the
     * results are handled exactly as in myFollowUser.
     */
    private void followUsersLists() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            final WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with().get()
                    .url("https://api.example/index/Follow/followUsersLists")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("listRows", "10")
                    .addParams("page", "" + page)
                    .execute(new AbsJsonCallBack<FollowUserListsModel>() {
                        @Override
                        public void onSuccess(FollowUserListsModel body) {
                            if (body != null && body.getList() != null) {
                                FollowListActivity.this.body = body;
                                final ArrayList<FollowUserListsModel.FollowUser> datas = (ArrayList<FollowUserListsModel.FollowUser>) body.getList();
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
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            if (page > 1) page--;
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    /**
     * Pull-down reloads from page 1 and pull-up fetches the next page, choosing the endpoint by
     * otherUid in the same way as initViews.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page makes the success callback replace the rows rather than append
                // them.
                page = 1;
                if (StringUtils.isEmpty(otherUid)) {
                    followUsersLists();
                } else {
                    myFollowUser();
                }
            }
        });

        //上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // A null body means no page has loaded successfully yet, so the footer is just
                // closed without a request.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        page++;
                        if (StringUtils.isEmpty(otherUid)) {
                            followUsersLists();
                        } else {
                            myFollowUser();
                        }
                    } else {
                        // The footer must be finished here, since no request is sent whose
                        // onFinish would close it.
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
     * Asks the server to follow followUserId. On success, the row at position is marked as
     * followed and the whole list is redrawn so its button restyles. A failure only shows a toast
     * and leaves the row unchanged.
     */
    private void follow(String followUserId, final int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            final WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(mContext);
            OkhttpUtils.with().post()
                    .url("https://api.example/index/Follow/follow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("followUserId", followUserId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // position is the index captured when the row was bound in
                            // onBindViewHolder.
                            lists.get(position).setFollow(true);
                            myAdapter.notifyDataSetChanged();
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
    }

    /**
     * The reverse of follow: on success the row at position is marked as not followed and redrawn,
     * and on failure only a toast is shown.
     */
    private void cancelFollow(String followUserId, final int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            final WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(mContext);
            OkhttpUtils.with().post()
                    .url("https://api.example/index/Follow/cancelFollow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("followUserId", followUserId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            lists.get(position).setFollow(false);
                            myAdapter.notifyDataSetChanged();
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
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // The adapter reads the activity's lists directly and keeps no rows of its own.
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);

    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            // Row for this position; the click listeners below capture both bean and position.
            final FollowUserListsModel.FollowUser bean = lists.get(position);
            if (!StringUtils.isEmpty(bean.getHeadUrl())) {
                Glide.with(mContext)
                        .load(bean.getHeadUrl())
                        .apply(options)
                        .into(holder.iv_headUrl);
            }
            if (!StringUtils.isEmpty(bean.getNickname())) {
                holder.tv_nickname.setText(bean.getNickname());
            }
            if (!StringUtils.isEmpty(bean.getSign())) {
                holder.tv_sign.setText(bean.getSign());
            }

            // A row that is not yet followed shows the follow action on a red background with
            // white text, and a followed row shows the followed state in the muted style.
            if (!bean.isFollow()) {
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.phone_login_red_bg));
                holder.tv_follow.setTextColor(getResources().getColor(R.color.white));
                holder.tv_follow.setText("关注");
            } else {
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.black_list_bg));
                holder.tv_follow.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
                holder.tv_follow.setText("已关注");
            }

            holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is read at click time, so after a successful toggle the same button
                    // performs the opposite action.
                    if (bean.isFollow()) {
                        cancelFollow("" + bean.getFollowUserId(), position);
                    } else {
                        follow("" + bean.getFollowUserId(), position);
                    }
                }
            });

            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FollowListActivity.this, OthersHomepageActivity.class);
                    // The followed user's id is passed to OthersHomepageActivity as a string extra
                    // named "uid".
                    intent.putExtra("uid", "" + bean.getFollowUserId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives each row its own type, so RecyclerView
            // reuses a holder only for the same position.
            return position;
        }

        /**
         * Holds the row's views, looked up once when each holder is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            RoundedImageView iv_headUrl;
            TextView tv_nickname, tv_sign, tv_follow;
            LinearLayout ll;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                this.iv_headUrl = itemView.findViewById(R.id.iv_headUrl);
                this.tv_nickname = itemView.findViewById(R.id.tv_nickname);
                this.tv_sign = itemView.findViewById(R.id.tv_sign);
                this.tv_follow = itemView.findViewById(R.id.tv_follow);
                this.ll = itemView.findViewById(R.id.ll);
            }
        }


        /**
         * Appends after the current last row and notifies only the inserted range, so existing
         * rows are not rebound. For example, 10 rows plus 10 new ones are inserted at positions 10
         * to 19.
         */
        public void add(List<FollowUserListsModel.FollowUser> addMessageList) {
            int position = lists.size();
            lists.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        /**
         * Empties lists and copies newList's elements into it, then redraws every row. The same
         * list object is kept, so the activity and the adapter still share it, and later changes
         * to newList do not show here.
         */
        public void refresh(List<FollowUserListsModel.FollowUser> newList) {
            lists.removeAll(lists);
            lists.addAll(newList);
            notifyDataSetChanged();
        }


    }
}
