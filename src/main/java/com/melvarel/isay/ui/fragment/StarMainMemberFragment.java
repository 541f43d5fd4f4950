/*
 * Shows the members of one planet in a list, fetching them page by page from a remote endpoint and
 * filling a RecyclerView adapter. onCreateView takes the host activity and its planetId, binds
 * views, shows a progress dialog and starts the first request. planetsUser reads the shared page
 * counter: page 1 replaces the list, any higher page appends to it. Each response ends by hiding
 * the progress dialog and stopping the host activity's refresh and load-more indicators.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melvarel.isay.R;
import com.melvarel.isay.model.PlanetsUserModel;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's check is suppressed because the fragment takes constructor arguments; a fragment
 * recreated by the system uses the empty constructor and takes planetId and the activity from the
 * activity it is attached to.
 */
@SuppressLint("ValidFragment")
public class StarMainMemberFragment extends Fragment{

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Backing data for MyAdapter; it changes only through the adapter's refresh and add, which
     * also notify the RecyclerView.
     */
    private ArrayList<PlanetsUserModel.PlanetsUser> lists = new ArrayList<>();
    MyAdapter myAdapter;
    private String planetId;
    /**
     * Holds the last response that had a non-null list; failed or empty responses leave it as it
     * was.
     */
    public PlanetsUserModel body;
    /**
     * Page sent with the next request. This code only reads it and lowers it after a failed
     * load-more, so raising it is up to callers, since the field is public.
     */
    public int page = 1;
    private RequestOptions options;

    private StarMainActivity starMainActivity;

    public StarMainMemberFragment() {
    }

    /**
     * Both values are replaced in onCreateView from the host activity, so the stored arguments are
     * not what the request uses.
     */
    public StarMainMemberFragment(StarMainActivity starMainActivity,String planetId) {
        this.planetId = planetId;
        this.starMainActivity = starMainActivity;
    }

    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_main_member,container,false);
        // 星球页和星球id取所在的Activity的，系统用无参构造重建时也有
        starMainActivity = (StarMainActivity) getActivity();
        // planetId must be set before initDate runs, because the first request built there puts it
        // in the URL.
        planetId = starMainActivity.planetId;
        // Binding has to come before initDate, which uses recyclerView.
        unbinder = ButterKnife.bind(this,view);
        initViews();
        initDate();
        return view;
    }

    /**
     * Issues one asynchronous GET for the current page; the result reaches the adapter only
     * through onSuccess, and onFinish cleans up whatever the outcome.
     */
    public void planetsUser(){
        OkhttpUtils.with().get().url("https://api.example/index/Planets/planetsUser/" + planetId)
                .addParams("page", page + "")
                .execute(new AbsJsonCallBack<PlanetsUserModel>() {
                    @Override
                    public void onSuccess(PlanetsUserModel body) {

                        // A null body or a null list counts as a failed load: a toast is shown and
                        // the adapter keeps its rows.
                        if (body != null && body.getList() != null){
                            StarMainMemberFragment.this.body = body;
                            ArrayList<PlanetsUserModel.PlanetsUser> datas = (ArrayList<PlanetsUserModel.PlanetsUser>) body.getList();
                            // With page 1 the list is replaced, so 20 old rows plus 10 fetched
                            // give 10 rows; with page 2 the same fetch gives 30.
                            if (page == 1) {
                                myAdapter.refresh(datas);
                            } else {
                                myAdapter.add(datas);
                            }
                        }else {
                            ToastUtils.showShort("网络异常,请稍后重试");
                        }
                    }
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        // A failed load-more asks for the same page next time.
                        if (page > 1) page--;
                    }
                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                        // onFinish runs after success and failure alike, so the progress dialog
                        // and the refresh/load-more indicators are always cleared.
                        if (starMainActivity.refreshLayout != null){
                            starMainActivity.refreshLayout.finishRefresh();
                            starMainActivity.refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    private void initViews(){
        options = new RequestOptions().centerCrop();
        // Shown before the first request starts; onFinish of that request dismisses it.
        ProgressDialog.showDialog(getActivity());
    }

    private void initDate(){
        myAdapter = new MyAdapter();
        // Scrolling is left to the enclosing layout
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);
        // The first fetch uses page's current value, 1 unless changed beforehand.
        planetsUser();
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_main_member_item, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // position indexes lists directly, which matches getItemCount, so it always stays in
            // range.
            PlanetsUserModel.PlanetsUser bean = lists.get(position);

            // Each field is written only when its value is non-empty; an empty value leaves that
            // view as it already was.
            if (!StringUtils.isEmpty(bean.getHead_url())){
                Glide.with(getActivity()).load(bean.getHead_url()).apply(options).into(holder.iv_head_url);
            }

            if (!StringUtils.isEmpty(bean.getNickname())){
                holder.tv_nickname.setText(bean.getNickname());
            }

            if (!StringUtils.isEmpty(bean.getSign())){
                holder.tv_sign.setText(bean.getSign());
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a holder is only reused
            // for the same position.
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            ImageView iv_head_url;
            TextView tv_nickname,tv_sign;
            View myView;
            public ViewHolder(View itemView) {
                super(itemView);

                myView = itemView;
                iv_head_url = itemView.findViewById(R.id.iv_head_url);
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                tv_sign = itemView.findViewById(R.id.tv_sign);
            }
        }

        public void add(List<PlanetsUserModel.PlanetsUser> addMessageList) {

            // New rows go after the existing ones: with 10 rows and 5 new, rows 10 to 14 are
            // reported as inserted.
            int position = lists.size();
            lists.addAll(position, addMessageList);
            notifyItemRangeInserted(position, addMessageList.size());
        }

        public void refresh(List<PlanetsUserModel.PlanetsUser> newList) {
            // Removing a list's own elements from itself empties it before the new rows are copied
            // in, and notifyDataSetChanged then redraws every row.
            lists.removeAll(lists);
            lists.addAll(newList);
            notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, so recyclerView must not be
        // touched after this.
        unbinder.unbind();
    }
}
