/*
 * Connects MeFragment's @BindView fields and @OnClick methods to its inflated layout. The
 * constructor looks up each required view by id, casting it to the field's type, and attaches
 * DebouncingOnClickListener instances to four views, each calling the matching fragment method.
 * Those four views are kept in fields so unbind can detach their listeners. unbind nulls every
 * bound field and listener and can succeed only once per instance.
 */
package com.melvarel.isay.ui.fragment;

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

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  private View view2131296536;

  private View view2131296699;

  private View view2131296700;

  private View view2131296600;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tvtablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tvviewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.head_url, "field 'head_url' and method 'head_url'");
    target.head_url = Utils.castView(view, R.id.head_url, "field 'head_url'", RoundedImageView.class);
    view2131296536 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled
    // on the main thread, so a quick double tap does not start two requests or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.head_url();
      }
    });
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.at_planets = Utils.findRequiredViewAsType(source, R.id.at_planets, "field 'at_planets'", TextView.class);
    target.uid = Utils.findRequiredViewAsType(source, R.id.uid, "field 'uid'", TextView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
    target.tv_fans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tv_fans'", TextView.class);
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    target.tv_bottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tv_bottom'", TextView.class);
    target.head_url_bg = Utils.findRequiredViewAsType(source, R.id.head_url_bg, "field 'head_url_bg'", ImageView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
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
    view = Utils.findRequiredView(source, R.id.iv_fit, "method 'iv_fit'");
    view2131296600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_fit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind throws; target is cleared before the fields so that this check catches
    // repeated calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.tv_bottom = null;
    target.head_url_bg = null;
    target.iv_sex = null;

    // Removing the listeners ends the views' references to the fragment held through these
    // anonymous classes.
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
  }
}
