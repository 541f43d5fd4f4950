/*
 * Shows the user's own planet or a form to create one, the planets they follow, and entries to the
 * followed-planets screen and the planet categories. onCreateView binds views, registers with
 * EventBus, sets up MyAdapter and fills both sections; EventBus events later redraw them, and
 * onDestroyView unregisters. The own-planet section depends only on the profile stored under
 * "meModel" in Hawk, while the followed list comes from the server. Creating a planet is a
 * two-request chain: the create call, then a profile reload that stores the new profile and opens
 * the success screen.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.R;
import com.melvarel.isay.event.FollowPlanetsEvent;
import com.melvarel.isay.event.FoundStarEvent;
import com.melvarel.isay.model.Data;
import com.melvarel.isay.model.FollowPlanetsModel;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.PlanetsDetailModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.CreateSuccessActivity;
import com.melvarel.isay.ui.activity.FollowStarActivity;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.StarClassifyActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的星球：我的星球（或创建星球的表单）、我关注的星球，以及关注的星球列表和星球分类的入口
 */
@SuppressLint("ValidFragment")
public class StarActivityFragment extends Fragment {

    @BindView(R.id.tv_my_star)
    TextView tv_my_star;
    @BindView(R.id.ll_create)
    LinearLayout ll_create;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_introduction)
    EditText et_introduction;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    Unbinder unbinder;

    /**
     * Host activity passed to the constructor; the Intents, layout manager, Glide requests and
     * progress dialog here all use it instead of getActivity().
     */
    private FragmentActivity activity;
    /**
     * Followed planets shown by MyAdapter; each successful followPlanets replaces the whole list.
     */
    private ArrayList<Data> lists = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Glide options shared by all rows, built each time the view is created.
     */
    private RequestOptions options;

    public StarActivityFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_activity, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so the onEvent handlers only run
        // while the views they touch are bound.
        EventBus.getDefault().register(this);
        options = new RequestOptions().fitCenter();
        myAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(myAdapter);
        showMyStar();
        // Checked before calling followPlanets, so a logged-out user is not sent to the login
        // screen just by opening this page.
        if (Hawk.contains("LoginModel")) {
            followPlanets();
        }
        return view;
    }

    /**
     * My own planet when meModel names one, otherwise the form that creates one.
     */
    private void showMyStar() {
        MeModel meModel = Hawk.get("meModel");
        // No stored profile, or a planet id of 0, means the user has no planet and the create form
        // is shown instead.
        boolean hasStar = meModel != null && meModel.getPlanetsId() != 0;
        tv_my_star.setVisibility(hasStar ? View.VISIBLE : View.GONE);
        ll_create.setVisibility(hasStar ? View.GONE : View.VISIBLE);
        if (hasStar) {
            tv_my_star.setText("我的星球：" + meModel.getAt_planets());
        }
    }

    /**
     * 关注的星球列表
     */
    public void followPlanets() {
        // onCreateView calls this only when logged in, but the event handlers call it either way,
        // so a logged-out user reaching an event is sent to log in.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with().post().url("https://api.example/index/FollowForPlanets/followPlanets")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .execute(new AbsJsonCallBack<FollowPlanetsModel>() {
                        @Override
                        public void onSuccess(FollowPlanetsModel body) {
                            // A null body or list leaves the current rows in place.
                            if (body == null || body.getList() == null) {
                                ToastUtils.showShort("网络异常,请稍后重试");
                                return;
                            }
                            // Each response replaces the list; there is no paging here.
                            lists.clear();
                            lists.addAll(body.getList());
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }
                    });
        }
    }

    /**
     * Creating, joining, leaving or dissolving a planet changed the stored meModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoundStarEvent event) {
        // Both sections are redrawn: the stored profile may now name a different planet and the
        // followed list may have changed.
        showMyStar();
        followPlanets();
    }

    /**
     * Posted when StarClassifyActivity closes, where planets may have been followed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowPlanetsEvent event) {
        followPlanets();
    }

    /**
     * tag 1 marks the planet as mine, so StarMainActivity offers its owner and member menus.
     */
    @OnClick(R.id.tv_my_star)
    public void tv_my_star() {
        // The profile is read again at tap time; the button is only visible when showMyStar found
        // a planet id in it.
        MeModel meModel = Hawk.get("meModel");
        Intent intent = new Intent(activity, StarMainActivity.class);
        // planetId travels as text built from the numeric id, e.g. id 42 becomes "42".
        intent.putExtra("planetId", "" + meModel.getPlanetsId());
        intent.putExtra("tag", 1);
        startActivity(intent);
    }

    @OnClick(R.id.tv_follow_star)
    public void tv_follow_star() {
        startActivity(new Intent(activity, FollowStarActivity.class));
    }

    /**
     * StarClassifyActivity needs the categories as its "body" extra.
     */
    @OnClick(R.id.tv_star_classify)
    public void tv_star_classify() {
        // The categories are fetched on each tap, and onFinish dismisses the dialog.
        ProgressDialog.showDialog(activity);
        OkhttpUtils.with().get().url("https://api.example/index/Planets/planetsCate")
                .execute(new AbsJsonCallBack<StarLabelModel>() {
                    @Override
                    public void onSuccess(StarLabelModel body) {
                        // An empty category list counts as failure, so the categories screen is
                        // not opened without categories.
                        if (body == null || body.getCate() == null || body.getCate().isEmpty()) {
                            ToastUtils.showShort("网络异常,请稍后重试");
                            return;
                        }
                        Intent intent = new Intent(activity, StarClassifyActivity.class);
                        // StarLabelModel goes in as an extra, so it has to be Serializable or
                        // Parcelable.
                        intent.putExtra("body", body);
                        startActivity(intent);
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

    /**
     * 创建星球，后台把我设为星主
     */
    @OnClick(R.id.tv_create)
    public void tv_create() {
        // Only the name is required and the introduction may be empty; a name of only spaces trims
        // to empty and is rejected.
        String name = et_name.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入星球名称");
            return;
        }
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            // final so the callback can pass the same credentials on to userInfo.
            final WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(activity);
            OkhttpUtils.with().post().url("https://api.example/index/Planets/createPlanets")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("name", name)
                    .addParams("introduction", et_introduction.getText().toString().trim())
                    .execute(new AbsJsonCallBack<PlanetsDetailModel>() {
                        @Override
                        public void onSuccess(PlanetsDetailModel body) {
                            // The create response body is not read; success only triggers
                            // reloading the profile.
                            userInfo(model);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Dismisses the dialog when the create request ends, which can be
                            // before userInfo's request finishes.
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Stores my profile, which now names my new planet, for CreateSuccessActivity to read.
     */
    private void userInfo(WXLoginModel model) {
        OkhttpUtils.with().post().url("https://api.example/index/User/userInfo")
                .addParams("uid", model.getUid())
                .addParams("token", model.getToken())
                .execute(new AbsJsonCallBack<MeModel>() {
                    @Override
                    public void onSuccess(MeModel result) {
                        // A null profile leaves the stored one unchanged and does not open the
                        // success screen.
                        if (result == null) {
                            ToastUtils.showShort("网络异常,请稍后重试");
                            return;
                        }
                        // Storing first lets CreateSuccessActivity and any later showMyStar call
                        // read the new profile.
                        Hawk.put("meModel", result);
                        startActivity(new Intent(activity, CreateSuccessActivity.class));
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, which runs again if the view is recreated.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_star_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Data bean = lists.get(position);
            // Glide loads the head image only when a URL is present.
            if (!StringUtils.isEmpty(bean.getHead_url())) {
                Glide.with(activity).load(bean.getHead_url()).apply(options).into(holder.iv_head_url);
            }
            holder.tv_name.setText(bean.getName());
            holder.tv_introduction.setText(bean.getIntroduction());
            // The follow button in the shared row layout is always hidden in this list.
            holder.tv_follow.setVisibility(View.GONE);
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, StarMainActivity.class);
                    // Unlike tv_my_star, no tag extra is added here.
                    intent.putExtra("planetId", bean.getPlanets_id());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll;
            RoundedImageView iv_head_url;
            TextView tv_name, tv_introduction, tv_follow;

            public ViewHolder(View itemView) {
                super(itemView);
                ll = itemView.findViewById(R.id.ll);
                iv_head_url = itemView.findViewById(R.id.iv_head_url);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_introduction = itemView.findViewById(R.id.tv_introduction);
                tv_follow = itemView.findViewById(R.id.tv_follow);
            }
        }
    }
}
