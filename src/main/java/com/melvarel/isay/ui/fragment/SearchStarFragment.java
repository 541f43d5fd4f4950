/*
 * Shows the planet results of a keyword search inside the search screen as a paged,
 * pull-to-refresh list, and lets the user follow or unfollow each result. planetsSearch sends the
 * keyword, the stored login's uid and token, and the current page (ten rows per page) to the
 * search endpoint; page 1 replaces the shared list and later pages are appended to it. Pull-down
 * resets page to 1, load-more raises it only while the last response reports a next page, and
 * returning from a planet screen searches page 1 again. The adapter, the item click handler and
 * the follow calls all read and change the same lists field, indexed by adapter position. Without
 * a stored login, each network action opens the login screen instead.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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
import com.melvarel.isay.model.SearchStarModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.SearchActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is silenced because the class has a constructor with arguments; on recreation the system
 * uses the no-argument one, and onCreate and onSaveInstanceState restore the host and the keyword.
 */
@SuppressLint("ValidFragment")
public class SearchStarFragment extends Fragment {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * One-based page number sent with each search. Load-more raises it before the request, and a
     * failed later page lowers it back, so after a failure it names the last page that loaded.
     */
    public int page = 1;
    private SearchActivity searchActivity;
    /**
     * Last response whose list was non-null. Load-more reads its next-page flag; while it is still
     * null, load-more only closes the footer.
     */
    private SearchStarModel body;
    /**
     * Backing rows for the adapter. The item click handler, follow and cancelFollow share them and
     * index them by adapter position.
     */
    private ArrayList<SearchStarModel.SearchStar> lists = new ArrayList<>();

    MyAdapter myAdapter;
    private String keyword;

    public SearchStarFragment() {
    }

    /**
     * Used when the search screen creates the fragment directly. A non-empty keyword makes
     * initDate run the first search as soon as the view is built.
     */
    public SearchStarFragment(SearchActivity searchActivity, String keyword) {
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
        // Only the keyword survives recreation. The new instance starts again at page 1 with no
        // rows, and the first search in initDate refills them.
        outState.putString("keyword", keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_star, container, false);
        // Binding has to come before initDate and setPullRefresher, because both use recyclerView
        // and refreshLayout.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        // initDate creates myAdapter, which the search callbacks write into, and it may start the
        // first search; it runs before any refresh listener exists.
        initDate();
        setPullRefresher();
        return view;
    }

    private void initViews() {
        // Has to run before any row is bound, since onBindViewHolder applies options to every
        // avatar load.
        options = new RequestOptions().fitCenter();

    }

