/*
 * Shows a vertically paged list of news stories from one category, each story with up to three
 * video thumbnails, and opens the video player when a thumbnail is tapped. index fetches one page
 * and hands it to the adapter: page 1 replaces the shared datas list and later pages are appended.
 * Pull-to-refresh resets page to 1, and load-more advances it while the last response in body
 * reports more pages. Both the scroll listener and a successful fetch record a story's video id in
 * the application object. ButterKnife must bind the views in onCreateView before any of the setup
 * methods run.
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

public class NewsFragment2 extends BaseFragment {

    /**
     * Bound in onCreateView; the adapter, snap helper and scroll listener are attached to it in
     * initDate.
     */
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Created in initDate and used by index's success handler, so initDate must run before any
     * fetch returns.
     */
    MyAdapter myAdapter;
    /**
     * Drives both pull-to-refresh and load-more; index's onFinish stops both indicators on it.
     */
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Page number sent with the next request, starting at 1; refresh sets it back to 1 and
     * load-more increments it before fetching.
     */
    private int page = 1;
    Unbinder unbinder;
    /**
     * Last successful response; load-more reads its next-page flag, and while it is null load-more
     * only closes the footer.
     */
    public NewslModel.News body;
    private RequestOptions options;
    private NewslModel.News.Data news;
    /**
     * Backing list shared by the adapter's count and bind and by the scroll listener; only refresh
     * and add change it.
     */
    private ArrayList<NewslModel.News.Data> datas = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult when the player opens.
     */
    public static final int START_LIVE_PLAY = 100;
    private NewsLabelModel.News label;
    /**
     * Set after the first successful page and never cleared here, so Loading fetches at most until
     * one page has arrived.
     */
    private boolean isHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The other setup calls come after bind because they use the bound views, and initViews
        // comes before initDate so the image options exist before any row is bound.
        View view = inflater.inflate(R.layout.fragment_search_news, container, false);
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
        // The view is built in onCreateView instead.
        return null;
    }

    @Override
    protected void Loading() {
        // Fetches only while the base class marks the fragment visible and no page has loaded yet,
        // so a fragment revealed again keeps its list.
        if (isVisible && !isHasLoadedOnce) {
            index();
        }
    }

    /**
     * Copies a tapped viewpoint into a TCVideoInfo and opens the player with a list of one entry.
     */
    private void rlclick(NewslModel.News.Viewpoint item) {
        TCVideoInfo tcv = new TCVideoInfo();
        tcv.videoUrl = item.getVideoUrl();
        // This uid from the viewpoint is kept only when the attached user has no uid of its own.
        tcv.uid = item.getUid() + "";
        tcv.videoCoverUrl = item.getVideoCoverUrl();
        tcv.type = item.getType();
        tcv.videoId = item.getViewpointId() + "";
        tcv.is_follow =item.isFollow();
        tcv.is_like =item.isLike();
        tcv.nid =item.getNid();
        PlanetsActivityModel.UserInfo user = item.getUserInfo();
        if (user != null) {
            if (!StringUtils.isEmpty(user.getHeadUrl())) {
                tcv.head_url = user.getHeadUrl();
            }
            if (!StringUtils.isEmpty(user.getUid())) {
                tcv.uid = user.getUid();
            }
            if (!StringUtils.isEmpty(user.getNickname())) {
                tcv.nickname = user.getNickname();
            }
            //星系名称
            if (!StringUtils.isEmpty(user.getAt_planets())) {
                tcv.at_planets = user.getAt_planets();
            }
            //星系id
            tcv.planetsId = user.getPlanetsId();
        }
        // The nested user object is cleared; only the fields copied above go to the player.
        tcv.userInfo = null;
        // Position 0, because the list built in startLivePlay holds just this one video.
        startLivePlay(tcv,0);
    }

    /**
     * 观看
     */
    private void startLivePlay(TCVideoInfo item,int position) {
        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(getActivity(), NewTCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        // Falls back to the uid when the nickname is null, so the player always gets a name
        // string.
        intent.putExtra("pusher_name", item.nickname == null ? item.uid : item.nickname);
        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);
        intent.putExtra("file_id", item.videoId != null ? item.videoId : "");
        intent.putExtra("txlive_info_list", list);
        intent.putExtra("timestamp", item.createTime);
        // Index of the video to start within the txlive_info_list extra.
        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    private void initDate() {
        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Snaps the scroll so a single row settles at a time.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // The dialog is shown only for the first load that Loading sends right away. It is
        // closed in index's onFinish.
        if (getUserVisibleHint() && !isHasLoadedOnce && BaseApplication.getIntstance().getNewsLabel() != null
                && !ProgressDialog.isShowing()) {
            ProgressDialog.showDialog(getActivity());
        }
        recyclerView.setAdapter(myAdapter);
        // Each scroll state change records the video id of the top visible row as the
        // application's current news video.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    linearManager.findLastVisibleItemPosition();
                    // The last visible position above is computed but not used.
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    // -1 while no row is laid out (an empty list).
                    if (firstItemPosition >= 0 && firstItemPosition < datas.size()) {
                        BaseApplication.getIntstance().setNewsVideoId(datas.get(firstItemPosition).getVideoId()+"");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Fetches one page of ten news items for the category at index 1 of the application's label
     * list. Nothing is requested while that list is null.
     */
    private void index() {
        if (BaseApplication.getIntstance().getNewsLabel() != null) {
            // List.get(1) needs the label list to hold at least two entries, or this throws.
            label = BaseApplication.getIntstance().getNewsLabel().get(1);
            OkhttpUtils.with()
                    .get()
                    .url("https://api.example/index/News/index")
                    .addParams("listRows", "10")
                    .addParams("page", page + "")
                    .addParams("newsCateId", label.getId())
                    .execute(new AbsJsonCallBack2<NewslModel, NewslModel.News>() {

                        @Override
                        public void onSuccess(NewslModel.News body) {
                            if (body != null && body.getList() != null) {
                                NewsFragment2.this.body = body;
                                // This local list shadows the field; refresh and add copy its rows
                                // into the field.
                                ArrayList<NewslModel.News.Data> datas = (ArrayList<NewslModel.News.Data>) body.getList();
                                // Page 1 comes from the first load or a pull-to-refresh and
                                // replaces the list; any later page is appended.
                                if (page == 1) {
                                    myAdapter.refresh(datas);
                                } else {
                                    myAdapter.add(datas);
                                }
                                // Records the first row's video id, as the scroll listener does
                                // for the top visible row.
                                if (!NewsFragment2.this.datas.isEmpty()) {
                                    BaseApplication.getIntstance().setNewsVideoId(NewsFragment2.this.datas.get(0).getVideoId()+"");
                                }
                                isHasLoadedOnce =true;
                            } else {
                                // A response with no body or no list counts as a network error.
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }


                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            if (page > 1) page--; // 加载更多失败，下次还请求这一页
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, closing the first-load dialog and
                            // whichever indicator started the request.
                            ProgressDialog.dismiss();
                            // ButterKnife's unbind nulls bound fields, so a response arriving
                            // after onDestroyView skips the indicators.
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadmore();
                            }
                        }
                    });
        }
    }

    /**
     * Binds one story per row from datas: a cover image, title, introduction and three video
     * slots.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


        /**
         * Holds the row views; each slot has a content layout and a no-data layout, and bind shows
         * one of the two.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            View myView;
            ImageView iv_pic;
            TextView title, introduction;
            RelativeLayout rl;
            LinearLayout ll_bottom;
            ImageView iv1;
            TextView tv1;
            ImageView iv2;
            TextView tv2;
            ImageView iv3;
            TextView tv3;
            RelativeLayout rl1;
            RelativeLayout rl2;
            RelativeLayout rl3;
            RelativeLayout rl1_no_data;
            RelativeLayout rl2_no_data;
            RelativeLayout rl3_no_data;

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


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without a parent, so the row's outer size comes from the layout params set
            // in onBindViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_all_news_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final NewslModel.News.Data data = datas.get(position);
            // Pictures, titles and introductions are set only when non-empty.
            if (!StringUtils.isEmpty(data.getPic())) {
                Glide.with(getActivity())
                        .load(data.getPic())
                        .apply(options)
                        .into(holder.iv_pic);
            }
            if (!StringUtils.isEmpty(data.getTitle())) {
                holder.title.setText(data.getTitle());
            }

            if (!StringUtils.isEmpty(data.getIntroduction())) {
                holder.introduction.setText(data.getIntroduction());
            }

            int screenWidth = ScreenUtils.getScreenWidth();
            // The upper area takes 60% of the screen height; on a 2000 px tall screen that is 1200
            // px, and the bottom strip gets 27%, or 540 px.
            int relativeLayoutHeight = (int) (ScreenUtils.getScreenHeight() * 0.6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, relativeLayoutHeight);
            holder.rl.setLayoutParams(lp);

            int linearLayoutHeight = (int) (ScreenUtils.getScreenHeight() * 0.27);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(screenWidth, linearLayoutHeight);
            holder.ll_bottom.setLayoutParams(lp2);


            // Cast to ArrayList, so getViewpoint must return an ArrayList or null.
            final ArrayList<NewslModel.News.Viewpoint> viewpoints = (ArrayList<NewslModel.News.Viewpoint>) data.getViewpoint();
            // A rebound holder (a refresh puts another story at its position) first gets the
            // no-data slots back.
            holder.rl1.setVisibility(View.GONE);
            holder.rl1_no_data.setVisibility(View.VISIBLE);
            holder.rl2.setVisibility(View.GONE);
            holder.rl2_no_data.setVisibility(View.VISIBLE);
            holder.rl3.setVisibility(View.GONE);
            holder.rl3_no_data.setVisibility(View.VISIBLE);
            if (viewpoints != null) {
                // Only indices 0, 1 and 2 fill a slot; later viewpoints are ignored, and a
                // viewpoint with an empty cover URL leaves its slot on no-data.
                for (int i = 0; i < viewpoints.size(); i++) {
                    if (i == 0 && !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(0).getVideoCoverUrl())) {
                        holder.rl1.setVisibility(View.VISIBLE);
                        holder.rl1_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity())
                                .load(viewpoints.get(0).getVideoCoverUrl())
                                .apply(options)
                                .into(holder.iv1);

                        // Captured per slot so a tap opens the viewpoint shown in that slot.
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
                        Glide.with(getActivity())
                                .load(viewpoints.get(1).getVideoCoverUrl())
                                .apply(options)
                                .into(holder.iv2);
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
                        Glide.with(getActivity())
                                .load(viewpoints.get(2).getVideoCoverUrl())
                                .apply(options)
                                .into(holder.iv3);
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
            return datas.size();
        }

        /**
         * Every position gets its own view type, so a holder is never reused for a different row;
         * a refresh still rebinds it to the new item at its position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Appends after the current rows and notifies just that range; with 10 rows and 10 new
         * ones, positions 10 to 19 are inserted.
         */
        public void add(List<NewslModel.News.Data> addMessageList) {
            int position = datas.size();
            datas.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        /**
         * The parameter shadows the field, so the field is named through NewsFragment2.this; the
         * whole list is replaced and every row is rebound.
         */
        public void refresh(List<NewslModel.News.Data> datas) {
            NewsFragment2.this.datas.clear();
            NewsFragment2.this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Wires pull-to-refresh and load-more to index; both end in index's onFinish, which stops the
     * indicators.
     */
    private void setPullRefresher() {
        //设置Header
        refreshLayout.setRefreshHeader(new com.dornelio.mncommonlibrary.refresh.header.MaterialHeader(getActivity()));
        //设置 Footer
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        //刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Setting page 1 makes the success handler replace the list instead of appending.
                page = 1;
                index();
            }
        });
        //加载事件
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no response yet there is no next-page flag to check, so the footer is just
                // closed.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        // Incremented before the request; the failure handler steps it back so the
                        // same page is asked for next time.
                        ++page;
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
        // Releases the ButterKnife bindings made in onCreateView, which sets the bound views to
        // null.
        unbinder.unbind();

    }


}
