/*
 * Shows two ranking tabs, heat and fans, each a fragment in a pager that the tab bar follows. The
 * titles array gives each tab's label at the same index as the fragments array.
 */
package com.melvarel.isay.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.melvarel.isay.R;
import com.melvarel.isay.ui.fragment.HeatListFragment;
import com.melvarel.isay.ui.fragment.VermicelliFragment;
import com.melvarel.isay.ui.view.NoScrollViewPager;

/**
 * 排行榜：星球热度榜和粉丝榜
 */
public class RankingListActivity extends BaseActivity {

    @BindView(R.id.tvtablayout)
    TabLayout mTabLayout;
    @BindView(R.id.tvviewpager)
    NoScrollViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
        // The fragments are made once here and returned by getItem, so the two arrays must keep
        // the same length and order.
        final Fragment[] fragments = {new HeatListFragment(), new VermicelliFragment()};
        final String[] titles = {"热度榜", "粉丝榜"};
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Linking after setAdapter lets the tabs be built from the adapter's two page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @OnClick(R.id.iv_back)
    public void iv_back() {
        finish();
    }
}
