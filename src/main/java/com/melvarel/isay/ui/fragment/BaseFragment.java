package com.melvarel.isay.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载Fragment基类：页面对用户可见时调用Loading()
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Whether the fragment is the one the user sees (its user-visible hint).
     */
    protected boolean isVisible;

    abstract View initView();

    /**
     * Runs each time the fragment becomes visible once its view exists.
     */
    protected abstract void Loading();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        // Before onCreateView the views Loading() touches do not exist yet; onActivityCreated
        // loads then.
        if (isVisible && getView() != null) {
            Loading();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This loads a fragment whose hint became true before its view existed. It also loads a
        // lone fragment that never gets setUserVisibleHint, since the hint starts out true.
        isVisible = getUserVisibleHint();
        if (isVisible) {
            Loading();
        }
    }
}
