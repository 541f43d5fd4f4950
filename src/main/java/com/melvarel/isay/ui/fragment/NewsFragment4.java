/*
 * Shows a vertical, page-snapping list of news stories for the fourth news label held by the
 * application, fetched ten at a time, and opens the video player when one of a story's up to three
 * video thumbnails is tapped. onCreateView binds the views, prepares the image options, adapter
 * and scroll listener, then wires pull-to-refresh and load-more. The first fetch starts from
 * Loading once the fragment is visible and nothing has loaded yet. index() requests the current
 * page and either replaces or appends to datas, the list that the adapter and the scroll listener
 * share. The first visible story's video id is stored on the application after each load and on
 * each scroll state change.
 */
package com.melvarel.isay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.NewsLabelModel;
import com.melvarel.isay.model.NewslModel;
import com.melvarel.isay.model.PlanetsActivityModel;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索tab 新闻fragment
 */
public class NewsFragment4 extends BaseFragment {
    /**
     * Request code passed to startActivityForResult when the player is opened.
     */
    public static final int START_LIVE_PLAY    = 100;

    Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    MyAdapter myAdapter;

    private RequestOptions options;
    /**
     * Page number sent with the next request, starting at 1. Refresh resets it to 1, load-more
     * increments it, and a failed request above page 1 steps it back.
     */
    private int page = 1;
    /**
     * Becomes true after the first response that carries a list. Until then Loading fetches and
     * initDate may show the progress dialog.
     */
    private boolean isHasLoadedOnce;

