/*
 * Shows a planet's activity list in a RecyclerView and, for managers and the planet's creator,
 * lets rows be marked fine, pinned or deleted through POST calls. onCreateView restores the user
 * from the arguments and the planet id from the host StarMainActivity, then initDate builds the
 * adapter and loads page 1 with planetsActivity. The lists field is the single store the adapter
 * reads: planetsActivity replaces it on page 1 and appends to it on later pages. The moderation
 * calls either edit it in place or reset page to 1 and reload. The host's refreshLayout is
 * finished after every load, and page is public, so code outside the fragment can set which page
 * the next load asks for.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.R;
import com.melvarel.isay.model.PlanetsActivityModel;
import com.melvarel.isay.model.PlanetsDetailModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.StarActivityDetailsActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.view.SwipeItemLayout;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 */
@SuppressLint("ValidFragment")
public class StarMainRewardFragment extends Fragment {
    /**
     * Bound by ButterKnife in onCreateView and released in onDestroyView, so it is only usable
     * between those two calls.
     */
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Backing data for MyAdapter, which reads it for the count and for binding. Loads replace or
     * extend it, and moderation callbacks edit entries by adapter position.
     */
    private ArrayList<PlanetsActivityModel.PlanetsActivity> lists = new ArrayList<>();
    private PlanetsDetailModel.User user;
    /**
     * Page number sent with the next planetsActivity call. A value of 1 means replace the list and
     * any higher value means append. It is reset to 1 after a pin change and stepped back by one
     * when a later page fails.
     */
    public int page = 1;
    /**
     * Set by the constructor but overwritten in onCreateView from the host activity, so the
     * activity's value is the one used in the request URL.
     */
    private String planetId;
    private StarMainActivity starMainActivity;
    /**
     * Last response that had a non-null list; failed responses and those without a list leave it
     * unchanged.
     */
    public PlanetsActivityModel body;

    /**
     * Needed so the system can re-create the fragment. Such an instance gets its user from the
     * arguments and its planet id and host from the activity in onCreateView.
     */
    public StarMainRewardFragment() {
    }

