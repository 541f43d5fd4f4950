/*
 * Wires BindWXActivity's views for ButterKnife. The constructor looks up et_phone and tv_login,
 * assigns them to the activity's fields, and attaches debouncing click listeners that call
 * tv_login() and iv_close(). unbind() reverses this one time, clearing the fields and listeners.
 */
package com.melvarel.isay.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvarel.isay.R;

public class BindWXActivity_ViewBinding implements Unbinder {
  private BindWXActivity target;

  private View tvLoginView;
  private View ivCloseView;

  @UiThread
  public BindWXActivity_ViewBinding(BindWXActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindWXActivity_ViewBinding(final BindWXActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description when the id is absent from the layout.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'tv_login'");
    target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_login();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'iv_close'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindWXActivity target = this.target;
    // target is set to null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.tv_login = null;

    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
