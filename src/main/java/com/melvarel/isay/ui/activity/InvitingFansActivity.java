/*
 * Shows a paged list of the logged-in user's fans and lets the user invite each one into the
 * planet whose id comes in the launching Intent. onCreate sets up the list, then myFans fetches
 * one page of ten. Pull-to-refresh resets page to 1 and load-more raises it, and myFans's callback
 * either replaces or appends the adapter rows depending on page. The last response is kept in body
 * so load-more can check whether another page exists. Tapping a row's button calls
 * invitationUserId, which on success marks that fan as joined and redraws the row.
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

public class InvitingFansActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    MyAdapter myAdapter;
    /**
     * 1-based page number sent to the server. Refresh sets it to 1, load-more increments it, and a
     * failed request steps it back when it is above 1.
     */
    private int page = 1;
    /**
     * Rows shown by MyAdapter, shared with the activity. refresh replaces its contents, add
     * appends to it, and invitationUserId flips a row's joined flag by index here.
     */
    private ArrayList<FansModel.Fans> datas = new ArrayList<>();
    private RequestOptions options;
    /**
     * Last successful page response. Load-more reads its hasNextPages flag and has nothing to page
     * from until the first page has arrived.
     */
    private FansModel body;
    /**
     * Planet id from the launching Intent, sent as planetsId with each fan-list request.
     */
    private String planetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviting_fans);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("邀请粉丝", new View.OnClickListener() {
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
        planetId = getIntent().getStringExtra("planetId");
        options = new RequestOptions().centerCrop();
    }

    //显示数据
    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);    //设置布局管理器
        recyclerView.setAdapter(myAdapter);              //设置adapter
        // The dialog opened here is closed in the request's onFinish, whatever the outcome of the
        // request.
        ProgressDialog.showDialog(this);
        myFans();
    }

    //加入星球粉丝
    private void myFans() {
        // Without a saved LoginModel no request is sent and the login screen opens instead.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(InvitingFansActivity.this, LoginActivity.class));
        } else {
            final WXLoginModel model = Hawk.get("LoginModel");
            // Requests ten fans per page. page is read when the call is built, so callers set it
            // before calling.
            OkhttpUtils.with().get()
                    .url("https://api.example/index/Fans/myFans")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("page", page + "")
                    .addParams("listRows", "10")
                    .addParams("planetsId", planetId)
                    .execute(new AbsJsonCallBack<FansModel>() {
                        @Override
                        public void onSuccess(FansModel body) {
                            // A null body or null list counts as a failure and only shows a toast.
                            if (body != null && body.getList() != null) {
                                InvitingFansActivity.this.body = body;
                                ArrayList<FansModel.Fans> datas = (ArrayList<FansModel.Fans>) body.getList();
                                // Page 1 comes from the first load or from pull-to-refresh and
                                // replaces all rows. Later pages append, e.g. page 3 adds rows 20
                                // to 29 after the 20 already shown.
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
                            if (page > 1) page--; //加载更多失败，下次还请求这一页
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                            // The null check guards the callback against a missing layout.
                            // Finishing both refresh and load-more ends whichever gesture started
                            // this request.
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    //上啦刷新下啦加载
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the response replace the rows rather than append to them.
                page = 1;
                myFans();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Before any page has loaded there is no hasNextPages flag to read, so the gesture
                // is just closed.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        page++;
                        myFans();
                    } else {
                        // finishLoadmore is called on each branch that skips the request, so the
                        // footer stops its loading state.
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多数据");
                    }
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    //    邀请用户加入星球 接口
    private void invitationUserId(String invitationUserId, final int position) {
        // position indexes datas and is the row whose button was tapped. On success that fan is
        // marked joined, so the button switches to the grey 已存在 style and further taps are
        // ignored.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(InvitingFansActivity.this, LoginActivity.class));
        } else {
            final WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(mContext);
            OkhttpUtils.with().post()
                    .url("https://api.example/index/Notice/invitationJoinPlanets")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("invitationUserId", invitationUserId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // The row changes locally only after the server accepts the
                            // invitation. The response body itself is not read.
                            datas.get(position).setIs_join_planets(true);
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
     * Adapter over the activity's datas list. It reads and edits that shared list directly rather
     * than keeping its own copy.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //获取view对象
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inviting_fans_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final FansModel.Fans bean = datas.get(position);

            if (!StringUtils.isEmpty(bean.getHead_url())) {
                // Glide loads the avatar centre-cropped, using the options built in initViews.
                Glide.with(InvitingFansActivity.this).load(bean.getHead_url()).apply(options).into(holder.iv_head_url);
            }
            if (!StringUtils.isEmpty(bean.getNickname())) {
                holder.tv_nickname.setText(bean.getNickname());
            }
            if (!StringUtils.isEmpty(bean.getSign())) {
                holder.tv_sign.setText(bean.getSign());
            }
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InvitingFansActivity.this, OthersHomepageActivity.class);
                    // The fan's uid is passed as a string extra to the other user's home page.
                    intent.putExtra("uid", bean.getUid() + "");
                    startActivity(intent);
                }
            });
            // The joined flag picks the button style: red 邀请 for fans not yet in the planet, grey
            // 已存在 for fans already in it.
            if (!bean.isIs_join_planets()) {
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.phone_login_red_bg));
                holder.tv_follow.setTextColor(getResources().getColor(R.color.white));
                holder.tv_follow.setText("邀请");
            } else {
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.black_list_bg));
                holder.tv_follow.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
                holder.tv_follow.setText("已存在");
            }
            holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on an already joined fan are ignored. position is the index captured
                    // when this row was bound.
                    if (!bean.isIs_join_planets()) {
                        invitationUserId(bean.getUid() + "", position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        //加载更多
        public void add(List<FansModel.Fans> addMessageList) {
            //原始数据的长度
            int position = datas.size();
            //将新请求的数据添加到原始数据的后面
            datas.addAll(position, addMessageList);
            //刷新从哪条数据后面的数据
            notifyItemRangeInserted(position, addMessageList.size());
        }

        //下啦刷新
        public void refresh(List<FansModel.Fans> newList) {
            //移除原来的图片等信息
            datas.removeAll(datas);
            // With the list emptied above, the new page becomes the whole list and a full redraw
            // follows, e.g. 10 old rows are replaced by the 10 just fetched.
            datas.addAll(newList);
            notifyDataSetChanged();
        }


        /**
         * Holds the item's views, looked up once per inflated view, so binding only has to set
         * values.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            RoundedImageView iv_head_url;
            TextView tv_nickname;
            TextView tv_sign;
            LinearLayout ll;
            TextView tv_follow;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_head_url = itemView.findViewById(R.id.iv_headUrl);
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                tv_sign = itemView.findViewById(R.id.tv_sign);
                ll = itemView.findViewById(R.id.ll);
                tv_follow = itemView.findViewById(R.id.tv_follow);
            }
        }
    }
}
