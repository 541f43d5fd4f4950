/*
 * Connects StarFragment's layout to its fields and click methods. The constructor looks up the
 * pager and both tab views by id, stores them in the fragment, and attaches debouncing click
 * listeners that call tv1, tv3, search and tv2. Each required lookup throws when its id is missing
 * from the layout. unbind reverses all of this once, nulling the fragment's fields and detaching
 * every listener.
 */
package com.melvarel.isay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvarel.isay.R;
import com.melvarel.isay.ui.view.NoScrollViewPager;

public class StarFragment_ViewBinding implements Unbinder {
  private StarFragment target;

  /**
   * The clicked views are held here so that unbind can detach their listeners.
   */
  private View tv1View;

  private View tv3View;

  private View searchView;

  private View tv2View;

  @UiThread
  public StarFragment_ViewBinding(final StarFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tvviewpager, "field 'mViewPager'", NoScrollViewPager.class);
    View view;
    // One lookup serves both the tv1 field and its click method, so the same view is cast and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.tv1, "field 'tv1' and method 'tv1'");
    target.tv1 = Utils.castView(view, R.id.tv1, "field 'tv1'", TextView.class);
    tv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv1();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv3, "field 'tv3' and method 'tv3'");
    target.tv3 = Utils.castView(view, R.id.tv3, "field 'tv3'", TextView.class);
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv3();
      }
    });
    // The search icon and tv2 only have click methods, with no matching field on the fragment.
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv2, "method 'tv2'");
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv2();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StarFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.tv1 = null;
    target.tv3 = null;

    tv1View.setOnClickListener(null);
    tv1View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    searchView.setOnClickListener(null);
    searchView = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
  }
}
