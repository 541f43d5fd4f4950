/*
 * Shows the signed-in user's profile header and four paged lists of that user's content, loading
 * the profile from a Hawk cache or from the server. onCreateView binds views, registers with
 * EventBus, wires pull-to-refresh, and builds a ViewPager of four child fragments tied to a
 * TabLayout; a cached "meModel" is shown at once, otherwise get_me fetches it. Pull-to-refresh,
 * load-more and GetmeEvent each pick the child by the current pager index, then reset or advance
 * that child's public page field and call its fetch method. A successful fetch updates both the
 * cache and userInfo.
 */
package com.melvarel.isay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvarel.isay.Md5Util;
import com.melvarel.isay.R;
import com.melvarel.isay.event.GetmeEvent;
import com.melvarel.isay.event.GetmeEvents;
import com.melvarel.isay.model.LabelModel;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.EditProfileActivity;
import com.melvarel.isay.ui.activity.FansListActivity;
import com.melvarel.isay.ui.activity.FollowListActivity;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.SetUpActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends Fragment {
    @BindView(R.id.refreshLayout)
    public RefreshLayout refreshLayout;
    @BindView(R.id.head_url)public RoundedImageView head_url;
    @BindView(R.id.nickname)public TextView nickname;
    @BindView(R.id.at_planets)public TextView at_planets;
    @BindView(R.id.uid)public TextView uid;
    @BindView(R.id.sign)public TextView sign;
    @BindView(R.id.praise)public TextView praise;
     @BindView(R.id.tv_fans)public TextView tv_fans;
    @BindView(R.id.tv_follow)public TextView tv_follow;
    @BindView(R.id.head_url_bg)public ImageView head_url_bg;
    @BindView(R.id.iv_sex)public ImageView iv_sex;
    @BindView(R.id.tv_bottom)public TextView tv_bottom;

    Unbinder unbinder;
    @BindView(R.id.tvtablayout)public TabLayout mTabLayout;
    @BindView(R.id.tvviewpager)public ViewPager mViewPager;
    /**
     * Null until the "meModel" cache is read or get_me succeeds; getLabel passes it to
     * EditProfileActivity as an extra.
     */
    public MeModel userInfo;
    /**
     * Refilled by getLabel on each successful call; it is cleared first so repeated avatar taps do
     * not append the same labels twice.
     */
    private ArrayList<LabelModel.Label> labels=new ArrayList<>();
    /**
     * The child pages are kept as fields so the refresh, load-more and event handlers can reach
     * their page and body fields directly; their pager positions are ISay 0, Viewpoint 1,
     * MyAnswerVideo 2 and LikeVideo 3.
     */
    private ViewpointFragment viewpointFragment;
    private ISayFragment iSayFragment;
    private MyAnswerVideoFragment myAnswerVideoFragment;
    private LikeVideoFragment likeVideoFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_layout_me,container,false);
        unbinder = ButterKnife.bind(this, view);
        // This registration is paired with the unregister in onDestroyView, so EventBus delivers
        // GetmeEvent and GetmeEvents only while the view exists.
        EventBus.getDefault().register(this);
        // These calls must follow ButterKnife.bind, because each one uses bound fields such as
        // refreshLayout, mViewPager and mTabLayout.
        setPullRefresher();
        initViews();
        initViewPager();
        // The key must exist and also read back non-null before the cached profile is used; a
        // cached profile skips the network here, and later refreshes come from onHiddenChanged,
        // pull-down and GetmeEvent.
        if (Hawk.contains("meModel")&&Hawk.get("meModel")!=null) {
            userInfo=Hawk.get("meModel");
            setViews(userInfo);
        }
        else {
            get_me();
        }
        return view;
    }
    private void initViews(){
        // 隐藏状态栏
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Each child receives this fragment in its constructor.
        iSayFragment=new ISayFragment(this);
        viewpointFragment=new ViewpointFragment(this);
        myAnswerVideoFragment=new MyAnswerVideoFragment(this);
        likeVideoFragment=new LikeVideoFragment(this);
        fragments.add(iSayFragment);
        fragments.add(viewpointFragment);
        fragments.add(myAnswerVideoFragment);
        fragments.add(likeVideoFragment);
        // The child fragment manager scopes the pages to this fragment instead of the host
        // activity.
        MyPagerAdapter myPagerAdapter=new MyPagerAdapter(getChildFragmentManager());
        myPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(myPagerAdapter);
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.setupWithViewPager(mViewPager);
        // The adapter has no getPageTitle, so labels are assigned by position here, after
        // setupWithViewPager has created one tab per page.
        mTabLayout.getTabAt(0).setText("我说");
        mTabLayout.getTabAt(1).setText("观点");
        mTabLayout.getTabAt(2).setText("回复");
        mTabLayout.getTabAt(3).setText("喜欢");

        mTabLayout.getTabAt(0).select();
        // With four pages, a limit of 3 keeps every created page attached, so switching tabs does
        // not tear down and rebuild their views.
        mViewPager.setOffscreenPageLimit(3);
    }
    /**
     * Request code 100 is never checked; onActivityResult refetches the profile for any result, so
     * the fan and follow counts refresh on return.
     */
    @OnClick(R.id.ll_fans)public void ll_fans(){
        startActivityForResult(new Intent(getActivity(), FansListActivity.class),100);
    }
    @OnClick(R.id.ll_follow)public void ll_follow(){
        startActivityForResult(new Intent(getActivity(), FollowListActivity.class),100);
    }
    @OnClick(R.id.iv_fit)public void iv_fit(){
        Intent intent=new Intent(getActivity(), SetUpActivity.class);
        startActivity(intent);
    }
    /**
     * A tap on the avatar loads the label list first, and only getLabel's success path opens the
     * editor.
     */
    @OnClick(R.id.head_url)public void head_url(){
        getLabel();
    }
    /**
     * Without a saved "LoginModel" it opens the login screen and sends no request. Otherwise it
     * posts uid and token, shows a progress dialog that onFinish always dismisses, and opens
     * EditProfileActivity only when at least one label comes back.
     */
    private void getLabel(){
        if (!Hawk.contains("LoginModel")){
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
        else{
        WXLoginModel wxLoginModel=Hawk.get("LoginModel");
        ProgressDialog.showDialog(getActivity());
        OkhttpUtils.with().post()
                .url("https://app-server.example/index/Label/getLabel")
                .addParams("uid", wxLoginModel.getUid())
                .addParams("token", wxLoginModel.getToken())
                .execute(new AbsJsonCallBack<LabelModel>() {
                    @Override
                    public void onSuccess(LabelModel body) {
                        // A null body, missing data or an empty list is treated as a failure: a
                        // generic toast is shown and the editor does not open.
                        if (body!=null&&body.getData()!=null&&body.getData().size()>=1){
                            List<String> dataList=new ArrayList<>();
                            labels.clear();
                            for (LabelModel.Label l:body.getData()) {
                                dataList.add(l.getName());
                                labels.add(l);
                            }
                            Intent intent=new Intent(getActivity(), EditProfileActivity.class);
                            intent.putExtra("userInfo", userInfo);
                            // The labels reach the editor through Hawk under "labels", not through
                            // the intent, so they are stored before the activity starts.
                            Hawk.put("labels", labels);
                            startActivity(intent);
                        }
                        else{
                            ToastUtils.showShort("网络异常,请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // The server's message is preferred, and the generic text is used only
                        // when that message is null or empty.
                        ToastUtils.showShort(StringUtils.isEmpty(errorMsg)?"网络异常,请稍后重试":errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialog.dismiss();
                    }
                });
    }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null until onCreateView runs again.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Serves a fixed list; setFragments must be called before the adapter is attached, because
     * getCount and getItem read mFragmentList directly.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragmentList;

        public void setFragments(ArrayList<Fragment> fragments) {
            this.mFragmentList = fragments;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mFragmentList.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }
    /**
     * Uses the same login guard as getLabel, so each call made while logged out opens the login
     * screen. A non-null response is cached as "meModel", stored in userInfo and drawn; a null
     * response changes nothing. It is called from onCreateView when there is no cache, from
     * onActivityResult, from onHiddenChanged, on pull-down and on GetmeEvent.
     */
    public void get_me(){
        if (!Hawk.contains("LoginModel")){
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
        else {
            WXLoginModel wxLoginModel=Hawk.get("LoginModel");
            OkhttpUtils.with().post()
                    .url("https://app-server.example/index/User/userInfo")
                    .addParams("uid", wxLoginModel.getUid())
                    .addParams("token", wxLoginModel.getToken())
                    .execute(new AbsJsonCallBack<MeModel>() {
                        @Override
                        public void onSuccess(MeModel result) {
                            if(result!=null){
                                Hawk.put("meModel",result);
                                userInfo=result;
                                setViews(userInfo);
                            }

                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {

                        }
                    });
        }

    }
    /**
     * Text fields that are empty in result keep whatever their views already show, so a later
     * profile with a blank sign does not clear the old text. The avatar URL is loaded twice, once
     * into the round avatar and once into the background, both centre-cropped.
     */
    public void setViews(MeModel result){
        if(!StringUtils.isEmpty(result.getHeadUrl())){
            RequestOptions requestOptions = new RequestOptions().centerCrop();
            Glide.with(getActivity()).load(result.getHeadUrl()).apply(requestOptions).into(head_url);
            Glide.with(getActivity()).load(result.getHeadUrl()).apply(requestOptions).into(head_url_bg);
        }
        if(!StringUtils.isEmpty(result.getNickname()))
            nickname.setText(result.getNickname());
        if(!StringUtils.isEmpty(result.getAt_planets()))
            at_planets.setText(result.getAt_planets());
        if(!StringUtils.isEmpty(result.getIdNumber()))
            uid.setText("我说ID:"+result.getIdNumber());
        // Only the value 2 selects the woman icon; any other value, such as 1 or 0, selects the
        // man icon.
        if(result.getSex()==2){
            iv_sex.setBackground(getResources().getDrawable(R.drawable.woman));
        }
        else {
            iv_sex.setBackground(getResources().getDrawable(R.drawable.man));
        }

        if(!StringUtils.isEmpty(result.getSign()))
            sign.setText(result.getSign());
        // The three counts are always set, even when zero, as text returned by Md5Util.numToW.
        praise.setText(Md5Util.numToW(result.getGetLikeNum()));
        tv_fans.setText(Md5Util.numToW(result.getFansNumber()));
        tv_follow.setText(Md5Util.numToW(result.getFollowUserNumber()));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored, so every activity started for result triggers a
        // profile refetch on return.
        get_me();
    }
    /**
     * Pull-down refetches the profile and reloads the visible tab from page 1; pull-up pages only
     * the visible tab.
     */
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                get_me();
                // The index follows the order set in initViewPager; position 0 reloads through
                // myFirst, and positions 1 to 3 reload through showAndTopic.
                switch (mViewPager.getCurrentItem()){
                    case 0:
                        iSayFragment.page=1;
                        iSayFragment.myFirst();
                        break;
                    case 1:
                        viewpointFragment.page=1;
                        viewpointFragment.showAndTopic();
                        break;
                    case 2:
                        myAnswerVideoFragment.page=1;
                        myAnswerVideoFragment.showAndTopic();
                        break;
                    case 3:
                        likeVideoFragment.page=1;
                        likeVideoFragment.showAndTopic();
                        break;
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances only when the child's last response exists and reports more
                // pages, so page 2 with hasNextPages true becomes 3 and is fetched. In every other
                // case finishLoadmore stops the footer here, with the no-more-data toast shown
                // only when a response says no pages remain.
                switch (mViewPager.getCurrentItem()){
                    case 0:
                        if (iSayFragment.body!=null){
                            if(iSayFragment.body.isHasNextPages()) {
                                iSayFragment.page++;
                                iSayFragment.myFirst();
                            }
                            else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }
                        else {
                            refreshLayout.finishLoadmore();
                        }
                        break;
                    case 1:
                        if (viewpointFragment.body!=null){
                            if(viewpointFragment.body.isHasNextPages()) {
                                viewpointFragment.page++;
                                viewpointFragment.showAndTopic();
                            }
                            else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }
                        else {
                            refreshLayout.finishLoadmore();
                        }
                        break;
                    case 2:
                        if (myAnswerVideoFragment.body!=null){
                            if(myAnswerVideoFragment.body.isHasNextPages()) {
                                myAnswerVideoFragment.page++;
                                myAnswerVideoFragment.showAndTopic();
                            }
                            else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }
                        else {
                            refreshLayout.finishLoadmore();
                        }
                        break;
                    case 3:

                        if (likeVideoFragment.body!=null){
                            if(likeVideoFragment.body.isHasNextPages()) {
                                likeVideoFragment.page++;
                                likeVideoFragment.showAndTopic();
                            }
                            else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }
                        else {
                            refreshLayout.finishLoadmore();
                        }
                        break;
                }
            }
        });
    }
    /**
     * The existing comments give the meaning of hidden. Every time the fragment is shown again the
     * profile is refetched, so changes made on other screens appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        //hidden=true 代表fragment被隐藏
        //hidden=false 代表fragment显示出来
        if (!hidden) {
            get_me();
        }
    }
    /**
     * On the main thread, this does the same reload as pull-down (profile plus the current tab
     * from page 1) without running the refresh header animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetmeEvent event) {
        get_me();
        switch (mViewPager.getCurrentItem()){
            case 0:
                iSayFragment.page=1;
                iSayFragment.myFirst();
                break;
            case 1:
                viewpointFragment.page=1;
                viewpointFragment.showAndTopic();
                break;
            case 2:
                myAnswerVideoFragment.page=1;
                myAnswerVideoFragment.showAndTopic();
                break;
            case 3:
                likeVideoFragment.page=1;
                likeVideoFragment.showAndTopic();
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvents(GetmeEvents event) {
        // This hides the bottom text view, and nothing in this class makes it visible again.
        tv_bottom.setVisibility(View.GONE);
    }
}
