/*
 * Shows the signed-in user's followed planets as a paged list with pull-to-refresh, load-more, a
 * follow/unfollow button on each row and a tap that opens the planet's page. onCreate binds the
 * views, sends the first request, creates the adapter and then wires up the refresh listeners.
 * followPlanets posts uid, token and the shared page counter; rows from a successful response
 * replace the list on page 1 or are appended otherwise. The last response body decides whether
 * load-more asks for another page. follow and cancelFollow flip one row's flag by its position
 * once the server accepts.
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
import com.melvarel.isay.model.Data;
import com.melvarel.isay.model.FollowPlanetsModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的星球
 */
public class FollowStarActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Backing list read directly by MyAdapter and changed by the follow callbacks; the positions
     * handed to follow and cancelFollow index into it.
     */
    private ArrayList<Data> lists = new ArrayList<>();
    MyAdapter myAdapter;
    /**
     * 1-based page number sent to the server: reset to 1 on pull-down, raised before a load-more
     * request and lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Last successful list response; it stays null until the first page arrives, and load-more
     * reads its next-page flag.
     */
    private FollowPlanetsModel body;
    /**
     * Built once in initViews and applied to every avatar load in onBindViewHolder.
     */
    private RequestOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the recyclerview and refreshLayout ids, because ButterKnife.bind
        // on the next line fills the two bound fields from it.
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("关注的星球", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initViews sends the first request, and initDate then creates myAdapter, which the
        // success callback of that request fills.
        initViews();
        initDate();
        setPullRefresher();
    }

    private void initViews() {
        options = new RequestOptions().fitCenter();
        // The progress dialog is shown only for this first load; pull-down and load-more rely on
        // the refresh layout's own header and footer, and onFinish dismisses the dialog.
        ProgressDialog.showDialog(mContext);
        followPlanets();
    }

    /**
     * 关注星球列表
     */
    public void followPlanets() {
        // Without a stored login model, no request is sent and the login screen is opened instead.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(FollowStarActivity.this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with().post().url("https://api.example/index/FollowForPlanets/followPlanets")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("page", page + "")
                    .execute(new AbsJsonCallBack<FollowPlanetsModel>() {
                        @Override
                        public void onSuccess(FollowPlanetsModel body) {
                            // A null body or list leaves the rows already shown unchanged and only
                            // shows a network-error toast.
                            if (body == null || body.getList() == null) {
                                ToastUtils.showShort("网络异常,请稍后重试");
                                return;
                            }
                            FollowStarActivity.this.body = body;
                            // Each row in this response is a followed planet, so it is marked
                            // followed and its button first renders as "followed".
                            ArrayList<Data> datas = (ArrayList<Data>) body.getList();
                            for (Data data : datas) {
                                data.setFollow(true);
                            }
                            // Example: with 10 rows shown, a page-2 response of 10 rows is
                            // appended at positions 10 to 19, while any page-1 response replaces
                            // everything.
                            if (page == 1) {
                                myAdapter.refresh(datas); // 下拉刷新
                            } else {
                                myAdapter.add(datas); // 上拉加载
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ?
                                    "网络异常,请稍后重试" : errorMsg);
                            // Example: after page 2 loaded, load-more raises page to 3; if that
                            // fails it drops back to 2, so the next load-more asks for 3 again. A
                            // failed pull-down keeps page at 1.
                            if (page > 1) page--; // 加载更多失败，下次还请求这一页
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                            // One callback serves both pull-down and load-more, so both animations
                            // are stopped whichever one started the request.
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    /**
     * 下拉刷新、上拉加载
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                followPlanets();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // No page has loaded yet, so the footer spinner is stopped without sending a
                // request.
                if (body == null) {
                    refreshLayout.finishLoadmore();
                } else {
                    // page is raised before the call because followPlanets reads the field to
                    // build its request.
                    if (body.isHasNextPages()) {
                        page++;
                        followPlanets();
                    } else {
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多数据");
                    }
                }
            }
        });
    }

    private void initDate() {
        // The adapter keeps no list of its own; it reads the activity's lists field.
        myAdapter = new MyAdapter();
        //recyclerView循环展示
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * 关注
     */
    private void follow(String planetsId, final int position) {
        // position is the adapter position captured when the row was bound; on success that row is
        // marked followed and the list is redrawn so its button restyles. The response body is not
        // read.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(mContext);
            OkhttpUtils.with().post().url("https://api.example/index/FollowForPlanets/follow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            lists.get(position).setFollow(true);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ?
                                    "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 取消关注
     */
    private void cancelFollow(String planetsId, final int position) {
        // Mirrors follow: on success the row at the captured position is marked unfollowed, and
        // its button switches back to the "follow" style on redraw.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(mContext);
            OkhttpUtils.with().post().url("https://api.example/index/FollowForPlanets/cancelFollow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            lists.get(position).setFollow(false);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ?
                                    "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public FollowStarActivity.MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so RecyclerView supplies default layout params for the
            // item root instead of those in its XML.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_star_item, null);
            FollowStarActivity.MyAdapter.ViewHolder holder = new FollowStarActivity.MyAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(FollowStarActivity.MyAdapter.ViewHolder holder, final int position) {
            // Captured as final so the two click listeners below act on this row's object.
            final Data bean = lists.get(position);
            if (!StringUtils.isEmpty(bean.getHead_url())) {
                Glide.with(mContext).load(bean.getHead_url()).apply(options).into(holder.iv_head_url);
            }
            if (!StringUtils.isEmpty(bean.getName())) {
                holder.tv_name.setText(bean.getName());
            }
            if (!StringUtils.isEmpty(bean.getIntroduction())) {
                holder.tv_introduction.setText(bean.getIntroduction());
            }
            // Followed rows get the muted background and grey "followed" label; other rows get the
            // highlighted background with a white "follow" label.
            if (bean.isFollow()) {
                holder.tv_follow.setText("已关注");
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.phone_login_tv_bg));
                holder.tv_follow.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
            } else {
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.star_main_follow_bg));
                holder.tv_follow.setTextColor(getResources().getColor(R.color.white));
                holder.tv_follow.setText("关注");
            }
            holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is read when the button is tapped, not at bind time, so a row
                    // already toggled by a callback sends the opposite request next.
                    if (bean.isFollow()) {
                        cancelFollow(bean.getPlanets_id() + "", position);
                    } else {
                        follow(bean.getPlanets_id() + "", position);
                    }
                }
            });
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FollowStarActivity.this, StarMainActivity.class);
                    // The raw planets_id is passed under the key "planetId" for StarMainActivity
                    // to read.
                    intent.putExtra("planetId", bean.getPlanets_id());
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
            // Returning the position gives every row its own view type, so RecyclerView rebinds a
            // holder only to the same position.
            return position;
        }

        /**
         * Example: with 10 rows and 5 new ones, the new rows are added at index 10 and
         * notifyItemRangeInserted(10, 5) animates only them.
         */
        public void add(List<Data> addMessageList) {
            //原有的数据集添加如新的数据
            int position = lists.size();
            lists.addAll(position, addMessageList);
            //刷新列表数据
            notifyItemRangeInserted(position, addMessageList.size());
        }

        /**
         * Removing every element of the list from itself empties it. The new rows then fill it and
         * the whole list is redrawn, because every position may have changed.
         */
        public void refresh(List<Data> newList) {
            //数据集全部清楚
            lists.removeAll(lists);
            //添加数据
            lists.addAll(newList);
            //通知指定数据集刷新
            notifyDataSetChanged();
        }

        /**
         * Looks up each row's views once, when the holder is created, so binding does not search
         * the view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            LinearLayout ll;
            RoundedImageView iv_head_url;
            TextView tv_name, tv_introduction, tv_follow;

            public ViewHolder(View itemView) {
                super(itemView);
                this.myView = itemView;
                iv_head_url = itemView.findViewById(R.id.iv_head_url);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_introduction = itemView.findViewById(R.id.tv_introduction);
                tv_follow = itemView.findViewById(R.id.tv_follow);
                ll = itemView.findViewById(R.id.ll);
            }
        }
    }
}
