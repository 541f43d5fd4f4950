package com.melvarel.isay.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.melvarel.isay.R;

/**
 * Nothing creates it: it keeps its type and the mViewPager field that its checked-in binding sets.
 */
public class RecommendMainFragment extends Fragment {

    /**
     * ButterKnife sets this from R.id.tvviewpager when a view is bound to the fragment.
     */
    @BindView(R.id.tvviewpager)
    public ViewPager mViewPager;
}
