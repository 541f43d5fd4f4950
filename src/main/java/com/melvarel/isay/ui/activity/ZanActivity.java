/*
 * Shows the signed-in user's list of likes as pages of ten rows, with pull-to-refresh and pull-up
 * load-more. onCreate sends the first request in initViews, then creates the adapter in initDate,
 * then wires the refresh listeners. The response callback uses myAdapter, which initDate sets
 * right after that first request is sent. videoLikeList sends the stored uid and token with the
 * current page number and puts the rows into lists. Page 1 replaces the rows and any later page is
 * appended after them. Load-more reads the last response kept in body to decide whether to move
 * page forward.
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
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.model.ZanListModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class ZanActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    MyAdapter myAdapter;
    /**
     * Last successful response. Load-more reads it to check for a next page. It stays null until
     * the first response with a non-null list arrives.
     */
    private ZanListModel body;
    /**
     * Rows backing the adapter. Only refresh and add change it, and each notifies the RecyclerView
     * afterwards.
     */
    private ArrayList<ZanListModel.Zan> lists = new ArrayList<>();
    /**
     * One-based page number sent with each request. Refresh sets it to 1, load-more adds one, and
     * a failed load-more takes one away.
     */
    private int page = 1;
    private RequestOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("赞", new View.OnClickListener() {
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
        // The dialog is shown before the request is sent and is closed in onFinish, or right away
        // when no login is stored.
        ProgressDialog.showDialog(ZanActivity.this);
        videoLikeList();
        options = new RequestOptions().fitCenter();
    }

    private void videoLikeList() {
        // With no stored login, nothing is requested. The dialog and both refresh animations are
        // stopped and LoginActivity is opened on top of this screen.
        if (!Hawk.contains("LoginModel")) {
            ProgressDialog.dismiss();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            startActivity(new Intent(ZanActivity.this, LoginActivity.class));
        } else {
            WXLoginModel login = Hawk.get("LoginModel");
            OkhttpUtils.with().get()
                    .url("https://api.example/index/Like/videoLikeList")
                    .addParams("uid", login.getUid())
                    .addParams("token", login.getToken())
                    .addParams("listRows", "10")
                    .addParams("page", "" + page)
                    .execute(new AbsJsonCallBack<ZanListModel>() {
                        @Override
                        public void onSuccess(ZanListModel body) {
                            if (body != null && body.getList() != null) {
                                ZanActivity.this.body = body;
                                ArrayList<ZanListModel.Zan> datas = (ArrayList<ZanListModel.Zan>) body.getList();
                                // After a pull-down, page is 1 and the ten rows replace whatever
                                // was shown. After one pull-up, page is 2 and those rows go after
                                // the first ten, at positions 10 to 19.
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
                            // 加载更多失败时退回页码，下次仍取这一页
                            if (page > 1) {
                                page--;
                            }
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                            // Checked before use because the layout is touched here from the
                            // request callback.
                            if (refreshLayout != null) {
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
                // Goes back to the first page, so the response replaces the list instead of adding
                // to it.
                page = 1;
                videoLikeList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Before any successful response, body is null, so the footer is only stopped.
                // Afterwards the server's next-page flag decides: when it is true the next page is
                // fetched, and when it is false a "no more data" toast is shown.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        page++;
                        videoLikeList();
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


    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent ignores the layout parameters set on the row layout's
            // root view.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zan_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ZanListModel.Zan bean = lists.get(position);
            // Each empty value clears its image or text. Without this, a reused holder would keep
            // showing the avatar, name, time or cover of the row it held before.
            if (!StringUtils.isEmpty(bean.getHead_url())) {
                Glide.with(context).load(bean.getHead_url()).apply(options).into(holder.iv_headUrl);
            } else {
                Glide.with(context).clear(holder.iv_headUrl);
            }
            if (!StringUtils.isEmpty(bean.getNickname())) {
                holder.tv_nickname.setText(bean.getNickname());
            } else {
                holder.tv_nickname.setText("");
            }
            if (!StringUtils.isEmpty(bean.getCreateTime())) {
                holder.tv_createTime.setText(bean.getCreateTime());
            } else {
                holder.tv_createTime.setText("");
            }
            if (!StringUtils.isEmpty(bean.getVideoCoverUrl())) {
                Glide.with(context).load(bean.getVideoCoverUrl()).apply(options).into(holder.iv_videoCoverUrl);
            } else {
                Glide.with(context).clear(holder.iv_videoCoverUrl);
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own view type means a holder is never reused at a different
            // position, so the RecyclerView creates one holder per row.
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            RoundedImageView iv_headUrl;
            TextView tv_nickname;
            TextView tv_createTime;
            RoundedImageView iv_videoCoverUrl;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_headUrl = itemView.findViewById(R.id.iv_headUrl);
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                tv_createTime = itemView.findViewById(R.id.tv_createTime);
                iv_videoCoverUrl = itemView.findViewById(R.id.iv_videoCoverUrl);
            }
        }


        /**
         * Appends after the current rows and notifies only that range. With 10 rows shown and 10
         * new ones, it inserts at index 10 and reports 10 items inserted.
         */
        public void add(List<ZanListModel.Zan> addMessageList) {
            int position = lists.size();
            lists.addAll(position, addMessageList);
            this.notifyItemRangeInserted(position, addMessageList.size());
        }

        public void refresh(List<ZanListModel.Zan> newList) {
            // Empties the list before copying in the new rows, then redraws every row.
            lists.removeAll(lists);
            lists.addAll(newList);
            this.notifyDataSetChanged();
        }
    }


}
