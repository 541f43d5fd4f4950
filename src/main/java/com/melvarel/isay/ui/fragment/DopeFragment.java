/*
 * Shows a paged list of notices for the logged-in user, with buttons that open the likes and
 * comments screens. onCreateView binds views, wires pull-to-refresh and load-more, shows the
 * shared progress dialog and requests page 1. Refresh and load-more both change the page field and
 * call noticeList, whose callback fills or extends lists, keeps the latest response in body and
 * redraws MyAdapter. The response's next-page flag decides whether load-more asks the server
 * again. Tapping a row opens the notice screen with that row's time and message.
 */
package com.melvarel.isay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvarel.isay.R;
import com.melvarel.isay.model.NoticeListModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.CommentActivity;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NoticeActivity;
import com.melvarel.isay.ui.activity.ZanActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;

/**
 * 消息：我的视频收到的赞和评论，以及我的通知
 */
public class DopeFragment extends Fragment {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Page number sent with the next request; 1 means the rows are rebuilt from scratch, larger
     * values append.
     */
    private int page = 1;
    /**
     * Last successful response; load-more reads its next-page flag, and it stays null until the
     * first page arrives.
     */
    private NoticeListModel body;
    /**
     * Rows shown by MyAdapter, accumulated across pages.
     */
    private ArrayList<NoticeListModel.Notice> lists = new ArrayList<>();
    private MyAdapter myAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dope, container, false);
        unbinder = ButterKnife.bind(this, view);
        myAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);
        setPullRefresher();
        // noticeList's onFinish dismisses this dialog when the request ends.
        ProgressDialog.showDialog(getActivity());
        noticeList();
        return view;
    }

    @OnClick(R.id.tv_zan)
    public void tv_zan() {
        startActivity(new Intent(getActivity(), ZanActivity.class));
    }

    @OnClick(R.id.tv_comment)
    public void tv_comment() {
        startActivity(new Intent(getActivity(), CommentActivity.class));
    }

    /**
     * 通知列表
     */
    private void noticeList() {
        // Without stored login credentials the user is sent to log in and no request is made.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with().post().url("https://api.example/index/Notice/noticeList")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("listRows", "10")
                    .addParams("page", "" + page)
                    .execute(new AbsJsonCallBack<NoticeListModel>() {
                        @Override
                        public void onSuccess(NoticeListModel body) {
                            // A null body or list is treated like a network error: lists and body
                            // stay unchanged.
                            if (body == null || body.getList() == null) {
                                ToastUtils.showShort("网络异常,请稍后重试");
                                return;
                            }
                            DopeFragment.this.body = body;
                            // Page 1 replaces the rows, as on first load or pull-to-refresh; later
                            // pages append, e.g. after a refresh and two load-mores lists holds
                            // pages 1 to 3 in order.
                            if (page == 1) {
                                lists.clear();
                            }
                            lists.addAll(body.getList());
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Ends the progress dialog and both the refresh and load-more
                            // animations, whichever started this request; refreshLayout is checked
                            // because ButterKnife's unbind in onDestroyView clears the bound
                            // fields and the response may arrive after that.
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
     * 下拉刷新、上拉加载
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1, which clears lists when the response arrives.
                page = 1;
                noticeList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the next page only when the last response says there is one; before any
                // response (body null) or on the last page it just stops the footer animation.
                if (body != null && body.isHasNextPages()) {
                    page++;
                    noticeList();
                } else {
                    refreshLayout.finishLoadmore();
                    ToastUtils.showShort("没有更多数据");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Reads lists directly, so this method and getItemCount see the same list that
            // noticeList fills.
            final NoticeListModel.Notice bean = lists.get(position);
            holder.tv_msg.setText(bean.getMsg());
            holder.tv_create_time.setText(bean.getCreate_time());
            // A fresh listener per bind captures this row's notice, since holders are reused for
            // other positions.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NoticeActivity gets the time and message as separate extras rather than the
                    // notice object.
                    Intent intent = new Intent(getActivity(), NoticeActivity.class);
                    intent.putExtra("create_time", bean.getCreate_time());
                    intent.putExtra("msg", bean.getMsg());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_msg, tv_create_time;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_msg = itemView.findViewById(R.id.tv_msg);
                tv_create_time = itemView.findViewById(R.id.tv_create_time);
            }
        }
    }
}