    /**
     * Keeps the values in fields and also writes the user as JSON into the argument bundle under
     * "user", because arguments survive re-creation while plain fields do not. With Gson a null
     * user is written as "null", which reads back as null, so no swipe handling is attached.
     */
    public StarMainRewardFragment(StarMainActivity starMainActivity, String planetId, PlanetsDetailModel.User user) {
        this.planetId = planetId;
        this.starMainActivity = starMainActivity;
        this.user = user;
        //系统用无参构造重建时，user从参数里取回
        Bundle bundle = new Bundle();
        bundle.putString("user", new Gson().toJson(user));
        setArguments(bundle);
    }
    /**
     * Created in initDate. The network callbacks call its notify methods, so it must exist before
     * any request returns.
     */
    public StarMainRewardFragment.MyAdapter myAdapter;
    /**
     * Glide options shared by every row's cover image; fitCenter scales the image to fit inside
     * the view without cropping.
     */
    private RequestOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_main_reward, container, false);
        //星球页和星球id取所在的Activity的，user取参数里的，系统用无参构造重建时也都有
        starMainActivity = (StarMainActivity) getActivity();
        planetId = starMainActivity.planetId;
        user = new Gson().fromJson(getArguments().getString("user"), PlanetsDetailModel.User.class);
        // Binding must happen before initViews and initDate, since initDate configures
        // recyclerView.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initDate();
        return view;
    }

    private void initViews() {
        options = new RequestOptions().fitCenter();
    }
    //删除视频(星主或者管理员)
    private void deleteVideo(final String videoId,final int position) {
        // A "LoginModel" entry stored in Hawk is the login test. Without it the user is sent to
        // LoginActivity and no request is made.
        if (!Hawk.contains("LoginModel")) {
            //没登录
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            //登录过了
            WXLoginModel loginModel = Hawk.get("LoginModel");
            // The dialog is closed again in this request's onFinish below.
            ProgressDialog.showDialog(getActivity());
            // Posts the stored uid and token together with the video id.
            OkhttpUtils.with().post().url("https://api.example/index/Planets/deleteVideo")
                    .addParams("uid", loginModel.getUid())
                    .addParams("token", loginModel.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // Removes the row locally instead of reloading, using the index
                            // captured when the row was bound. For example, deleting row 2 of 5
                            // leaves 4 rows and redraws them all.
                            lists.remove(position);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // An empty server message falls back to a generic network-error text;
                            // every callback in this class uses the same pattern.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }
    //取消置顶视频(星主或者管理员)
    private void cancelTopForVideo(String videoId,final int position) {
        // Same login check and request shape as deleteVideo; on success the list is reloaded
        // rather than edited.
        if (!Hawk.contains("LoginModel")) {
            //没登录
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            //登录过了
            WXLoginModel loginModel = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils.with().post().url("https://api.example/index/Planets/cancelTopForVideo")
                    .addParams("uid", loginModel.getUid())
                    .addParams("token", loginModel.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // Pinning state affects where items appear, so instead of editing the
                            // row, page 1 is fetched again and replaces the list through refresh.
                            page = 1;
                            planetsActivity();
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
    //置顶视频(星主或者管理员)
    private void setTopForVideo(String videoId,final int position) {
        if (!Hawk.contains("LoginModel")) {
            //没登录
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            //登录过了
            WXLoginModel loginModel = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils.with().post().url("https://api.example/index/Planets/setTopForVideo")
                    .addParams("uid", loginModel.getUid())
                    .addParams("token", loginModel.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // Same reload as for unpinning: the pinned item moves, so page 1 is
                            // fetched again and replaces all rows.
                            page = 1;
                            planetsActivity();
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
    //取消加精视频(星主或者管理员)
    private void cancelFineVideo(String videoId,final int position) {
        if (!Hawk.contains("LoginModel")) {
            //没登录
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            //登录过了
            WXLoginModel loginModel = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils.with().post().url("https://api.example/index/Planets/cancelFineVideo")
                    .addParams("uid", loginModel.getUid())
                    .addParams("token", loginModel.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // Marks the row as not fine locally with 2. onBindViewHolder treats
                            // any value other than 1 as not fine, so the button text, badge and
                            // background switch back.
                            lists.get(position).setIsFine(2);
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
    }
    //加精视频(星主或者管理员)
    private void setFineVideo(String videoId,final int position) {
        if (!Hawk.contains("LoginModel")) {
            //没登录
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            //登录过了
            WXLoginModel loginModel = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils.with().post().url("https://api.example/index/Planets/setFineVideo")
                    .addParams("uid", loginModel.getUid())
                    .addParams("token", loginModel.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // Setting 1 matches the check in onBindViewHolder, so the redraw shows
                            // the badge, the cancel text and the fine background.
                            lists.get(position).setIsFine(1);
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
    }

    private void initDate() {
        myAdapter = new StarMainRewardFragment.MyAdapter();
        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        recyclerView.setAdapter(myAdapter);

        // Only managers and the planet's creator get SwipeItemLayout's touch listener. Other
        // users, and a null user, get no swipe handling on rows.
        if (user != null && (user.isManager() || user.isPlanetsCreatePeople())) {
            recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        }
        // Shown here for the first load. planetsActivity does not show the dialog itself but
        // dismisses it in its onFinish.
        ProgressDialog.showDialog(getActivity());
        //星球活动
        planetsActivity();
        // Item clicks open the details screen with the video id as a string, and with the reward
        // or an empty string when the reward is empty.
        myAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), StarActivityDetailsActivity.class);
                intent.putExtra("videoId", "" + lists.get(position).getVideoId());
                intent.putExtra("reward", StringUtils.isEmpty(lists.get(position).getReward()) ? "" : lists.get(position).getReward());
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }
    /**
     * 星球活动
     */
    public void planetsActivity() {
        // The planet id goes in the URL path and the page number goes in as a parameter.
        OkhttpUtils
                .with()
                .get()
                .url("https://api.example/index/Planets/planetsActivity/"+planetId)
                .addParams("page", page + "")
                .execute(new AbsJsonCallBack<PlanetsActivityModel>() {
                    @Override
                    public void onSuccess(PlanetsActivityModel body) {
                        // A null body or a null list counts as failure: the rows stay as they are
                        // and only a toast is shown.
                        if (body != null && body.getList() != null) {
                            StarMainRewardFragment.this.body = body;

                            ArrayList<PlanetsActivityModel.PlanetsActivity> datas = (ArrayList<PlanetsActivityModel.PlanetsActivity>) body.getList();

                            // Page 1 replaces all rows and any later page appends. For example, 10
                            // rows plus a page of 10 gives 20.
                            if (page == 1) {

                                myAdapter.refresh(datas);
                            } else {

                                myAdapter.add(datas);
                            }
                        } else {
                            ToastUtils.showShort("网络异常,请稍后重试");
                        }

                    }

                    // On failure the current rows stay. A failed page 3 sets page back to 2, while
                    // page 1 is never lowered.
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        if (page > 1) page--;//加载更多失败，下次还请求这一页
                    }

                    @Override
                    public void onFinish() {
                        // Both the refresh and the load-more indicators of the host are finished,
                        // whichever one started the load. The null checks cover a host that is
                        // missing or has no refresh layout.
                        ProgressDialog.dismiss();
                        if (starMainActivity != null && starMainActivity.refreshLayout != null) {
                            starMainActivity.refreshLayout.finishRefresh();
                            starMainActivity.refreshLayout.finishLoadmore();

                        }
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
     * Adapter over the fragment's lists field. It holds no data of its own and calls the
     * fragment's methods for the moderation buttons.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements StarMainRewardFragment.OnItemClickListener {
        private StarMainRewardFragment.OnItemClickListener onItemClickListener;

        @Override
        public void onClick(int position) {

        }

        @Override
        public void onLongClick(int position) {

        }

        @Override
        public StarMainRewardFragment.MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_main_reward_item, null);
            StarMainRewardFragment.MyAdapter.ViewHolder holder = new StarMainRewardFragment.MyAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(StarMainRewardFragment.MyAdapter.ViewHolder holder, final int position) {
            // The click listeners below capture bean and position, so each button acts on the item
            // and index this row was bound with.
            final PlanetsActivityModel.PlanetsActivity bean = lists.get(position);
            // Each text and image field is set only when its value is non-empty; otherwise the
            // view keeps whatever it already shows.
            if (!StringUtils.isEmpty(bean.getVideoCoverUrl())) {
                Glide.with(getActivity())
                        .load(bean.getVideoCoverUrl())
                        .apply(options)
                        .into(holder.iv_videoCoverUrl);
            }
            if (!StringUtils.isEmpty(bean.getType())) {
                holder.tv_type.setText(bean.getType());
            }
            if (!StringUtils.isEmpty(bean.getIntroduction())) {
                holder.tv_introduction.setText(bean.getIntroduction());
            }
            if (!StringUtils.isEmpty(bean.getReward())) {
                holder.tv_reward.setText(bean.getReward());
            }
            if (!StringUtils.isEmpty(bean.getActivityEndTime())) {
                holder.tv_activityEndTime.setText("截止时间："+bean.getActivityEndTime());
            }
            holder.tv_joinUserNum.setText(bean.getJoinUserNum()+" 参与");
            if(position ==0){
                holder.ll.setBackgroundColor(getResources().getColor(R.color.star_main_new_item));
            }else{
                holder.ll.setBackgroundColor(getResources().getColor(R.color.login_bg));
            }
            // The whole-item listeners are attached only when a listener has been set; initDate
            // sets one after starting the first load.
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
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
            // A click on ll opens the same details screen as the item listener, whether or not an
            // item listener was set.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), StarActivityDetailsActivity.class);
                    intent.putExtra("videoId",""+bean.getVideoId());
                    intent.putExtra("reward", StringUtils.isEmpty(bean.getReward()) ? "" : bean.getReward());
                    startActivity(intent);
                }
            });
            //加精
            holder.bt_digest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fine flag decides the action: 1 cancels fine status, and any other value
                    // sets it.
                    if(bean.getIsFine()==1){
                        cancelFineVideo(""+bean.getVideoId(),position);
                    }else{
                        setFineVideo(""+bean.getVideoId(),position);
                    }
                }
            });
            //置顶
            holder.bt_stick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An order of 1 means pinned here, so the tap unpins; any other value pins.
                    if(bean.getOrder()==1){
                        cancelTopForVideo(""+bean.getVideoId(),position);
                    }else{
                        setTopForVideo(""+bean.getVideoId(),position);
                    }
                }
            });
            // This runs after the position-based background above, so each row's final background
            // is chosen by the fine flag: color111111 when fine and login_bg otherwise.
            if(bean.getIsFine()==1){
                holder.bt_digest.setText("取消加精");
                holder.ll.setBackgroundColor(getResources().getColor(R.color.color111111));
                holder.iv_digest.setVisibility(View.VISIBLE);
            }else{
                holder.bt_digest.setText("加精");
                holder.ll.setBackgroundColor(getResources().getColor(R.color.login_bg));
                holder.iv_digest.setVisibility(View.GONE);
            }
            if(bean.getOrder()==1){
                holder.bt_stick.setText("取消置顶");
            }else{
                holder.bt_stick.setText("置顶");
            }
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the bound position, so a successful delete removes that index from
                    // lists.
                    deleteVideo(""+bean.getVideoId(),position);
                }
            });

        }

        public void setOnItemClickListener(StarMainRewardFragment.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView only rebinds a holder at the
            // index it was created for and never reuses it across rows.
            return position;
        }

        /**
         * Appends after the current last row and notifies only the inserted range. For example, 10
         * existing and 5 new rows notify positions 10 to 14.
         */
        public void add(List<PlanetsActivityModel.PlanetsActivity> addMessageList) {
            //增加数据
            int position = lists.size();
            lists.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        /**
         * Empties lists in place and refills it, so the adapter keeps reading the same list
         * object, then redraws every row.
         */
        public void refresh(List<PlanetsActivityModel.PlanetsActivity> newList) {
            //删除数据
            lists.removeAll(lists);
            lists.addAll(newList);
            notifyDataSetChanged();
        }

        /**
         * Holds each row view, looked up once in the constructor. The fine, pin and delete buttons
         * get their actions in onBindViewHolder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            LinearLayout ll;
            TextView tv_introduction;
            TextView tv_type;
            TextView tv_reward;
            TextView tv_activityEndTime;
            TextView tv_joinUserNum;
            ImageView iv_videoCoverUrl;
            Button bt_digest;
            Button bt_stick;
            Button bt_delete;
            ImageView iv_digest;

            //把子控件通过他们的布局ID找到对象，以便绑定数据
            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                ll = itemView.findViewById(R.id.ll);
                tv_introduction = itemView.findViewById(R.id.tv_introduction);
                tv_type = itemView.findViewById(R.id.tv_type);
                tv_reward = itemView.findViewById(R.id.tv_reward);
                tv_activityEndTime = itemView.findViewById(R.id.tv_activityEndTime);
                tv_joinUserNum = itemView.findViewById(R.id.tv_joinUserNum);
                iv_videoCoverUrl = itemView.findViewById(R.id.iv_videoCoverUrl);
                bt_digest = itemView.findViewById(R.id.bt_digest);
                bt_stick = itemView.findViewById(R.id.bt_stick);
                bt_delete = itemView.findViewById(R.id.bt_delete);
                iv_digest = itemView.findViewById(R.id.iv_digest);
            }
        }
    }

    /**
     * Callback for taps on whole items; positions are adapter indexes into lists.
     */
    public interface OnItemClickListener {

        void onClick(int position);

        void onLongClick(int position);
    }
}
