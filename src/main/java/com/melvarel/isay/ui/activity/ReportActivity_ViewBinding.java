/*
 * Binds ReportActivity's annotated fields to views found under a root view, and routes clicks on
 * rl_1, rl_2, rl_3 and tv_confirm to the activity methods of the same names. unbind clears all of
 * these references, so the activity's bound views and handlers are usable only between
 * construction and unbind.
 */
package com.melvarel.isay.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvarel.isay.R;

public class ReportActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private ReportActivity target;

  /**
   * These views are kept only so that unbind can remove their click listeners.
   */
  private View rl1View;
  private View rl2View;
  private View rl3View;
  private View tvConfirmView;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field name is included in the error message.
    target.ivChoose01 = Utils.findRequiredViewAsType(source, R.id.iv_choose_01, "field 'ivChoose01'", ImageView.class);
    target.ivChoose02 = Utils.findRequiredViewAsType(source, R.id.iv_choose_02, "field 'ivChoose02'", ImageView.class);
    target.ivChoose03 = Utils.findRequiredViewAsType(source, R.id.iv_choose_03, "field 'ivChoose03'", ImageView.class);
    target.ll_1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll_1'", LinearLayout.class);
    target.ll_2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll_2'", LinearLayout.class);
    target.ll_3 = Utils.findRequiredViewAsType(source, R.id.ll_3, "field 'll_3'", LinearLayout.class);
    target.et_body = Utils.findRequiredViewAsType(source, R.id.et_body, "field 'et_body'", EditText.class);
    target.et_contact_information = Utils.findRequiredViewAsType(source, R.id.et_contact_information, "field 'et_contact_information'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_1, "method 'rl_1'");
    rl1View = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so a quick double tap does not open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_1();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_2, "method 'rl_2'");
    rl2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_2();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_3, "method 'rl_3'");
    rl3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_3();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'tv_confirm'");
    tvConfirmView = view;
    // The same debouncing helps keep a double tap on confirm from starting two upload chains.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding views after unbinding.
    target.ivChoose01 = null;
    target.ivChoose02 = null;
    target.ivChoose03 = null;
    target.ll_1 = null;
    target.ll_2 = null;
    target.ll_3 = null;
    target.et_body = null;
    target.et_contact_information = null;

    // Removing the listeners drops the anonymous classes, each of which holds a reference to
    // target.
    rl1View.setOnClickListener(null);
    rl1View = null;
    rl2View.setOnClickListener(null);
    rl2View = null;
    rl3View.setOnClickListener(null);
    rl3View = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
