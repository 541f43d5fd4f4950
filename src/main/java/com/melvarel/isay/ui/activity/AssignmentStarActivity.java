/*
 * Lists the members of one planet, fetched page by page from the planetsUser endpoint, and lets
 * the user hand the planet over to one of them. planetsUser() reads the shared page counter and
 * stores the latest response in body. It then replaces or appends rows through MyAdapter,
 * depending on whether page is 1. Pull-to-refresh resets page to 1, and load-more advances it only
 * while body reports a next page. Tapping a row's button passes that member's uid to
 * planetsTransfer, which posts the stored login credentials and opens MainActivitys on success.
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
import com.melvarel.isay.MainActivitys;
import com.melvarel.isay.R;
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.FollowVedioModel;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.PlanetsUserModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class AssignmentStarActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Page number sent with each member request. A value of 1 makes the response replace the list,
     * while any higher value appends to it, and a failed load-more steps it back by one.
     */
    private int page = 1; //默认从第一页开始
    /**
     * Latest successful response, which the load-more listener reads to decide whether a next page
     * exists. It stays null until a first page succeeds, and until then load-more just stops the
     * footer.
     */
    private PlanetsUserModel body;
    /**
     * Backing list that MyAdapter reads from; only refresh and add change it, so the rows and the
     * adapter notifications stay in step.
     */
    private ArrayList<PlanetsUserModel.PlanetsUser> mList = new ArrayList<>();
    /**
     * Glide options for the avatars, built once in initViews and reused for every row.
     */
    private RequestOptions options;
    /**
     * Planet id taken from the launching intent's "planetId" extra and appended to the member-list
     * URL path.
     */
    private String planetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this,getResources().getColor(R.color.login_bg));
        initTitleBar("转让星球", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // initViews starts the first member request, and the response callback calls myAdapter,
        // which initDate creates.
        initViews();
        initDate();
        setPullRefresher();
    }

    private void initViews() {
        options = new RequestOptions().centerCrop();
        planetId = getIntent().getStringExtra("planetId");
        //请求星球成员列表
        ProgressDialog.showDialog(mContext);
        // The progress dialog shown just above is dismissed in the onFinish callback of
        // planetsUser.
        planetsUser();
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {    //下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the next response replace mList instead of appending to it.
                page = 1;
                planetsUser();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {      //上拉加载
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // body is null until a first page has loaded; in that case the footer is simply
                // closed so it does not keep spinning.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        // Incremented before the request so that planetsUser sends the next page
                        // number; onFailure undoes this if the request fails.
                        page++;
                        planetsUser();
                    } else {
                        refreshLayout.finishLoadmore(); //没有下一页,结束加载
                        ToastUtils.showShort("没有更多数据");
                    }
                } else {
                    refreshLayout.finishLoadmore();         //数据为空,结束加载
                }
            }
        });
    }

    /**
     * Works only when a login model is stored in Hawk under "LoginModel"; otherwise it opens
     * LoginActivity. The uid argument is the target member and is sent as otherId, alongside the
     * current user's own uid and token.
     */
    private void planetsTransfer(int uid) {
        if (Hawk.contains("LoginModel")) {
            // Avoids stacking a second dialog when one is already showing.
            if (!ProgressDialog.isShowing()) {
                ProgressDialog.showDialog(context);
            }
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with()
                    .post()
                    .url("https://api.example/index/Planets/planetsTransfer")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("otherId", uid+"")
                    .execute(new AbsJsonCallBack2<FollowVedioModel, FollowVedioModel.Follow>() {
                        @Override
                        public void onSuccess(FollowVedioModel.Follow body) {
                            ToastUtils.showShort("星球转让成功");
                            startActivity(new Intent(mContext, MainActivitys.class));
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // An empty server message falls back to a generic network-error toast.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
            // Returning here keeps LoginActivity from opening after a transfer request has been
            // sent.
            return;
        }
        startActivity(new Intent(this,LoginActivity.class));
    }

    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);        //设置线性布局
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);
    }

    //获取星球成员列表
    public void planetsUser() {
        OkhttpUtils.with()
                .get()
                .url("https://api.example/index/Planets/planetsUser/" + planetId)
                .addParams("page", page + "")
                .execute(new AbsJsonCallBack<PlanetsUserModel>() {
                    @Override
                    public void onSuccess(PlanetsUserModel body) {
                        // A null body or a null list is reported as a network error, and the body
                        // field keeps its previous value.
                        if (body == null || body.getList() == null) {
                            ToastUtils.showShort("网络异常,请稍后重试");
                        } else {
                            AssignmentStarActivity.this.body = body;
                            ArrayList<PlanetsUserModel.PlanetsUser> datas = (ArrayList<PlanetsUserModel.PlanetsUser>) body.getList();
                            // Page 1 replaces all rows, for example after a pull-down. Later pages
                            // append, so page 3 adds its rows after those of pages 1 and 2.
                            if (page == 1)
                                myAdapter.refresh(datas);
                            else
                                myAdapter.add(datas);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        if (page > 1) page--;                   //加载更多失败,下次还请求这一页
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                        // Both finish calls run, so whichever of the refresh header or the load
                        // footer is active stops.
                        if(refreshLayout !=null) {
                            refreshLayout.finishRefresh();                      //刷新结束
                            refreshLayout.finishLoadmore();                   //加载结束
                        }
                    }
                });
    }

    /**
     * Adapter over the activity's mList. Each row shows an avatar, a nickname, a signature and a
     * button that calls planetsTransfer for that row's member.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {       //加载item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_star_item, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions index straight into mList, so every change to mList needs a matching
            // notify call.
            PlanetsUserModel.PlanetsUser data = mList.get(position);
            if (!StringUtils.isEmpty(data.getHead_url()))
                Glide.with(AssignmentStarActivity.this).load(data.getHead_url()).apply(options).into(holder.iv_head_url);
            if (!StringUtils.isEmpty(data.getNickname()))
                holder.tv_nickname.setText(data.getNickname());
            if (!StringUtils.isEmpty(data.getSign()))
                holder.tv_sign.setText(data.getSign());
            // The listener is set again on every bind, so a recycled row transfers to the member
            // it currently shows.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    planetsTransfer(data.getUid());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        //RecycleView 添加item
        public void add(List<PlanetsUserModel.PlanetsUser> addMessageList) {
            // New rows go after the existing ones. For example, with 20 rows already present,
            // insertion starts at index 20, and notifyItemRangeInserted reports that start and the
            // size of the incoming list.
            int position = mList.size();
            for (int i = 0; i < addMessageList.size(); i++) {
                // The signed-in user, cached in Hawk under "meModel", is dropped from the page so
                // they are not offered as a transfer target. The uid is compared as a string.
                MeModel meModel = Hawk.get("meModel");
                if (meModel !=null && addMessageList.get(i)!=null && (addMessageList.get(i).getUid()+"").equals(meModel.getUid())) {
                    addMessageList.remove(i);
                }
            }
            mList.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        //RecycleView 刷新
        public void refresh(List<PlanetsUserModel.PlanetsUser> newList) {
            // Applies the same removal of the signed-in user as add, then replaces the whole
            // backing list and redraws it.
            for (int i = 0; i < newList.size(); i++) {
                MeModel meModel = Hawk.get("meModel");
                if (meModel !=null && newList.get(i)!=null && (newList.get(i).getUid()+"").equals(meModel.getUid())) {
                    newList.remove(i);
                }
            }
            // Clearing and refilling the same list object keeps onBindViewHolder, which reads
            // mList, pointed at the new data.
            mList.removeAll(mList);
            mList.addAll(newList);
            notifyDataSetChanged();
        }

        /**
         * Holds the views of one assignment_star_item row, looked up once when the row is created;
         * tv is the button that starts the transfer.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            RoundedImageView iv_head_url;
            TextView tv_nickname;
            TextView tv_sign;
            TextView tv;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_head_url = itemView.findViewById(R.id.iv_head_url);
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                tv_sign =  itemView.findViewById(R.id.tv_sign);
                tv = itemView.findViewById(R.id.tv);
            }
        }
    }
}
