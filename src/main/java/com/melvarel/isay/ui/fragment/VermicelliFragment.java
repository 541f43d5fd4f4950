/*
 * Shows a paged fans ranking: a GET request fetches ten entries per page, the first three entries
 * fill a header card and the rest fill numbered rows of a RecyclerView. The first load runs from
 * Loading once the fragment is visible. Pull-to-refresh resets page to 1, and load-more increases
 * it while the last reply reports further pages. A page-1 reply replaces lists, reattaches the
 * adapter and rebuilds the header, while later pages are appended. The fragment and its inner
 * adapter share lists, mHeaderView and the static options, and the adapter maps row position p to
 * lists entry p + 2.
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
import com.melvarel.isay.model.FansModel;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class VermicelliFragment extends BaseFragment {

    /**
     * Page number sent to the server, starting at 1; the reply handler reads it to choose between
     * replacing and appending.
     */
    private int page = 1;
    private View mHeaderView;
    /**
     * Every entry loaded so far, in rank order: indexes 0 to 2 feed the header and index 3 onward
     * feeds the rows.
     */
    private ArrayList<FansModel.Fans> lists = new ArrayList<FansModel.Fans>();
    /**
     * Set by the first successful reply so that Loading does not fetch again.
     */
    private boolean isHasLoadedOnce;
    /**
     * Last successful reply; load-more reads its hasNextPages flag and only finishes the animation
     * while this is still null.
     */
    private FansModel body;
    /**
     * Static and shared by the header and the rows; initViews builds it before any image load can
     * use it.
     */
    private static RequestOptions options;
    /**
     * Released in onDestroyView, which also nulls the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    MyAdapter myAdapter;

    @Override
    View initView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before initDate and setPullRefresher, because both use recyclerView
        // and refreshLayout.
        View view = inflater.inflate(R.layout.fragment_heat_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initDate();
        setPullRefresher();

        return view;
    }

    @Override
    protected void Loading() {
        // isVisible is inherited from BaseFragment; with isHasLoadedOnce it limits the automatic
        // fetch to the first visible showing.
        if (isVisible && !isHasLoadedOnce) {
            fans();
        }
    }

    /**
     * 粉丝排行榜
     */
    private void fans() {
        // Requests the current page with ten rows per page, so page must be set before this call:
        // 1 replaces the list and anything higher appends.
        OkhttpUtils.with()
                .get()
                .url("https://api.example/index/Rank/fans")
                .addParams("listRows", "10")
                .addParams("page", page + "")
                .execute(new AbsJsonCallBack<FansModel>() {
                    @Override
                    public void onSuccess(FansModel body) {
                        // Left before the reply: the views are unbound, nothing to fill.
                        if (recyclerView == null) {
                            return;
                        }
                        // A null reply or null list only shows a toast, and lists stays as it was.
                        if (body != null&&body.getList()!=null) {
                            VermicelliFragment.this.body=body;
                            // The cast requires getList to return an ArrayList.
                            ArrayList<FansModel.Fans> datas = (ArrayList<FansModel.Fans>) body.getList();
                            if (page == 1) {
                                myAdapter.refresh(datas);
                            } else {
                                myAdapter.add(datas);
                            }
                            isHasLoadedOnce = true;
                        } else {
                            ToastUtils.showShort("网络异常,请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // A failed load-more asks for the same page next time.
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the progress dialog and stops both refresh animations;
                        // refreshLayout is checked because unbinding nulls it.
                        ProgressDialog.dismiss();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    }
                });

    }

    private void initViews() {
        options = new RequestOptions()
                .centerCrop();
    }


    private void initDate() {

        // The adapter is attached to recyclerView only in refresh, so the list shows nothing until
        // page 1 arrives.
        myAdapter = new MyAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        myAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onClick(int position) {

                // Uses the same offset as onBindViewHolder: row 1 opens the user at lists index 3.
                FansModel.Fans fans = lists.get(position + 2);
                Intent intent = new Intent(getActivity(), OthersHomepageActivity.class);
                intent.putExtra("uid", fans.getUid() + "");
                startActivity(intent);

            }

            // Long clicks are received but do nothing.
            @Override
            public void onLongClick(int position) {

            }
        });
    }

    /**
     * Inflates a new header on each page-1 reply and fills one card per available top entry: with
     * two entries only cards 1 and 2 get data, and card 3 keeps its inflated look. Each filled
     * card opens that user's homepage, passing the uid as a string.
     */
    private void setHeader(RecyclerView view) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.vermicelli_head, view, false);
        if(lists.size()>0) {
            RoundedImageView iv = header.findViewById(R.id.iv1);
            TextView tv_fansNum = header.findViewById(R.id.tv_fansNum1);
            TextView tv_nickname = header.findViewById(R.id.tv_nickname1);
            final FansModel.Fans fans = lists.get(0);
            if (!StringUtils.isEmpty(fans.getHeadUrl()))
                Glide.with(getActivity())
                        .load(fans.getHeadUrl())
                        .apply(options)
                        .into(iv);
            tv_fansNum.setText(fans.getFansNum() + "");
            if (!StringUtils.isEmpty(fans.getNickname()))
                tv_nickname.setText(fans.getNickname());
            RelativeLayout rl1 = header.findViewById(R.id.rl1);
            rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(getActivity(), OthersHomepageActivity.class);
                    intent1.putExtra("uid", fans.getUid() + "");
                    startActivity(intent1);
                }
            });
        }
        if(lists.size()>1) {
            RoundedImageView iv = header.findViewById(R.id.iv2);
            TextView tv_fansNum = header.findViewById(R.id.tv_fansNum2);
            TextView tv_nickname = header.findViewById(R.id.tv_nickname2);
            final FansModel.Fans fans = lists.get(1);
            if (!StringUtils.isEmpty(fans.getHeadUrl()))
                Glide.with(getActivity())
                        .load(fans.getHeadUrl())
                        .apply(options)
                        .into(iv);
            tv_fansNum.setText(fans.getFansNum() + "");
            if (!StringUtils.isEmpty(fans.getNickname()))
                tv_nickname.setText(fans.getNickname());
            RelativeLayout rl2 = header.findViewById(R.id.rl2);
            rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(getActivity(), OthersHomepageActivity.class);
                    intent1.putExtra("uid", fans.getUid() + "");
                    startActivity(intent1);
                }
            });
        }
        if(lists.size()>2) {
            RoundedImageView iv = header.findViewById(R.id.iv3);
            TextView tv_fansNum = header.findViewById(R.id.tv_fansNum3);
            TextView tv_nickname = header.findViewById(R.id.tv_nickname3);
            final FansModel.Fans fans = lists.get(2);
            if (!StringUtils.isEmpty(fans.getHeadUrl()))
                Glide.with(getActivity())
                        .load(fans.getHeadUrl())
                        .apply(options)
                        .into(iv);
            tv_fansNum.setText(fans.getFansNum() + "");
            if (!StringUtils.isEmpty(fans.getNickname()))
                tv_nickname.setText(fans.getNickname());
            RelativeLayout rl3 = header.findViewById(R.id.rl3);
            rl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(getActivity(), OthersHomepageActivity.class);
                    intent1.putExtra("uid", fans.getUid() + "");
                    startActivity(intent1);
                }
            });
        }

        // Replaces the header the adapter shows; lists must already hold the new entries, which
        // refresh ensures.
        myAdapter.setHeaderView(header);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page first makes the reply replace the list instead of appending to
                // it.
                page = 1;
                fans();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no reply yet there is no page flag to check, so the pending load-more
                // animation is simply stopped.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        // page is increased before the request; a failed request lowers it again.
                        page++;
                        fans();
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, which is why the request callbacks check
        // recyclerView and refreshLayout.
        unbinder.unbind();
    }

    //RecyclerView不能实现item的点击和长点击的监听，需要自己手动写监听
    public interface OnItemClickListener {

        void onClick(int position);

        void onLongClick(int position);

    }

    /**
     * Adapter with an optional header at position 0 followed by rows for lists entries from index
     * 3 onward; it reads and writes the fragment's lists and mHeaderView directly.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public static final int TYPE_HEADER = 0;  //头布局
        public static final int TYPE_NORMAL = 1;   //数据项

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

            mOnItemClickListener = onItemClickListener;

        }

        public void setHeaderView(View headerView) {
            // mHeaderView belongs to the fragment and is read by getItemViewType,
            // onCreateViewHolder and ViewHolder to tell the header apart.
            mHeaderView = headerView;
            //最初是没有头布局的处理加入

            notifyItemInserted(0);
        }

        @Override
        public int getItemViewType(int position) {

            // Before any header is set, every position is a normal row.
            if (mHeaderView == null) {
                return TYPE_NORMAL;
            }
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_NORMAL;
            }
        }

        /**
         * 若是有头布局处理TYPE_HEADER 否则为数据布局
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewHolder holder;
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                // The holder wraps the same header view object, which is how ViewHolder recognizes
                // it.
                holder = new ViewHolder(mHeaderView);
                return holder;
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vermicelli_item, null);
            holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            int type = getItemViewType(position);
            // The header was filled in setHeader, so binding has nothing to do for it.
            if (type == TYPE_HEADER) {
                return;
            }
            //头布局显示前三名，position 1 对应 lists 第 4 项
            final FansModel.Fans fans = lists.get(position + 2);
            // The listeners capture the position from bind time and forward it to the fragment's
            // listener, which applies the + 2 offset.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onLongClick(position);
                        // Returning false reports the long click as not consumed.
                        return false;
                    }
                });

            }

            // Displayed rank is position + 3, so row 1 shows rank 4, following the three header
            // places.
            holder.tv_num.setText((position + 3) + "");
            if (!StringUtils.isEmpty(fans.getHeadUrl()))
                Glide.with(getActivity())
                        .load(fans.getHeadUrl())
                        .apply(options)
                        .into(holder.iv_headUrl);
            else
                Glide.with(getActivity()).clear(holder.iv_headUrl);
            if (!StringUtils.isEmpty(fans.getNickname()))
                holder.tv_nickname.setText(fans.getNickname());
            else
                holder.tv_nickname.setText("");
            // The fan count is formatted by Md5Util.numToW and followed by the 粉丝 label.
            holder.tv_fansNum.setText(Md5Util.numToW(fans.getFansNum()) + " 粉丝");
        }

        @Override
        public int getItemCount() {

            // The count is the header plus one row per entry after the first three: 10 entries
            // give 1 + 7 = 8 positions. With one to three entries only the header shows.
            return lists.isEmpty() ? 0 : Math.max(1, lists.size() - 2);

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            RoundedImageView iv_headUrl;
            TextView tv_num;
            TextView tv_nickname;
            TextView tv_fansNum;

            public ViewHolder(View itemView) {
                super(itemView);
                //相等的话代表的是当前为HeadView
                if (itemView == mHeaderView) {
                    // A header holder leaves its view fields null; onBindViewHolder returns before
                    // it would touch them.
                    return;
                }
                myView = itemView;
                iv_headUrl = itemView.findViewById(R.id.iv_headUrl);
                tv_num = itemView.findViewById(R.id.tv_num);
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                tv_fansNum = itemView.findViewById(R.id.tv_fansNum);
            }
        }

        public void add(List<FansModel.Fans> addMessageList) {
            // New entries go after the existing ones. Entry i shows in row i - 2 (the header
            // holds the first three), so they take the rows from position - 2 on.
            int position = lists.size();
            // Inserting at the current size appends the new entries.
            lists.addAll(position, addMessageList);
            notifyItemRangeInserted(position - 2, addMessageList.size());
        }

        public void refresh(List<FansModel.Fans> newList) {
            // Clearing and refilling keeps the same list object, which the adapter and the click
            // listener both read.
            lists.clear();
            lists.addAll(newList);
            // Setting the adapter again makes the RecyclerView rebuild every row from the new
            // lists; setHeader then inserts the header built from the new top three.
            recyclerView.setAdapter(myAdapter);
            setHeader(recyclerView);
        }

    }
}