    /**
     * 搜索
     */
    public void planetsSearch(String keyword) {
        // The stored keyword is updated here so that refresh, load-more and the return from a
        // planet screen repeat the latest search.
        this.keyword = keyword;

        // Without a saved login no request is sent. The progress dialog and both refresh
        // indicators are closed first so they do not keep spinning, then the login screen is
        // opened.
        if (!Hawk.contains("LoginModel")) {
            ProgressDialog.dismiss();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel wxLoginModel = Hawk.get("LoginModel");
            OkhttpUtils
                    .with()
                    .get()
                    .url("https://api.example/index/Search/planetsSearch")
                    .addParams("uid", wxLoginModel.getUid())
                    .addParams("token", wxLoginModel.getToken())
                    .addParams("keyword", keyword)
                    .addParams("listRows", "10")
                    .addParams("page", "" + page)
                    .execute(new AbsJsonCallBack<SearchStarModel>() {
                        @Override
                        public void onSuccess(SearchStarModel body) {
                            // A null body or list is reported as a network error. Both the rows
                            // and body stay as they were, so load-more keeps using the previous
                            // next-page flag.
                            if (body != null && body.getList() != null) {
                                SearchStarFragment.this.body = body;
                                ArrayList<SearchStarModel.SearchStar> datas = (ArrayList<SearchStarModel.SearchStar>) body.getList();
                                // Page 1 replaces all rows (a new search, a pull-down, or the
                                // return from a planet screen). Any later page is appended below
                                // the current rows.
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
                        public void onFailure(String code, String msg) {
                            // 加载更多失败时退回页码，下次仍取这一页
                            if (page > 1) {
                                page--;
                            }
                            ToastUtils.showShort(StringUtils.isEmpty(msg) ? "网络异常,请稍后重试" : msg);
                        }

                        @Override
                        public void onFinish() {
                            // Closes the progress dialog and both indicators, whichever one
                            // started this request.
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
     * Sets up the list and its row clicks, and starts the first search when a keyword was given at
     * construction or restored from saved state.
     */
    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        if (!StringUtils.isEmpty(keyword)) {
            searchActivity.starSearched = true;
            ProgressDialog.showDialog(getActivity());
            planetsSearch(keyword);
        }
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), StarMainActivity.class);
                // The planet id is read from lists at the clicked position and sent as a string
                // extra. Request code 100 brings the return to onActivityResult, which searches
                // page 1 again.
                intent.putExtra("planetId", "" + lists.get(position).getPlanetsId());
                startActivityForResult(intent, 100);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }

    /**
     * Installs the pull-down header and the load-more footer. Both listeners reuse keyword and the
     * shared page counter.
     */
    private void setPullRefresher() {

        //刷新header样式
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before the request so that onSuccess takes the replace branch.
                page = 1;
                planetsSearch(keyword);
            }
        });
        //上啦加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // body stays null until a search succeeds; until then the footer is closed and
                // page is left unchanged.
                if (body != null) {
                    // page is raised only when a request will actually be sent, and onFailure
                    // lowers it again. For example, page goes from 2 to 3, the request fails, and
                    // page goes back to 2.
                    if (body.isHasNextPages()) {
                        page++;
                        planetsSearch(keyword);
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
     * Adapter over the fragment's lists field. Its own OnItemClickListener methods are empty; row
     * clicks go to the listener passed to setOnItemClickListener.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements OnItemClickListener {
        private OnItemClickListener onItemClickListener;

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives each row its own type, so RecyclerView
            // only reuses a view holder for the same position.
            return position;
        }

        @Override
        public void onClick(int position) {

        }

        @Override
        public void onLongClick(int position) {

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            RoundedImageView iv_headUrl;
            TextView tv_name;
            TextView tv_introduction;
            TextView tv_fanNum;
            TextView tv_follow;

            public ViewHolder(View itemView) {
                super(itemView);
                this.myView = itemView;
                iv_headUrl = itemView.findViewById(R.id.iv_headUrl);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_introduction = itemView.findViewById(R.id.tv_introduction);
                tv_fanNum = itemView.findViewById(R.id.tv_fanNum);
                tv_follow = itemView.findViewById(R.id.tv_follow);
            }
        }


        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_star_item, null);
            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {

            // The click handlers below keep this bound position. add only appends, and the other
            // changes call notifyDataSetChanged, which binds every row again.
            final SearchStarModel.SearchStar bean = lists.get(position);

            // An empty avatar URL clears any earlier load on the view, so no leftover image stays
            // in it.
            if (!StringUtils.isEmpty(bean.getHeadUrl())) {
                Glide.with(getActivity()).load(bean.getHeadUrl()).apply(options).into(holder.iv_headUrl);
            } else {
                Glide.with(getActivity()).clear(holder.iv_headUrl);
            }
            // Empty name or introduction is set to "" explicitly so the row never keeps text from
            // a previous bind.
            if (!StringUtils.isEmpty(bean.getName())) {
                holder.tv_name.setText(bean.getName());
            } else {
                holder.tv_name.setText("");
            }
            if (!StringUtils.isEmpty(bean.getIntroduction())) {
                holder.tv_introduction.setText(bean.getIntroduction());
            } else {
                holder.tv_introduction.setText("");
            }

            // For example, a fanNum of 12 shows as "12 粉丝".
            holder.tv_fanNum.setText(bean.getFanNum() + " 粉丝");

            // The button's text, background and color come from the row's isFollow flag, which
            // follow and cancelFollow flip after a successful request.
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
                public void onClick(View v) {
                    // The flag is read at click time, so a followed row sends an unfollow and any
                    // other row sends a follow.
                    if (bean.isFollow()) {
                        cancelFollow(bean.getPlanetsId() + "", position);
                    } else {
                        follow(bean.getPlanetsId() + "", position);
                    }
                }
            });

            // Row clicks are only wired if a listener was set before binding. initDate sets it
            // right after setAdapter, before any search result has arrived.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClick(position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.onLongClick(position);
                        // Returning false leaves the long press unconsumed by this handler.
                        return false;
                    }
                });
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        public void add(List<SearchStarModel.SearchStar> addMessageList) {
            int position = lists.size();
            lists.addAll(position, addMessageList);
            // Only the new range is announced. For example, a first page of 10 rows followed by 10
            // more inserts positions 10 to 19.
            notifyItemRangeInserted(position, addMessageList.size());
        }

        public void refresh(List<SearchStarModel.SearchStar> newList) {
            // Empties the list in place, so the adapter and the handlers keep the same list
            // object, and then asks for every row to be bound again.
            lists.removeAll(lists);
            lists.addAll(newList);
            notifyDataSetChanged();
        }
    }

    /**
     * Asks the server to follow a planet. On success, the row at position is marked as followed
     * and all rows are bound again; without a login, the login screen opens and nothing is sent.
     */
    private void follow(String planetsId, final int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel wxLoginModel = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils
                    .with()
                    .post()
                    .url("https://api.example/index/FollowForPlanets/follow")
                    .addParams("uid", wxLoginModel.getUid())
                    .addParams("token", wxLoginModel.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // The flag is changed only locally; the list is not fetched again.
                            lists.get(position).setFollow(true);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            ToastUtils.showShort(StringUtils.isEmpty(msg) ? "网络异常,请稍后重试" : msg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Same flow as follow, but against the cancel endpoint; on success it clears the row's follow
     * flag.
     */
    private void cancelFollow(String planetsId, final int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel wxLoginModel = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils
                    .with()
                    .post()
                    .url("https://api.example/index/FollowForPlanets/cancelFollow")
                    .addParams("uid", wxLoginModel.getUid())
                    .addParams("token", wxLoginModel.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            lists.get(position).setFollow(false);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            ToastUtils.showShort(StringUtils.isEmpty(msg) ? "网络异常,请稍后重试" : msg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Glide options shared by every avatar load; fitCenter scales each image to fit inside its
     * view.
     */
    private RequestOptions options;

    /**
     * Row click callbacks that receive the adapter position. initDate supplies the implementation
     * that opens the planet screen.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从星球页回来从第一页重搜，结果替换当前列表
        page = 1;
        planetsSearch(keyword);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife sets bound fields back to null on unbind, which is why the search callbacks
        // check refreshLayout before finishing it.
        unbinder.unbind();
    }
}
