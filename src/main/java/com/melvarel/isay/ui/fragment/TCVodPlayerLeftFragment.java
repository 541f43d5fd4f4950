/*
 * Shows a paged three-column grid of videos tied to the video playing in the host
 * NewTCVodPlayerActivity, under a full-width header describing that first video. onCreateView
 * finds the views and sets up the grid and pull-to-refresh, and the inherited Loading hook makes
 * the first request. Pull-down resets page and pull-up advances it, and both then call
 * firstVideoBelowViewpoint. A successful page 1 replaces the shared lists and rebuilds the header,
 * while later pages append. The inner MyAdapter reads the outer lists and mHeaderView directly and
 * shifts item positions by one while a header is set.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.model.FirstVideoDetailModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.view.GridDecoration;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the fragment has constructors that take arguments; a
 * fragment recreated by the system only gets the no-argument one.
 */
@SuppressLint("ValidFragment")
public class TCVodPlayerLeftFragment extends BaseFragment{

    /**
     * Set only after a response whose list and first-video entry are both non-null, so Loading
     * keeps requesting until one such response has arrived.
     */
    private boolean isHasLoadedOnce;

    public static final int START_LIVE_PLAY = 100;

    /**
     * Header view shared with MyAdapter; while it is non-null, adapter position 0 is the header
     * and every data item sits one position later.
     */
    private View mHeaderView;

    RecyclerView recyclerView;
    RelativeLayout mMain;
    MyAdapter myAdapter;

    private RequestOptions options;

    /**
     * Page number sent to the server, starting at 1; pull-down resets it to 1 and pull-up
     * increments it before the request.
     */
    private int page = 1;

    /**
     * First-video details from the last page-1 response; setHeader reads the avatar URL from it.
     */
    private FirstVideoDetailModel.FirstVideoDetai planets;

    /**
     * Backing data for MyAdapter, which reads this list directly; it is changed only through
     * MyAdapter.refresh and MyAdapter.add.
     */
    private ArrayList<FirstVideoDetailModel.FirstVideo> lists = new ArrayList<FirstVideoDetailModel.FirstVideo>();
    RefreshLayout refreshLayout;

    private NewTCVodPlayerActivity activity;
    private RecommendMainFragment recommendMainFragment;

    /**
     * Whatever is stored here is replaced in onCreateView by the host activity.
     */
    public TCVodPlayerLeftFragment(NewTCVodPlayerActivity newTCVodPlayerActivity) {
        activity = newTCVodPlayerActivity;
    }

    public TCVodPlayerLeftFragment(RecommendMainFragment recommendMainFragment) {
        this.recommendMainFragment = recommendMainFragment;
    }

    /**
     * Used when the system recreates the page; onCreateView then takes the host as activity.
     */
    public TCVodPlayerLeftFragment() {
    }

