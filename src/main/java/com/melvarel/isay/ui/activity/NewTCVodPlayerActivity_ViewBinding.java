/*
 * Connects NewTCVodPlayerActivity's views. The constructor looks up the ViewPager into mViewPager
 * and routes clicks on the close icon to iv_close, and unbind clears both so the activity's views
 * are no longer held.
 */
package com.melvarel.isay.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvarel.isay.R;

public class NewTCVodPlayerActivity_ViewBinding implements Unbinder {
  private NewTCVodPlayerActivity target;

  private View ivCloseView;

  @UiThread
  public NewTCVodPlayerActivity_ViewBinding(NewTCVodPlayerActivity target) {
    // Without an explicit root, lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewTCVodPlayerActivity_ViewBinding(final NewTCVodPlayerActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tvviewpager, "field 'mViewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'iv_close'");
    ivCloseView = view;
    // The debouncing listener ignores extra clicks until the main thread re-enables it, so a quick
    // double tap runs iv_close only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.iv_close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTCVodPlayerActivity target = this.target;
    // A second unbind fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
