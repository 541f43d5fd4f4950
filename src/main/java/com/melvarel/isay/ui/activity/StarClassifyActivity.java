/*
 * Shows a two-pane screen: a list of categories and, for the checked category, a paged list of
 * planets the user can follow or unfollow. Categories come from the launching Intent's serialized
 * "body" extra. Planets are fetched by POST, ten per page, with the uid and token of the login
 * model stored in Hawk. Each category's loaded rows, last page and last reply are cached in three
 * maps keyed by category id, and the fields userPlanets, planets_id, page and body are reset from
 * them on every category switch, so going back to a category needs no new request. Leaving through
 * the title bar or the back key posts a FollowPlanetsEvent with an empty string.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvarel.isay.R;
import com.melvarel.isay.event.FollowPlanetsEvent;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.UserPlanetsModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StarClassifyActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Adapter for the category list; its add method also appends planets to the other list.
     */
    MyAdapter myAdapter;

    @BindView(R.id.recyclerview2)
    RecyclerView recyclerView2;

    MyAdapter2 myAdapter2;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.refreshLayout2)
    RefreshLayout refreshLayout2;
    /**
     * Static, so it is shared by every instance of this activity; each onCreate replaces it from
     * the Intent.
     */
    private static ArrayList<StarLabelModel.Label> labels;

    /**
     * Rows drawn by myAdapter2. On a category switch it takes the cached list object itself, so
     * appending to it also changes that map entry.
     */
    private ArrayList<UserPlanetsModel.UserPlanets> userPlanets = new ArrayList<>();

    // Loaded planet lists, last loaded page and last reply (its has-next flag), cached per category id
    private HashMap<String, ArrayList<UserPlanetsModel.UserPlanets>> maps = new HashMap<>();
    private HashMap<String, Integer> pageMaps = new HashMap<>();
    private HashMap<String, UserPlanetsModel> bodyMaps = new HashMap<>();
    private RequestOptions options;
    /**
     * Id of the checked category, sent as planetsCateId and used as the key of all three maps. The
     * callbacks read it when the reply arrives.
     */
    private String planets_id;
    /**
     * One-based page number for the checked category. Load-more raises it before the request, and
     * a failed request lowers it again.
     */
    private int page = 1;
    /**
     * Last reply for the checked category; while it is null, load-more only closes the footer.
     */
    private UserPlanetsModel body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_classify);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        initTitleBar("星球分类", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before onBackPressed, so it goes out while this activity is
                // still open.
                EventBus.getDefault().post(new FollowPlanetsEvent(""));
                onBackPressed();
            }
        });
        initViews();
        initDate();
        setPullRefresher();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key posts the event; the key is still passed to
        // super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            EventBus.getDefault().post(new FollowPlanetsEvent(""));
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initViews(){
        // Center-crop options applied to every planet avatar loaded by Glide.
        options=new RequestOptions()
                .centerCrop();
        // The cast expects the launcher to have put a StarLabelModel under "body" with at least
        // one category; with an empty list, get(0) throws.
        StarLabelModel body= (StarLabelModel) getIntent().getSerializableExtra("body");
        labels=(ArrayList<StarLabelModel.Label>) body.getCate();
        // Checks the first category and makes it the one that initDate's first request loads.
        labels.get(0).setCheck(true);
        planets_id=labels.get(0).getPlanets_id();

    }

    /**
     * Marks a planet followed on the server. Position is the row index in userPlanets captured at
     * bind time. Without a stored login it opens LoginActivity and sends nothing.
     */
    private void follow(final String planetsId, final int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(this);

            OkhttpUtils.with().post()
                    .url("https://isay.example/index/FollowForPlanets/follow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // Flips the row in place and stores the list under the checked
                            // category again, so the cache keeps the new state.
                            userPlanets.get(position).setIs_follow(true);
                            maps.put(planets_id, userPlanets);
                            myAdapter2.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // An empty server message falls back to the generic network-error
                            // text.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Closes the progress dialog opened just before the request.
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Same flow as follow, but against the cancelFollow endpoint, and it clears the row's follow
     * flag on success.
     */
    private void cancelFollow(final String planetsId, final int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(this);

            OkhttpUtils.with().post()
                    .url("https://isay.example/index/FollowForPlanets/cancelFollow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("planetsId", planetsId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            userPlanets.get(position).setIs_follow(false);
                            maps.put(planets_id, userPlanets);
                            myAdapter2.notifyDataSetChanged();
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
    }



    /**
     * Builds both adapters with vertical linear managers, wires the category click handler, then
     * starts the first load for the first category.
     */
    private void initDate(){
        myAdapter=new MyAdapter();
        myAdapter2=new MyAdapter2();

        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        LinearLayoutManager layoutManager2=new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);

        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(myAdapter2);

        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Clears every flag first so only the clicked category is drawn as checked.
                for(StarLabelModel.Label label:labels){
                    label.setCheck(false);
                }

                labels.get(position).setCheck(true);
                planets_id=labels.get(position).getPlanets_id();
                // Restores the page reached in that category, so a later load-more continues from
                // it; a category never loaded starts at 1.
                if(pageMaps.containsKey(planets_id)){
                    page=pageMaps.get(planets_id);
                }else{
                    page=1;
                }
                // Null for a category that has no successful reply yet.
                body=bodyMaps.get(planets_id);
                myAdapter.notifyDataSetChanged();
                // A cached category swaps in its list and redraws with no request. Otherwise page
                // is 1 here, because pageMaps and maps are filled in the same success callback.
                // The previous rows stay on screen until the reply replaces them.
                if(maps.containsKey(labels.get(position).getPlanets_id())){
                    userPlanets=maps.get(planets_id);
                    myAdapter2.notifyDataSetChanged();
                }else{
                    getUserPlanets();
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        // First load, for the category checked in initViews.
        getUserPlanets();

    }

    /**
     * Requests page `page` of category planets_id, ten rows per page. Without a stored login it
     * opens LoginActivity instead.
     */
    private void getUserPlanets() {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(this);

            OkhttpUtils.with().post()
                    .url("https://isay.example/index/Planets/userPlanets")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("planetsCateId", planets_id)
                    .addParams("listRows", "10")
                    .addParams("page", page + "")
                    .execute(new AbsJsonCallBack<UserPlanetsModel>() {
                        @Override
                        public void onSuccess(UserPlanetsModel body) {
                            // A reply without a list only shows the network toast and leaves page
                            // unchanged.
                            if (null != body && body.getList() != null) {
                                StarClassifyActivity.this.body = body;
                                // Records the page and the reply under the current category so a
                                // later switch can restore them.
                                pageMaps.put(planets_id, page);
                                bodyMaps.put(planets_id, body);
                                // Page 1 replaces the rows, and the reply's list object becomes
                                // both userPlanets and the cached entry. The cast expects getList
                                // to return an ArrayList.
                                if (page == 1) {
                                    userPlanets = (ArrayList<UserPlanetsModel.UserPlanets>) body.getList();
                                    maps.put(planets_id, userPlanets);
                                    myAdapter2.notifyDataSetChanged();
                                } else {
                                    // add is declared on the category adapter, but it appends to
                                    // userPlanets and notifies the planet list.
                                    myAdapter.add(body.getList());
                                }
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                            if (page > 1) page--;//加载更多失败，下次还请求这一页
                        }

                        @Override
                        public void onFinish() {
                            // Ends both the refresh and the load-more indicators, since either
                            // gesture may have started this request.
                            if (null != refreshLayout2) {
                                refreshLayout2.finishRefresh();
                                refreshLayout2.finishLoadmore();
                            }
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Category adapter. Its own OnItemClickListener methods are empty; clicks go to the listener
     * passed to setOnItemClickListener.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements OnItemClickListener {
        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(int position) {

        }

        @Override
        public void onLongClick(int position) {

        }

        public MyAdapter() {
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View myView;

            LinearLayout ll;
            TextView tv;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                ll = itemView.findViewById(R.id.ll);
                tv = itemView.findViewById(R.id.tv);

            }
        }


        @Override
        public StarClassifyActivity.MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_classify_item, null);
            StarClassifyActivity.MyAdapter.ViewHolder holder = new StarClassifyActivity.MyAdapter.ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(StarClassifyActivity.MyAdapter.ViewHolder holder, final int position) {
            final StarLabelModel.Label bean = labels.get(position);
            // Sets the title only when it is non-empty.
            if (!StringUtils.isEmpty(bean.getTitle())) {
                holder.tv.setText(bean.getTitle());
            }
            // Checked and unchecked rows differ only in background and text colors.
            if(bean.isCheck()){
                holder.ll.setBackgroundColor(getResources().getColor(R.color.color373737));
                holder.tv.setTextColor(getResources().getColor(R.color.white));
            }else{
                holder.ll.setBackgroundColor(getResources().getColor(R.color.color111111));
                holder.tv.setTextColor(getResources().getColor(R.color.color535353));
            }
            // Click listeners are attached only if a listener was set before binding. Each one
            // reports the position captured at bind time.
            if (null != mOnItemClickListener) {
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
                        // Returning false leaves the long press unconsumed, so the view's click
                        // can still run when the finger lifts.
                        return false;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {

            return labels.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so a holder is never reused
            // for a different position.
            return position;
        }

        // Appends a further page of planets to the current category's list
        public void add(List<UserPlanetsModel.UserPlanets> addMessageList) {
            // Inserts at the current end. For example, 10 rows plus a page of 10 gives position
            // 10, and only rows 10 to 19 of the planet list are notified.
            int position = userPlanets.size();
            userPlanets.addAll(position, addMessageList);
            maps.put(planets_id, userPlanets);
            myAdapter2.notifyItemRangeInserted(position, addMessageList.size());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Only a GridLayoutManager gets a span lookup, making position 0 fill a whole row;
            // other managers are left as they are.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        public boolean isHeader(int position) {
            return position == 0;
        }
    }

    /**
     * Planet adapter over userPlanets. Each row has an avatar, a name and a follow toggle, and
     * tapping the row opens that planet.
     */
    public class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {

        public MyAdapter2() {
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View myView;

            ImageView iv_head_url;
            TextView tv_name;
            TextView tv_follow;
            LinearLayout ll;

            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                iv_head_url = itemView.findViewById(R.id.iv_head_url);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_follow = itemView.findViewById(R.id.tv_follow);
                ll = itemView.findViewById(R.id.ll);

            }
        }


        @Override
        public StarClassifyActivity.MyAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_classify_item2, null);
            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(StarClassifyActivity.MyAdapter2.ViewHolder holder, final int position) {
            // bean is kept for the listeners, so a tap reads the row's flag at click time.
            final UserPlanetsModel.UserPlanets bean = userPlanets.get(position);
            // The avatar is loaded only when the URL is non-empty.
            if (!StringUtils.isEmpty(bean.getHead_url())) {
                Glide.with(StarClassifyActivity.this)
                        .load(bean.getHead_url())
                        .apply(options)
                        .into(holder.iv_head_url);
            }
            if (!StringUtils.isEmpty(bean.getName())) {
                holder.tv_name.setText(bean.getName());
            }
            if (bean.isIs_follow()) {
                holder.tv_follow.setText("已关注");
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.multipletext_bg_383838));
            } else {
                holder.tv_follow.setText("关注");
                holder.tv_follow.setBackground(getResources().getDrawable(R.drawable.star_main_follow_bg));
            }
            holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The follow and cancelFollow success callbacks flip this flag, so the next
                    // tap does the opposite.
                    if (bean.isIs_follow()) {
                        cancelFollow(bean.getPlanetsId(), position);
                    } else {
                        follow(bean.getPlanetsId(), position);
                    }
                }
            });
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(StarClassifyActivity.this,StarMainActivity.class);
                    // The planet id is passed as a string extra named "planetId".
                    intent.putExtra("planetId",bean.getPlanetsId()+"");
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {

            return userPlanets.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        public boolean isHeader(int position) {
            return position == 0;
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // The category list has refresh and load-more turned off, so it only scrolls.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableLoadmore(false);

        refreshLayout2.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout2.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh starts again at page 1, so the reply replaces the category's
                // rows instead of appending.
                page = 1;
                getUserPlanets();
            }
        });
        refreshLayout2.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Uses the has-next flag of the last reply. For example, with page 2 loaded and
                // more pages available, this requests page 3.
                if (null != body) {
                    if (body.isHasNextPages()) {
                        page++;
                        getUserPlanets();
                    } else {
                        // No next page: closes the footer and shows the "no more data" toast
                        // without a request.
                        refreshLayout2.finishLoadmore();
                        ToastUtils.showShort("没有更多数据");
                    }
                } else {
                    refreshLayout2.finishLoadmore();
                }
            }
        });
    }
}
