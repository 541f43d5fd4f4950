/*
 * Shows the news results for a search keyword as a paged list with pull-to-refresh and load-more.
 * The host search screen gives the keyword, or it comes back from saved state, and page 1 is
 * requested when the view is created. Each request adds the stored login's uid and token to the
 * keyword and page number. A page-1 reply replaces the rows and a later page is appended. The
 * fields page, body and lists are shared by the listeners, the request callback and the adapter.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.model.SearchNewsModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.SearchActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is silenced because of the constructor with arguments, which is not used when the system
 * recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class SearchNewsFragment extends Fragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private RequestOptions options;
    /**
     * The 1-based page of the next request; refresh sets it to 1, load-more adds one and a failed
     * load-more takes one away.
     */
    public int page = 1;
    private ArrayList<SearchNewsModel.SearchNews> lists = new ArrayList<>();
    private String keyword;
    private SearchActivity searchActivity;
    /**
     * The latest reply that carried a list; it stays null until the first one, and load-more
     * checks its next-page flag.
     */
    private SearchNewsModel body;
    Unbinder unbinder;
    MyAdapter myAdapter;

    public SearchNewsFragment() {
    }

    /**
     * The keyword set here is written to the saved state, so it survives a rebuild.
     */
    public SearchNewsFragment(SearchActivity searchActivity, String keyword) {
        this.keyword = keyword;
        this.searchActivity = searchActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 系统重建时经无参构造恢复：宿主取当前的搜索页，关键字取保存的
        searchActivity = (SearchActivity) getActivity();
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyword");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keyword", keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_news, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initDate();
        setPullRefresher();
        return view;
    }

    private void initViews() {
        options = new RequestOptions()
                .fitCenter();
    }

    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);

        // An empty or null keyword skips the first search, leaving the list empty.
        if (!StringUtils.isEmpty(keyword)) {
            // Sets a flag on the host marking that the news search has run.
            searchActivity.newsSearched = true;
            ProgressDialog.showDialog(getActivity());
            newsSearch(keyword);
        }
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh asks for page 1 again, so the reply replaces every row.
                page = 1;
                newsSearch(keyword);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no reply yet there is no next-page flag, so the footer is only closed.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        page++;
                        newsSearch(keyword);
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
     * Keeps the keyword for later refresh and load-more calls. The page field is not reset here,
     * so a new keyword starts at page 1 only if the caller resets it.
     */
    public void newsSearch(String keyword) {
        this.keyword = keyword;
        // Without a saved login, the loading states are closed and the login screen opens, and no
        // request is sent.
        if (!Hawk.contains("LoginModel")) {
            ProgressDialog.dismiss();
            // Null before the view is bound, or after unbind clears the bound fields.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        WXLoginModel model = Hawk.get("LoginModel");
        // A GET that asks for 10 rows per page, with the page number sent as text.
        OkhttpUtils.with()
                .get()
                .url("https://api.example/index/Search/newsSearch")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("keyword", keyword)
                .addParams("listRows", "10")
                .addParams("page", page + "")
                .execute(new AbsJsonCallBack<SearchNewsModel>() {
                    @Override
                    public void onSuccess(SearchNewsModel body) {
                        // A null body or list shows the error toast and leaves body unchanged.
                        if (body != null && body.getList() != null) {
                            SearchNewsFragment.this.body = body;
                            // This works only if the model returns an ArrayList.
                            ArrayList<SearchNewsModel.SearchNews> datas = (ArrayList<SearchNewsModel.SearchNews>) body.getList();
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
                            // Steps the page back after a failed load-more, so that page is
                            // requested again next time; the first page never goes below 1.
                            page--;
                        }
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the dialog and both the refresh and load-more states.
                        ProgressDialog.dismiss();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which is why the search path checks refreshLayout for null.
        unbinder.unbind();
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is never reused at another
            // position.
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_news_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SearchNewsModel.SearchNews bean = lists.get(position);
            if (!StringUtils.isEmpty(bean.getPic())) {
                Glide.with(getActivity())
                        .load(bean.getPic())
                        .apply(options)
                        .into(holder.iv_pic);
            } else {
                // With no picture URL, the image view is cleared so no old picture or pending load
                // remains on it.
                Glide.with(getActivity()).clear(holder.iv_pic);
            }
            if (!StringUtils.isEmpty(bean.getTitle())) {
                holder.tv_title.setText(bean.getTitle());
            } else {
                holder.tv_title.setText("");
            }
            // The view count goes through Md5Util.numToW before the suffix is added.
            holder.tv_views.setText(Md5Util.numToW(bean.getViews()) + "人观看");
            if (!StringUtils.isEmpty(bean.getCome_from())) {
                holder.tv_come_from.setText("来源：" + bean.getCome_from());
            } else {
                holder.tv_come_from.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            ImageView iv_pic;
            TextView tv_title;
            TextView tv_views, tv_come_from;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_pic = itemView.findViewById(R.id.iv_pic);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_views = itemView.findViewById(R.id.tv_views);
                tv_come_from = itemView.findViewById(R.id.tv_come_from);
            }
        }

        public void add(List<SearchNewsModel.SearchNews> addMessageList) {
            // New rows go at the end; for example, with 20 rows and 10 new ones, positions 20 to
            // 29 are announced as inserted.
            int position = lists.size();
            lists.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        public void refresh(List<SearchNewsModel.SearchNews> newList) {
            // Empties the list by removing all of its own elements, then copies the new rows in.
            lists.removeAll(lists);
            lists.addAll(newList);
            notifyDataSetChanged();
        }
    }
}
