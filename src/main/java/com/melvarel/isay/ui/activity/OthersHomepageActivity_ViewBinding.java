/*
 * Connects an OthersHomepageActivity to its layout. The constructor looks up each required view by
 * id, casts it into the matching activity field, and wires five clickable views to the activity's
 * click methods. Each clickable view is also kept in a field of its own so unbind can later remove
 * its listener. unbind clears the activity's view fields and those listeners, and may run only
 * once per binding.
 */
package com.melvarel.isay.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.melvarel.isay.R;

public class OthersHomepageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value marks the binding as already
   * cleared.
   */
  private OthersHomepageActivity target;

  /**
   * Clickable views are kept only so unbind can detach their listeners.
   */
  private View view2131297072;

  private View view2131296699;

  private View view2131296700;

  private View view2131296612;

  private View view2131296369;

  @UiThread
  public OthersHomepageActivity_ViewBinding(OthersHomepageActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OthersHomepageActivity_ViewBinding(final OthersHomepageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has a different type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tvtablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tvviewpager, "field 'mViewPager'", ViewPager.class);
    target.head_url = Utils.findRequiredViewAsType(source, R.id.head_url, "field 'head_url'", RoundedImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.at_planets = Utils.findRequiredViewAsType(source, R.id.at_planets, "field 'at_planets'", TextView.class);
    target.uid = Utils.findRequiredViewAsType(source, R.id.uid, "field 'uid'", TextView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
    target.tv_fans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tv_fans'", TextView.class);
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    target.head_url_bg = Utils.findRequiredViewAsType(source, R.id.head_url_bg, "field 'head_url_bg'", ImageView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    // tv_follows is both a bound field and a click target, so it is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.tv_follows, "field 'tv_follows' and method 'tv_follows'");
    target.tv_follows = Utils.castView(view, R.id.tv_follows, "field 'tv_follows'", TextView.class);
    view2131297072 = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, which guards against duplicate taps sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_follows();
      }
    });
    // This view and the ones after it only need click handling, so none of them is stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.ll_fans, "method 'll_fans'");
    view2131296699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_fans();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_follow, "method 'll_follow'");
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_follow();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'iv_menu'");
    view2131296612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_menu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'btn_left'");
    view2131296369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_left();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OthersHomepageActivity target = this.target;
    // A second unbind throws instead of running again silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity stops holding its views once unbound.
    target.refreshLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.head_url = null;
    target.nickname = null;
    target.at_planets = null;
    target.uid = null;
    target.sign = null;
    target.praise = null;
    target.tv_fans = null;
    target.tv_follow = null;
    target.head_url_bg = null;
    target.iv_sex = null;
    target.tv_follows = null;

    // Listeners are removed before the view references are dropped, since these fields are the
    // only place this binding can reach the views from.
    view2131297072.setOnClickListener(null);
    view2131297072 = null;
    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296612.setOnClickListener(null);
    view2131296612 = null;
    view2131296369.setOnClickListener(null);
    view2131296369 = null;
  }
}
