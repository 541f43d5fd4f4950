/*
 * Shows the signed-in user's blacklist as a paged list and lets each entry be removed from it.
 * onCreate binds the views, builds the adapter and requests page 1 through blackUserLists, then
 * installs pull-to-refresh, which resets page to 1, and load-more, which moves to the next page
 * while the last response reports more pages. The activity and its inner adapter share mList: a
 * response replaces it on page 1 and appends to it on later pages, and a successful removal drops
 * one entry. Both network calls need the login stored in Hawk under "LoginModel"; without it they
 * open LoginActivity and send nothing.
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
import com.melvarel.isay.model.BlacklistModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class BlacklistActivity extends BaseActivity {

    /**
     * Injected by ButterKnife.bind in onCreate, so this and refreshLayout stay null until that
     * call has run.
     */
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Page counter: reset to 1 on refresh, incremented on load-more and stepped back when that
     * page fails; blackUserLists sends it.
     */
    private int page=1;
    /**
     * Glide options built in initViews with centerCrop and applied to every avatar in
     * onBindViewHolder.
     */
    private RequestOptions options;
    /**
     * Last list response that had a non-null list; load-more reads its has-next-pages flag. It
     * stays null until such a response arrives, and in that state load-more only closes its
     * footer.
     */
    private BlacklistModel body;
    /**
     * Rows shown by MyAdapter: refresh replaces them, add appends to them and moveBlackUser
     * removes one by index.
     */
    private ArrayList<BlacklistModel.Blacklist> mList=new ArrayList<>();
    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before ButterKnife.bind so the recyclerview and refreshLayout
        // ids can be found.
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("黑名单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initViews builds the image options, initDate attaches the adapter and sends the first
        // page request so page 1 loads without a pull gesture, and setPullRefresher then installs
        // the gesture listeners.
        initViews();
        initDate();
        setPullRefresher();

    }

    private void initViews() {

        options = new RequestOptions()
                .centerCrop();
    }

    //设置下拉刷新和上拉加载监听
    private void setPullRefresher() {
        // 刷新头部
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        // 加载底部
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        //设置下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // With page back at 1, onSuccess takes the refresh branch and replaces the rows
                // instead of appending a second copy.
                page=1;
                blackUserLists();
            }
        });

        //设置上拉加载监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // A null body means no page with a list has arrived yet, so there is no has-next
                // flag to check; the footer is closed so its spinner stops.
                if (body != null) {
                    if (body.isHasNextPages()) {//有下一页
                        // Example: page 1 said more pages exist, so page becomes 2 and onSuccess
                        // appends; if that request fails, onFailure steps page back to 1.
                        page++;
                        blackUserLists();

                    } else {//没有下一页了,就不再加载
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多新闻");
                    }
                } else {
                    refreshLayout.finishLoadmore();
                }

            }
        });

    };

    /**
     * Asks the server to remove bean's user from the blacklist and, on success, drops the row at
     * position from mList; position is the one captured when the row was last bound.
     */
    private void moveBlackUser(BlacklistModel.Blacklist bean, int position) {

        if (!Hawk.contains("LoginModel")) {

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {

            //读取data(登陆时候保存的)
            if (!ProgressDialog.isShowing()) {
                // Shown only if no dialog is already up; onFinish dismisses it.
                ProgressDialog.showDialog(this);
            }
            WXLoginModel model = Hawk.get("LoginModel");
            // The blacklisted user's id is sent as text by concatenating it with an empty string.
            OkhttpUtils
                    .with()
                    .post()
                    .url("https://api.example/index/BlackUser/moveBlackUser")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("blackUserId", bean.getBlackUserId() + "")
                    .execute(new AbsJsonCallBack<BlacklistModel>() {
                        @Override
                        public void onSuccess(BlacklistModel body) {
                            // Removing by index shifts later rows up by one; notifyDataSetChanged
                            // rebinds every row, so each delete listener picks up its new
                            // position.
                            mList.remove(position);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // The server's message is shown when present, otherwise a generic
                            // network-error toast.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                            // Stops the refresh header and load-more footer in case either was
                            // running when the delete was made.
                            if (refreshLayout != null){
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    /**
     * Sets a vertical LinearLayoutManager and the adapter, then requests the first page.
     */
    private void initDate() {

        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        blackUserLists();
    }

    /**
     * GETs the current page of the blacklist; on success page 1 goes to refresh and any later page
     * to add.
     */
    private void blackUserLists() {

        if (!Hawk.contains("LoginModel")) {

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {

            //读取data(登陆时候保存的)
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils
                    .with()
                    .get()
                    .url("https://api.example/index/BlackUser/blackUserLists")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("page", "" + page)
                    .execute(new AbsJsonCallBack<BlacklistModel>() {
                        @Override
                        public void onSuccess(BlacklistModel body) {
                            // A response with no list is shown as a network error; body keeps its
                            // previous value and page is not stepped back.
                            if (body != null && body.getList()!= null) {
                                BlacklistActivity.this.body = body;
                                // The list is cast to ArrayList, so the model has to return an
                                // ArrayList here.
                                ArrayList<BlacklistModel.Blacklist> datas=(ArrayList<BlacklistModel.Blacklist>) body.getList();
                                if (page==1){
                                    myAdapter.refresh(datas);
                                }else {
                                    myAdapter.add(datas);
                                }
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            // Example: load-more moved page from 2 to 3 and the request failed, so
                            // page returns to 2 and the next load-more asks for 3 again; page 1 is
                            // never lowered.
                            if (page > 1) page--;
                        }

                        @Override
                        public void onFinish() {
                            // Closes the progress dialog and stops whichever of the refresh header
                            // or load-more footer started this request.
                            ProgressDialog.dismiss();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    });
        }
    }

    /**
     * Adapter over the activity's mList, one row per blacklisted user with a delete button.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.black_list_item,null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // Final so the click listener below can capture the row's data.
            final BlacklistModel.Blacklist bean=mList.get(position);
            // Each field is set only when non-empty; an empty value leaves whatever the view
            // already shows.
            if(!StringUtils.isEmpty(bean.getHeadUrl()))
                Glide.with(BlacklistActivity.this).load(bean.getHeadUrl()).apply(options).into(holder.iv_headUrl);
            if(!StringUtils.isEmpty(bean.getNickname()))
                holder.tv_nickname.setText(bean.getNickname());
            if(!StringUtils.isEmpty(bean.getSign()))
                holder.tv_sign.setText(bean.getSign());

            // The listener is replaced on every bind, so it always carries the bean and position
            // of the latest bind.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveBlackUser(bean,position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports its own view type, so RecyclerView reuses a holder only for
            // the same position.
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View myView;
            RoundedImageView iv_headUrl; //头像
            TextView tv_nickname; //昵称
            TextView tv_sign; //签名
            TextView tv_delete; // 删除

            public ViewHolder(View itemView) {
                super(itemView);
                myView=itemView;
                iv_headUrl = (RoundedImageView)itemView.findViewById(R.id.iv_headUrl);
                tv_nickname =(TextView) itemView.findViewById(R.id.tv_nickname);
                tv_sign =(TextView) itemView.findViewById(R.id.tv_sign);
                tv_delete = (TextView)itemView.findViewById(R.id.tv_delete);

            }
        }
        /**
         * Appends at the end and notifies only the new range; example: 10 rows plus 10 new gives
         * an inserted range of 10 to 19.
         */
        public void add(List<BlacklistModel.Blacklist> addMessageList) {

            int position = mList.size();
            mList.addAll(position,addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }
        /**
         * Empties mList by removing all of its own elements, copies in newList and redraws
         * everything; an empty newList leaves the list empty.
         */
        public void refresh(List<BlacklistModel.Blacklist> newList) {
            mList.removeAll(mList);
            mList.addAll(newList);
            notifyDataSetChanged();
        }
    }
}
