/*
 * Loads the news categories once the fragment is visible and builds a tab bar with one page per
 * category, up to four, using fixed page fragments. newsCate posts the stored login. On a
 * non-empty answer it saves the categories in newsLabel and on the application object, and then
 * initViewPager builds the pages and tabs. The first page gets a gesture listener that slides the
 * tab bar up and down with vertical scrolls. That movement is bounded by the bar's top recorded
 * after layout and by whether the bar is still on screen.
 */
package com.melvarel.isay.ui.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.model.NewsLabelModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.view.NoScrollViewPager;
import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条
 */
public class NewsFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.tvtablayout)
    public TabLayout mTabLayout;
    @BindView(R.id.tvviewpager)
    public NoScrollViewPager mViewPager;
    /**
     * Set only after a non-empty category list has built the pager, so Loading keeps retrying
     * until then.
     */
    private boolean isHasLoadedOnce;
    private ArrayList<NewsLabelModel.News> newsLabel;
    /**
     * Top of the tab bar as laid out; the gesture listener never moves the bar lower than this.
     */
    private int mOriginButtonTop;

    @Override
    View initView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    protected void Loading() {
        // Sends the request only while visible, and only until the pager has been built once.
        if (!isVisible || isHasLoadedOnce) {
            return;
        }
        newsCate();
    }

    private void initViews() {
        // Replaced with 2 once initViewPager builds the pages.
        mViewPager.setOffscreenPageLimit(4);
    }

    /**
     * 二级分类标题
     */
    private void newsCate() {
        // Without a stored login the login screen opens and no request is sent, so a later Loading
        // tries again.
        if (!Hawk.contains("LoginModel")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            WXLoginModel model = Hawk.get("LoginModel");
            // Avoids showing a second dialog when one is already up.
            if (!ProgressDialog.isShowing()) {
                ProgressDialog.showDialog(getActivity());
            }
            OkhttpUtils.with()
                    .post()
                    .url("https://api.example/index/News/newsCate")
                    .addParams("uid", model.getUid())
                    .addParams("token", model.getToken())
                    .execute(new AbsJsonCallBack<NewsLabelModel>() {
                        @Override
                        public void onSuccess(NewsLabelModel body) {
                            // The view may be unbound by now (onDestroyView); a new view loads
                            // again, since isHasLoadedOnce stays false.
                            if (mViewPager == null) {
                                return;
                            }
                            // At least one category is needed, because initViewPager selects tab
                            // 0.
                            if (body != null && body.getCate() != null && body.getCate().size() >= 1) {
                                newsLabel = (ArrayList<NewsLabelModel.News>) body.getCate();
                                // The same list is also handed to the application object.
                                BaseApplication.getIntstance().setNewsLabel(newsLabel);
                                initViewPager();
                                isHasLoadedOnce = true;
                            } else {
                                ToastUtils.showShort("网络异常,请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "网络异常,请稍后重试" : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, so the dialog closes in both cases.
                            ProgressDialog.dismiss();
                        }
                    });
        }
    }

    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Only the first four categories get pages, and with them tabs.
        for (int i = 0; i < newsLabel.size(); i++) {
            if (i == 0) {
                // Only the first page receives the gesture listener that moves the tab bar.
                fragments.add(new NewsFragment1(new MyGestureListener()));
            } else if (i == 1) {
                fragments.add(new NewsFragment2());
            } else if (i == 2) {
                fragments.add(new NewsFragment3());
            } else if (i == 3) {
                fragments.add(new NewsFragment4());
            }
        }
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        myPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(myPagerAdapter);
        // Keeps up to two pages on each side of the current one alive. With four pages, page 3 is
        // created only once page 1 or a later page is shown.
        mViewPager.setOffscreenPageLimit(2);
        for (NewsLabelModel.News news : newsLabel) {
            mTabLayout.addTab(mTabLayout.newTab());
        }
        // setupWithViewPager replaces the tabs with one per adapter page, so the count used below
        // is the page count.
        mTabLayout.setupWithViewPager(mViewPager);
        // One title per tab; categories past the fourth have neither page nor tab.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setText(newsLabel.get(i).getTitle());
        }
        // Index 0 exists because onSuccess requires at least one category.
        mTabLayout.getTabAt(0).select();
        // Read in a posted task so the stored top comes from the laid-out tab bar rather than from
        // before it is placed.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                mOriginButtonTop = mTabLayout.getTop();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragmentList;

        /**
         * Must be called before the adapter is set on the pager, since getItem and getCount read
         * this list.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            this.mFragmentList = fragments;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Left empty, so the base class does not remove pages or save their state when they leave
         * the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only scrolls that are mostly vertical move the tab bar.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                int buttonTop = mTabLayout.getTop();//原本距离顶部距离
                int buttonBottom = mTabLayout.getBottom();//原本距离底部距离
                boolean isScrollDown = false;//手指是否向下滑动
                // Raw Y grows downward on screen, so a larger current Y means the finger moved
                // down.
                if (e1.getRawY() < e2.getRawY()) {
                    isScrollDown = true;
                } else {
                    isScrollDown = false;
                }
                if (!ifNeedScroll(isScrollDown)) {
                    return false;
                }
                // distanceY is the previous Y minus the current Y, so it is negative when the
                // finger moves down. Its absolute value shifts top and bottom together, keeping
                // the height. For a bar with top -30 and bottom 90, a 12 px downward move gives
                // top -18 and bottom 102.
                if (isScrollDown) {//如果手指是下滑，控件向下移动距离为滚动的距离
                    mTabLayout.setTop((int) Math.abs(distanceY) + buttonTop);
                    mTabLayout.setBottom((int) Math.abs(distanceY) + buttonBottom);
                } else if (!isScrollDown) {
                    mTabLayout.setTop(buttonTop - (int) Math.abs(distanceY));
                    mTabLayout.setBottom(buttonBottom - (int) Math.abs(distanceY));
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        private boolean ifNeedScroll(boolean isScrollDown) {
            int nowButtonTop = mTabLayout.getTop();//现在距离顶部距离
            // Downward moves stop once the bar is back at or below its original top. Upward moves
            // continue while any part of the bar is still on screen.
            if (isScrollDown && nowButtonTop >= mOriginButtonTop) {
                return false;
            } else if (!isScrollDown) {
                return isInScreen(mTabLayout);
            }
            return true;
        }
    }

    private boolean isInScreen(View view) {
        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        final int width = p.x;
        final int height = p.y;
        // getLocalVisibleRect fills the rect with the visible part of the view and returns false
        // when none of it is visible. So this returns true while the tab bar is at least partly on
        // screen.
        Rect rect = new Rect(0, 0, width, height);
        return view.getLocalVisibleRect(rect);
    }
}