    /**
     * Returns no view; the layout is inflated in onCreateView instead.
     */
    @Override
    View initView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_star_activity_details, container, false);
        // The host must be a NewTCVodPlayerActivity, otherwise this cast throws; its videoId is
        // sent with every request.
        activity = (NewTCVodPlayerActivity) getActivity();

        ButterKnife.bind(getActivity());
        mMain = view.findViewById(R.id.mMain);
        recyclerView = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        BarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.login_bg));
        // Order matters: initViews sets the Glide options and the decoration, initDate attaches
        // the adapter, and setPullRefresher needs refreshLayout already found.
        initViews();
        initDate();
        setPullRefresher();

        return view;
    }

    /**
     * Lazy first load: runs only while the inherited isVisible flag is true and no successful load
     * has happened yet.
     */
    @Override
    protected void Loading() {
        if (isVisible && !isHasLoadedOnce) {
            // Avoids stacking a second dialog when a request is already showing one.
            if (!ProgressDialog.isShowing()) {
                ProgressDialog.showDialog(activity);
            }
            firstVideoBelowViewpoint();//初始化数据
        }
    }

    private void initViews() {
        // Lets the content be laid out behind the status bar.
        mMain.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Shared by every Glide load in this fragment, so each image is center-cropped.
        options = new RequestOptions()
                .centerCrop();

        int color = getResources().getColor(R.color.login_bg);
        recyclerView.addItemDecoration(new GridDecoration(getActivity(), 1, color) {

            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {

                // Which index means which side is decided by GridDecoration; this only picks
                // indices 0 to 3 to turn on.
                boolean[] booleans = {false, false, false, false};//决定每个条目设置offset的边,默认都不设置，只设置需要offset的边
                if (itemPosition == 0) {//第一个条目不需要
                    return booleans;
                }
                // Position parity picks the indices: position 1 gives 1 % 2 = 1, so indices 2 and
                // 3; position 2 gives 0, so indices 0 and 3. The modulo also overwrites
                // itemPosition.
                switch (itemPosition %= 2) {
                    case 0:
                        booleans[0] = true;
                        booleans[3] = true;
                        break;
                    case 1:
                        booleans[2] = true;
                        booleans[3] = true;
                        break;
                    default:
                        break;
                }
                return booleans;
            }
        });
    }

    private void initDate() {
        myAdapter = new MyAdapter();

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);//设置三列
        // The layout manager is set before the adapter so that MyAdapter.onAttachedToRecyclerView
        // finds a GridLayoutManager and installs its header span lookup.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);

        // Both handlers are empty, so taps on grid items currently do nothing.
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to the first page; the page-1 branch of the response then replaces the list
                // rather than appending.
                page = 1;
                firstVideoBelowViewpoint();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // body is null until a successful response, so a pull-up before that only closes
                // the footer.
                if (body != null) {
                    // hasNextPages comes from the last response; when it is false, page is left
                    // unchanged and the user is told there is no more data.
                    if (body.isHasNextPages()) {
                        page++;
                        firstVideoBelowViewpoint();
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
     * Last successful response, read by the load-more listener and by setHeader.
     */
    private FirstVideoDetailModel body;

    private void firstVideoBelowViewpoint() {
        // With no saved login the request is never sent and onFinish does not run, so the dialog
        // and the refresh are closed here.
        if (!Hawk.contains("LoginModel")) {
            ProgressDialog.dismiss();
            refreshLayout.finishRefresh();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // Supplies uid and token for the request; checked present just above.
        WXLoginModel model = Hawk.get("LoginModel");

        OkhttpUtils
                .with()
                .post()
                .url("https://api.app.example/index/Viewpoint/firstVideoBelowViewpoint")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())

                .addParams("listRows", "10")//每页条数
                .addParams("page", "" + page)//第几页
                .addParams("firstVideoId", activity.videoId)//首页视频id
                .execute(new AbsJsonCallBack<FirstVideoDetailModel>() {

                    @Override
                    public void onSuccess(FirstVideoDetailModel body) {
                        // A null body or list is reported as a network error, and the stored body
                        // and list stay as they were.
                        if (body == null || body.getList() == null) {
                            ToastUtils.showShort("网络异常,请稍后重试");
                            return;
                        }

                        TCVodPlayerLeftFragment.this.body = body;

                        ArrayList<FirstVideoDetailModel.FirstVideo> datas = (ArrayList<FirstVideoDetailModel.FirstVideo>) body.getList();

                        // Page 1 replaces all items; any other page is appended after the existing
                        // ones.
                        if (page == 1) {
                            myAdapter.refresh(datas);

                            FirstVideoDetailModel.FirstVideoDetai planets = body.getFirstVideo();
                            // Returning here skips both the header and isHasLoadedOnce, so Loading
                            // will request again.
                            if (planets == null) return;
                            TCVodPlayerLeftFragment.this.planets = planets;

                            // The header is built only when the first page returned at least one
                            // item; an empty page leaves any earlier header in place.
                            if (lists.size() > 0) {
                                setHeader(recyclerView);
                            }
                        } else {
                            myAdapter.add(datas);
                        }
                        isHasLoadedOnce = true;


                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);

                    }
                    // Closes both the dialog and whichever of refresh or load-more started the
                    // request; refreshLayout is checked because the callback can arrive after the
                    // views are gone.
                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        }
                    }

                });

    }

    /**
     * Builds one of two header layouts from the first-video details in body and hands it to the
     * adapter, which then shows it as full-width row 0.
     */
    private void setHeader(RecyclerView view) {
        View header;
        final FirstVideoDetailModel.FirstVideoDetai detai = body.getFirstVideo();
        if (detai == null) return;

        // pid values 6, 7 and 8 get the simpler layout with only an image from getHeadUrl and the
        // introduction; any other pid gets the layout with cover, avatar and publisher name.
        if (detai.getPid() == 6 || detai.getPid() == 7 || detai.getPid() == 8) {
            header = LayoutInflater.from(getActivity()).inflate(R.layout.first_video_details_head, view, false);
            ImageView iv = header.findViewById(R.id.iv);
            if (!StringUtils.isEmpty(detai.getHeadUrl())) {
                Glide.with(getActivity())
                        .load(detai.getHeadUrl())
                        .apply(options)
                        .into(iv);
            }
            TextView tv_introduction = header.findViewById(R.id.tv_introduction);
            if (!StringUtils.isEmpty(detai.getIntroduction())) {
                tv_introduction.setText(detai.getIntroduction());
            }

        } else {
            header = LayoutInflater.from(getActivity()).inflate(R.layout.first_video_details_head2, view, false);
            ImageView iv = header.findViewById(R.id.iv);//封面图片
            if (!StringUtils.isEmpty(detai.getVideoCoverUrl())) {
                Glide.with(getActivity())
                        .load(detai.getVideoCoverUrl())
                        .apply(options)
                        .into(iv);
            }
            TextView tv_introduction = header.findViewById(R.id.tv_introduction);
            if (!StringUtils.isEmpty(detai.getIntroduction())) {
                tv_introduction.setText(detai.getIntroduction());
            }


            RoundedImageView ivAvatar = header.findViewById(R.id.player_civ_avatar);//头像
            // Reads the planets field, which the page-1 response branch set from the same
            // getFirstVideo() call result just before calling this method.
            Glide.with(getActivity())
                    .load(planets.getHeadUrl())
                    .apply(options)
                    .into(ivAvatar);

            ivAvatar.setOnClickListener(new View.OnClickListener() {//点击头像能进入主页
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), OthersHomepageActivity.class);
                    // The uid is passed on as a string extra.
                    intent.putExtra("uid", detai.getUid() + "");
                    startActivity(intent);
                }
            });
            TextView tvName = header.findViewById(R.id.player_tv_publisher_name);
            if (!TextUtils.isEmpty(detai.getNickname())) {
                tvName.setText(detai.getNickname());
            }
            tvName.setOnClickListener(new View.OnClickListener() {//点击昵称能进入主页
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), OthersHomepageActivity.class);
                    intent.putExtra("uid", detai.getUid() + "");
                    startActivity(intent);
                }
            });

        }
        // Each call replaces the stored header and reports an insertion at position 0.
        myAdapter.setHeaderView(header);
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public static final int TYPE_HEADER = 0;  //说明是带有Header的
        public static final int TYPE_NORMAL = 1;

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setHeaderView(View headerView) {//添加头部
            mHeaderView = headerView;
            notifyItemInserted(0);//刷新头部
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header only when a header view is set.
            if (position == 0 && mHeaderView != null) {
                return TYPE_HEADER;
            } else if (mHeaderView == null) {
                return TYPE_NORMAL;
            }
            return TYPE_NORMAL;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;


            // The header holder wraps the stored view itself, so the header is never inflated
            // here.
            if (mHeaderView != null && viewType == TYPE_HEADER) {//并且viewType=0
                holder = new ViewHolder(mHeaderView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_activity_details_item, null);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Items are read at position - 1 to skip the header row, if there is one.
            if (getItemViewType(position) != TYPE_HEADER) {
                // Example with a header: adapter position 3 reads lists index 2.
                FirstVideoDetailModel.FirstVideo bean = lists.get(mHeaderView == null ? position : position - 1);
                holder.tv_likeNum.setText(Md5Util.numToW(bean.getLikeNum()));

                Glide.with(getActivity())
                        .load(bean.getHeadUrl())
                        .apply(options)
                        .into(holder.iv_videoCoverUrl);

                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the adapter position captured at bind time, header row
                            // included, not the index in lists.
                            mOnItemClickListener.onClick(position);
                        }
                    });

                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mOnItemClickListener.onLongClick(position);
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }

            }

        }

        @Override
        public int getItemCount() {
            // Example: 10 items with a header gives 11 rows.
            return mHeaderView == null ? lists.size() : lists.size() + 1;
        }

        /**
         * Appends items and reports only the new range, so rows already shown are not rebound.
         */
        public void add(List<FirstVideoDetailModel.FirstVideo> addMessageList) {//这是条目数据的添加
            //先得到添加之前的数据个数
            int position = lists.size();
            // New items go after the existing ones, and after the header when one is set.
            lists.addAll(position, addMessageList);
            // Example: 10 items already in lists and a header set, so 10 new rows are reported
            // starting at adapter position 11.
            notifyItemRangeInserted(mHeaderView == null ? position : position + 1, addMessageList.size());
        }

        public void refresh(List<FirstVideoDetailModel.FirstVideo> newList) {//刷新条目数据
            // Removing every element of the list from itself empties it before the new items are
            // copied in.
            lists.removeAll(lists);
            lists.addAll(newList);
            notifyDataSetChanged();//  如果是默认的Adapter 将刷新所有item
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                // The header spans all three columns; every other row takes one column.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        public boolean isHeader(int position) {
            return getItemViewType(position) == TYPE_HEADER;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView iv_videoCoverUrl;
            TextView tv_likeNum;
            TextView tv;
            View myView;

            public ViewHolder(View itemView) {
                super(itemView);
                // Header holders leave all fields null; onBindViewHolder skips header positions,
                // so those fields are never read.
                if (itemView == mHeaderView) {//头部不需要查找子控件
                    return;
                }
                myView = itemView;
                iv_videoCoverUrl = itemView.findViewById(R.id.iv_videoCoverUrl);
                tv_likeNum = itemView.findViewById(R.id.tv_likeNum);
                tv = itemView.findViewById(R.id.tv);

            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }


}
