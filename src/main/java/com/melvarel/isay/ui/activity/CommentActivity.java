/*
 * Pages through items from the answerLists endpoint, ten per request, and shows each with avatar,
 * nickname, introduction and video cover. initViews shows a progress dialog and sends the first
 * request, initDate attaches the adapter, and setPullRefresher adds pull-to-refresh, which resets
 * page to 1, and load-more, which advances page while the last response reports more pages.
 * Responses for page 1 replace the adapter's datas list and later pages append to it. Requests
 * need the login stored in Hawk under "LoginModel"; without it LoginActivity opens instead.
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
import com.melvarel.isay.model.FirstVideoDetailModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity{


    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Created in initDate, which onCreate calls after initViews has already sent the first
     * request.
     */
    MyAdapter myAdapter;

    /**
     * fitCenter Glide options used for both the avatar and the video cover.
     */
    private RequestOptions options;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Last response with a non-null list; load-more reads its has-next-pages flag and only closes
     * its footer while this is null.
     */
    private FirstVideoDetailModel body;
    private int page=1;


    /**
     * Rows shown by MyAdapter. onSuccess declares a local of the same name that holds only one
     * page; the adapter always works on this field.
     */
    private ArrayList<FirstVideoDetailModel.FirstVideo> datas=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the blacklist screen's layout, so this screen depends on that layout keeping the
        // recyclerview and refreshLayout ids.
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("评论", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initViews sends the first request before initDate creates the adapter, and
        // setPullRefresher comes last so the gestures exist once the views are bound.
        initViews();
        initDate();
        setPullRefresher();


    }

    private void initViews() {
        // Shown here and closed in answerLists' onFinish, whether the request succeeds or fails, or
        // at once without a stored login.
        ProgressDialog.showDialog(this);

        // The page counter starts at 1, so this first load takes the refresh branch.
        answerLists();

        options = new RequestOptions()
                .fitCenter();
    }

    private void answerLists() {

        // With no stored login, the login screen opens and no request is sent, so the dialog and
        // the refresh indicator are closed here.
        if (!Hawk.contains("LoginModel")) {

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            ProgressDialog.dismiss();
            refreshLayout.finishRefresh();
        } else {

            //读取data(登陆时候保存的)
            WXLoginModel model = Hawk.get("LoginModel");
            // GET with a fixed page size of 10 rows and the current page number, both sent as
            // text.
            OkhttpUtils
                    .with()
                    .get()
                    .url("https://api.example/index/User/answerLists")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("listRows","10")
                    .addParams("page", page+"")
                    .execute(new AbsJsonCallBack<FirstVideoDetailModel>() {
                        @Override
                        public void onSuccess(FirstVideoDetailModel body) {
                            if (body != null && body.getList()!= null) {
                                // Kept for load-more; a response without a list leaves the
                                // previous body in place.
                                CommentActivity.this.body = body;
                                ArrayList<FirstVideoDetailModel.FirstVideo> datas=(ArrayList<FirstVideoDetailModel.FirstVideo>) body.getList();
                                // Page 1 replaces the rows so a refresh does not stack a second
                                // copy on the old ones.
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
                            // The server's message is shown when present, otherwise a generic
                            // network-error toast.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                            // Stops the refresh header and load-more footer whichever one started
                            // this request.
                            if (refreshLayout != null){
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }

                        }
                    });
        }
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
                // Resetting page makes onSuccess replace the rows rather than append.
                page=1;
                answerLists();
            }
        });

        //设置上拉加载监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // A null body means no list has arrived yet, so the footer is only closed to stop
                // its spinner.
                if (body != null) {
                    if (body.isHasNextPages()) {//有下一页
                        // Example: after page 1 reported more pages, page becomes 2 and onSuccess
                        // appends those ten rows after the first ten.
                        page++;
                        answerLists();

                    } else {//没有下一页了,就不再加载
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多数据");
                    }
                } else {
                    refreshLayout.finishLoadmore();
                }

            }
        });

    };

    /**
     * Only attaches a vertical layout manager and the adapter; it sends no request because
     * initViews already has.
     */
    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * Adapter over the activity's datas list, one row per answer item.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // Inflates the comment_item row without a parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item,null);
            return new ViewHolder(view);

        }



        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Reads the activity's datas field, not the local list declared in onSuccess.
            FirstVideoDetailModel.FirstVideo bean = datas.get(position);
            // Each field is set only when non-empty, so an empty value leaves whatever the view
            // already shows.
            if(!StringUtils.isEmpty(bean.getHeadUrl()))
                Glide.with(CommentActivity.this).load(bean.getHeadUrl()).apply(options).into(holder.iv_headUrl);
            if(!StringUtils.isEmpty(bean.getNickname()))
                holder.tv_nickname.setText(bean.getNickname());
            if(!StringUtils.isEmpty(bean.getIntroduction()))
                holder.tv_introduction.setText(bean.getIntroduction());
            // The cover uses the same fitCenter options as the avatar.
            if(!StringUtils.isEmpty(bean.getVideoCoverUrl())){
                Glide.with(CommentActivity.this).load(bean.getVideoCoverUrl()).apply(options).into(holder.id_index_gallery_item_image);
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports its own view type, so a holder is reused only for the same
            // position.
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View myView;
            RoundedImageView iv_headUrl; //头像
            RoundedImageView id_index_gallery_item_image; //视频截图
            TextView tv_nickname; //昵称
            TextView tv_introduction; //简介

            public ViewHolder(View itemView) {
                super(itemView);
                myView=itemView;
                iv_headUrl = itemView.findViewById(R.id.iv_headUrl);
                id_index_gallery_item_image = itemView.findViewById(R.id.id_index_gallery_item_image);
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                tv_introduction = itemView.findViewById(R.id.tv_introduction);

            }
        }

        /**
         * Appends at the end and notifies just the new range; example: 10 rows plus 10 new gives
         * an inserted range of 10 to 19.
         */
        public void add(List<FirstVideoDetailModel.FirstVideo> addMessageList) {

            int position = datas.size();
            datas.addAll(position,addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }
        /**
         * Empties datas by removing all of its own elements, copies in newList and redraws every
         * row.
         */
        public void refresh(List<FirstVideoDetailModel.FirstVideo> newList) {
            datas.removeAll(datas);
            datas.addAll(newList);
            notifyDataSetChanged();
        }
    }
}
