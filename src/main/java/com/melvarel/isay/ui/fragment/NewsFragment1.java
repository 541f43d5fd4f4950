/*
 * Shows a vertically snapping list of news stories for the first news label kept in
 * BaseApplication, with pull-to-refresh and load-more, fetching ten stories per request. Loading
 * asks for the first page once the fragment is visible. index sends the request, and its callback
 * either replaces datas (page 1) or appends to it, then stores the top story's video id in
 * BaseApplication; the scroll listener updates that id as the user snaps between rows. Each row
 * can show up to three viewpoint covers, and tapping one opens the video player activity for that
 * single clip. datas is the one list shared by the adapter, the callback and the scroll listener.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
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

@SuppressLint("ValidFragment")
public class NewsFragment1 extends BaseFragment {
    /**
     * 1-based page sent with each request: refresh resets it to 1, load more increments it before
     * requesting, and a failed load more steps it back.
     */
    private int page = 1;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    private NewslModel.News.Data news;
    /**
     * Last successful response. Load more reads its hasNextPages flag, and while it is still null
     * load more only closes the footer.
     */
    public NewslModel.News body;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    Unbinder unbinder;
    MyAdapter myAdapter;
    /**
     * Set on each request to the first entry of the application's label list; its id is sent as
     * newsCateId.
     */
    private NewsLabelModel.News label;
    /**
     * Backing list for the adapter. refresh replaces its contents, add appends to it, and the
     * scroll listener and success callback read entries by position.
     */
    private ArrayList<NewslModel.News.Data> datas = new ArrayList<>();
    /**
     * Request code passed with the player intent to startActivityForResult.
     */
    public static final int START_LIVE_PLAY = 100;
    private GestureDetectorCompat mDetectorCompat;
    /**
     * Set only after a response that carries a list, so after a failed first request Loading tries
     * again the next time the fragment becomes visible.
     */
    private boolean isHasLoadedOnce;                 // 数据是否已加载过

    private NewsFragment.MyGestureListener myGestureListener;
    public NewsFragment1(NewsFragment.MyGestureListener myGestureListener) {
        this.myGestureListener = myGestureListener;
    }

    /**
     * The one the system restores the page with after a recreation; initDate then takes the
     * listener from the parent NewsFragment.
     */
    public NewsFragment1() {
    }
    /**
     * Center-crop options shared by every picture and cover load in the adapter; built in
     * initViews before any row can bind.
     */
    private RequestOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_news, container, false);
        // Binding must come before initDate and setPullRefresher, because both use the
        // recyclerView and refreshLayout fields that ButterKnife fills here.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initDate();
        setPullRefresher();
        return view;
    }

    private void initViews() {
        options = new RequestOptions()
                .centerCrop();
    }

    @Override
    View initView() {
        // The layout is inflated in onCreateView, so this base-class hook returns no view.
        return null;
    }
    @Override
    protected void Loading() {
        // Lazy load: requests the current page only while the fragment is visible and nothing has
        // loaded yet; after a success, later visibility changes do nothing.
        if (isVisible && !isHasLoadedOnce) {
            index();
        }
    }
    /**
     * Converts a tapped viewpoint into the TCVideoInfo the player reads. Numeric ids become
     * strings by concatenation. Fields from the attached user replace the viewpoint's own only
     * when non-empty, so an empty user uid keeps the viewpoint's uid. planetsId is copied whenever
     * a user is present.
     */
    private void rlclick(NewslModel.News.Viewpoint item){
        final TCVideoInfo tcv = new TCVideoInfo();
        tcv.videoUrl = item.getVideoUrl();
        tcv.uid = item.getUid() + "";
        tcv.videoCoverUrl = item.getVideoCoverUrl();
        tcv.type = item.getType();
        tcv.videoId = item.getViewpointId() + "";
        tcv.is_follow = item.isFollow();
        tcv.is_like = item.isLike();
        tcv.nid = item.getNid();
        PlanetsActivityModel.UserInfo user = item.getUserInfo();
        if (user !=null){
            if (!StringUtils.isEmpty(user.getHeadUrl())){
                tcv.head_url = user.getHeadUrl();
            }
            if (!StringUtils.isEmpty(user.getUid())){
                tcv.uid = user.getUid();
            }
            if (!StringUtils.isEmpty(user.getNickname())){
                tcv.nickname = user.getNickname();
            }
            if (!StringUtils.isEmpty(user.getAt_planets())){
                tcv.at_planets = user.getAt_planets();
            }
            tcv.planetsId = user.getPlanetsId();
        }

        tcv.userInfo = null;
        // Position 0 matches the one-element list that startLivePlay builds around this video.
        startLivePlay(tcv, 0);
    }

    /**
     * Sets up the list once per view: layout manager, snap helper, adapter, scroll listener, then
     * the gesture detector. PagerSnapHelper makes each fling settle on a single row instead of
     * scrolling freely.
     */
    private void initDate() {
        //创建适配器
        myAdapter = new MyAdapter();
        //创建布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理
        recyclerView.setLayoutManager(layoutManager);
        //创建一个SnapHelper 对象
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        //与RecyclerView绑定
        snapHelper.attachToRecyclerView(recyclerView);
        // 首次加载时显示进度框
        if (getUserVisibleHint() && !isHasLoadedOnce && BaseApplication.getIntstance().getNewsLabel() != null
                && !ProgressDialog.isShowing()) {
            // Shown only while the fragment is visible, nothing has loaded, labels exist and no
            // dialog is up. Without labels index sends nothing, so onFinish, which dismisses the
            // dialog, would never run.
            ProgressDialog.showDialog(getActivity());
        }
        //设置适配器
        recyclerView.setAdapter(myAdapter);

        //绑定监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            // When scrolling changes state, the application records the video id of the top
            // visible item. That index is -1 while no row is laid out (an empty list), so it is
            // range-checked before reading datas.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //最后一个可见的ITEM
                    linearManager.findLastVisibleItemPosition();
                    //第一个可见的ITEM
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    if (firstItemPosition >= 0 && firstItemPosition < datas.size()) {
                        BaseApplication.getIntstance().setNewsVideoId(datas.get(firstItemPosition).getVideoId() + "");
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Uses the gesture listener given to the constructor, or a new one of the parent.
        if (myGestureListener == null) {
            // Requires this fragment to sit inside a NewsFragment: any other parent fails the
            // cast, and a missing parent throws when the inner class is created.
            myGestureListener = ((NewsFragment) getParentFragment()).new MyGestureListener();
        }
        // Wraps the chosen listener in a detector bound to the hosting activity.
        mDetectorCompat = new GestureDetectorCompat(getActivity(),myGestureListener);
    }

    private void index() {
        // With no label list, no request is sent and no callback runs, so a pull that started this
        // call is not finished here.
        if (BaseApplication.getIntstance().getNewsLabel()!=null){
            // Only the first label is used, so this fragment always lists that one category.
            label = BaseApplication.getIntstance().getNewsLabel().get(0);
            OkhttpUtils.with().get()
                    .url("https://api.example/index/News/index")
                    .addParams("listRows", "10")
                    .addParams("page", page + "")
                    .addParams("newsCateId", label.getId())
                    .execute(new AbsJsonCallBack2<NewslModel, NewslModel.News>() {

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // Shows the server's message, or a fixed network-error text when the
                            // message is empty.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            // For example, a load more that raised page to 3 and failed puts it
                            // back to 2, so the next load more asks for page 3 again.
                            if (page > 1) page--; // 加载更多失败，下次还请求这一页
                        }

                        @Override
                        public void onSuccess(NewslModel.News body) {
                            // A response without a list only shows the error toast; page is not
                            // stepped back in this branch.
                            if (body != null&&body.getList()!=null) {
                                NewsFragment1.this.body=body;
                                // This local list shadows the field of the same name; add and
                                // refresh copy its entries into the field.
                                ArrayList<NewslModel.News.Data> datas = (ArrayList<NewslModel.News.Data>) body.getList();
                                if (page == 1) {
                                    myAdapter.refresh(datas);
                                } else {
                                    myAdapter.add(datas);
                                }
                                // Records the id of entry 0 of the whole list after either a
                                // refresh or an append, even if the user has scrolled further
                                // down.
                                if (!NewsFragment1.this.datas.isEmpty()) {
                                    BaseApplication.getIntstance().setNewsVideoId(NewsFragment1.this.datas.get(0).getVideoId() + "");
                                }
                                isHasLoadedOnce = true;
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, closing the dialog and ending
                            // whichever of refresh or load more started the request. The null
                            // check covers a response that arrives after onDestroyView has unbound
                            // the views.
                            ProgressDialog.dismiss();
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }


    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to page 1 so the success callback replaces the list instead of appending.
                page = 1;
                index();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (body != null) {
                    // hasNextPages comes from the last successful response; for example, after
                    // page 2 reports no more pages, each further pull only shows the toast.
                    if (body.isHasNextPages()) {
                        page++;
                        index();
                    } else {
                        // No request is sent here, so onFinish will not run and the footer has to
                        // be closed directly.
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort("没有更多新闻");
                    }
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void startLivePlay(TCVideoInfo item, int position) {
        // The player receives a list holding just this video, and the position extra indexes into
        // it.
        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(getActivity(), NewTCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        // Falls back to the uid when no nickname was set.
        intent.putExtra("pusher_name", item.nickname == null ? item.uid : item.nickname);
        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);
        // An absent id becomes an empty string, so the extra is never null.
        intent.putExtra("file_id", item.videoId != null ? item.videoId : "");
        intent.putExtra("txlive_info_list", list);
        intent.putExtra("timestamp", item.createTime);
        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind clears the bound view fields, so recyclerView and refreshLayout are
        // null from here until the next onCreateView.
        unbinder.unbind();
    }

    /**
     * Adapter over the fragment's datas field. It keeps no list of its own, so add and refresh
     * change that field and then notify.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent; the sizes of the picture and bottom areas are set in
            // onBindViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_all_news_item, null);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            NewslModel.News.Data data = datas.get(position);
            // An empty picture, title or introduction leaves whatever the view already shows.
            if (!StringUtils.isEmpty(data.getPic())) {
                Glide.with(getActivity()).load(data.getPic()).apply(options).into(holder.iv_pic);
            }
            if (!StringUtils.isEmpty(data.getTitle())) {
                holder.title.setText(data.getTitle());
            }
            if (!StringUtils.isEmpty(data.getIntroduction())) {
                holder.introduction.setText(data.getIntroduction());
            }
            // Areas are sized from the screen height. For example, on a 1080x1920 screen rl
            // becomes 1080x1152 (0.6 x 1920) and ll_bottom 1080x518 (0.27 x 1920 = 518.4,
            // truncated by the int cast).
            int w = ScreenUtils.getScreenWidth();
            int h = (int) (ScreenUtils.getScreenHeight()*0.6);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w,h);
            holder.rl.setLayoutParams(layoutParams);
            int h2 = (int)(ScreenUtils.getScreenHeight()*0.27);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(w,h2);
            holder.ll_bottom.setLayoutParams(layoutParams2);
            // The cast assumes the model returns an ArrayList; a null list leaves all three
            // placeholders showing.
            ArrayList<NewslModel.News.Viewpoint> viewpoints =(ArrayList<NewslModel.News.Viewpoint>) data.getViewpoint();
            // A rebound holder (a refresh puts another story at its position) first gets the
            // no-data slots back.
            holder.rl1.setVisibility(View.GONE);
            holder.rl1_no_data.setVisibility(View.VISIBLE);
            holder.rl2.setVisibility(View.GONE);
            holder.rl2_no_data.setVisibility(View.VISIBLE);
            holder.rl3.setVisibility(View.GONE);
            holder.rl3_no_data.setVisibility(View.VISIBLE);
            if (viewpoints !=null){
                // Only entries 0 to 2 fill a slot, and any further viewpoints are ignored. A null
                // entry or an empty cover URL keeps that slot's placeholder, and each listener
                // captures its own final copy of the entry.
                for (int i = 0;i<viewpoints.size();i++){
                    if (i==0&&viewpoints.get(0)!=null&&!com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(0).getVideoCoverUrl())){
                        holder.rl1.setVisibility(View.VISIBLE);
                        holder.rl1_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(viewpoints.get(0).getVideoCoverUrl()).apply(options).into(holder.iv1);
                        final NewslModel.News.Viewpoint item = viewpoints.get(0);
                        holder.rl1.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                rlclick(item);
                            }
                        });
                    }
                    if (i==1&&viewpoints.get(1)!=null&&!com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(1).getVideoCoverUrl())){
                        holder.rl2.setVisibility(View.VISIBLE);
                        holder.rl2_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(viewpoints.get(1).getVideoCoverUrl()).apply(options).into(holder.iv2);
                        final NewslModel.News.Viewpoint item = viewpoints.get(1);
                        holder.rl2.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                rlclick(item);
                            }
                        });
                    }
                    if (i==2&&viewpoints.get(2)!=null&&!com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(2).getVideoCoverUrl())){
                        holder.rl3.setVisibility(View.VISIBLE);
                        holder.rl3_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(viewpoints.get(2).getVideoCoverUrl()).apply(options).into(holder.iv3);
                        final NewslModel.News.Viewpoint item = viewpoints.get(2);
                        holder.rl3.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                rlclick(item);
                            }
                        });
                    }
                }
            }
        }
        /**
         * Returning the position makes every row its own view type, so a holder is never rebound
         * to a different position; a refresh still rebinds it to the new story there.
         */
        @Override
        public int getItemViewType(int position) {
            // 每个位置使用单独的view type
            return position;
        }
        @Override
        public int getItemCount() {
            return datas.size();
        }
        /**
         * Appends at the end and notifies only the new range. For example, with 10 rows and 10 new
         * ones it notifies positions 10 to 19 (start 10, count 10).
         */
        public void add(List<NewslModel.News.Data> addMessageList) {
            int position = datas.size();
            datas.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }
        /**
         * The parameter shadows the field, so the field is named explicitly. The full notify
         * rebinds every row, because rows keep their positions while their stories change.
         */
        public void refresh(List<NewslModel.News.Data> datas) {
            NewsFragment1.this.datas.clear();
            NewsFragment1.this.datas.addAll(datas);
            this.notifyDataSetChanged();
        }

        /**
         * Holds the views of one story row: the main picture, title, introduction, the picture
         * area rl and bottom area ll_bottom, and three viewpoint slots. Each slot has a content
         * layout with its image and a placeholder layout, and onBindViewHolder shows exactly one
         * of the two.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_pic;
            TextView title;
            TextView introduction;
            View myView;
            RelativeLayout rl;
            LinearLayout ll_bottom;
            ImageView iv1;
            TextView tv1;
            RelativeLayout rl1;
            ImageView iv2;
            TextView tv2;
            RelativeLayout rl2;
            ImageView iv3;
            TextView tv3;
            RelativeLayout rl3;
            RelativeLayout rl1_no_data;
            RelativeLayout rl2_no_data;
            RelativeLayout rl3_no_data;

            /**
             * Looks up each view by id once per holder, so binding does no lookups.
             */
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

    }

}
