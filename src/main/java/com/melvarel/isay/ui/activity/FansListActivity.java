/*
 * Shows a paged list of fans and lets the user follow or unfollow each one. If the "otherUid"
 * extra is absent or empty, the list is the logged-in user's own fans; otherwise it is another
 * user's fans. The shared page counter and the last response, body, tie the first load,
 * pull-to-refresh and load-more together. MyAdapter draws rows straight from the datas field. Each
 * network call first checks that a "LoginModel" is stored in Hawk, and opens LoginActivity instead
 * if it is not.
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
import com.melvarel.isay.model.FansModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the paging state shared by both list loaders and both refresh listeners; MyAdapter, as an
 * inner class, reads datas and options directly.
 */
public class FansListActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Created in initDate; the list callbacks call its refresh and add methods.
     */
    MyAdapter myAdapter;
    /**
     * One-based page number sent with each list request: pull-to-refresh sets it to 1, load-more
     * increments it, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Backing list for MyAdapter, changed only by its refresh and add methods and by the follow
     * flags.
     */
    private ArrayList<FansModel.Fans> datas = new ArrayList<>();
    /**
     * Shared Glide options (center crop) for the avatars, built in initViews.
     */
    private RequestOptions options;
    /**
     * An empty or null value selects myFans, any other value selects otherFans.
     */
    private String otherUid;//别人的粉丝列表时有数据
    /**
     * Last successful list response; load-more reads its hasNextPages flag, and while it is still
     * null load-more only closes the footer.
     */
    public FansModel body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("粉丝列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initViews sends the first request before initDate creates myAdapter, and the success
        // callbacks use myAdapter, so initDate has to run before a response is delivered.
        initViews();
        initDate();
        // Listeners are attached only after the first page has already been requested, so that
        // first load does not go through onRefresh.
        setPullRefresher();
    }

    private void initViews() {
        options = new RequestOptions().centerCrop();
        // Read here so that the first load and every later refresh or load-more pick the same
        // endpoint.
        otherUid = getIntent().getStringExtra("otherUid");//别人的id
        if (StringUtils.isEmpty(otherUid))
            myFans();
        else
            otherFans();
    }

    /**
     * Posts otherId with the current page and a page size of 10; unlike myFans it sends no uid or
     * token, though it still requires a stored login.
     */
    private void otherFans(){
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(FansListActivity.this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with().post().url("https://api.example/index/OtherUser/myFans")
                    .addParams("otherId", otherUid)
                    .addParams("page", "" + page)
                    .addParams("listRows", "10")
                    .execute(new AbsJsonCallBack<FansModel>() {
                        @Override
                        public void onSuccess(FansModel body) {
                            // A null body or list shows a toast and leaves page as it is; only
                            // onFailure steps the page back.
                            if (body == null || body.getList() == null){
                                ToastUtils.showShort("网络异常,请稍后重试");
                                return;
                            }
                            // Kept so that the load-more listener can check whether more pages
                            // exist.
                            FansListActivity.this.body = body;
                            // The cast requires getList to return an ArrayList instance; a
                            // different List type would throw ClassCastException here.
                            ArrayList<FansModel.Fans> datas = (ArrayList<FansModel.Fans>) body.getList();
                            // Page 1 (first load or pull-to-refresh) replaces the whole list,
                            // while later pages are appended to the end.
                            if (page == 1){
                                myAdapter.refresh(datas);
                            }else {
                                myAdapter.add(datas);
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg)?"网络异常,请稍后重试":errorMsg);
                            // Undoes the increment made by load-more so the next attempt asks for
                            // the same page again; page 1 is never decremented.
                            if (page > 1) page--;
                        }

                        @Override
                        public void onFinish() {
                            // Closes the dialog opened in initDate and ends both indicators, since
                            // either a refresh or a load-more may be in progress; the null check
                            // guards against a missing layout.
                            ProgressDialog.dismiss();
                            if (refreshLayout  != null){
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as otherFans, but it sends a GET with the stored uid and token rather than an
     * otherId.
     */
    private void myFans() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(FansListActivity.this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with().get().url("https://api.example/index/Fans/myFans")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("page", "" + page)
                    .addParams("listRows", "10")
                    .execute(new AbsJsonCallBack<FansModel>() {
                        @Override
                        public void onSuccess(FansModel body) {
                            if (body == null || body.getList() == null) {
                                ToastUtils.showShort("网络异常,请稍后重试");
                                return;
                            }
                            FansListActivity.this.body = body;
                            ArrayList<FansModel.Fans> datas = (ArrayList<FansModel.Fans>) body.getList();
                            // Example: after a refresh page is 1, so the ten rows received replace
                            // the list; on a load-more page is 2, so they are appended after the
                            // existing rows.
                            if (page == 1) {
                                myAdapter.refresh(datas);
                            } else {
                                myAdapter.add(datas);
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            // Example: a failed load-more that had raised page to 3 sets it back
                            // to 2.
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

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes the callback replace the list instead of appending to
                // it.
                page = 1;
                if (StringUtils.isEmpty(otherUid)){
                    myFans();
                }else {
                    otherFans();
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // No page has loaded yet, so there is no flag to read; the footer is closed
                // without sending a request.
                if (body == null){
                    refreshLayout.finishLoadmore();
                }else {
                    // Example: with page 2 and hasNextPages true, page becomes 3 and is requested;
                    // if that request fails, onFailure sets it back to 2.
                    if (body.isHasNextPages()){
                        page++;
                        if (StringUtils.isEmpty(otherUid)){
                            myFans();
                        }else {
                            otherFans();
                        }
                    }else{
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多数据");
                    }
                }
            }
        });
    }

    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        // The dialog is shown only when a login is stored, which matches the loaders: without a
        // login they open LoginActivity and start no request whose onFinish would dismiss it.
        if (Hawk.contains("LoginModel")) {
            ProgressDialog.showDialog(this);
        }
    }

    public class MyAdapter
            extends
            RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // Inflating with a null parent means the row root's layout parameters are not resolved
            // against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Final so that the click listeners below can capture this row's item.
            final FansModel.Fans bean = datas.get(position);
            // Avatar, nickname and signature are only set when non-empty, so an empty value leaves
            // whatever the view already held.
            if (!StringUtils.isEmpty(bean.getHead_url())){
                Glide.with(FansListActivity.this).load(bean.getHead_url()).apply(options).into(holder.iv_head_url);
            }
            if (!StringUtils.isEmpty(bean.getNickname())){
                holder.tv_nickname.setText(bean.getNickname());
            }
            // When is_follow_fans is false the row shows the follow style; when it is true the row
            // shows the already-followed style.
            if (!bean.isIs_follow_fans()){
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.phone_login_red_bg));
                holder.tv_follow.setTextColor(getResources().getColor(R.color.white));
                holder.tv_follow.setText("关注");
            }else{
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.black_list_bg));
                holder.tv_follow.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
                holder.tv_follow.setText("已关注");
            }
            if (!StringUtils.isEmpty(bean.getSign())){
                holder.tv_sign.setText(bean.getSign());
            }
            // Chooses the request from the flag at click time; the uid is turned into a string by
            // concatenating it with "".
            holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.isIs_follow_fans()){
                        cancelFollow(""+bean.getUid(),position);
                    }else{
                        follow(""+bean.getUid(),position);
                    }
                }
            });
            // Tapping the row opens OthersHomepageActivity, passing the uid as a string extra
            // named "uid".
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FansListActivity.this,OthersHomepageActivity.class);
                    intent.putExtra("uid",""+bean.getUid());
                    startActivity(intent);
                }
            });

        }

        /**
         * Returning the position gives each row its own view type, so a holder is reused only for
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            //根据条件返回相应的position，给onCreateViewHolder()方法中的int viewType赋值
            return position;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Example: with 10 rows and 10 new items, the items are inserted at index 10 and a range
         * of 10 insertions is announced.
         */
        public void add(List<FansModel.Fans> addMessageList) {
            int position = datas.size();
            datas.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }
        /**
         * Clears the backing list in place and copies the new items into it, so the field keeps
         * its identity; a full redraw follows.
         */
        public void refresh(List<FansModel.Fans> newList) {
            datas.removeAll(datas);
            datas.addAll(newList);
            notifyDataSetChanged();
        }


        /**
         * Looks up the row's child views once per holder so that binding can reuse them.
         */
        class ViewHolder extends RecyclerView.ViewHolder{

            TextView tv_nickname;
            TextView tv_follow;
            TextView tv_sign;
            LinearLayout ll;
            RoundedImageView iv_head_url;
            View myView;
            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_head_url = itemView.findViewById(R.id.iv_headUrl);
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                tv_follow = itemView.findViewById(R.id.tv_follow);
                tv_sign = itemView.findViewById(R.id.tv_sign);
                ll = itemView.findViewById(R.id.ll);
            }
        }
    }

    //关注
    private void follow(String followUserId,final int position) {
        // Posts a follow request for followUserId with the stored credentials; on success it sets
        // the flag of the item at position and redraws the list.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            final WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(mContext);
            OkhttpUtils.with().post().url("https://api.example/index/Follow/follow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("followUserId", followUserId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // Position is the index captured when the row was bound; it is used
                            // here directly as an index into datas.
                            datas.get(position).setIs_follow_fans(true);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg)?"网络异常,请稍后重试":errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Mirror of follow: it posts a cancel request and, on success, clears the item's follow flag.
     */
    private void cancelFollow(String followUserId,final int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            final WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(mContext);
            OkhttpUtils.with().post().url("https://api.example/index/Follow/cancelFollow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("followUserId", followUserId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            datas.get(position).setIs_follow_fans(false);
                            // A full redraw switches the button back to the follow style for the
                            // updated row.
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg)?"网络异常,请稍后重试":errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }
}
