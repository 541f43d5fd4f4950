/*
 * Shows a scrolling list of planets under a banner header, filled by two server requests: a paged
 * list of recommended planets and a list of banner images. onCreateView binds the views, builds
 * the Glide options, creates the adapter and its header (which provides the banner view), then
 * installs the refresh and load-more listeners, in that order, because each step uses what the
 * earlier ones create. Loading starts both requests once the base class reports the fragment
 * visible. Pull-to-refresh reloads both from page 1, and load-more asks for the next page only
 * while the last list response says more pages exist. The fragment and its adapter share mList,
 * and since adapter position 0 is the header, a row's list index is its adapter position minus
 * one; follow buttons post the stored login's uid and token and flip that row's follow flag on
 * success.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.melvarel.isay.model.PlanetsBannerModel;
import com.melvarel.isay.model.PlanetsModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint's warning about a fragment with a non-default constructor, which the one-argument
 * constructor below triggers.
 */
@SuppressLint("ValidFragment")
public class StarStarFragment extends BaseFragment implements OnBannerListener {

    /**
     * One-based page number sent with the list request; refresh resets it to 1, load-more raises
     * it before the request, and a failed load lowers it again.
     */
    private int page = 1;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;


    Unbinder unbinder;
    /**
     * Backing list read by the adapter; index i is drawn at adapter position i + 1 because the
     * header occupies position 0.
     */
    private List<PlanetsModel.Planets> mList = new ArrayList<PlanetsModel.Planets>();
    /**
     * Becomes true only after a list response succeeds, so Loading keeps retrying on later calls
     * until one does.
     */
    private boolean isHasLoadedOnce;
    /**
     * Last successful list response; load-more reads its has-next-pages flag, and while it is null
     * load-more just stops the footer.
     */
    private PlanetsModel body;
    /**
     * Set only by the one-argument constructor and used only for the progress dialog in Loading.
     */
    private FragmentActivity activity;
    /**
     * Found inside the header by setHeader; planetsBanner fills it, so the header has to exist
     * before any banner response arrives.
     */
    private Banner banner;
    MyAdapter myAdapter;
    /**
     * Center-crop Glide options built in initViews and applied to every avatar in
     * onBindViewHolder.
     */
    private RequestOptions options;

    public StarStarFragment() {
    }

    public StarStarFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    View initView() {
        // Returns null because onCreateView below builds the layout itself.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_star, container, false);
        unbinder = ButterKnife.bind(this, view);
        // options must exist before rows bind, and the adapter and header must exist before the
        // refresh listeners can trigger requests that use them.
        initViews();
        initDate();
        setPullRefresher();
        return view;
    }

    @Override
    protected void Loading() {
        if (isVisible && !isHasLoadedOnce) {
            if (!ProgressDialog.isShowing())
                ProgressDialog.showDialog(activity);
            recommendPlanets();
            planetsBanner();
        }
    }

