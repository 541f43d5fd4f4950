/*
 * Shows a paged ranking of planets fetched over HTTP. The first three entries fill a header built
 * by setHeader, and the rest fill rows of the inner adapter. planets() asks for the current page:
 * a reply for page 1 replaces the list and rebuilds the header, and later pages are appended. The
 * fragment and the adapter share the lists, mHeaderView and options fields, and every row maps to
 * an entry two places further on. Pull-to-refresh resets page to 1, and load-more advances it
 * while the last reply reports a next page.
 */
package com.melvarel.isay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.model.PlanetsModel;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class HeatListFragment extends BaseFragment {
    /**
     * Created in initDate and handed to the RecyclerView again on every refresh.
     */
    MyAdapter myAdapter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Set only through setHeaderView. The adapter reads it to type row 0, and ViewHolder reads it
     * to skip the row lookups.
     */
    private View mHeaderView;
    /**
     * Static, so every instance of this fragment shares one value; initViews replaces it on each
     * onCreateView.
     */
    private static RequestOptions options;
    Unbinder unbinder;
    /**
     * Becomes true only after a reply that carries a list, so Loading keeps fetching on each call
     * until one arrives.
     */
    private boolean isHasLoadedOnce;
    /**
     * The last reply that carried a list; load-more reads its next-page flag.
     */
    private PlanetsModel body;
    /**
     * One-based page number sent with each request. Refresh resets it, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Backing store for both the header (entries 0 to 2) and the rows (entry 3 on), read by the
     * adapter through the enclosing instance.
     */
    private ArrayList<PlanetsModel.Planets> lists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heat_list, container, false);
        // Binding must come first, because initDate and setPullRefresher use recyclerView and
        // refreshLayout.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        // Only wires up the empty adapter; the first request comes from Loading.
        initDate();
        setPullRefresher();
        return view;
    }

    @Override
    View initView() {
        // The layout is inflated in onCreateView instead, so this hook supplies no view.
        return null;
    }

    @Override
    protected void Loading() {
        // Fetches only while visible and only until one load has succeeded, so showing the
        // fragment again does not reload it.
        if (isVisible && !isHasLoadedOnce) {
            planets();
        }
    }

    private void planets() {
        // listRows fixes the page size at ten entries.
        OkhttpUtils.with().get().url("https://api.example/index/Rank/planets")
                .addParams("listRows", "10")
                .addParams("page", page + "")
                .execute(new AbsJsonCallBack<PlanetsModel>() {
                    @Override
                    public void onSuccess(PlanetsModel body) {
                        // Left before the reply: the views are unbound, nothing to fill.
                        if (recyclerView == null) {
                            return;
                        }
                        if (body != null && body.getList() != null) {
                            HeatListFragment.this.body = body;
                            ArrayList<PlanetsModel.Planets> datas = (ArrayList<PlanetsModel.Planets>) body.getList();
                            // The page value at reply time decides the mode: page 1 replaces the
                            // data and rebuilds the header, while any later page appends.
                            if (page == 1) {
                                myAdapter.refresh(datas);
                            } else {
                                myAdapter.add(datas);
                            }
                            isHasLoadedOnce = true;
                        } else {
                            // A null reply or a null list leaves the current rows as they are and
                            // only shows a toast.
                            ToastUtils.showShort("网络异常,请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // A failed load-more asks for the same page next time.
                        if (page > 1) {
                            page--;
                        }
                        // Uses a fixed message when the server sends an empty one.
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either outcome. It closes the dialog and stops both spinners,
                        // and the null check covers the case where the views are already unbound.
                        ProgressDialog.dismiss();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }


    private void initViews() {
        // Centre-crop options, reused for the header avatars and the row avatars.
        options = new RequestOptions()
                .centerCrop();
    }

    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The position is an adapter row, and row r shows entry r + 2: row 1 opens entry
                // 3, the fourth in the list. This matches the mapping in onBindViewHolder.
                final PlanetsModel.Planets planet = lists.get(position + 2);
                Intent intent = new Intent(getActivity(), StarMainActivity.class);
                intent.putExtra("planetId", planet.getPlanetsId() + "");
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {
            }
        });
    }


    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }


        /**
         * TYPE_HEADER is returned only for row 0, and only while a header view is set.
         */
        public static final int TYPE_HEADER = 0;  //说明是带有Header的
        public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            // Reports the header as a new row 0. refresh calls this right after re-setting the
            // adapter.
            notifyItemInserted(0);  //通知RecyclerView Item插入了
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView != null && position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           ViewHolder holder;
            // Every header row uses the single shared header view rather than a new inflation.
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                holder = new ViewHolder(mHeaderView);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.heat_list_item, null);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder,  int position) {
            //头部展示前三名，普通Item从列表第四项开始，所以position加二取数据
            if (getItemViewType(position) != TYPE_HEADER) {
                final PlanetsModel.Planets planet = lists.get(position + 2);
                if (mOnItemClickListener != null) {
                    //为ItemView设置监听器
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the row position captured at bind time, not the entry index.
                            mOnItemClickListener.onClick(position);
                        }
                    });
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mOnItemClickListener.onLongClick(position);
                            // Returning false reports the long press as not handled.
                            return false;
                        }
                    });
                }

                // Shows the one-based rank: row 1 holds entry 3, so it shows "4".
                holder.tv.setText((position + 3) + "");
                // An empty avatar URL or name clears the view, so a recycled row shows nothing of
                // the previous entry.
                if (!StringUtils.isEmpty(planet.getHeadUrl())) {
                    Glide.with(getActivity())
                            .load(planet.getHeadUrl())
                            .apply(options)
                            .into(holder.iv_headUrl);
                } else {
                    Glide.with(getActivity()).clear(holder.iv_headUrl);
                }
                if (!StringUtils.isEmpty(planet.getName())) {
                    holder.tv_name.setText(planet.getName());
                } else {
                    holder.tv_name.setText("");
                }
                // The like count is formatted through Md5Util.numToW, while the header shows the
                // raw number.
                holder.tv_likeNum.setText(Md5Util.numToW(planet.getLikeNum()) + " 赞");
            }
        }

        //头部占用前三条数据，再加上头部自身一个位置，所以条目数为数据数减二
        @Override
        public int getItemCount() {
            // The first three entries are shown in the header, which takes one row, so a list of n
            // entries gives n - 2 rows: 10 entries give 8 rows (header plus entries 3 to 9). With
            // one to three entries only the header shows.
            return lists.isEmpty() ? 0 : Math.max(1, lists.size() - 2);
        }


        /**
         * Appends at the end of the list, using the old size as the first new entry index.
         */
        public void add(List<PlanetsModel.Planets> addMessageList) {
            int position = lists.size();
            lists.addAll(position, addMessageList);
            // Entry i shows in row i - 2 (the header holds the first three), so the new entries
            // take the rows from position - 2 on.
            notifyItemRangeInserted(position - 2, addMessageList.size());

        }

        /**
         * Replaces all entries, re-sets the adapter so every row is rebuilt, then builds and
         * installs a fresh header from the new first three entries.
         */
        public void refresh(List<PlanetsModel.Planets> newList) {
            lists.clear();
            lists.addAll(newList);
            recyclerView.setAdapter(myAdapter);
            setHeader(recyclerView);
        }

        //新建这里的ViewHolder类集成于RecyclerView.ViewHolder
        class ViewHolder extends RecyclerView.ViewHolder {

            View myView;
            RoundedImageView iv_headUrl;
            TextView tv;
            TextView tv_name;
            TextView tv_likeNum;

            //这个构造函数的参数就是给上面的inflate传的View
            public ViewHolder(View itemView) {
                super(itemView);
                //头部视图不需要查找普通Item的控件
                if (itemView != mHeaderView) {
                    this.myView = itemView;
                    //找控件
                    iv_headUrl = itemView.findViewById(R.id.iv_headUrl);
                    tv = itemView.findViewById(R.id.tv);
                    tv_name = itemView.findViewById(R.id.tv_name);
                    tv_likeNum = itemView.findViewById(R.id.tv_likeNum);
                }
            }
        }
    }

    /**
     * Both callbacks receive adapter row positions, so the receiver must add 2 to get a list
     * index.
     */
    public interface OnItemClickListener {
        //单击事件
        void onClick(int position);

        //长按事件
        void onLongClick(int position);
    }

    /**
     * Fills up to three header slots from entries 0, 1 and 2, each guarded by the list size, so
     * slots with no entry keep their layout defaults. Each filled slot opens StarMainActivity with
     * that planet's id as the string extra "planetId".
     */
    private void setHeader(RecyclerView view) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header, view, false);
        // These checks guard short lists.
        if (lists.size() > 0) {
            RoundedImageView iv = header.findViewById(R.id.iv1);
            TextView tv_fansNum = header.findViewById(R.id.tv_fansNum1);
            TextView tv_nickname = header.findViewById(R.id.tv_nickname1);
            final PlanetsModel.Planets planet = lists.get(0);
            if (!StringUtils.isEmpty(planet.getHeadUrl())) {
                Glide.with(getActivity())
                        .load(planet.getHeadUrl())
                        .apply(options)
                        .into(iv);
            }
            // Shows the raw like count, unlike the rows.
            tv_fansNum.setText(planet.getLikeNum() + "");
            if (!StringUtils.isEmpty(planet.getName())) {
                tv_nickname.setText(planet.getName());
            }
            RelativeLayout rl1 = header.findViewById(R.id.rl1);
            rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), StarMainActivity.class);
                    intent.putExtra("planetId", planet.getPlanetsId() + "");
                    startActivity(intent);
                }
            });
        }
        if (lists.size() > 1) {
            RoundedImageView iv = header.findViewById(R.id.iv2);
            TextView tv_fansNum = header.findViewById(R.id.tv_fansNum2);
            TextView tv_nickname = header.findViewById(R.id.tv_nickname2);
            final PlanetsModel.Planets planet = lists.get(1);
            if (!StringUtils.isEmpty(planet.getHeadUrl())) {
                Glide.with(getActivity())
                        .load(planet.getHeadUrl())
                        .apply(options)
                        .into(iv);
            }
            tv_fansNum.setText(planet.getLikeNum() + "");
            if (!StringUtils.isEmpty(planet.getName())) {
                tv_nickname.setText(planet.getName());
            }
            RelativeLayout rl2 = header.findViewById(R.id.rl2);
            rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), StarMainActivity.class);
                    intent.putExtra("planetId", planet.getPlanetsId() + "");
                    startActivity(intent);
                }
            });
        }
        if (lists.size() > 2) {
            RoundedImageView iv = header.findViewById(R.id.iv3);
            TextView tv_fansNum = header.findViewById(R.id.tv_fansNum3);
            TextView tv_nickname = header.findViewById(R.id.tv_nickname3);
            final PlanetsModel.Planets planet = lists.get(2);
            if (!StringUtils.isEmpty(planet.getHeadUrl())) {
                Glide.with(getActivity())
                        .load(planet.getHeadUrl())
                        .apply(options)
                        .into(iv);
            }
            tv_fansNum.setText(planet.getLikeNum() + "");
            if (!StringUtils.isEmpty(planet.getName())) {
                tv_nickname.setText(planet.getName());
            }
            RelativeLayout rl3 = header.findViewById(R.id.rl3);
            rl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), StarMainActivity.class);
                    intent.putExtra("planetId", planet.getPlanetsId() + "");
                    startActivity(intent);
                }
            });

        }
        // Installs the header only after every available slot is filled.
        myAdapter.setHeaderView(header);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page before the request makes onSuccess treat the reply as a first
                // page and replace the list.
                page = 1;
                planets();
            }
        });
        //上拉加载-（继续加载）
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //在最底部触发
                if (body != null) {
                    if (body.isHasNextPages()) {
                        //判断是下一页是否存在
                        page++;
                        planets();
                    } else {
                        // Stops the footer when the last reply says there is no further page.
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多数据");
                    }
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }





    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, and the callbacks in planets() check for that before
        // touching them.
        unbinder.unbind();
    }

}
