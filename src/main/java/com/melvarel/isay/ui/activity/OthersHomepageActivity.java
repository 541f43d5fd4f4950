/*
 * Shows another user's profile page. It reads the viewed user's id from the launching intent,
 * loads that user's profile from the server into the header views, and hosts four paged list
 * fragments under a tab bar. One pull-to-refresh layout serves all pages: it sends refresh and
 * load-more gestures to the fragment now shown, resetting or advancing that fragment's page
 * counter before asking it to reload. Each server call first checks Hawk for a stored login model
 * and opens the login screen when there is none. The isFollow flag comes from the profile and
 * flips when a follow or unfollow call succeeds; it decides which request the follow button sends.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.StarLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.dialog.BlackListDialog;
import com.melvarel.isay.ui.dialog.OtherMenuDialog;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.fragment.ISayFragments;
import com.melvarel.isay.ui.fragment.OtherLikeVideoFragment;
import com.melvarel.isay.ui.fragment.OtherMyAnswerVideoFragment;
import com.melvarel.isay.ui.fragment.OtherViewpointFragment;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.dornelio.mncommonlibrary.refresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class OthersHomepageActivity extends BaseActivity {
    /**
     * Id of the user being viewed. initViews reads it from the "uid" intent extra, and it is sent
     * as otherUid or followUserId in every request here and passed to each child screen and
     * dialog.
     */
    public String otherUid;
    @BindView(R.id.refreshLayout)
    public RefreshLayout refreshLayout;//刷新加载
    @BindView(R.id.tvtablayout)
    public TabLayout mTabLayout;//table
    @BindView(R.id.tvviewpager)
    public ViewPager mViewPager; //viewpager
    @BindView(R.id.head_url)
    public RoundedImageView head_url;
    @BindView(R.id.nickname)
    public TextView nickname;
    @BindView(R.id.at_planets)
    public TextView at_planets;
    @BindView(R.id.uid)
    public TextView uid;//我说ID
    @BindView(R.id.sign)
    public TextView sign;
    @BindView(R.id.praise)
    public TextView praise;
    @BindView(R.id.tv_fans)
    public TextView tv_fans;
    @BindView(R.id.tv_follow)
    public TextView tv_follow;
    @BindView(R.id.head_url_bg)
    public ImageView head_url_bg;

    @BindView(R.id.iv_sex)
    public ImageView iv_sex;

    @BindView(R.id.tv_follows)
    public TextView tv_follows;//关注

    //数据
    public MeModel userInfo;


    /**
     * The four fragments are kept as fields so the refresh listeners can set their page and call
     * their reload methods directly. Their order in initViewPager fixes the pager index each one
     * has.
     */
    private  ISayFragments iSayFragment;

    private OtherViewpointFragment viewpointFragment;

    private OtherMyAnswerVideoFragment myAnswerVideoFragment;

    private OtherLikeVideoFragment likeVideoFragment;

    /**
     * Starts false, so a tap on the follow button before the profile arrives sends a follow
     * request, not an unfollow.
     */
    private boolean isFollow;// 是否已关注


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_homepage);
        // Binding must come before the helpers below, since each of them touches bound views.
        ButterKnife.bind(this);
        setPullRefresher();
        initViews();
        initViewPager();
        // Runs last because the request sends otherUid, which initViews has to read first.
        getUserInfo();

    }



    private void initViews() {
        otherUid = getIntent().getStringExtra("uid");
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    private void getUserInfo() {
        // With no stored login model no request is sent. The login screen opens on top and this
        // screen stays behind it with the layout's default header.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(OthersHomepageActivity.this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            OkhttpUtils.with().post().url("https://api.example/index/OtherUser/userInfo")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("otherUid", otherUid)
                    .execute(new AbsJsonCallBack<MeModel>() {
                        @Override
                        public void onSuccess(MeModel result) {
                            // A null result leaves userInfo and the header views as they were.
                            if(result!=null){
                                userInfo=result;
                                setViews(userInfo);
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String msg) {

                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // The order of adds sets pager positions 0 to 3. The refresh switch statements and the tab
        // titles below both depend on this order.
        ArrayList<Fragment> fragments = new ArrayList<>();
        iSayFragment = new ISayFragments(this);
        viewpointFragment = new OtherViewpointFragment(this);
        myAnswerVideoFragment = new OtherMyAnswerVideoFragment(this);
        likeVideoFragment = new OtherLikeVideoFragment(this);
        fragments.add(iSayFragment);
        fragments.add(viewpointFragment);
        fragments.add(myAnswerVideoFragment);
        fragments.add(likeVideoFragment);
        MyPagerAdapter myPagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
        myPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(myPagerAdapter);
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        // setupWithViewPager rebuilds the tab list from the adapter, so the titles are set only
        // after it, by index 0 to 3, matching the fragment order.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setText("我说");
        mTabLayout.getTabAt(1).setText("观点");
        mTabLayout.getTabAt(2).setText("回复");
        mTabLayout.getTabAt(3).setText("喜欢");
        mTabLayout.getTabAt(0).select();
        // With four pages, a limit of 3 keeps every fragment alive as a neighbour of whichever
        // page is current, so switching tabs does not destroy their loaded lists.
        mViewPager.setOffscreenPageLimit(3);

    }

    //设置刷新view加载view
    private void setPullRefresher() {
        //设置 Header 为 MaterialHeader
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        //设置 Footer 为 ClassicsFooter
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts the current page's list at page 1 and lets that fragment reload
                // it. An index outside 0 to 3 does nothing.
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
                // Load-more advances only when the current fragment's last response (body) reports
                // more pages. If there is no response yet, or no next page, the load-more
                // animation is ended here, and a toast appears only in the no-next-page case. For
                // example, on tab 1 with page 2 and hasNextPages true, page becomes 3 and
                // showAndTopic is called.
                switch (mViewPager.getCurrentItem()){
                    case 0:
                        if(iSayFragment.body!=null){
                            if (iSayFragment.body.isHasNextPages()) {
                                iSayFragment.page++;
                                iSayFragment.myFirst();
                            } else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }else {
                            refreshLayout.finishLoadmore();
                        }

                        break;
                    case 1:
                        if(viewpointFragment.body!=null){
                            if (viewpointFragment.body.isHasNextPages()) {
                                viewpointFragment.page++;
                                viewpointFragment.showAndTopic();
                            } else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }else {
                            refreshLayout.finishLoadmore();
                        }
                        break;
                    case 2:
                        if(myAnswerVideoFragment.body!=null){
                            if (myAnswerVideoFragment.body.isHasNextPages()) {
                                myAnswerVideoFragment.page++;
                                myAnswerVideoFragment.showAndTopic();
                            } else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }else {
                            refreshLayout.finishLoadmore();
                        }

                        break;
                    case 3:
                        if(likeVideoFragment.body!=null){
                            if (likeVideoFragment.body.isHasNextPages()) {
                                likeVideoFragment.page++;
                                likeVideoFragment.showAndTopic();
                            } else {
                                refreshLayout.finishLoadmore();
                                ToastUtils.showShort("没有更多数据");
                            }
                        }else {
                            refreshLayout.finishLoadmore();
                        }

                        break;

                }

            }
        });

    }

    /**
     * An empty string keeps whatever the layout already shows for that field. The three counts are
     * always written, formatted by Md5Util.numToW.
     */
    public void setViews(MeModel result) {
        if (!StringUtils.isEmpty(result.getHeadUrl())) {
            RequestOptions options = new RequestOptions()
                    .centerCrop();
            // The same head image fills both the round avatar and the background view.
            Glide.with(mContext).load(result.getHeadUrl()).apply(options).into(head_url);
            Glide.with(mContext).load(result.getHeadUrl()).apply(options).into(head_url_bg);
        }
        if (!StringUtils.isEmpty(result.getNickname())) {
            nickname.setText(result.getNickname());
        }
        if (!StringUtils.isEmpty(result.getAt_planets())) {
            at_planets.setText(result.getAt_planets());
        }
        if (!StringUtils.isEmpty(result.getUid())) {
            uid.setText("我说ID:"+result.getUid());
        }
        // Only sex 2 shows the woman icon. Any other value, including an unset 0, shows the man
        // icon.
        if (result.getSex() == 2) {
            iv_sex.setBackground(getResources().getDrawable(R.drawable.woman));
        } else {
            iv_sex.setBackground(getResources().getDrawable(R.drawable.man));
        }
        if (!StringUtils.isEmpty(result.getSign())) {
            sign.setText(result.getSign());
        }
        praise.setText(Md5Util.numToW(result.getGetLikeNum()));
        tv_fans.setText(Md5Util.numToW(result.getFansNumber()));
        tv_follow.setText(Md5Util.numToW(result.getFollowUserNumber()));

        // The flag and the button's look are set together so they stay in step: a red button with
        // white "关注" when not followed, a grey "已关注" button when followed.
        isFollow = result.isFollow();
        if (!result.isFollow()) {
            tv_follows.setBackground(getResources().getDrawable(R.drawable.phone_login_red_bg));
            tv_follows.setTextColor(getResources().getColor(R.color.white));
            tv_follows.setText("关注");
        } else {
            tv_follows.setBackground(getResources().getDrawable(R.drawable.black_list_bg));
            tv_follows.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
            tv_follows.setText("已关注");
        }

    }

    @OnClick(R.id.tv_follows)
    public void tv_follows(){
        // The flag picks the request. It changes only when that request succeeds, so a failed call
        // leaves both the flag and the button unchanged.
        if(isFollow){
            cancelFollow(otherUid);
        }else {
            follow(otherUid);
        }
    }

    /**
     * Sends a follow request for followUserId with the stored uid and token. The progress dialog
     * stays up until onFinish, whatever the outcome.
     */
    private void follow(String followUserId) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(OthersHomepageActivity.this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(mContext);
            OkhttpUtils.with().post().url("https://api.example/index/Follow/follow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("followUserId",followUserId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            // The response body is not read. Any success marks the user as
                            // followed and switches the button to its followed look.
                            isFollow=true;
                            tv_follows.setBackground(getResources().getDrawable(R.drawable.black_list_bg));
                            tv_follows.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
                            tv_follows.setText("已关注");
                        }

                        @Override
                        public void onFailure(String errorCode, String msg) {
                            // Shows the server's message, or a fixed network-error text when that
                            // message is empty.
                            ToastUtils.showShort(StringUtils.isEmpty(msg) ? "网络异常,请稍后重试" : msg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Mirrors follow, but sends to the cancelFollow address. Success clears the flag and restores
     * the red "关注" button.
     */
    private void cancelFollow(String followUserId) {
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(OthersHomepageActivity.this, LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            ProgressDialog.showDialog(mContext);
            OkhttpUtils.with().post().url("https://api.example/index/Follow/cancelFollow")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .addParams("followUserId",followUserId)
                    .execute(new AbsJsonCallBack<StarLabelModel>() {
                        @Override
                        public void onSuccess(StarLabelModel body) {
                            isFollow=false;
                            tv_follows.setBackground(getResources().getDrawable(R.drawable.phone_login_red_bg));
                            tv_follows.setTextColor(getResources().getColor(R.color.white));
                            tv_follows.setText("关注");
                        }

                        @Override
                        public void onFailure(String errorCode, String msg) {
                            ToastUtils.showShort(StringUtils.isEmpty(msg) ? "网络异常,请稍后重试" : msg);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }


    @OnClick(R.id.ll_fans)
    public void ll_fans(){
        // The list screens receive the id under "otherUid", not the "uid" key this screen reads.
        // Both list screens are started with request code 100.
        Intent intent =new Intent(OthersHomepageActivity.this,FansListActivity.class);
        intent.putExtra("otherUid",otherUid);
        startActivityForResult(intent,100);
    }
    @OnClick(R.id.ll_follow)
    public void ll_follow(){
        Intent intent =new Intent(OthersHomepageActivity.this,FollowListActivity.class);
        intent.putExtra("otherUid",otherUid);
        startActivityForResult(intent,100);
    }

    //菜单
    @OnClick(R.id.iv_menu)
    public void iv_menu() {
        // The first listener opens the report screen and the second opens the blacklist dialog.
        // Both act on otherUid.
        OtherMenuDialog otherMenuDialog = new OtherMenuDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//举报
                Intent intent =new Intent(mContext,ReportTypeActivity.class);
                intent.putExtra("uid",otherUid);
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//拉黑
                BlackListDialog blackListDialog = new BlackListDialog(OthersHomepageActivity.this, otherUid);
                blackListDialog.showDialog(OthersHomepageActivity.this);
            }
        });
        otherMenuDialog.showDialog(OthersHomepageActivity.this);
    }

    @OnClick(R.id.btn_left)
    public void btn_left(){
        finish();
    }

    /**
     * Returns the prepared fragment instances by position instead of creating new ones.
     * setFragments must be called before the adapter is set on a ViewPager, since getCount reads
     * the list and would fail on null.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragmentList;

        public void setFragments(ArrayList<Fragment> fragments) {
            mFragmentList = fragments;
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
}
