/*
 * Shows a planet's newest videos as a paged list, ten rows per request, and lets a planet's
 * managers or its creator feature, pin or delete each video. newVideoList posts the current page
 * and the host activity's planetId, then either replaces or appends the rows in mList through the
 * adapter. When the request ends, it also ends the host's refreshLayout refresh and load-more
 * states. The row buttons each post the stored login uid and token, then patch mList in place or
 * reload from page 1. Arguments must be set by the two-argument constructor before onCreateView
 * reads the user back from them.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.R;
import com.melvarel.isay.model.PlanetsDetailModel;
import com.melvarel.isay.model.ShowAndTopicModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.activity.StarActivityDetailsActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.view.SwipeItemLayout;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class StarMainNewFragment extends Fragment {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; recyclerView is only
     * valid between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    private RequestOptions options;
    /**
     * Backing list for MyAdapter; refresh, add, delete and the feature toggles all mutate it
     * directly and then notify the adapter.
     */
    private ArrayList<ShowAndTopicModel.ShowAndTopic> mList = new ArrayList<>();
    private StarMainActivity starMainActivity;
    /**
     * Page number sent to the server; it is reset to 1 after a pin change and stepped back by one
     * when a load-more request fails. It and newVideoList are public, so outside code can set it
     * and then call newVideoList.
     */
    public int page = 1;
    /**
     * Holds the last response whose list was non-null; failed or empty responses leave the
     * previous value in place.
     */
    public ShowAndTopicModel body;

    /**
     * Used when the framework recreates the fragment; onCreateView then rebuilds both fields from
     * the host activity and the saved "user" argument.
     */
    public StarMainNewFragment() {

    }

    /**
     * Role info for the viewer; only isManager and isPlanetsCreatePeople are read, to decide
     * whether rows get the swipe touch listener.
     */
    private PlanetsDetailModel.User user;

    /**
     * The fields set here are overwritten in onCreateView, so the JSON argument is what actually
     * carries the user into the view.
     */
    public StarMainNewFragment(StarMainActivity starMainActivity, PlanetsDetailModel.User user) {
        this.starMainActivity = starMainActivity;
        this.user = user;
        // 系统用无参构造重建时，user从参数里取回
        Bundle bundle = new Bundle();
        bundle.putString("user", new Gson().toJson(user));
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_main_new, container, false);
        // 星球页取所在的Activity，user取参数里的，系统用无参构造重建时也都有
        starMainActivity = (StarMainActivity) getActivity();
        // Gson writes a null user as the JSON text "null", which reads back as null; initDate
        // checks for that case.
        user = new Gson().fromJson(getArguments().getString("user"), PlanetsDetailModel.User.class);

        // Binding must come before initDate, which uses recyclerView.
        unbinder = ButterKnife.bind(this, view);
        // initViews runs first so that options exists before any row is bound and Glide applies
        // it.
        initViews();
        initDate();
        return view;
    }

    private void initViews() {
        // Both the video cover and the avatar are loaded with this center-crop option.
        options = new RequestOptions()
                .centerCrop();
    }

    /**
     * Without a stored LoginModel this only opens the login screen and sends nothing. On success
     * the row is dropped locally from mList instead of reloading the page.
     */
    private void deleteVideo(String videoId, int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils.with().post().url("https://api.example/index/Planets/deleteVideo")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // position is the adapter position captured when the row's delete
                            // button was bound.
                            mList.remove(position);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, final String errorMsg) {
                            // Falls back to a generic network message when the server sends no
                            // error text.
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Closes the dialog opened just before the request.
                            ProgressDialog.dismiss();
                        }

                    });
        }
    }

    /**
     * Same login check and request shape as deleteVideo, but success reloads from page 1, so rows
     * come back in the order the server now returns.
     */
    private void cancelTopForVideo(String videoId, int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils.with().post().url("https://api.example/index/Planets/cancelTopForVideo")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // Resetting to 1 makes newVideoList replace the whole list rather than
                            // append to it.
                            page = 1;
                            newVideoList();
                        }

                        @Override
                        public void onFailure(String errorCode, final String errorMsg) {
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
     * Mirror of cancelTopForVideo for the setTopForVideo endpoint; success likewise reloads from
     * page 1.
     */
    private void setTopForVideo(String videoId, int position) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils.with().post().url("https://api.example/index/Planets/setTopForVideo")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            page = 1;
                            newVideoList();
                        }

                        @Override
                        public void onFailure(String errorCode, final String errorMsg) {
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
     * On success only the local row changes: isFine becomes 2, which onBindViewHolder treats like
     * any value other than 1, as not featured.
     */
    private void cancelFineVideo(String videoId, int position) {

        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils.with().post().url("https://api.example/index/Planets/cancelFineVideo")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {

                            // Marks the row as not featured so the rebind shows the "加精" label,
                            // the normal background and a hidden badge.
                            mList.get(position).setIsFine(2);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, final String errorMsg) {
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
     * Counterpart of cancelFineVideo; success sets isFine to 1, so the rebind shows the featured
     * colour, the badge and the "取消加精" label.
     */
    private void setFineVideo(String videoId, int position) {

        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(getActivity());
            OkhttpUtils.with().post().url("https://api.example/index/Planets/setFineVideo")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("videoId", videoId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {

                            mList.get(position).setIsFine(1);
                            myAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String errorCode, final String errorMsg) {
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
     * Wires the list, its click handling and the optional swipe listener, then loads the first
     * page behind a progress dialog.
     */
    private void initDate() {
        myAdapter = new MyAdapter();
        // Vertical scrolling is switched off in this layout manager, so the list itself does not
        // scroll vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        // A null user, or one who is neither manager nor creator, gets no swipe touch listener.
        if (user != null && (user.isManager() || user.isPlanetsCreatePeople()))
            recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        // The listener is set before any data arrives, so every row bound later gets the click
        // handlers.
        myAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), StarActivityDetailsActivity.class);
                intent.putExtra("videoId", mList.get(position).getVideoId() + "");
                // Passes an empty string instead of a null or empty reward, so the details screen
                // always receives a non-null extra.
                intent.putExtra("reward", StringUtils.isEmpty(mList.get(position).getReward()) ? "" : mList.get(position).getReward());
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        // Checked first so that a dialog already on screen is not shown a second time.
        if (!ProgressDialog.isShowing()) {
            ProgressDialog.showDialog(getActivity());
        }
        newVideoList();
    }

    /**
     * Posts listRows=10 with the current page and planetsId. Page 1 replaces the list, and any
     * later page is appended. For example, page=3 asks for the third batch of ten, which add
     * inserts after the existing rows.
     */
    public void newVideoList() {
        OkhttpUtils.with().post().url("https://api.example/index/Planets/newVideoList")
                .addParams("listRows", "10")
                .addParams("page", page + "")
                .addParams("planetsId", starMainActivity.planetId)
                .execute(new AbsJsonCallBack<ShowAndTopicModel>() {
                    @Override
                    public void onSuccess(ShowAndTopicModel body) {

                        // A null body or null list only shows a toast; mList and the stored body
                        // stay as they were.
                        if (body != null && body.getList() != null) {
                            StarMainNewFragment.this.body = body;
                            // The cast requires getList to return an ArrayList; any other List
                            // type would throw ClassCastException here.
                            ArrayList<ShowAndTopicModel.ShowAndTopic> datas = (ArrayList<ShowAndTopicModel.ShowAndTopic>) body.getList();
                            if (page == 1) {
                                myAdapter.refresh(datas);
                            } else {
                                myAdapter.add(datas);
                            }
                        } else {
                            ToastUtils.showShort("网络异常,请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, final String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        if (page > 1) page--;// 加载更多失败，下次还请求这一页
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                        // Both refresh and load-more are finished whichever one started the
                        // request. The null checks cover a missing host activity or a missing
                        // refreshLayout.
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
        // ButterKnife clears the bound view fields here, so recyclerView must not be used after
        // this.
        unbinder.unbind();
    }

    /**
     * Click callbacks the adapter forwards for a whole row, keyed by adapter position.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    /**
     * Its own onClick and onLongClick do nothing; row clicks go to the listener passed to
     * setOnItemClickListener.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements OnItemClickListener {
        private OnItemClickListener onItemClickListener;

        @Override
        public void onClick(int position) {
        }

        @Override
        public void onLongClick(int position) {
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_main_new_item
                    , null);
            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Captured as final so the button listeners below act on this row's data.
            final ShowAndTopicModel.ShowAndTopic bean = mList.get(position);

            // An empty URL leaves the image view as it was, with no load started.
            if (!StringUtils.isEmpty(bean.getVideoCoverUrl()))
                Glide.with(getActivity()).load(bean.getVideoCoverUrl()).apply(options).into(holder.iv_videoCoverUrl);
            if (!StringUtils.isEmpty(bean.getHeadUrl()))
                Glide.with(getActivity()).load(bean.getHeadUrl()).apply(options).into(holder.iv_headUrl);

            if (!StringUtils.isEmpty(bean.getVideoType())) {
                holder.tv_videoType.setText(bean.getVideoType());
            }

            if (!StringUtils.isEmpty(bean.getIntroduction())) {
                holder.tv_inntroduction.setText(bean.getIntroduction());
            }
            if (!StringUtils.isEmpty(bean.getNickname())) {
                holder.tv_nickname.setText(bean.getNickname());
            }
            // Always set, whatever the count, with the "参与" suffix appended.
            holder.tv_answerNum.setText(bean.getAnswerNum() + " 参与");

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

            // Opens the details screen with only videoId, without the reward extra that the
            // whole-row click adds.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), StarActivityDetailsActivity.class);
                    intent.putExtra("videoId", bean.getVideoId() + "");
                    startActivity(intent);
                }
            });

            // The avatar and the nickname both open the author's homepage with the same uid.
            holder.iv_headUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OthersHomepageActivity.class);
                    intent.putExtra("uid", bean.getUid() + "");
                    startActivity(intent);
                }
            });

            holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OthersHomepageActivity.class);
                    intent.putExtra("uid", bean.getUid() + "");
                    startActivity(intent);
                }
            });

            // Chooses the request from the current flag: 1 means featured, so the click cancels
            // it; anything else sets it.
            holder.bt_digest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getIsFine() == 1)
                        cancelFineVideo(bean.getVideoId() + "", position);
                    else
                        setFineVideo(bean.getVideoId() + "", position);
                }
            });

            // Same toggle pattern for pinning, keyed on order being 1.
            holder.bt_stick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getOrder() == 1)
                        cancelTopForVideo(bean.getVideoId() + "", position);
                    else
                        setTopForVideo(bean.getVideoId() + "", position);
                }
            });
            // Both branches set every field they touch, so a rebound holder never keeps another
            // state's colour, label or badge.
            if (bean.getIsFine() == 1) {
                holder.bt_digest.setText("取消加精");
                holder.ll.setBackgroundColor(getResources().getColor(R.color.color111111));
                holder.iv_digest.setVisibility(View.VISIBLE);
            } else {
                holder.bt_digest.setText("加精");
                holder.ll.setBackgroundColor(getResources().getColor(R.color.login_bg));
                holder.iv_digest.setVisibility(View.GONE);

            }
            if (bean.getOrder() == 1) {
                holder.bt_stick.setText("取消置顶");
            } else {
                holder.bt_stick.setText("置顶");
            }
            // Delete sends the position captured here; deleteVideo then removes that index from
            // mList.
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteVideo(bean.getVideoId() + "", position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * With one type per position, onCreateViewHolder runs for each new position, and a holder
         * is only reused at the position it was built for.
         */
        @Override
        public int getItemViewType(int position) {
            // Every row gets its own view type
            return position;
        }

        /**
         * Appends at the current end and notifies only the new range; for example, 10 rows plus 10
         * new ones inserts at 10 with a count of 10.
         */
        public void add(List<ShowAndTopicModel.ShowAndTopic> addMessageList) {
            int position = mList.size();
            mList.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        public void refresh(List<ShowAndTopicModel.ShowAndTopic> newList) {
            // Removing every element of the list from itself empties it before the new rows are
            // copied in.
            mList.removeAll(mList);
            mList.addAll(newList);
            notifyDataSetChanged();
        }

        /**
         * Looks up every row view once by id, so binding does no further lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View myView;
            LinearLayout ll;
            ImageView iv_videoCoverUrl;
            RoundedImageView iv_headUrl;
            TextView tv_videoType;
            TextView tv_inntroduction;
            TextView tv_nickname;
            TextView tv_answerNum;
            Button bt_digest;
            Button bt_stick;
            Button bt_delete;
            ImageView iv_digest;


            public ViewHolder(View itemView) {
                super(itemView);
                myView = itemView;
                ll = itemView.findViewById(R.id.ll);
                iv_videoCoverUrl = itemView.findViewById(R.id.iv_videoCoverUrl);
                iv_headUrl = itemView.findViewById(R.id.iv_headUrl);
                tv_videoType = itemView.findViewById(R.id.tv_videoType);
                tv_inntroduction = itemView.findViewById(R.id.tv_inntroduction);
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                tv_answerNum = itemView.findViewById(R.id.tv_answerNum);
                bt_digest = itemView.findViewById(R.id.bt_digest);
                bt_stick = itemView.findViewById(R.id.bt_stick);
                bt_delete = itemView.findViewById(R.id.bt_delete);
                iv_digest = itemView.findViewById(R.id.iv_digest);

            }

        }
    }
}
