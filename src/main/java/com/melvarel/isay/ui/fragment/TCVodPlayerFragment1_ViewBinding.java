/*
 * Wires the view with id iv_bottom in the given layout to the target fragment's iv_bottom method
 * through a debounced click listener, and removes that wiring on unbind.
 */
package com.melvarel.isay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvarel.isay.R;

public class TCVodPlayerFragment1_ViewBinding implements Unbinder {
  private TCVodPlayerFragment1 target;

  private View ivBottomView;

  @UiThread
  public TCVodPlayerFragment1_ViewBinding(final TCVodPlayerFragment1 target, View source) {
    this.target = target;

    // Throws if the layout has no iv_bottom view; the string names the bound method in that error.
    View view = Utils.findRequiredView(source, R.id.iv_bottom, "method 'iv_bottom'");
    ivBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_bottom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws; clearing the listener and both references lets the fragment and view
    // be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBottomView.setOnClickListener(null);
    ivBottomView = null;
  }
}
