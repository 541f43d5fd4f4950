/*
 * Binds RecommendMainFragment's mViewPager to the tvviewpager view, failing if that view is
 * missing or of the wrong type; unbind clears it.
 */
package com.melvarel.isay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvarel.isay.R;

public class RecommendMainFragment_ViewBinding implements Unbinder {
  private RecommendMainFragment target;

  @UiThread
  public RecommendMainFragment_ViewBinding(RecommendMainFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tvviewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendMainFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
