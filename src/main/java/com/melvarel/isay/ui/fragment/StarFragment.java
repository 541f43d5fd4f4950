/*
 * Hosts the planet section as a three-page pager with two text tabs, a ranking link and a search
 * button. Tapping tv1 or tv3 moves the pager to page 0 or 2, and the page listener recolors both
 * tabs and records the selected index in page. Page 1 holds a second StarActivityFragment that no
 * tab selects. When a started screen returns, onActivityResult uses page to decide whether the
 * first page reloads its followed planets.
 */
package com.melvarel.isay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvarel.isay.R;
import com.melvarel.isay.ui.activity.RankingListActivity;
import com.melvarel.isay.ui.activity.SearchActivity;
import com.melvarel.isay.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class StarFragment extends Fragment {

    @BindView(R.id.tvviewpager)
    public NoScrollViewPager mViewPager;
    @BindView(R.id.tv1)
    public TextView tv1;
    @BindView(R.id.tv3)
    public TextView tv3;

    Unbinder unbinder;

    /**
     * Kept so onActivityResult can call the page-0 fragment directly. starStar is held for page 2,
     * but nothing in this class calls it.
     */
    private StarActivityFragment starActivity;
    private StarStarFragment starStar;
    /**
     * Index of the last selected page, 0 or 2. It starts at 0 and does not change when page 1 is
     * selected.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initViewPager();
        return view;
    }

    private void initViews() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        page = 0;
                        tv1.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                        tv3.setTextColor(getResources().getColor(R.color.colorBottomBarDefault));
                        break;
                    // Position 1 falls through to default, leaving page and both tab colors as
                    // they were.
                    case 2:
                        page = 2;
                        tv1.setTextColor(getResources().getColor(R.color.colorBottomBarDefault));
                        tv3.setTextColor(getResources().getColor(R.color.colorBottomBarSelected));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order here sets the pager positions: 0 is starActivity, 1 is a separate
        // StarActivityFragment, and 2 is starStar.
        starActivity = new StarActivityFragment(getActivity());
        starStar = new StarStarFragment(getActivity());
        fragments.add(starActivity);
        fragments.add(new StarActivityFragment(getActivity()));
        fragments.add(starStar);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        myPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(myPagerAdapter);
    }


    /**
     * Pager adapter over a fixed list. setFragments has to be called before the adapter is handed
     * to the pager, because getCount and getItem read that list.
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
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @OnClick(R.id.iv_search)
    public void search() {
        // Request code 100 sends the result back to onActivityResult below.
        startActivityForResult(new Intent(getActivity(), SearchActivity.class), 100);
    }

    @OnClick(R.id.tv1)
    public void tv1() {
        mViewPager.setCurrentItem(0);
    }

    @OnClick(R.id.tv2)
    public void tv2() {
        startActivity(new Intent(getActivity(), RankingListActivity.class));
    }

    @OnClick(R.id.tv3)
    public void tv3() {
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its request code, reloads the followed planets when page 0 was last
        // selected. When page 2 was last selected, nothing runs.
        if (page == 0) {
            starActivity.followPlanets();
        } else if (page == 2) {
        }
    }
}
