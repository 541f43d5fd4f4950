package com.melvarel.isay.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvarel.isay.R;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;

/**
 * 推荐页里的视频详情：与NewTCVodPlayerActivity相同的四页，放在一个Fragment里
 */
public class RecommendMainFragment extends Fragment {

    @BindView(R.id.tvviewpager)
    public ViewPager mViewPager;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        NewTCVodPlayerActivity.showPages(mViewPager, getChildFragmentManager(), new Fragment[]{new TCVodPlayerLeftFragment(this),
                new TCVodPlayerFragment1(this), new TCVodPlayerFragment2(this), new TCVodPlayerFragment3(this)});
        mViewPager.setCurrentItem(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
