/*
 * Connects FeedbackActivity's view fields and click handlers to the views found under a root view,
 * and unbind undoes it. The one-argument constructor uses the window's decor view as that root.
 * Each click listener filters rapid repeat clicks and then calls the matching handler on the
 * activity. The four view fields keep the clicked views so that unbind can detach their listeners.
 * unbind may run only once.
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

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind, which is how a second unbind is detected.
   */
  private FeedbackActivity target;

  private View view2131296859;

  private View view2131296860;

  private View view2131296861;

  private View view2131297051;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searching from the decor view covers the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception when the id is absent, so a layout without one of
    // these views breaks at bind time and not later with a null field.
    target.ivChoose01 = Utils.findRequiredViewAsType(source, R.id.iv_choose_01, "field 'ivChoose01'", ImageView.class);
    target.ivChoose02 = Utils.findRequiredViewAsType(source, R.id.iv_choose_02, "field 'ivChoose02'", ImageView.class);
    target.ivChoose03 = Utils.findRequiredViewAsType(source, R.id.iv_choose_03, "field 'ivChoose03'", ImageView.class);
    target.ll_1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll_1'", LinearLayout.class);
    target.ll_2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll_2'", LinearLayout.class);
    target.ll_3 = Utils.findRequiredViewAsType(source, R.id.ll_3, "field 'll_3'", LinearLayout.class);
    target.et_body = Utils.findRequiredViewAsType(source, R.id.et_body, "field 'et_body'", EditText.class);
    target.et_contact_information = Utils.findRequiredViewAsType(source, R.id.et_contact_information, "field 'et_contact_information'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_1, "method 'rl_1'");
    view2131296859 = view;
    // The debouncing listener ignores quick repeat clicks, so one tap on a slot opens the picker
    // or preview only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_1();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_2, "method 'rl_2'");
    view2131296860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_2();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_3, "method 'rl_3'");
    view2131296861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_3();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'tv_confirm'");
    view2131297051 = view;
    // The confirm button goes through the same debouncing, which keeps one tap from starting two
    // upload chains.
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
    FeedbackActivity target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.ivChoose01 = null;
    target.ivChoose02 = null;
    target.ivChoose03 = null;
    target.ll_1 = null;
    target.ll_2 = null;
    target.ll_3 = null;
    target.et_body = null;
    target.et_contact_information = null;

    // Removing each listener stops the views from calling the activity's handlers after unbinding.
    view2131296859.setOnClickListener(null);
    view2131296859 = null;
    view2131296860.setOnClickListener(null);
    view2131296860 = null;
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131297051.setOnClickListener(null);
    view2131297051 = null;
  }
}