    /**
     * GETs the banner list, collects each entry's pic URL in server order, and starts the banner
     * with a Glide loader and this fragment as the click listener.
     */
    private void planetsBanner() {
        OkhttpUtils
                .with()
                .get()
                .url("https://app-server.example/index/Planets/planetsBanner")
                .execute(new AbsJsonCallBack<PlanetsBannerModel>() {
                    @Override
                    public void onSuccess(PlanetsBannerModel body) {
                        // A null body or missing list shows the network-error toast; an empty list
                        // falls through the size check below and leaves the banner unchanged.
                        if (body == null || body.getBanner() == null) {
                            ToastUtils.showShort("网络异常,请稍后重试");
                            return;
                        }
                        if (body.getBanner() != null && body.getBanner().size() > 0) {
                            ArrayList<String> pics = new ArrayList<>();
                            for (PlanetsBannerModel.Banner banner : body.getBanner()) {
                                pics.add(banner.getPic());
                            }
                            StarStarFragment.this.banner.setImages(pics)
                                    .setImageLoader(new GlideImageLoader())
                                    .setOnBannerListener(StarStarFragment.this)
                                    .start();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                        // The response can arrive after onDestroyView has unbound the views, so
                        // refreshLayout is checked first; both the refresh and load-more
                        // animations are ended because this request runs for either gesture.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * POSTs for ten planets on the current page; page 1 replaces the adapter's list and any later
     * page is appended to it.
     */
    private void recommendPlanets() {
        OkhttpUtils
                .with()
                .post()
                .url("https://app-server.example/index/Planets/RecommendPlanets")
                .addParams("listRows", "10")
                .addParams("page", page + "")
                .execute(new AbsJsonCallBack<PlanetsModel>() {
                    @Override
                    public void onSuccess(PlanetsModel body) {
                        // A missing list counts as a failure. page has already been advanced by
                        // load-more, so it goes back and the next load-more asks for the same page.
                        if (body == null || body.getList() == null) {
                            ToastUtils.showShort("网络异常,请稍后重试");
                            if (page > 1) page--;
                            return;
                        }
                        StarStarFragment.this.body = body;
                        List<PlanetsModel.Planets> datas = body.getList();
                        // Page 1 means a first load or a pull-to-refresh, so the old rows are
                        // dropped; for example, load-more moves page to 2 and the new ten rows are
                        // appended.
                        if (page == 1) {
                            myAdapter.refresh(datas);
                        } else {
                            myAdapter.add(datas);
                        }
                        // Set only here, after real data arrived, so a failed first load lets
                        // Loading try again.
                        isHasLoadedOnce = true;
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        // Undoes load-more's increment: if a request for page 3 fails, page drops
                        // back to 2, so the next load-more asks for page 3 again.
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

    /**
     * Builds the shared Glide options once per view creation.
     */
    private void initViews() {
        options = new RequestOptions()
                .centerCrop();
    }

    private void setHeader(RecyclerView view) {
        // Inflated with the RecyclerView as parent for layout params but not attached; the adapter
        // shows it as row 0.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.star_star_header, view, false);
        banner = header.findViewById(R.id.banner);
        myAdapter.setHeaderView(header);
    }

    @Override
    public void OnBannerClick(int position) {
    }

    /**
     * 初始化消息的类容数据
     */
    private void initDate() {
        // The adapter is created before setHeader because setHeader hands the header to it.
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        setHeader(recyclerView);
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), StarMainActivity.class);
                // Subtracts one to turn the adapter position into an mList index, and passes the
                // planet id as a string extra.
                intent.putExtra("planetId", mList.get(position - 1).getPlanetsId() + "");
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }


    /**
     * 设置上拉和下拉的效果
     */
    private void setPullRefresher() {
        // Material-style header for pull-to-refresh and classic footer for load-more.
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to page 1 so the response replaces the list; the banner is reloaded too.
                page = 1;
                recommendPlanets();
                planetsBanner();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Null means no list has loaded yet, so there is no page count to go on and the
                // footer is simply stopped.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        // Raised before the request because recommendPlanets reads page when
                        // building its parameters.
                        page++;
                        recommendPlanets();
                    } else {
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多活动");
                    }
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    // 关注
    private void follow(String planetsId, final int position) {
        // Without a stored login under the LoginModel key, opens the login screen and sends
        // nothing.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        WXLoginModel model = Hawk.get("LoginModel");
        ProgressDialog.showDialog(getActivity());
        OkhttpUtils
                .with()
                .post()
                .url("https://app-server.example/index/FollowForPlanets/follow")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("planetsId", planetsId)
                .execute(new AbsJsonCallBack<StarLabelModel>() {
                    @Override
                    public void onSuccess(StarLabelModel body) {
                        // position is the mList index passed in by the row; the response body is
                        // not read, and the whole list is redrawn to show the new state.
                        mList.get(position).setFollow(true);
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

    // 取消关注
    private void cancelFollow(String planetsId, final int position) {
        // Mirrors follow: same login check and parameters, but posts to cancelFollow and clears
        // the flag on success.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        WXLoginModel model = Hawk.get("LoginModel");
        ProgressDialog.showDialog(getActivity());
        OkhttpUtils
                .with()
                .post()
                .url("https://app-server.example/index/FollowForPlanets/cancelFollow")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .addParams("planetsId", planetsId)
                .execute(new AbsJsonCallBack<StarLabelModel>() {
                    @Override
                    public void onSuccess(StarLabelModel body) {
                        mList.get(position).setFollow(false);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * RecyclerView的适配器
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements OnItemClickListener {
        public static final int TYPE_HEADER = 0; //头布局
        public static final int TYPE_NORMAL = 1; //正常item
        private View mHeaderView;

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(int position) {

        }

        @Override
        public void onLongClick(int position) {

        }

        /**
         * 只要涉及到头布局或者底部布局，所有信息的获取都要依赖于position-1
         * 所以一般涉及到多布局问题的时候都需要通过getItemViewType方法来加以区分布局加载
         *
         * @param headerView
         */

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            // Tells the RecyclerView a row appeared at position 0 so the header is drawn without a
            // full reload.
            notifyItemInserted(0);
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 gets the header type, and only once a header has been set.
            if (mHeaderView != null && TYPE_HEADER == position) {
                return TYPE_HEADER;
            } else {
                return TYPE_NORMAL;
            }
        }

        /**
         * 定义布局加载的方法
         *
         * @param parent
         */
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter.ViewHolder holder = null;
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                // The header gets a holder around the one shared header view; the row lookups in
                // ViewHolder find nothing there, but onBindViewHolder returns before using them.
                return new MyAdapter.ViewHolder(mHeaderView);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_star_item, null);
            holder = new MyAdapter.ViewHolder(view);
            return holder;
        }

        /**
         * Caches the row's child views once so binding does not search the layout on every scroll.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            RoundedImageView iv_headUrl;
            TextView tv_name;
            TextView tv_introduction;
            TextView tv_fanNum;
            TextView tv_follow;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_headUrl = itemView.findViewById(R.id.iv_headUrl);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_introduction = itemView.findViewById(R.id.tv_introduction);
                tv_fanNum = itemView.findViewById(R.id.tv_fanNum);
                tv_follow = itemView.findViewById(R.id.tv_follow);
            }
        }

        /**
         * 设置数据到布局中
         *
         * @param holder
         * @param position
         */
        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            // The header row carries no planet data.
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }
            final PlanetsModel.Planets bean = mList.get(position - 1);
            // An empty avatar URL, name or introduction leaves that view as it is.
            if (!StringUtils.isEmpty(bean.getHeadUrl())) {
                Glide.with(getActivity()).load(bean.getHeadUrl()).apply(options).into(holder.iv_headUrl);
            }
            if (!StringUtils.isEmpty(bean.getName())) {
                holder.tv_name.setText(bean.getName());
            }
            if (!StringUtils.isEmpty(bean.getIntroduction())) {
                holder.tv_introduction.setText(bean.getIntroduction());
            }
            // For example, a fan count of 25 shows as "25 粉丝".
            holder.tv_fanNum.setText(bean.getFanNum() + " 粉丝");
            // The follow flag picks the label, background and text color, so following and not
            // following look different.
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
                    // 列表下标需减去头布局
                    if (bean.isFollow()) {
                        cancelFollow(bean.getPlanetsId() + "", position - 1);
                    } else {
                        follow(bean.getPlanetsId() + "", position - 1);
                    }
                }
            });
            /**
             * 监听子条目的实现
             */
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
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }
        }

        /**
         * 告诉系统一共有多少条目
         *
         * @return 数据条目数加上头布局
         */
        @Override
        public int getItemCount() {
            // List size plus one for the header; an empty list still shows the header row.
            return mList.size() + 1;
        }

        /**
         * 追加一页数据到列表末尾
         */
        public void add(List<PlanetsModel.Planets> addMessageList) {
            // Example: with 10 rows loaded, position is 10, and the new items are announced from
            // adapter position 11 because the header shifts everything by one.
            int position = mList.size();
            mList.addAll(position, addMessageList);
            notifyItemRangeInserted(position + 1, addMessageList.size());
        }

        //下拉刷新重新载入新的集合清空原先集合
        public void refresh(List<PlanetsModel.Planets> newList) {
            // Empties the list in place and copies the new items, then redraws every row since
            // positions and contents all change.
            mList.removeAll(mList);
            mList.addAll(newList);
            notifyDataSetChanged();
        }

    }


    /**
     * 自定义接口，用于回调条目点击事件
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
