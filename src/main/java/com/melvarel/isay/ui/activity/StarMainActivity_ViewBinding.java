/*
 * Wires a StarMainActivity to the views in its layout: it fills the activity's view fields and
 * forwards clicks on nine views to the activity's matching handler methods. The constructor looks
 * up each view by id under the source view and casts it when the activity keeps a field for it.
 * For each clickable view it keeps the plain View in a private field, so that unbind can later
 * remove that view's listener. unbind clears the activity's fields and those listeners, and it may
 * run only once per binding.
 */
package com.melvarel.isay.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.melvarel.isay.R;

public class StarMainActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. The constructor sets it and unbind clears it, so unbind treats null here
   * as a sign that it has already run.
   */
  private StarMainActivity target;

  /**
   * Plain references to the views that got click listeners, kept apart from the typed fields on
   * target so unbind can detach each listener. iv_menu, iv_bottom and iv_back are kept only here,
   * because the activity has no field for them.
   */
  private View tvBottomBar01View;

  private View tvBottomBar02View;

  private View tvBottomBar03View;

  private View tvBottomBar04View;

  private View tvFollowView;

  private View tvAddView;

  private View ivMenuView;

  private View ivBottomView;

  private View ivBackView;

  @UiThread
  public StarMainActivity_ViewBinding(StarMainActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window. It must run after the content view is set, or the required lookups below
    // find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StarMainActivity_ViewBinding(final StarMainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is not found under source, and a typed lookup also
    // throws if the view is not of the requested class. The quoted text names the field or method
    // in that error message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_bottom_bar_01, "field 'tvBottomBar01' and method 'tv_bottom_bar_01'");
    target.tvBottomBar01 = Utils.castView(view, R.id.tv_bottom_bar_01, "field 'tvBottomBar01'", TextView.class);
    tvBottomBar01View = view;
    // The debouncing listener drops a click that comes in before the main thread has run again
    // after the last accepted click. A fast double tap therefore calls tv_bottom_bar_01 only once,
    // and every listener below is wrapped the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_bottom_bar_01();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bottom_bar_02, "field 'tvBottomBar02' and method 'tv_bottom_bar_02'");
    target.tvBottomBar02 = Utils.castView(view, R.id.tv_bottom_bar_02, "field 'tvBottomBar02'", TextView.class);
    tvBottomBar02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_bottom_bar_02();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bottom_bar_03, "field 'tvBottomBar03' and method 'tv_bottom_bar_03'");
    target.tvBottomBar03 = Utils.castView(view, R.id.tv_bottom_bar_03, "field 'tvBottomBar03'", TextView.class);
    tvBottomBar03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_bottom_bar_03();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bottom_bar_04, "field 'tvBottomBar04' and method 'tv_bottom_bar_04'");
    target.tvBottomBar04 = Utils.castView(view, R.id.tv_bottom_bar_04, "field 'tvBottomBar04'", TextView.class);
    tvBottomBar04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_bottom_bar_04();
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_userNum = Utils.findRequiredViewAsType(source, R.id.tv_userNum, "field 'tv_userNum'", TextView.class);
    target.tv_fanNum = Utils.findRequiredViewAsType(source, R.id.tv_fanNum, "field 'tv_fanNum'", TextView.class);
    target.tv_inntroduction = Utils.findRequiredViewAsType(source, R.id.tv_inntroduction, "field 'tv_inntroduction'", TextView.class);
    target.iv_head_url = Utils.findRequiredViewAsType(source, R.id.iv_head_url, "field 'iv_head_url'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'tv_follow'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    tvFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_follow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'tv_add'");
    target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_add();
      }
    });
    // Only a click listener is attached here, so the view is found but not cast to any type.
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'iv_menu'");
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_menu();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bottom, "method 'iv_bottom'");
    ivBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_bottom();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'iv_back'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StarMainActivity target = this.target;
    // A second call fails here, because the previous call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.tvBottomBar01 = null;
    target.tvBottomBar02 = null;
    target.tvBottomBar03 = null;
    target.tvBottomBar04 = null;
    target.tv_name = null;
    target.tv_userNum = null;
    target.tv_fanNum = null;
    target.tv_inntroduction = null;
    target.iv_head_url = null;
    target.tv_follow = null;
    target.tv_add = null;

    // Removing each listener drops the anonymous click handlers, which hold target, so these views
    // no longer keep the activity reachable.
    tvBottomBar01View.setOnClickListener(null);
    tvBottomBar01View = null;
    tvBottomBar02View.setOnClickListener(null);
    tvBottomBar02View = null;
    tvBottomBar03View.setOnClickListener(null);
    tvBottomBar03View = null;
    tvBottomBar04View.setOnClickListener(null);
    tvBottomBar04View = null;
    tvFollowView.setOnClickListener(null);
    tvFollowView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    ivBottomView.setOnClickListener(null);
    ivBottomView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
