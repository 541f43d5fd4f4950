/*
 * Binds the views of a MainActivitys screen into its fields and wires its clickable views to its
 * handler methods, using Butter Knife's Unbinder contract. The constructor looks up twenty views
 * by resource id and stores them in the activity's fields. It then attaches a debouncing click
 * listener to nine views, and keeps each of those nine views in a field of this binding. unbind()
 * reverses this work: it nulls the activity's fields, removes the nine listeners and drops the
 * kept views. It may run only once per binding, and only after the constructor has completed.
 */
package com.melvarel.isay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivitys_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private MainActivitys target;

  /**
   * Kept so that unbind can later remove the click listener from this view; the eight button
   * fields below do the same job for the bar buttons.
   */
  private View viewIvBottom;

  private View viewBtnBottomBar01;

  private View viewBtnBottomBar02;

  private View viewBtnBottomBar03;

  private View viewBtnBottomBar04;

  private View viewBtnBottomBar201;

  private View viewBtnBottomBar202;

  private View viewBtnBottomBar203;

  private View viewBtnBottomBar204;

  @UiThread
  public MainActivitys_ViewBinding(MainActivitys target) {
    // Searches from the window's decor view, so every id must be present somewhere in the
    // activity's current content; call this only after the layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivitys_ViewBinding(final MainActivitys target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is not found under source or the view is not of the given
    // class; the quoted text names the field in that error message.
    target.tvBottomBar01 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bar_01, "field 'tvBottomBar01'", TextView.class);
    target.tvBottomBar04 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bar_04, "field 'tvBottomBar04'", TextView.class);
    target.tvBottomBar201 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bar2_01, "field 'tvBottomBar201'", TextView.class);
    target.tvBottomBar204 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bar2_04, "field 'tvBottomBar204'", TextView.class);
    target.tvBottomBar02 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bar_02, "field 'tvBottomBar02'", TextView.class);
    target.tvBottomBar03 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bar_03, "field 'tvBottomBar03'", TextView.class);
    target.tvBottomBar202 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bar2_02, "field 'tvBottomBar202'", TextView.class);
    target.tvBottomBar203 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bar2_03, "field 'tvBottomBar203'", TextView.class);
    target.ivBottomBar201 = Utils.findRequiredViewAsType(source, R.id.ivBottomBar201, "field 'ivBottomBar201'", ImageView.class);
    target.ivBottomBar204 = Utils.findRequiredViewAsType(source, R.id.ivBottomBar204, "field 'ivBottomBar204'", ImageView.class);
    target.ivBottomBar01 = Utils.findRequiredViewAsType(source, R.id.ivBottomBar01, "field 'ivBottomBar01'", ImageView.class);
    target.ivBottomBar04 = Utils.findRequiredViewAsType(source, R.id.ivBottomBar04, "field 'ivBottomBar04'", ImageView.class);
    target.ivBottomBar202 = Utils.findRequiredViewAsType(source, R.id.ivBottomBar202, "field 'ivBottomBar202'", ImageView.class);
    target.ivBottomBar203 = Utils.findRequiredViewAsType(source, R.id.ivBottomBar203, "field 'ivBottomBar203'", ImageView.class);
    target.ivBottomBar02 = Utils.findRequiredViewAsType(source, R.id.ivBottomBar02, "field 'ivBottomBar02'", ImageView.class);
    target.ivBottomBar03 = Utils.findRequiredViewAsType(source, R.id.ivBottomBar03, "field 'ivBottomBar03'", ImageView.class);
    target.ll_bottom_bar2 = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar2, "field 'll_bottom_bar2'", LinearLayout.class);
    target.ll_bottom_bar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'll_bottom_bar'", LinearLayout.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
    // iv_bottom is both a field and a click target, so the view is fetched once, cast into the
    // field, and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_bottom, "field 'iv_bottom' and method 'iv_bottom'");
    target.iv_bottom = Utils.castView(view, R.id.iv_bottom, "field 'iv_bottom'", ImageView.class);
    viewIvBottom = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a fast
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the final target parameter captured by the anonymous class, not this.target, so
        // the handler stops firing only when unbind removes the listener.
        target.iv_bottom();
      }
    });
    // The bar buttons are click targets only, so nothing is stored in the activity; the view is
    // kept only in this binding so it can be unbound.
    view = Utils.findRequiredView(source, R.id.btn_bottom_bar_01, "method 'btn_bottom_bar_01'");
    viewBtnBottomBar01 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_bottom_bar_01();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bottom_bar_02, "method 'btn_bottom_bar_02'");
    viewBtnBottomBar02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_bottom_bar_02();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bottom_bar_03, "method 'btn_bottom_bar_03'");
    viewBtnBottomBar03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_bottom_bar_03();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bottom_bar_04, "method 'btn_bottom_bar_04'");
    viewBtnBottomBar04 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_bottom_bar_04();
      }
    });
    // The second bar's four buttons follow the same pattern, and each calls its own handler on the
    // activity.
    view = Utils.findRequiredView(source, R.id.btn_bottom_bar2_01, "method 'btn_bottom_bar2_01'");
    viewBtnBottomBar201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_bottom_bar2_01();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bottom_bar2_02, "method 'btn_bottom_bar2_02'");
    viewBtnBottomBar202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_bottom_bar2_02();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bottom_bar2_03, "method 'btn_bottom_bar2_03'");
    viewBtnBottomBar203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_bottom_bar2_03();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bottom_bar2_04, "method 'btn_bottom_bar2_04'");
    viewBtnBottomBar204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_bottom_bar2_04();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the activity into a local before the field is cleared, so the nulling below can still
    // reach it while any repeat call sees null and throws.
    MainActivitys target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references to its views lets the old view tree be garbage collected,
    // even if the activity object outlives it.
    target.tvBottomBar01 = null;
    target.tvBottomBar04 = null;
    target.tvBottomBar201 = null;
    target.tvBottomBar204 = null;
    target.tvBottomBar02 = null;
    target.tvBottomBar03 = null;
    target.tvBottomBar202 = null;
    target.tvBottomBar203 = null;
    target.ivBottomBar201 = null;
    target.ivBottomBar204 = null;
    target.ivBottomBar01 = null;
    target.ivBottomBar04 = null;
    target.ivBottomBar202 = null;
    target.ivBottomBar203 = null;
    target.ivBottomBar02 = null;
    target.ivBottomBar03 = null;
    target.ll_bottom_bar2 = null;
    target.ll_bottom_bar = null;
    target.rl = null;
    target.iv_bottom = null;

    // Removing each listener breaks the link from the view back to the anonymous listener and the
    // activity it captured.
    viewIvBottom.setOnClickListener(null);
    viewIvBottom = null;
    viewBtnBottomBar01.setOnClickListener(null);
    viewBtnBottomBar01 = null;
    viewBtnBottomBar02.setOnClickListener(null);
    viewBtnBottomBar02 = null;
    viewBtnBottomBar03.setOnClickListener(null);
    viewBtnBottomBar03 = null;
    viewBtnBottomBar04.setOnClickListener(null);
    viewBtnBottomBar04 = null;
    viewBtnBottomBar201.setOnClickListener(null);
    viewBtnBottomBar201 = null;
    viewBtnBottomBar202.setOnClickListener(null);
    viewBtnBottomBar202 = null;
    viewBtnBottomBar203.setOnClickListener(null);
    viewBtnBottomBar203 = null;
    viewBtnBottomBar204.setOnClickListener(null);
    viewBtnBottomBar204 = null;
  }
}
