/*
 * Shows a paged list of news stories from the third category in the application's label list,
 * snapping one story per fling, each with up to three video tiles that open a player. onCreateView
 * binds the views, then wires the adapter, snap helper and pull-to-refresh, and Loading sends the
 * first fetch once the fragment is visible. Pull-down and pull-up both reuse index() with the
 * shared page counter. index() replaces the list on page 1 and appends later pages, keeps the last
 * response in body for the next-page check, and closes the dialog and refresh indicators in
 * onFinish. Tapping a tile copies its viewpoint into a TCVideoInfo and starts the player activity
 * for a result.
 */
package com.melvarel.isay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class NewsFragment3 extends BaseFragment {

    /**
     * Request code used when the player activity is opened from a viewpoint tile.
     */
    public static final int START_LIVE_PLAY = 100;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Set after the first successful page; it stops Loading from fetching again and stops initDate
     * from showing the progress dialog.
     */
    private boolean isHasLoadedOnce;

    private NewslModel.News.Data news;

    private RequestOptions options;

    /**
     * 1-based page sent by index(). Refresh resets it to 1, load-more raises it before the request
     * and onFailure steps it back, so a failed page 3 leaves it at 2 and the next pull-up asks for
     * page 3 again.
     */
    private int page = 1;

    /**
     * Backing list for the adapter and the scroll listener; only refresh() and add() change it, so
     * its indexes match adapter positions.
     */
    private ArrayList<NewslModel.News.Data> datas = new ArrayList<>();

    MyAdapter myAdapter;

    Unbinder unbinder;

    /**
     * Category of the request, read again from the third entry of the application's label list on
     * every index() call.
     */
    private NewsLabelModel.News label;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_news,container,false);
        // Views must be bound before initDate and setPullRefresher run, since both use
        // recyclerView and refreshLayout.
        unbinder = ButterKnife.bind(this,view);
        initViews();
        initDate();
        setPullRefresher();
        return view;
    }

    private void initViews() {
        // Shared Glide options, so every image in the list is center-cropped.
        options = new RequestOptions()
                .centerCrop();
    }

    /**
     * Last response that carried a list; onLoadmore reads its next-page flag, and while it is null
     * a pull-up just ends.
     */
    public NewslModel.News body;

    @Override
    View initView() {
        // The view is built in onCreateView, so this returns null.
        return null;
    }

    @Override
    protected void Loading() {
        // Fetches only while the fragment is visible and before any page has loaded; after that,
        // new pages come only from the pull gestures.
        if(isVisible && !isHasLoadedOnce){
            index();
        }
    }

    private void rlclick(NewslModel.News.Viewpoint item) {
        // Maps a viewpoint to the player's TCVideoInfo. The viewpoint gives the video fields, then
        // each non-empty user value overrides the head image, uid, nickname and planets text,
        // while planetsId is copied even when empty. The video opens as position 0 of a one-item
        // list.
        TCVideoInfo tcv = new TCVideoInfo();
        tcv.videoUrl = item.getVideoUrl();
        tcv.uid = item.getUid()+"";
        tcv.videoCoverUrl = item.getVideoCoverUrl();
        tcv.type = item.getType();
        tcv.videoId = item.getViewpointId()+"";
        tcv.is_follow =  item.isFollow();
        tcv.is_like =  item.isLike();
        tcv.nid =  item.getNid();
        PlanetsActivityModel.UserInfo user = item.getUserInfo();
        if(user!=null) {
            if (!StringUtils.isEmpty(user.getHeadUrl())) {
                tcv.head_url = user.getHeadUrl();
            }
            if (!StringUtils.isEmpty(user.getUid())) {
                tcv.uid = user.getUid();
            }
            if (!StringUtils.isEmpty(user.getNickname())) {
                tcv.nickname = user.getNickname();
            }
            if (!StringUtils.isEmpty(user.getAt_planets())) {
                tcv.at_planets = user.getAt_planets();
            }
            tcv.planetsId = user.getPlanetsId();
        }
        tcv.userInfo = null;
        startLivePlay(tcv,0);
    }

    private void startLivePlay(TCVideoInfo item,int position) {
        // Packs one video into the extras the player reads; the list extra holds only this item,
        // so callers pass position 0. A missing nickname shows the uid as the name, and a null
        // videoId is sent as an empty string.
        ArrayList<TCVideoInfo> list = new ArrayList<>();
        list.add(item);

        Intent intent = new Intent(getActivity(), NewTCVodPlayerActivity.class);
        intent.putExtra("play_url", item.videoUrl);
        intent.putExtra("pusher_id", item.uid);
        intent.putExtra("pusher_name", item.nickname == null?item.uid:item.nickname);
        intent.putExtra("pusher_avatar", item.head_url);
        intent.putExtra("cover_pic", item.videoCoverUrl);
        intent.putExtra("file_id", item.videoId != null ? item.videoId : "");
        intent.putExtra("txlive_info_list", list);
        intent.putExtra("timestamp", item.createTime);
        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    private void initDate() {
        myAdapter = new NewsFragment3.MyAdapter();
        // A vertical list with a PagerSnapHelper, so each fling settles on a single story like a
        // page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // The dialog is shown only if none is open yet and Loading sends the first load right
        // away. It is closed in index()'s onFinish.
        if(getUserVisibleHint() && !isHasLoadedOnce && BaseApplication.getIntstance().getNewsLabel() != null
                && !ProgressDialog.isShowing()) {
            ProgressDialog.showDialog(getActivity());
        }
        recyclerView.setAdapter(myAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    linearManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();

                    // When scrolling changes state, records the video id of the first visible
                    // story as the current one; there is none (-1) while the list is empty.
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

    private void index() {
        // Nothing is requested until the application holds the label list, and get(2) needs at
        // least three labels in it.
        if(BaseApplication.getIntstance().getNewsLabel()!=null) {
            label = BaseApplication.getIntstance().getNewsLabel().get(2);
            // Asks for 10 stories of the current page in the label's category.
            OkhttpUtils.with().get()
                    .url("https://api.example/index/News/index")
                    .addParams("listRows", "10")
                    .addParams("page", page + "")
                    .addParams("newsCateId", label.getId())
                    .execute(new AbsJsonCallBack2<NewslModel, NewslModel.News>() {
                        @Override
                        public void onSuccess(NewslModel.News body) {
                            // A null body or list counts as a network error: the list stays as it
                            // was and isHasLoadedOnce stays false, so Loading can fetch again.
                            if (body != null && body.getList() != null) {
                                NewsFragment3.this.body = body;
                                // This local list shadows the field; refresh() or add() copies it
                                // into the field.
                                ArrayList<NewslModel.News.Data> datas = (ArrayList<NewslModel.News.Data>) body.getList();
                                // Page 1 replaces the whole list (first load or pull-down); a
                                // later page is appended, e.g. page 2 adds stories 10 to 19 after
                                // the first ten.
                                if (page == 1) {
                                    myAdapter.refresh(datas);
                                } else {
                                    myAdapter.add(datas);
                                }

                                // After every successful page, appended ones included, the current
                                // video id goes back to the first story's.
                                if (!NewsFragment3.this.datas.isEmpty()) {
                                    BaseApplication.getIntstance().setNewsVideoId(NewsFragment3.this.datas.get(0).getVideoId() + "");
                                }
                                isHasLoadedOnce = true;
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // The toast shows the server message when there is one, else a generic
                            // network error.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            if (page > 1) page--; // 加载更多失败，下次还请求这一页
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure; the null check covers a
                            // response that arrives after onDestroyView has unbound the views.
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
     * Pull-down reloads page 1; pull-up fetches the next page only when the last response says
     * another exists.
     */
    private void setPullRefresher() {

        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                index();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no response yet there is no next-page flag to read, so the gesture is just
                // ended.
                if (body != null) {
                    if (body.isHasNextPages()) {
                        // The page is raised before the request is sent; onFailure undoes it.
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
        // Unbinding after the super call sets the bound views to null, which index()'s onFinish
        // checks for.
        unbinder.unbind();
    }

    /**
     * Renders datas with one story per row, its media area and bottom panel sized from the screen.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public NewsFragment3.MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_all_news_item, null);
            return new NewsFragment3.MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NewsFragment3.MyAdapter.ViewHolder holder, final int position) {
            // Picture, title and introduction are set only when non-empty, so an empty value
            // leaves whatever the view already shows.
            NewslModel.News.Data data = datas.get(position);
            if (!StringUtils.isEmpty(data.getPic())) {
                Glide.with(getActivity()).load(data.getPic()).apply(options).into(holder.iv_pic);
            }
            if(!StringUtils.isEmpty(data.getTitle())){
                holder.title.setText(data.getTitle());
            }
            if(!StringUtils.isEmpty(data.getIntroduction())){
                holder.introduction.setText(data.getIntroduction());
            }

            // The media area takes 60% and the bottom panel 27% of the screen height, truncated
            // toward zero: on a 1920-pixel screen these are 1152 and 518 pixels, both as wide as
            // the screen.
            int width = ScreenUtils.getScreenWidth();
            int height = (int) (ScreenUtils.getScreenHeight() * 0.6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            holder.rl.setLayoutParams(lp);

            int height2 = (int) (ScreenUtils.getScreenHeight() * 0.27);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, height2);
            holder.ll_bottom.setLayoutParams(lp2);

            ArrayList<NewslModel.News.Viewpoint> viewpoints = (ArrayList<NewslModel.News.Viewpoint>) data.getViewpoint();

            // Only the first three viewpoints fill tiles 1 to 3, and only those with a cover URL.
            // Every tile first goes back to its placeholder, since a refresh rebinds the holder to
            // another story; a tile with a cover is then switched to visible.
            holder.rl1.setVisibility(View.GONE);
            holder.rl1_no_data.setVisibility(View.VISIBLE);
            holder.rl2.setVisibility(View.GONE);
            holder.rl2_no_data.setVisibility(View.VISIBLE);
            holder.rl3.setVisibility(View.GONE);
            holder.rl3_no_data.setVisibility(View.VISIBLE);
            if (viewpoints != null) {
                // The loop walks the whole list, but only indexes 0 to 2 match a tile, so a fourth
                // or later viewpoint is never shown.
                for (int i1 = 0; i1 < viewpoints.size(); i1++) {
                    if (i1 == 0&& !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(0).getVideoCoverUrl())) {
                        holder.rl1.setVisibility(View.VISIBLE);
                        holder.rl1_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(viewpoints.get(0).getVideoCoverUrl()).apply(options).into(holder.iv1);
                        NewslModel.News.Viewpoint item = viewpoints.get(0);
                        // Each listener captures its own viewpoint, so a tap opens that tile's
                        // video even after the holder is rebound.
                        holder.rl1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlclick(item);
                            }
                        });
                    }

                    if (i1 == 1&& !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(1).getVideoCoverUrl())) {
                        holder.rl2.setVisibility(View.VISIBLE);
                        holder.rl2_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(viewpoints.get(1).getVideoCoverUrl()).apply(options).into(holder.iv2);
                        NewslModel.News.Viewpoint item = viewpoints.get(1);
                        holder.rl2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlclick(item);
                            }
                        });
                    }
                    if (i1 == 2&& !com.tencent.cos.xml.utils.StringUtils.isEmpty(viewpoints.get(2).getVideoCoverUrl())) {
                        holder.rl3.setVisibility(View.VISIBLE);
                        holder.rl3_no_data.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(viewpoints.get(2).getVideoCoverUrl()).apply(options).into(holder.iv3);
                        NewslModel.News.Viewpoint item = viewpoints.get(2);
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
            // One row per story in datas; an empty list shows no rows.
            return datas.size();
        }

        /**
         * Each position is its own view type, so a holder is only ever rebound to the same row,
         * which after a refresh may hold another story.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Looks up the row's views once per holder; each bind then resizes rl and ll_bottom and
         * toggles the three tiles and their placeholders.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            ImageView iv_pic;
            TextView title;
            TextView introduction;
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

        /**
         * Appends the batch at the end of the list and notifies its whole range.
         */
        public void add(List<NewslModel.News.Data> addMessageList) {
            // The insert position is taken before adding, e.g. with 10 stories present a batch of
            // 10 notifies positions 10 to 19.
            int position = datas.size();
            datas.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        /**
         * Replaces every story with the given page and rebinds all rows; the parameter shadows the
         * field, hence the qualified name.
         */
        public  void refresh(List<NewslModel.News.Data> datas) {
            NewsFragment3.this.datas.clear();
            NewsFragment3.this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

}
