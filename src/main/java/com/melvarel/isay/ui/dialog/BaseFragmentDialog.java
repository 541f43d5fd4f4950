/*
 * Base for dialog fragments whose subclasses supply the content view, a setup step and a placement
 * mode. The fragment lifecycle calls them in order: onAttach keeps the host activity, onCreate
 * drops the title bar, onCreateView asks initView for the content, onActivityCreated calls init,
 * and onStart styles the window. onStart clears the window background so only the content view's
 * own drawing shows, then picks placement from initAnimations.
 */
package com.melvarel.isay.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗基类：initAnimations()为0时从底部弹出铺满宽度，为1时居中显示
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    protected Activity mActivity;

    public abstract int initAnimations();

    /**
     * Runs once the dialog exists, so getDialog() is not null here.
     */
    protected abstract void init();

    public abstract View initView(LayoutInflater inflater);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; subclasses can use mActivity from
        // onAttach onward.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 0 gives a full-width sheet at the bottom that slides like the keyboard; any other value,
        // not only 1, gives a centered dialog with the default dialog animation.
        if (initAnimations() == 0) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        } else {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    public void showDialog(FragmentActivity activity) {
        // The simple class name is the fragment tag, so two dialogs of the same class share one
        // tag.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}
