/*
 * Shows the static R.layout.dialog_main with no click handling, and an outside tap closes it. It
 * keeps the default constructor, so it needs no lint suppression.
 */
package com.melvarel.isay.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.melvarel.isay.R;

public class MainDialog extends BaseFragmentDialog {

    @Override
    public int initAnimations() {
        return 1;
    }
    @Override
    protected void init() {
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_main,null);
        return view;
    }
}
