/*
 * Wires SetUpActivity to its layout in the form ButterKnife produces. The constructor finds
 * txtCacheSize and seven clickable rows under a source view. It stores the text view in the
 * activity's field and sends each row's clicks through a DebouncingOnClickListener to the activity
 * method of the same name. The row views are kept only so that unbind can remove their listeners
 * and clear every reference. A binder can be unbound only once.
 */
package com.melvarel.isay.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvarel.isay.R;

public class SetUpActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: it is non-null until unbind and null afterwards.
   */
  private SetUpActivity target;

  private View tvLogoutView;
  private View llHelpView;
  private View llBlackListView;
  private View llNoticeView;
  private View llAccountManagementView;
  private View llClearView;
  private View llXieyiView;

  @UiThread
  public SetUpActivity_ViewBinding(SetUpActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetUpActivity_ViewBinding(final SetUpActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or is not a TextView, and the quoted text names the field in
    // that error.
    target.txtCacheSize = Utils.findRequiredViewAsType(source, R.id.txtCacheSize, "field 'txtCacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'tv_logout'");
    this.tvLogoutView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the main thread has run
    // its next posted task, so rapid double taps call tv_logout only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "method 'll_help'");
    this.llHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_help();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_black_list, "method 'll_black_list'");
    this.llBlackListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_black_list();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_notice, "method 'll_notice'");
    this.llNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_notice();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account_management, "method 'll_account_management'");
    this.llAccountManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_account_management();
      }
    });
    // With debouncing, rapid taps on this row reach ll_clear at most once per main-thread cycle.
    view = Utils.findRequiredView(source, R.id.ll_clear, "method 'll_clear'");
    this.llClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_xieyi, "method 'll_xieyi'");
    this.llXieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_xieyi();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetUpActivity target = this.target;
    // A second unbind finds target already null and throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's field so it no longer refers to a view in the released layout.
    target.txtCacheSize = null;

    // Each anonymous listener captures target, so removing them stops the views from keeping the
    // activity reachable.
    this.tvLogoutView.setOnClickListener(null);
    this.tvLogoutView = null;
    this.llHelpView.setOnClickListener(null);
    this.llHelpView = null;
    this.llBlackListView.setOnClickListener(null);
    this.llBlackListView = null;
    this.llNoticeView.setOnClickListener(null);
    this.llNoticeView = null;
    this.llAccountManagementView.setOnClickListener(null);
    this.llAccountManagementView = null;
    this.llClearView.setOnClickListener(null);
    this.llClearView = null;
    this.llXieyiView.setOnClickListener(null);
    this.llXieyiView = null;
  }
}
