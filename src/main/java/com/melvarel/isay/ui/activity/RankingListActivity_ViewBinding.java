/*
 * Connects RankingListActivity to its layout. It finds the tab layout and the NoScrollViewPager in
 * a view tree and assigns them to the activity's fields. Clicks on the back icon go to iv_back.
 * unbind clears the fields and the listener, and a second call throws.
 */
package com.melvarel.isay.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvarel.isay.R;
import com.melvarel.isay.ui.view.NoScrollViewPager;

public class RankingListActivity_ViewBinding implements Unbinder {
    private RankingListActivity target;

    /**
     * Only the back view is kept, since it is the only one given a listener.
     */
    private View view2131296585;

    @UiThread
    public RankingListActivity_ViewBinding(RankingListActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RankingListActivity_ViewBinding(final RankingListActivity target, View source) {
        this.target = target;

        View view;
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tvtablayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tvviewpager, "field 'mViewPager'", NoScrollViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'iv_back'");
        view2131296585 = view;
        // Repeat taps in quick succession are filtered before iv_back runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.iv_back();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RankingListActivity target = this.target;
        // A null target means this binding was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;

        view2131296585.setOnClickListener(null);
        view2131296585 = null;
    }
}
