/*
 * Hosts a pager with three pages (follow, recommend, headlines) under two tab bars with the same
 * titles, only one of which is shown at a time. Only mTabLayout is tied to the pager, so pages
 * change when its tabs are selected. Selecting a tab on either bar selects the same index on the
 * other and sets which bar is visible. The top bar's handlers also set BaseApplication's publish
 * tag and scroll flag and post a RecommendEvent on its follow and headlines tabs, while both bars'
 * handlers switch the host activity's bottom bar and visibility.
 */
package com.melvarel.isay.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvarel.isay.MainActivitys;
import com.melvarel.isay.R;
import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.event.RecommendEvent;
import com.melvarel.isay.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * ValidFragment is suppressed for the constructor that takes the activity; onCreateView reads the
 * activity again from getActivity, so the no-argument constructor works too.
 */
@SuppressLint("ValidFragment")
public class MainFragment extends Fragment {

    @BindView(R.id.tvviewpager)
    public NoScrollViewPager mViewPager;
    @BindView(R.id.tvtablayout)
    public TabLayout mTabLayout;
    @BindView(R.id.tvtablayout2)
    public TabLayout mTabLayout2;
    Unbinder unbinder;
    /**
     * Index of the last selected tab; starts at 1 to match the page opened first.
     */
    public int position = 1;
    private MainActivitys mainActivitys;

    public MainFragment(MainActivitys mainActivitys){
        this.mainActivitys = mainActivitys;
    }

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container,false);
        unbinder = ButterKnife.bind(this, view);
        // The host activity must be a MainActivitys, or this cast throws.
        mainActivitys = (MainActivitys) getActivity();
        initViews();
        initViewPager();
        return view;
    }

    private void initViews() {
    }
    //初始化ViewPager
    private void initViewPager() {
        ArrayList<Fragment> fragments=new ArrayList<>();
        fragments.add(new Followfragment(getActivity()));
        fragments.add(new RecommendFragment(getActivity()));
        fragments.add(new NewsFragment());
        // The pages use the activity's fragment manager, not this fragment's child manager.
        MyPagerAdapter myPagerAdapter=new MyPagerAdapter(getActivity().getSupportFragmentManager());
        // setFragments must run before setAdapter, since getCount reads the list.
        myPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(myPagerAdapter);
        // With three pages and the middle one current, a limit of 2 keeps every page created.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        // setupWithViewPager rebuilds this bar's tabs from the adapter, one per page, and links
        // tab selection to page changes, which is why getTabAt(2) exists below.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setText("关注");
        mTabLayout.getTabAt(1).setText("推荐");
        mTabLayout.getTabAt(2).setText("头条");
        mViewPager.setCurrentItem(1);
        // The full-screen flag hides the status bar while the recommend page is shown.
        getActivity().getWindow( ).setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,  WindowManager.LayoutParams.FLAG_FULLSCREEN );
        mTabLayout2.addTab(mTabLayout2.newTab());
        mTabLayout2.addTab(mTabLayout2.newTab());
        mTabLayout2.addTab(mTabLayout2.newTab());
        mTabLayout2.getTabAt(0).setText("关注");
        mTabLayout2.getTabAt(1).setText("推荐");
        mTabLayout2.getTabAt(2).setText("头条");
        mTabLayout2.getTabAt(0).select();
        mTabLayout.setVisibility(View.GONE);
        mTabLayout2.setVisibility(View.VISIBLE);
        // The listeners are added only after these calls, so selecting tab 1 here runs no handler.
        // That is why the publish tag, scroll flag and bottom bar are set directly below, to the
        // values the recommend handlers use.
        mTabLayout.getTabAt(1).select();
        mTabLayout2.getTabAt(1).select();
        BaseApplication.getIntstance().setMainPublishTag(2);
        BaseApplication.getIntstance().setScollor(true);
        mainActivitys.setBottom(true);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();
                // Follow tab of the top bar: publish tag 1, scrolling off, bottom bar hidden and a
                // RecommendEvent posted. Bar visibility is left as the second bar's handler set
                // it.
                if(position == 0&& mTabLayout.getTabAt(position).isSelected()){
                    BaseApplication.getIntstance().setMainPublishTag(1);
                    BaseApplication.getIntstance().setScollor(false);
                    EventBus.getDefault().post(new RecommendEvent("Hello EventBus!"));
                    mainActivitys.setBottom(false);

                }else if(position == 1&& mTabLayout.getTabAt(position).isSelected()) {
                    mainActivitys.setBottom(true);
                    BaseApplication.getIntstance().setMainPublishTag(2);
                    BaseApplication.getIntstance().setScollor(true);
                    mTabLayout.setVisibility(View.GONE);
                    mTabLayout2.setVisibility(View.VISIBLE);
                    getActivity().getWindow( ).setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,  WindowManager.LayoutParams.FLAG_FULLSCREEN );
                    // Selecting the other bar's tab runs its listener, which selects this tab
                    // again. TabLayout treats that as a reselect, whose empty handler ends the
                    // exchange.
                    mTabLayout.getTabAt(1).select();
                    mTabLayout2.getTabAt(1).select();
                    MainActivitys activity = (MainActivitys) getActivity();
                    activity.setVisible(false);
                }else if(position == 2&& mTabLayout.getTabAt(position).isSelected()){
                    mainActivitys.setBottom(true);
                    // Headlines tab posts the same event, keeps publish tag 2, turns scrolling off
                    // and calls setVisible(true) on the activity.
                    EventBus.getDefault().post(new RecommendEvent("Hello EventBus!"));
                    BaseApplication.getIntstance().setMainPublishTag(2);
                    BaseApplication.getIntstance().setScollor(false);
                    mTabLayout.setVisibility(View.GONE);
                    mTabLayout2.setVisibility(View.VISIBLE);
                    mTabLayout.getTabAt(2).select();
                    mTabLayout2.getTabAt(2).select();
                    MainActivitys activity = (MainActivitys) getActivity();
                    activity.setVisible(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mTabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();
                // Follow on the second bar shows the top bar and selects its tab 0, which moves
                // the pager and runs the top bar's follow handler.
                if(position == 0&& mTabLayout2.getTabAt(position).isSelected()){
                    mainActivitys.setBottom(false);
                    mTabLayout.setVisibility(View.VISIBLE);
                    mTabLayout2.setVisibility(View.GONE);
                    mTabLayout.getTabAt(0).select();
                    mTabLayout2.getTabAt(0).select();
                    MainActivitys activity = (MainActivitys) getActivity();
                    activity.setVisible(true);

                }else if(position == 1&& mTabLayout2.getTabAt(position).isSelected()){
                    mainActivitys.setBottom(true);
                    mTabLayout.setVisibility(View.GONE);
                    mTabLayout2.setVisibility(View.VISIBLE);
                    mTabLayout.getTabAt(1).select();
                    mTabLayout2.getTabAt(1).select();
                    MainActivitys activity = (MainActivitys) getActivity();
                    activity.setVisible(false);
                }else if(position == 2&& mTabLayout2.getTabAt(position).isSelected()){
                    mainActivitys.setBottom(true);
                    mTabLayout.setVisibility(View.GONE);
                    mTabLayout2.setVisibility(View.VISIBLE);
                    mTabLayout.getTabAt(2).select();
                    mTabLayout2.getTabAt(2).select();
                    MainActivitys activity = (MainActivitys) getActivity();
                    activity.setVisible(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public int getPosition() {
        return position;
    }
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive instead of being destroyed
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView.
        super.onDestroyView();
        unbinder.unbind();
    }
}
