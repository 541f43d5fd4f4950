/*
 * Connects PublishVideoActivity to its layout. The constructor finds the three label TextViews,
 * the cover image and the introduction field in a view tree and assigns them to the activity's
 * public fields. It also routes clicks on each label to the tv_ method of the same number. unbind
 * undoes all of this and may run once per binding; a second call throws. The single-argument
 * constructor searches the window's decor view, so the content view must be set first, which
 * onCreate does before binding.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.melvarel.isay.R;

public class PublishVideoActivity_ViewBinding implements Unbinder {
    private PublishVideoActivity target;

    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    private View view2131297021;
    private View view2131297022;
    private View view2131297023;

    @UiThread
    public PublishVideoActivity_ViewBinding(PublishVideoActivity target) {
        // Binds against the whole window, so every id below must be in the layout set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PublishVideoActivity_ViewBinding(final PublishVideoActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with the given description if the id is not in the view tree.
        view = Utils.findRequiredView(source, R.id.tv_1, "field 'tv_1' and method 'tv_1'");
        target.tv_1 = Utils.castView(view, R.id.tv_1, "field 'tv_1'", TextView.class);
        view2131297021 = view;
        // The debouncing listener filters out rapid repeat clicks before calling the activity
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_1();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_2, "field 'tv_2' and method 'tv_2'");
        target.tv_2 = Utils.castView(view, R.id.tv_2, "field 'tv_2'", TextView.class);
        view2131297022 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_2();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_3, "field 'tv_3' and method 'tv_3'");
        target.tv_3 = Utils.castView(view, R.id.tv_3, "field 'tv_3'", TextView.class);
        view2131297023 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_3();
            }
        });

        target.id_index_gallery_item_image = Utils.findRequiredViewAsType(source, R.id.id_index_gallery_item_image, "field 'id_index_gallery_item_image'", RoundedImageView.class);
        target.et_introduction = Utils.findRequiredViewAsType(source, R.id.et_introduction, "field 'et_introduction'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PublishVideoActivity target = this.target;
        // A null target marks a binding that was already cleared, so a second unbind throws
        // instead of doing anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_1 = null;
        target.tv_2 = null;
        target.tv_3 = null;

        target.id_index_gallery_item_image = null;
        target.et_introduction = null;

        // Removing the listeners drops their references to the activity through the anonymous
        // classes.
        view2131297021.setOnClickListener(null);
        view2131297021 = null;
        view2131297022.setOnClickListener(null);
        view2131297022 = null;
        view2131297023.setOnClickListener(null);
        view2131297023 = null;
    }
}
