/*
 * Connects CreateSuccessActivity's two click handlers: the constructor finds the required
 * tv_inviting_fans and tv_star_main views and gives each a debouncing listener that calls the
 * matching activity method. unbind removes both listeners and drops the stored references.
 */
package com.melvarel.isay.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvarel.isay.R;

public class CreateSuccessActivity_ViewBinding implements Unbinder {
  private CreateSuccessActivity target;

  private View tvInvitingFansView;

  private View tvStarMainView;

  @UiThread
  public CreateSuccessActivity_ViewBinding(CreateSuccessActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateSuccessActivity_ViewBinding(final CreateSuccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the text names the handler for that error.
    view = Utils.findRequiredView(source, R.id.tv_inviting_fans, "method 'tv_inviting_fans'");
    tvInvitingFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_inviting_fans();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_star_main, "method 'tv_star_main'");
    tvStarMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_star_main();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvInvitingFansView.setOnClickListener(null);
    tvInvitingFansView = null;
    tvStarMainView.setOnClickListener(null);
    tvStarMainView = null;
  }
}