    /**
     * The label whose id is sent as newsCateId. It is read again from the application on every
     * fetch.
     */
    private NewsLabelModel.News label;
    /**
     * Last successful response. Load-more reads its next-page flag, and it stays null until a list
     * has arrived.
     */
    public NewslModel.News body;
    private NewslModel.News.Data news;
    /**
     * Backing list for the adapter. It is changed only through MyAdapter.refresh and add, and the
     * scroll listener reads it to find the visible story's video id.
     */
    private ArrayList<NewslModel.News.Data> datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_news, container, false);
        // Views must be bound before initDate and setPullRefresher, which use recyclerView and
        // refreshLayout. initViews runs first so that options exists before any row binds.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initDate();
        setPullRefresher();
        return view;
    }


    private void initViews() {
        options = new RequestOptions().centerCrop();
    }


    @Override
    View initView() {
        // Returns null because the layout is inflated in onCreateView instead.
        return null;
    }

    @Override
    protected void Loading() {
        // Runs the first fetch only while the fragment is visible and nothing has loaded yet, so
        // later visibility changes keep the loaded list. isVisible comes from the base class.
        if (isVisible && !isHasLoadedOnce) {
            index();
        }
    }

    /**
     * Copies a tapped viewpoint into a TCVideoInfo for the player. Viewpoint values are set first,
     * and non-empty user-info fields then overwrite them. A viewpoint uid of "42" gives way to a
     * user uid of "57", while an empty user uid keeps "42". planetsId is copied whether empty or
     * not.
     */
    private void rlclick(NewslModel.News.Viewpoint item){
        TCVideoInfo tcv = new TCVideoInfo();
        tcv.videoUrl =  item.getVideoUrl();
        tcv.uid =  "" + item.getUid();
        tcv.videoCoverUrl =  item.getVideoCoverUrl();
        tcv.type =  item.getType();
        tcv.videoId =  "" + item.getViewpointId();
        tcv.is_follow =  item.isFollow();
        tcv.is_like =  item.isLike();
        tcv.nid =  item.getNid();
        PlanetsActivityModel.UserInfo user = item.getUserInfo();
        if (user != null){
            if (!StringUtils.isEmpty(user.getHeadUrl())){
                tcv.head_url = user.getHeadUrl();
            }
            if (!StringUtils.isEmpty(user.getUid())) {
                tcv.uid = user.getUid();
            }
            if (!StringUtils.isEmpty(user.getNickname())) {
                tcv.nickname = user.getNickname();
            }
            if (!StringUtils.isEmpty(user.getAt_planets())){
                tcv.at_planets = user.getAt_planets();
            }
            tcv.planetsId = user.getPlanetsId();
        }
        tcv.userInfo = null;
        startLivePlay(tcv, 0);
    }

    /**
     * Wraps the single item in a one-element list. rlclick passes 0 as position, so the player
     * gets just this video.
     */
    private void startLivePlay(TCVideoInfo item, int position) {


        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(getActivity(), NewTCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);

        intent.putExtra("pusher_id", item.uid);
        // With no nickname, the uid is shown as the name.
        intent.putExtra("pusher_name", item.nickname == null ? item.uid : item.nickname);

        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);

        intent.putExtra("file_id", item.videoId != null ? item.videoId : "");


        intent.putExtra("txlive_info_list", list);
        intent.putExtra("timestamp", item.createTime);
        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent, START_LIVE_PLAY);
    }


    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        // 初始化PagerSnapHelper，并且绑定RecyclerView
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Together with the row sizes set in onBindViewHolder, each fling settles on a single
        // story.
        snapHelper.attachToRecyclerView(recyclerView);

        // Avoids stacking a second dialog if one is already open, and shows one only for the
        // first load that Loading sends right away.
        if (getUserVisibleHint() && !isHasLoadedOnce && BaseApplication.getIntstance().getNewsLabel() != null
                && !ProgressDialog.isShowing()) {
            ProgressDialog.showDialog(getActivity());
        }

        recyclerView.setAdapter(myAdapter);

        // 监听RecyclerView，当屏幕发生滑动保存当前的position
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    // 获取最后一个可见view的位置
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    // 获取第一个可见view的位置
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    // findFirstVisibleItemPosition gives -1 when nothing is shown, and the range
                    // check also covers a list shortened by a refresh. The id is saved once per
                    // scroll state change rather than on every scrolled pixel.
                    if (firstItemPosition >= 0 && firstItemPosition < datas.size()) {
                        BaseApplication.getIntstance().setNewsVideoId("" + datas.get(firstItemPosition).getVideoId());
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with a null parent drops the item root's own layout attributes.
            // onBindViewHolder sizes the inner rl and ll_bottom views instead.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_all_news_item, null);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            NewslModel.News.Data data = datas.get(position);
            // An empty picture, title or introduction leaves that view as it was.
            if (!StringUtils.isEmpty(data.getPic())) {
                Glide.with(getActivity()).load(data.getPic()).apply(options).into(holder.iv_pic);
            }
            if (!StringUtils.isEmpty(data.getTitle())) {
                holder.title.setText(data.getTitle());
            }
            if (!StringUtils.isEmpty(data.getIntroduction())) {
                holder.introduction.setText(data.getIntroduction());
            }


            //动态设置高宽
            int width = ScreenUtils.getScreenWidth() ;
            // Sizes come from the screen rather than the parent. On a 1080 by 2000 pixel screen,
            // rl becomes 1080 by 1200 (0.6) and ll_bottom becomes 1080 by 540 (0.27), with the int
            // cast dropping any fraction.
            int height = (int) (ScreenUtils.getScreenHeight() * 0.6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            holder.rl.setLayoutParams(lp);

            //动态设置小视频
            int height2 = (int) (ScreenUtils.getScreenHeight()*0.27);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width,height2);
            holder.ll_bottom.setLayoutParams(lp2);

            //评论
            ArrayList<NewslModel.News.Viewpoint> viewpoints = (ArrayList<NewslModel.News.Viewpoint>) data.getViewpoint();
            // A refresh rebinds the holder to another story: every slot first goes back to its
            // layout default state.
            holder.rl1.setVisibility(View.GONE);
            holder.rl1_no_data.setVisibility(View.VISIBLE);
            holder.rl2.setVisibility(View.GONE);
            holder.rl2_no_data.setVisibility(View.VISIBLE);
            holder.rl3.setVisibility(View.GONE);
            holder.rl3_no_data.setVisibility(View.VISIBLE);
            if (viewpoints != null){
                // Only the first three viewpoints fill slots. A slot opens only if its viewpoint
                // has a non-empty cover URL; otherwise its no-data view stays. With five
                // viewpoints, indexes 3 and 4 pass through the loop without effect.
                for (int i = 0; i < viewpoints.size(); i++) {
                    if (i == 0 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(0).getVideoCoverUrl())) {
                        holder.rl1.setVisibility(View.VISIBLE);
                        holder.rl1_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(viewpoints.get(0).getVideoCoverUrl()).apply(options).into(holder.iv1);
                        // The viewpoint is held in a final local, so the click handler opens this
                        // slot's video after the loop has moved on.
                        final NewslModel.News.Viewpoint item = viewpoints.get(0);
                        holder.rl1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlclick(item);
                            }
                        });
                    }

                    if (i == 1 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(1).getVideoCoverUrl())) {
                        holder.rl2.setVisibility(View.VISIBLE);
                        holder.rl2_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(viewpoints.get(1).getVideoCoverUrl()).apply(options).into(holder.iv2);
                        final NewslModel.News.Viewpoint item = viewpoints.get(1);
                        holder.rl2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlclick(item);
                            }
                        });
                    }

                    if (i == 2 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(2).getVideoCoverUrl())) {
                        holder.rl3.setVisibility(View.VISIBLE);
                        holder.rl3_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(viewpoints.get(2).getVideoCoverUrl()).apply(options).into(holder.iv3);
                        final NewslModel.News.Viewpoint item = viewpoints.get(2);
                        holder.rl3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlclick(item);
                            }
                        });
                    }
                }
            }

        }


        @Override
        public int getItemCount() {
            // Counts the shared datas list, so the count matches what refresh and add have put
            // there.
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Each position gets its own view type, so a holder is never reused for another row; a
         * refresh still rebinds it, so onBindViewHolder resets the slots first.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;

            ImageView iv_pic;
            TextView title;
            TextView introduction;

            RelativeLayout rl;
            LinearLayout ll_bottom;

            /**
             * iv1 to iv3 show the covers of viewpoints 0, 1 and 2.
             */
            ImageView iv1, iv2, iv3;
            TextView tv1, tv2, tv3;
            /**
             * Each rlN is a tappable video slot and rlN_no_data is its placeholder.
             * onBindViewHolder shows exactly one of each pair.
             */
            RelativeLayout rl1, rl2, rl3, rl1_no_data, rl2_no_data, rl3_no_data;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;

                iv_pic = itemView.findViewById(R.id.iv_pic);
                title = itemView.findViewById(R.id.tv_title);
                introduction = itemView.findViewById(R.id.tv_introduction);

                rl = itemView.findViewById(R.id.rl);
                ll_bottom = itemView.findViewById(R.id.ll_bottom);

                iv1 = itemView.findViewById(R.id.iv1);
                tv1 = itemView.findViewById(R.id.tv1);
                iv2 = itemView.findViewById(R.id.iv2);
                tv2 = itemView.findViewById(R.id.tv2);
                iv3 = itemView.findViewById(R.id.iv3);
                tv3 = itemView.findViewById(R.id.tv3);

                rl1 = itemView.findViewById(R.id.rl1);
                rl2 = itemView.findViewById(R.id.rl2);
                rl3 = itemView.findViewById(R.id.rl3);

                rl1_no_data = itemView.findViewById(R.id.rl1_no_data);
                rl2_no_data = itemView.findViewById(R.id.rl2_no_data);
                rl3_no_data = itemView.findViewById(R.id.rl3_no_data);
            }
        }

        /**
         * Appends after the current last row and notifies only that range, so existing rows keep
         * their state. With 10 rows loaded and 10 new ones, rows 10 to 19 are inserted.
         */
        public void add(List<NewslModel.News.Data> addMessageList) {
            // 增加数据
            int position = datas.size();
            datas.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        /**
         * The parameter hides the field of the same name, hence the qualified field access. The
         * whole list is replaced and every row is rebound.
         */
        public void refresh(List<NewslModel.News.Data> datas) {
            // 刷新数据
            NewsFragment4.this.datas.clear();
            NewsFragment4.this.datas.addAll(datas);
            notifyDataSetChanged();
        }

    }

    /**
     * Needs the application's label list with at least four entries, since the fourth is used.
     * When the list is null, nothing is requested. Each call asks for ten stories of the current
     * page.
     */
    private void index() {
        if (BaseApplication.getIntstance().getNewsLabel() != null) {
            label = BaseApplication.getIntstance().getNewsLabel().get(3);
            OkhttpUtils.with().get()
                    .url("https://api.news.example/index/News/index")
                    .addParams("listRows", "10")
                    .addParams("page", page + "")
                    .addParams("newsCateId", label.getId())
                    .execute(new AbsJsonCallBack2<NewslModel, NewslModel.News>() {

                        @Override
                        public void onSuccess(final NewslModel.News body) {
                            if (body != null && body.getList() != null) {
                                NewsFragment4.this.body = body;
                                // This local hides the field, which is why the code below names
                                // NewsFragment4.this.datas.
                                ArrayList<NewslModel.News.Data> datas = (ArrayList<NewslModel.News.Data>) body.getList();
                                // Page 1 comes from the first load or a pull-to-refresh and
                                // replaces the list. Any later page is appended.
                                if (page == 1) {
                                    myAdapter.refresh(datas);
                                } else {
                                    myAdapter.add(datas);
                                }

                                // Saves the top story's video id, which the scroll listener later
                                // overwrites.
                                if (!NewsFragment4.this.datas.isEmpty()) {
                                    BaseApplication.getIntstance().setNewsVideoId("" + NewsFragment4.this.datas.get(0).getVideoId());
                                }

                                // Set only on success with a list, so after a failed first load a
                                // later Loading call fetches again.
                                isHasLoadedOnce = true;
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            // If page 3 fails, page goes back to 2, and the next load-more asks
                            // for 3 again.
                            if (page > 1) page--; // 加载更多失败，下次还请求这一页
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure. It closes the dialog and ends both
                            // refresh and load-more, whichever started the request.
                            ProgressDialog.dismiss();
                            //加载完成
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    private void setPullRefresher() {
        //自定义的header
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before fetching so the response replaces the list instead of appending.
                page = 1;
                index();
            }
        });

        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no successful response yet there is no next-page flag, so the footer is
                // simply closed.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        // Incremented before the request; onFailure undoes it.
                        page++;
                        index();
                    } else {
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多新闻");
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
        // Clears the ButterKnife bindings, leaving recyclerView and refreshLayout null for any
        // late callback.
        unbinder.unbind();
    }


}
